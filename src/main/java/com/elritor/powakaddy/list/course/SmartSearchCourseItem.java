/*
 * A smart-search result row that shows a CourseLocation's two address lines and, when tapped while
 * clickable, posts the course id and name as a LabelledValue through the EventDispatcher. bind
 * sets the flag, id and name that openCourse reads, and the address views and main layout come
 * from a subclass.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.widget.TextView;

import com.elritor.powakaddy.controls.CustomRelativeLayout;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.network.model.CourseLocation;
import com.elritor.powakaddy.screens.LabelledValue;

public class SmartSearchCourseItem extends LocationView {

    protected TextView address1View;
    protected TextView address2View;
    protected CustomRelativeLayout mainLayout;

    private String courseId;
    /**
     * Starts empty and changes only when a bind sees a non-null first address line.
     */
    private String courseName = "";
    /**
     * Starts false, so openCourse does nothing until a bind passes true.
     */
    private boolean clickable = false;

    public SmartSearchCourseItem(Context context) {
        super(context);
    }
    public void openCourse() {
        if (clickable) {
            EventDispatcher.instance.post(new LabelledValue(courseId, courseName));
        }
    }

    public void bind(CourseLocation course, int position, boolean evenPosition, boolean clickable) {
        this.clickable=clickable;
        // A null id replaces the id bound before, so a recycled row never opens the previous course.
        courseId = course.getId_course();
        clearTexts(address1View, address2View);
        if (course.getAddress1() != null) {
            address1View.setText(course.getAddress1());
            courseName = course.getCourseName();
        }
        address2View.setText(course.getAddress2());
    }
}
