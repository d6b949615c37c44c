package com.tellerel.sdk2.beans;

/**
 * Answer of adding a small account; the caller reads the code, 200 when it was added.
 */
public class SmallAdd extends BaseBean {
}
