/*
 * getIdentifier returns 0 for an unknown name and searches only the context's own package, so the
 * SDK's resources must be packaged with the app.
 */
package com.example.universalsdk.Resource;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the package of the app that holds them.
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
