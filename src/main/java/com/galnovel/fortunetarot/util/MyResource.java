package com.galnovel.fortunetarot.util;

import android.content.Context;

public class MyResource {

    /**
     * The id of the app's resource of the given type ("mipmap", "drawable", ...) and name, or 0
     * when there is none.
     */
    public static int getIdByName(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
