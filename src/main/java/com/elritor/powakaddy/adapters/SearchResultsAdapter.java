/*
 * Search results list that shows courses from one of two pages or, in empty mode, a merged list of
 * cities and courses, with placeholder rows when a list has nothing in it. getItemCount,
 * getItemViewType and onBindViewHolder must agree on the same mode and list, because RecyclerView
 * calls them in turn for each position. setSearchMode switches the flags that pick the mode.
 */
package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.elritor.powakaddy.list.course.BoundViewHolder;
import com.elritor.powakaddy.list.course.CityCourseItem;
import com.elritor.powakaddy.list.course.CityCourseItemLayout;
import com.elritor.powakaddy.list.course.CourseItemLayout;
import com.elritor.powakaddy.list.course.ErrorMessageItem;
import com.elritor.powakaddy.list.course.GpsCourseItem;
import com.elritor.powakaddy.list.course.GpsCourseItemLayout;
import com.elritor.powakaddy.list.course.NoResultsItemLayout;
import com.elritor.powakaddy.list.course.SmartSearchCourseItem;
import com.elritor.powakaddy.list.course.SmartSearchCourseItemLayout;
import com.elritor.powakaddy.network.model.CourseItem;

import java.util.ArrayList;

/**
 * Same row layout as CourseListAdapter, but city rows are bound as city items and course rows
 * always use the smart search layout, with no hasMore switch.
 */
public class SearchResultsAdapter extends BaseListAdapter<LocationView> {


    /**
     * Package-level field read by createItemView; the factory subclass fills it in.
     */
    Context context;
    protected String noCoursesMessage;
    protected String noResultsMessage;

    /**
     * Holds the course list last chosen in onBindViewHolder; in empty mode it keeps the previous
     * value because course rows there bind from getCourses instead.
     */
    private ArrayList<CourseItem> courseItems = new ArrayList<>();




    /**
     * Follows the same rules as CourseListAdapter: no rows while loading, cities plus courses or
     * one no-results row in empty mode, and otherwise the chosen page's courses, one placeholder
     * row for an empty page, or none for a null page.
     */
    @Override
    public int getItemCount() {
        if(isLoading()){
            return 0;
        } else if(isEmpty()) {
            return (getCities().size()+ getCourses().size()) == 0 ? 1 : (getCities().size()+ getCourses().size());
        } else {
            if(isEnabled()) {
                return getPrimaryData() == null ? 0 : (getPrimaryData().getCourseList().size() == 0 ? 1 : getPrimaryData().getCourseList().size());
            }
            else {
                return getSecondaryData() == null ? 0 : getSecondaryData().getCourseList().size() == 0 ? 1 : getSecondaryData().getCourseList().size();
            }
        }

    }

    @Override
    public void onBindViewHolder(BoundViewHolder<LocationView> holder, int position) {
        ErrorMessageItem view;
        // Chosen from the page that getItemCount counted, so positions match. In empty mode the
        // rows are cities and courses, and the pages may still be null.
        if (!isEmpty()) courseItems = isEnabled() ?  getPrimaryData().getCourseList() :getSecondaryData().getCourseList();

        // Type 0 rows are bound as GPS course items with selection off, and type 1 rows as smart
        // search items.
        switch (getItemViewType(position)) {
            case 0: {
                ((GpsCourseItem) holder.getContent()).bind(courseItems.get(position),false, isEvenPosition(position));
                break;
            }
            // Cities come first in empty mode, so the position indexes the city list directly.
            case 2: {
                ((CityCourseItem) holder.getContent()).bind(getCities().get(position), position, isEvenPosition(position));
                break;
            }
            case 3: {
                view = (ErrorMessageItem) holder.getContent();
                view.setMessage(noCoursesMessage, false, true);
                break;
            }
            case 4: {
                view = (ErrorMessageItem) holder.getContent();
                view.setMessage(noResultsMessage, true, true);
                break;
            }
            case 1: {
                // Courses follow the cities. With 3 cities, position 5 maps to courses[2].
                int actualPosition = position - (getCities().size());
                ((SmartSearchCourseItem) holder.getContent()).bind(getCourses().get(actualPosition), position, isEvenPosition(position), true);
                break;
            }
        }
    }

    /**
     * With 3 cities and 4 courses, positions 0 to 2 give type 2 and positions 3 to 6 give type 1,
     * because position <= size-1 is the same as position < size. A null page is never read here,
     * since getItemCount returns 0 for it and no position is requested.
     */
    @Override
    public int getItemViewType(int position) {
        if(isEmpty()) {
            if((getCities().size() + getCourses().size())  == 0) {
                return 4;
            } else if(position <= (getCities().size() -1)) {
                return 2;
            } else {

                return 1;
            }
        } else if(isEnabled()) {
            return getPrimaryData().getCourseList().size() == 0 ? 3 : 0;
        } else {
            return getSecondaryData().getCourseList().size() == 0 ? 3 : 0;
        }
    }

    @Override
    protected LocationView createItemView(ViewGroup parent, int viewType) {
        // The codes match getItemViewType: 0 is a GPS course, 2 is a city, 3 and 4 share the
        // no-results layout, and 1 is a smart search course; any other code falls back to the
        // plain course layout.
        switch (viewType) {
            case 0: {
                return GpsCourseItemLayout.create(context);
            }
            case 2: {
                return CityCourseItemLayout.create(context);
            }
            case 4: {

                return NoResultsItemLayout.create(context);
            }
            case 3: {
                return NoResultsItemLayout.create(context);
            }
            case 1: {
                return SmartSearchCourseItemLayout.create(context);
            }

            default: {
                return CourseItemLayout.create(context);
            }

        }
    }

    /**
     * Turning search mode on sets loading and empty, so the list shows no rows. Turning it off
     * clears only loading and leaves empty set, so the list then shows the cities and courses, or
     * the single no-results row.
     */
    public void setSearchMode(boolean searchMode) {
        setLoading(searchMode);
        if (searchMode) setEmpty(true);
    }

}
