/*
 * Holds one course as read from JSON through Gson, together with its tee time slots, and derives
 * from those slots a flat list of bookable rates for display. applyFilter walks
 * courseTeeTimeDetailsList and keeps the slots on the day of selectedDate that have not yet
 * started. It turns each kept slot into one TeeTimeRate per rate that passes the current filter,
 * and sort then orders that flat list by start time. Set the filter and selected date first, then
 * run applyFilter, then sort, because sort only reorders what applyFilter last built.
 * hasMatchedTeetimes asks the smaller question of whether any slot on that day is still ahead.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseDetails implements Serializable {

    @SerializedName("city")
    public String city;

    @SerializedName("countryFull")
    public String countryFull;

    @SerializedName("countryShort")
    public String countryShort;

    @SerializedName("courseName")
    public String courseName;

    @SerializedName("coursePhone")
    public String coursePhone;

    /**
     * Starts as an empty list, so applyFilter and hasMatchedTeetimes have a list to walk when
     * nothing else is assigned. setCourseTeeTimeDetailsList replaces the list, and clear empties
     * it in place.
     */
    @SerializedName("courseTeeTimeDetailsList")
    public ArrayList<TeeTimeSlot> courseTeeTimeDetailsList = new ArrayList<TeeTimeSlot>();

    @SerializedName("distance")
    public Double distance;

    @SerializedName("multiCourse")
    public Integer multiCourse;

    @SerializedName("otherState")
    public String otherState;

    @SerializedName("page")
    public Integer page;

    @SerializedName("recommendRating")
    public BigDecimal recommendRating;

    @SerializedName("stateFull")
    public String stateFull;

    @SerializedName("stateShort")
    public String stateShort;

    @SerializedName("teetimesAvailable")
    public Integer teetimesAvailable;

    @SerializedName("thumbnailImage")
    public String thumbnailImage;

    @SerializedName("totalPages")
    public Integer totalPages;

    @SerializedName("totalRecords")
    public Integer totalRecords;

    @SerializedName("ErrorMessage")
    public String ErrorMessage;

    @SerializedName("Status")
    public Integer Status;


    /**
     * This is the output of applyFilter and the input to sort. It is cleared and refilled in
     * place, so any list handed to setFilteredTeeTimeList is emptied by the next applyFilter.
     */
    private List<TeeTimeRate> filteredTeeTimeList = new ArrayList<>();
    /**
     * Chooses which rates applyFilter keeps; AllDay keeps every rate of each matching slot. The
     * field is package-private, so code outside the package changes it through setFilter.
     */
    TeeTimeFilter filter = TeeTimeFilter.AllDay;

    /**
     * Defaults to the moment the object is built, so until setSelectedDate is called, applyFilter
     * and hasMatchedTeetimes look at today's slots.
     */
    private Date selectedDate = Calendar.getInstance().getTime();

    // Rebuilds the filtered list from the not yet past rates on the selected day.
    public void applyFilter() {
        // Clearing first means repeated calls rebuild the list instead of adding to the entries
        // from the last run.
        filteredTeeTimeList.clear();

        // Slot date-times must match this pattern exactly, and they are read in the device's
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date currentTime = new Date();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(this.selectedDate);
        // Only the day-of-year number of the selected date is kept. The Calendar object itself is
        // then reused for each slot below.
        int selectedDOY = selectedDate.get(Calendar.DAY_OF_YEAR);

        for (TeeTimeSlot teeTimeSlot : getCourseTeeTimeDetailsList()) {
            try {

                // A date-time string that does not parse throws ParseException. The catch below
                // skips only that slot, and the loop goes on with the next one.
                Date date = sdf.parse(teeTimeSlot.getDateTime());

                Calendar c = Calendar.getInstance();
                c.setTime(date);

                selectedDate.setTime(date);

                int doy = selectedDate.get(Calendar.DAY_OF_YEAR);
                // Slots on any other day number are dropped before the time checks run.
                if (doy != selectedDOY) continue;

                // Slots that have already started are dropped, so a 09:00 slot today is gone by
                // 09:01. A slot at exactly the current millisecond is kept, because after is
                // strict.
                if (currentTime.after(date)) {
                    continue;
                }

                long a = selectedDate.getTimeInMillis();
                long b = c.getTimeInMillis();

                if (a - b != 0) continue;

                // Each rate of a kept slot becomes its own TeeTimeRate. It carries the slot's
                // date-time, hot-deal flag, booked player count, promo code and online due amount,
                // so a slot with three rates adds up to three entries.
                for (int i = 0; i < teeTimeSlot.getRates().size(); i++) {

                    // The branches test the slot's hour of day, read from c. Morning takes hours 0
                    // to 11, Afternoon 12 to 16, and Evening 17 and later, so a 16:59 slot is
                    // Afternoon and a 17:00 slot is Evening. HotDeal ignores the hour and keeps
                    // only rates whose own getIsHotDeal is 1.
                    if (filter == TeeTimeFilter.AllDay) {
                        filteredTeeTimeList.add(new TeeTimeRate(teeTimeSlot.getRates().get(i), teeTimeSlot.getDateTime(),
                                teeTimeSlot.getIsHotDealPresent(), teeTimeSlot.getBookedPlayerCount(), teeTimeSlot.getPromoCode(),
                                teeTimeSlot.getDueOnlineWithDiscount()));
                    }

                    else if (filter == TeeTimeFilter.Morning && c.get(Calendar.HOUR_OF_DAY) < 12) {
                        filteredTeeTimeList.add(new TeeTimeRate(teeTimeSlot.getRates().get(i), teeTimeSlot.getDateTime(),
                                teeTimeSlot.getIsHotDealPresent(), teeTimeSlot.getBookedPlayerCount(), teeTimeSlot.getPromoCode(),
                                teeTimeSlot.getDueOnlineWithDiscount()));
                    }

                    else if (filter == TeeTimeFilter.Afternoon && (c.get(Calendar.HOUR_OF_DAY) >= 12 && c.get(Calendar.HOUR_OF_DAY) < 17)) {
                        filteredTeeTimeList.add(new TeeTimeRate(teeTimeSlot.getRates().get(i), teeTimeSlot.getDateTime(),
                                teeTimeSlot.getIsHotDealPresent(), teeTimeSlot.getBookedPlayerCount(), teeTimeSlot.getPromoCode(),
                                teeTimeSlot.getDueOnlineWithDiscount()));
                    }

                    else if (filter == TeeTimeFilter.Evening && (c.get(Calendar.HOUR_OF_DAY) >= 17)) {
                        filteredTeeTimeList.add(new TeeTimeRate(teeTimeSlot.getRates().get(i), teeTimeSlot.getDateTime(),
                                teeTimeSlot.getIsHotDealPresent(), teeTimeSlot.getBookedPlayerCount(), teeTimeSlot.getPromoCode(),
                                teeTimeSlot.getDueOnlineWithDiscount()));
                    }

                    else if (filter == TeeTimeFilter.HotDeal && teeTimeSlot.getRates().get(i).getIsHotDeal() == 1) {
                        filteredTeeTimeList.add(new TeeTimeRate(teeTimeSlot.getRates().get(i), teeTimeSlot.getDateTime(),
                                teeTimeSlot.getIsHotDealPresent(), teeTimeSlot.getBookedPlayerCount(), teeTimeSlot.getPromoCode(),
                                teeTimeSlot.getDueOnlineWithDiscount()));
                    }


                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The modes applyFilter understands: four time bands plus a hot-deal mode. The hour limits for
     * each band live in applyFilter's branches, not here.
     */
    public enum TeeTimeFilter {
        AllDay,
        Morning,
        Afternoon,
        Evening,
        HotDeal
    }

    /**
     * Set through setEntry, which also updates the entry's booked player count.
     */
    public TeeTimeRate entry;

    /**
     * Empties the slot list in place and drops the rating. The filtered list keeps its old
     * contents until applyFilter runs again.
     */
    public void clear() {
        getCourseTeeTimeDetailsList().clear();
        recommendRating = null;
    }

    /**
     * Orders the filtered list in place by parsed start time, earliest first. It removes nothing,
     * so call it after applyFilter.
     */
    public void sort() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // When either string fails to parse, the pair counts as equal (0). Collections.sort is
        // stable, so such pairs keep their order from applyFilter.
        Collections.sort(getFilteredTeeTimeList(), (teeTimeRate, teeTimeRate2) -> {
            try {
                Date date1 = sdf.parse(teeTimeRate.getDateTime());
                Date date2 = sdf.parse(teeTimeRate2.getDateTime());

                return Long.compare(date1.getTime(), date2.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        });

    }

    /**
     * Returns true as soon as one slot lies on the selected day and has not yet started, using the
     * same day and time tests as applyFilter. It ignores the filter and the rates. An empty slot
     * list, or one where every slot fails to parse, gives false.
     */
    public boolean hasMatchedTeetimes() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

        Calendar c = Calendar.getInstance();

        Date currentTime = new Date();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(this.selectedDate);

        int selectedDOY = selectedDate.get(Calendar.DAY_OF_YEAR);

        boolean containTeeTime = false;

        for (TeeTimeSlot teeTimeSlot : getCourseTeeTimeDetailsList()) {

            try {
                Date date = sdf.parse(teeTimeSlot.getDateTime());
                c.setTime(date);

                int doy = c.get(Calendar.DAY_OF_YEAR);
                if (doy != selectedDOY) continue;

                if (currentTime.after(date)) {
                    continue;
                }

                containTeeTime = true;
                // Stops at the first match, so the slots after it are not parsed.
                break;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return containTeeTime;
    }

    public String getCity() {
        return city;
    }

    public String getCountryFull() {
        return countryFull;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoursePhone() {
        return coursePhone;
    }

    /**
     * Returns the live list, so changes made by callers are seen by applyFilter and clear.
     */
    public ArrayList<TeeTimeSlot> getCourseTeeTimeDetailsList() {
        return courseTeeTimeDetailsList;
    }

    public Double getDistance() {
        return distance;
    }

    public TeeTimeRate getEntry() {
        return entry;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public Integer getMultiCourse() {
        return multiCourse;
    }

    public String getOtherState() {
        return otherState;
    }

    public Integer getPage() {
        return page;
    }

    public List<TeeTimeRate> getFilteredTeeTimeList() {
        return filteredTeeTimeList;
    }

    public TeeTimeFilter getFilter() {
        return filter;
    }

    public BigDecimal getRecommendRating() {
        return recommendRating;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public String getStateFull() {
        return stateFull;
    }

    public String getStateShort() {
        return stateShort;
    }

    public Integer getStatus() {
        return Status;
    }

    public Integer getTeetimesAvailable() {
        return teetimesAvailable;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryFull(String countryFull) {
        this.countryFull = countryFull;
    }

    public void setCountryShort(String countryShort) {
        this.countryShort = countryShort;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursePhone(String coursePhone) {
        this.coursePhone = coursePhone;
    }

    public void setCourseTeeTimeDetailsList(ArrayList<TeeTimeSlot> courseTeeTimeDetailsList) {
        this.courseTeeTimeDetailsList = courseTeeTimeDetailsList;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Besides storing the entry, this copies its player count into its bookedPlayerCount field,
     * which changes the passed object itself. A null entry is stored without that step.
     */
    public void setEntry(TeeTimeRate entry) {
        this.entry = entry;
        if (entry != null)
            entry.bookedPlayerCount = entry.getPlayerCount();
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    /**
     * Takes effect only on the next applyFilter; the current filtered list is left as it is.
     */
    public void setFilter(TeeTimeFilter filter) {
        this.filter = filter;
    }

    public void setFilteredTeeTimeList(List<TeeTimeRate> filteredTeeTimeList) {
        this.filteredTeeTimeList = filteredTeeTimeList;
    }

    public void setMultiCourse(Integer multiCourse) {
        this.multiCourse = multiCourse;
    }

    public void setOtherState(String otherState) {
        this.otherState = otherState;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRecommendRating(BigDecimal recommendRating) {
        this.recommendRating = recommendRating;
    }

    /**
     * Does not rebuild the filtered list, so applyFilter must run afterward for the new day's
     * rates to appear.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        hasMatchedTeetimes();
    }

    public void setStateFull(String stateFull) {
        this.stateFull = stateFull;
    }

    public void setStateShort(String stateShort) {
        this.stateShort = stateShort;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setTeetimesAvailable(Integer teetimesAvailable) {
        this.teetimesAvailable = teetimesAvailable;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }
}
