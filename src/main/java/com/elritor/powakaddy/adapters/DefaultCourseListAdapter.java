/*
 * Course list adapter built through a static factory that reads the no-courses and no-results
 * messages from resources and passes its context to the parent, which builds row views with it.
 */
package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.elritor.powakaddy.R;

public final class DefaultCourseListAdapter extends CourseListAdapter {



    private Context context;
    private Object data;

    private DefaultCourseListAdapter(Context context, Object data) {
        this.context = context;
        this.data = data;
        loadStrings();
    }

    public static DefaultCourseListAdapter create(Context context, Object data) {
        return new DefaultCourseListAdapter(context, data);
    }

    private void loadStrings() {
        final Resources resources = context.getResources();
        noCoursesMessage = resources.getString(R.string.no_courses_avaliable);
        noResultsMessage = resources.getString(R.string.advanced_search_no_results);
        // The parent has its own context field, which this class's private field hides; without
        // this assignment the parent creates rows with a null context.
        super.context = context;
    }
}
