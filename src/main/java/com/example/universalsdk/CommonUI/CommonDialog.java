/*
 * A dialog with no title bar that shows one view, with both ways of cancelling it set by the
 * caller.
 */
package com.example.universalsdk.CommonUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows the given view.
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // Android requires window features to be requested before content is set; called after
        // setContentView, it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
