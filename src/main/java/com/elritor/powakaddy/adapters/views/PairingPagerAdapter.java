/*
 * Feeds the shared two-page text pager the two pairing instruction strings. It reads them from
 * string resources once, when the adapter is built.
 */
package com.elritor.powakaddy.adapters.views;

import android.content.Context;
import android.content.res.Resources;

import com.elritor.powakaddy.R;

public final class PairingPagerAdapter extends TextPagerAdapter {

    private PairingPagerAdapter(Context context, Object data) {
        this.context = context;
        this.data = data;
        // This runs after the context assignment because loadTexts reads resources through that
        // context.
        loadTexts();
    }

    public static PairingPagerAdapter create(Context context, Object data) {
        return new PairingPagerAdapter(context, data);
    }

    private void loadTexts() {
        Resources resources = context.getResources();
        firstText = resources.getString(R.string.pairing_text_1);
        secondText = resources.getString(R.string.pairing_text_2);
        // This class's own context field hides the superclass one. Copying it up is what gives
        // TextPagerAdapter a context to inflate pages with.
        super.context = context;
    }

    private Context context;
    private Object data;
}
