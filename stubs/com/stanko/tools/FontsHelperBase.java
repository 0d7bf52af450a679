/*
 * Stand-in for com.stanko.tools.FontsHelperBase, a helper library that no registry serves: loads
 * assets/fonts/<name> as a Typeface, once per name.
 */
package com.stanko.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontsHelperBase {

    private static final Map<String, Typeface> sFonts = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String fontName) {
        Typeface font = sFonts.get(fontName);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            sFonts.put(fontName, font);
        }
        return font;
    }
}
