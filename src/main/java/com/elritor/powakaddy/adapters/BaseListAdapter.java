/*
 * Base adapter that wraps each row view from a subclass in a BoundViewHolder and keeps the mode
 * flags and data sets that subclasses read when counting, typing and binding rows. The loading
 * flag, then the empty flag, then the enabled flag decide which set is shown. The setters only
 * store values, so callers must trigger the adapter's change notification themselves after
 * changing them.
 */
package com.elritor.powakaddy.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elritor.powakaddy.list.course.BoundViewHolder;
import com.elritor.powakaddy.network.city.CityModel;
import com.elritor.powakaddy.network.model.CourseLocation;
import com.elritor.powakaddy.network.model.CoursePage;

import java.util.ArrayList;

/**
 * Holds the shared state for course list adapters: the loading, empty and enabled flags plus the
 * two pages, cities and courses they choose between when counting and binding rows.
 */
public  abstract  class BaseListAdapter<V extends View> extends RecyclerView.Adapter<BoundViewHolder<V>> {

    /**
     * Picks the primary page when true and the secondary page when false.
     */
    private boolean enabled = true;
    private boolean loading = false;
    private boolean empty = false;
    /**
     * Both pages start as empty objects, so they are non-null until a caller passes null to a
     * setter.
     */
    private CoursePage primaryData = new CoursePage();
    private CoursePage secondaryData = new CoursePage();
    /**
     * Cities and courses are the rows used in empty mode, with cities listed first.
     */
    private ArrayList<CityModel> cities = new ArrayList<>();
    private ArrayList<CourseLocation> courses = new ArrayList<>();

    public void setSecondaryData(CoursePage secondaryData) {
        this.secondaryData = secondaryData;
    }

    public void setCities(ArrayList<CityModel> cities) {
        this.cities = cities;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Final, so subclasses choose only the view for each type code, and every row uses the same
     * holder class.
     */
    @Override
    public final BoundViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BoundViewHolder<V>(createItemView(parent, viewType));

    }

    public void setPrimaryData(CoursePage primaryData){
        this.primaryData = primaryData;
    }

    public boolean isEnabled()  {
        return enabled;
    }

    protected abstract V createItemView (ViewGroup parent, int viewType);

    public void setCourses(ArrayList<CourseLocation> courses) {
        this.courses = courses;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Parity is counted from the end of the list, so it depends on the row count. With 5 rows,
     * position 1 gives (5-1)%2=0 and is even, while position 0 gives 5%2=1 and is odd. Adding one
     * row flips every existing row.
     */
    public boolean isEvenPosition(int position) {
        return (getItemCount() - position)%2 == 0;
    }

    public  ArrayList<CityModel> getCities() {
        return cities;
    }

    public  ArrayList<CourseLocation> getCourses() {
        return courses;
    }

    public CoursePage getSecondaryData() {
        return secondaryData;
    }

    public CoursePage getPrimaryData() {
        return primaryData;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isLoading() {
        return loading;
    }
}
