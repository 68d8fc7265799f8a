/*
 * Search results adapter built through a static factory that reads the no-courses and no-results
 * messages from resources and passes its context to the parent, which builds row views with it.
 */
package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.elritor.powakaddy.R;

public final class DefaultSearchResultsAdapter extends SearchResultsAdapter{



    private Context context;
    private Object data;

    private DefaultSearchResultsAdapter(Context context, Object data) {
        this.context = context;
        this.data = data;
        loadStrings();
    }

    public static DefaultSearchResultsAdapter create(Context context, Object data) {
        return new DefaultSearchResultsAdapter(context, data);
    }

    private void loadStrings() {
        final Resources resources = context.getResources();
        noCoursesMessage = resources.getString(R.string.no_courses_avaliable);
        noResultsMessage = resources.getString(R.string.advanced_search_no_results);
        // Sets the parent's context field, which is separate from the private one here;
        // createItemView reads the parent's field.
        super.context = context;
    }
}
