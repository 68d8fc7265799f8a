/*
 * Base row view for course lists, with helpers that round numbers, build a city and state line,
 * and blank out text views before a row is rebound.
 */
package com.elritor.powakaddy.adapters;

import android.content.Context;
import android.widget.TextView;

import com.elritor.powakaddy.controls.CustomRelativeLayout;
import com.elritor.powakaddy.network.model.CourseItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationView extends CustomRelativeLayout {


    public LocationView(Context context) {
        super(context);
    }

    /**
     * Scales the exact binary value of the double with half-up rounding; for example, round(1.25,
     * 1) gives 1.3 because 1.25 is exact in binary.
     */
    public double round(double value, int places) {
        BigDecimal decimalValue = new BigDecimal(value);
        decimalValue = decimalValue.setScale(places,RoundingMode.HALF_UP);
        return decimalValue.doubleValue();
    }

    /**
     * Skips null or empty parts and adds the comma only when a city came first: "Austin" and "TX"
     * give "Austin, TX", a null city with "TX" gives "TX", and both missing give an empty string.
     */
    public String formatLocation(CourseItem item) {
        String title = "";

        if(item.getCity() != null && !item.getCity().equals(""))
            title += item.getCity();
        if(item.getStateShort() != null && !item.getStateShort().equals("")) {
            title += (!title.isEmpty() ? ", " : "" ) +item.getStateShort();
        }

        return title;
    }

    public  void clearTexts(TextView first, TextView second, TextView third){
        first.setText("");
        second.setText("");
        third.setText("");
    }

    public void clearTexts(TextView first, TextView second) {
        first.setText("");
        second.setText("");
    }
}
