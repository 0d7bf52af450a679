/*
 * Applies one of four bundled typefaces to a TextView. Each setter loads the font by its file name
 * through the inherited getFont, using the view's own context. A null view is ignored, so callers
 * need no null check.
 */
package com.velvalio.worldstime.utils;

import android.widget.TextView;

import com.stanko.tools.FontsHelperBase;

public class FontHelper extends FontsHelperBase {

    /**
     * These are file names that getFont resolves, so renaming a font file means changing the
     * matching constant here as well.
     */
    public static final String WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_LIGHT = "SF-UI-Display-Light.otf";
    public static final String WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_THIN = "SF-UI-Display-Thin.otf";
    public static final String WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_ULTRALIGHT = "SF-UI-Display-Ultralight.otf";
    public static final String WT_FONTHELPER_FONT_NAME_TEXT_REGULAR = "SF-UI-Text-Regular.otf";


    /**
     * The context comes from the view itself, so this class needs to hold no Context.
     */
    public static void setSFLightFontToView(TextView view) {
        if (view != null) {
            view.setTypeface(getFont(view.getContext(), WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_LIGHT));
        }
    }

    public static void setSFThinFontToView(TextView view) {
        if (view != null) {
            view.setTypeface(getFont(view.getContext(), WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_THIN));
        }
    }

    public static void setSFUltraLightFontToView(TextView view) {
        if (view != null) {
            view.setTypeface(getFont(view.getContext(), WT_FONTHELPER_FONT_NAME_SF_UI_DISPLAY_ULTRALIGHT));
        }
    }

    public static void setSFRegularFontToView(TextView view) {
        if (view != null) {
            view.setTypeface(getFont(view.getContext(), WT_FONTHELPER_FONT_NAME_TEXT_REGULAR));
        }
    }

}
