/*
 * One global, mutable value that FloatWindowUtils reads when it adds the float window. A later
 * change does not move a window that is already shown.
 */
package com.example.universalsdk.Float;

/**
 * Placement of the float window: floatPercent is its height on the screen in percent (50 is the
 * middle), taken from the init answer's icon_place.
 */
public class FloatViewManager {
    public static float floatPercent = 50.0F;
}
