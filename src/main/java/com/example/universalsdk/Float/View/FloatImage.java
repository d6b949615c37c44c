/*
 * An ImageView that adds no behaviour; FloatWindowUtils creates it and SDKResources holds it.
 */
package com.example.universalsdk.Float.View;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon shown in the float window.
 */
public class FloatImage extends ImageView {
    public FloatImage(Context context) {
        super(context);
    }
}
