/*
 * A list row that shows one CourseItem's name, location and distance and, when opened, posts that
 * course to the shared EventDispatcher. The view fields are left null here and must be filled by a
 * subclass before bind is called; bind stores the course that openCourse later posts.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.widget.TextView;

import com.elritor.powakaddy.controls.CustomRelativeLayout;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.network.model.CourseItem;

public class BaseCourseItem extends LocationView {

    protected TextView courseNameView;
    protected TextView courseLocationView;
    protected TextView distanceView;
    protected CustomRelativeLayout mainLayout;
    /**
     * Unit label appended after the rounded distance, with a space between; CourseItemLayout loads
     * it from the miles string resource.
     */
    protected String distanceUnit;

    private CourseItem course;

    public BaseCourseItem(Context context) {
        super(context);
    }

    protected void openCourse() {
        EventDispatcher.instance.post(course);
    }

    public void bind(CourseItem course, Boolean selectable, Boolean evenPosition) {
        this.course = course;
        clearTexts(courseNameView, courseLocationView, distanceView);
        if (course.getCourseName() != null)
            courseNameView.setText(course.getCourseName());
        courseLocationView.setText(formatLocation(course));
        if (course.getDistance() != null)
            distanceView.setText(round(course.getDistance(), 1) + " " + distanceUnit);
    }
}
