/*
 * Resolves resources by name inside the app's own package, so the SDK finds its layouts, ids and
 * strings without generated R constants.
 */
package com.abc.def.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找应用包内的资源
 */
public class ResourceHelper {

    /**
     * getIdentifier returns 0 when no resource matches, so callers must not use the result
     * blindly.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 名称不存在时抛出 Resources.NotFoundException
     */
    public static String getStringById(Context context, String name) throws Resources.NotFoundException {
        return context.getResources().getString(getIdByName(context, "string", name));
    }
}
