/*
 * Pairs each app font with its asset path and loads it as a Typeface on request.
 */
package com.elritor.powakaddy.controls;

import android.content.Context;
import android.graphics.Typeface;

public enum AppFont {
    BebasNeue("fonts/BebasNeue.ttf"),
    LeagueGothic("fonts/League_Gothic.otf"),

    MyriadProRegular("fonts/MyriadPro-Regular.otf"),
    MyriadProBoldCond("fonts/MyriadPro-BoldCond.otf"),
    MyriadProBold("fonts/MyriadPro-Bold.otf"),

    SegoeBold("fonts/SegoeWP-Bold.ttf");

    private final String fontPath;

    AppFont(String fontPath){
        this.fontPath = fontPath;
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
     */
    static AppFont fromName(String font){
        return AppFont.valueOf(font);
    }

    /**
     * Builds the Typeface from the app's assets using this constant's path.
     */
    public Typeface loadTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(), this.fontPath);
    }
}
