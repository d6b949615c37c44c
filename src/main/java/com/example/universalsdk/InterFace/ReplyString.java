/*
 * commonView_edit calls it when its button is pressed, not when the listener is set.
 */
package com.example.universalsdk.InterFace;

/**
 * Supplies a value when it is needed, such as the current text of a field.
 */
public interface ReplyString {
    String getString();
}
