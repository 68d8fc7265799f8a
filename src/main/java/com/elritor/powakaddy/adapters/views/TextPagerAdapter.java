/*
 * Shows two text pages in a ViewPager. Each page is an inflated layout whose text view receives
 * firstText or secondText. Subclasses must fill context, firstText and secondText before the pager
 * asks for a page.
 */
package com.elritor.powakaddy.adapters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomFontTextView;

public class TextPagerAdapter extends PagerAdapter {
    protected Context context;
    protected String firstText;
    protected String secondText;

    @Override
    public int getCount() {
        // 2 Strings
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.activity_viewpager_item, container, false);

        CustomFontTextView text = (CustomFontTextView) itemView.findViewById(R.id.text);
        // Only position 0 shows firstText. Every other position shows secondText, including any
        // beyond the count of 2.
        String stringToDisplay = position == 0 ? firstText : secondText;
        text.setText(stringToDisplay);

        // The page is attached here and detached in destroyItem. The view itself is returned as
        // the page key, which isViewFromObject then compares by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
