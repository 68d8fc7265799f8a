/*
 * A course row like the basic one that also greys out a GPS icon when the course has no GPS data.
 * bind stores the course for openCourse, which posts it through the EventDispatcher, fills name,
 * location and distance, then sets the icon tint; the views and unit text come from a subclass.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.controls.CustomRelativeLayout;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.network.model.CourseItem;

public class GpsCourseItem extends LocationView {
    protected TextView courseNameView;
    protected TextView courseLocationView;
    protected TextView distanceView;
    protected CustomRelativeLayout mainLayout;
    protected ImageView gpsImage;
    protected String distanceUnit;

    private CourseItem course;
    private Context context;


    public GpsCourseItem(Context context) {
        super(context);
        this.context = context;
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
        // Any non-null, non-zero gpsAvailable shows the icon untinted, while null or 0 applies the
        // light grey colour filter. Clearing the filter matters because a view bound again keeps
        // the earlier tint unless it is cleared.
        if (course.getGpsAvailable() != null && course.getGpsAvailable() != 0) {
            gpsImage.setColorFilter(null);
        } else {
            gpsImage.setColorFilter(ContextCompat.getColor(context, R.color.light_grey));
        }
    }
}
