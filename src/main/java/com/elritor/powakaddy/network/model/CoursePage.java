/*
 * One page of course search results: Gson fills the list and the paging numbers, then callers can
 * filter, sort by distance, and append or strip a footer row that is shown while more pages
 * remain.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CoursePage implements Serializable{

    @SerializedName("courseList")
    ArrayList<CourseItem> courseList;

    @SerializedName("page")
    private Integer page;

    @SerializedName("totalpages")
    private Integer totalpages;

    static Comparator<CourseItem> distanceComparator = (a, b) -> {
        return a.getDistance().compareTo(b.getDistance());
    };


    public CoursePage() {
        this.courseList = new ArrayList<>();
    }

    /**
     * Appends a viewType 1 row only when later pages exist: page 2 of 5 gets a footer, page 5 of 5
     * does not. Both page numbers are unboxed here, so they must be set. Call sort first, because
     * the footer's 0.0 distance would move it to the front.
     */
    public void addFooter(){
        if(getPage() < getTotalpages()){
            CourseItem course = new CourseItem(1);
            getCourseList().add(course);
        }
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException while walking the
     * list.
     */
    public void deleteItemsWithoutScoreCard(){
        Iterator<CourseItem> it = getCourseList().iterator();
        while (it.hasNext()) {
            CourseItem course = it.next();
            if(course.getScorecardAvailable() == 0){
                it.remove();
            }

        }
    }

    public ArrayList<CourseItem> getCourseList() {
        return courseList;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getTotalpages() {
        return totalpages;
    }

    /**
     * Looks only at the last row and removes it if its viewType is 1; an empty list makes get
     * throw.
     */
    public void removeFooter(){
        CourseItem course = getCourseList().get(courseList.size() - 1);
        if(course.getViewType() == 1) getCourseList().remove(getCourseList().size() - 1);
    }

    public void setCourseList(ArrayList<CourseItem> courseList) {
        this.courseList = courseList;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setTotalpages(Integer totalpages) {
        this.totalpages = totalpages;
    }

    public void sort(){
        Collections.sort(getCourseList(), distanceComparator);
    }


}
