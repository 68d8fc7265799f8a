/*
 * A list row that shows the two address lines of a CityModel and, when opened, posts the bound
 * model wrapped in a RequestHolder through the EventDispatcher. The address views are filled by a
 * subclass, and bind must run before openCourse or the holder carries null.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.widget.TextView;

import com.elritor.powakaddy.controls.CustomRelativeLayout;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.network.city.CityModel;
import com.elritor.powakaddy.screens.RequestHolder;

public class CityCourseItem extends LocationView {
    protected TextView address1View;
    protected TextView address2View;
    protected CityModel course;
    protected CustomRelativeLayout mainLayout;

    public CityCourseItem(Context context) {
        super(context);
    }

    public void openCourse() {

        EventDispatcher.instance.post(new RequestHolder(course));
    }

    public void bind(CityModel course, int position, boolean evenPosition) {
        this.course = course;
        clearTexts(address1View, address2View);
        if (course.getAddress1() != null) {
            address1View.setText(course.getAddress1());
        }
        address2View.setText(course.getAddress2());
    }
}
