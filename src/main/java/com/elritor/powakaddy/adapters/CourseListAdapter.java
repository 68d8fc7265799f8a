package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.elritor.powakaddy.list.course.BaseCourseItem;
import com.elritor.powakaddy.list.course.BoundViewHolder;
import com.elritor.powakaddy.list.course.CourseItemLayout;
import com.elritor.powakaddy.list.course.CourseSearchItem;
import com.elritor.powakaddy.list.course.CourseSearchItemLayout;
import com.elritor.powakaddy.list.course.ErrorMessageItem;
import com.elritor.powakaddy.list.course.NoResultsItemLayout;
import com.elritor.powakaddy.network.model.CourseItem;

import java.util.ArrayList;

public class CourseListAdapter extends BaseListAdapter<LocationView> {


    Context context;
    protected String noCoursesMessage;
    protected String noResultsMessage;

    private boolean selectable = true;
    private boolean hasMore = false;
    private ArrayList<CourseItem> courseItems = new ArrayList<>();




    /**
     * Loading shows no rows. In empty mode the rows are the cities followed by the courses, or
     * one "no results" row when both are empty. Otherwise the rows come from the primary page when
     * enabled and the secondary page when not, with one placeholder row if that page is empty and
     * no rows if it is null.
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
        // Takes the list from the same page that getItemCount used, so positions line up. In empty
        // mode the rows are cities and courses, and the pages may be null.
        if (!isEmpty()) courseItems = isEnabled() ?  getPrimaryData().getCourseList() :getSecondaryData().getCourseList();

        switch (getItemViewType(position)) {
            case 0: {
                ((BaseCourseItem) holder.getContent()).bind(courseItems.get(position),isSelectable(), isEvenPosition(position));
                break;
            }
            case 3: {
                view = (ErrorMessageItem) holder.getContent();
                view.setMessage(noCoursesMessage, false, false);
                break;
            }
            case 4: {
                view = (ErrorMessageItem) holder.getContent();
                view.setMessage(noResultsMessage, true, false);
                break;
            }
            case 9: {
                // Course rows come after the city rows. With 2 cities, position 2 maps to
                // courses[0].
                int actualPosition = position - (getCities().size());
                ((CourseSearchItem) holder.getContent()).bind(getCourses().get(actualPosition), position, isEvenPosition(position), true);
                break;
            }
        }
    }

    /**
     * Type codes used here: 0 is a course, 3 means no courses, 4 means no results, 2 is a city
     * row, and 1 or 9 is a course search row, chosen by hasMore. Only 9 is bound, while 1 and 2
     * fall back to CourseItemLayout with no binding.
     */
    @Override
    public int getItemViewType(int position) {
        if(isEmpty()) {
            if((getCities().size() + getCourses().size())  == 0) {
                return 4;
            } else if(position <= (getCities().size() -1)) {
                return 2;
            } else {

                return  hasMore ? 9 : 1;
            }
        } else if(isEnabled()) {
            return getPrimaryData().getCourseList().size() == 0 ? 3 : 0;
        } else {
            return getSecondaryData().getCourseList().size() == 0 ? 3 : 0;
        }
    }

    @Override
    protected LocationView createItemView(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return CourseItemLayout.create(context);
            }
            case 4: {

                return NoResultsItemLayout.create(context);
            }
            case 3: {
                return NoResultsItemLayout.create(context);
            }
            case 9: {
                return CourseSearchItemLayout.create(context);
            }

            // Any type without its own case falls back to a plain course row.
            default: {
                return CourseItemLayout.create(context);
            }

        }
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
