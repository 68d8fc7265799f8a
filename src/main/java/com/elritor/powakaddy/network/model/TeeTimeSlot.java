/*
 * Groups the rates offered at one tee time as Gson reads them, with a separate displayRate object
 * alongside the rates list. Both the list and displayRate are held by reference, and getRates
 * hands back that same list, so changes made through it alter the slot.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class TeeTimeSlot implements Serializable {

    @SerializedName("rates")
    private ArrayList<TeeTimeRate> rates;

    @SerializedName("dateTime")
    private String dateTime;

    @SerializedName("isHotDealPresent")
    private Integer isHotDealPresent;

    /**
     * This is a field of its own, not an index into rates, and nothing here ties it to any entry
     * of that list.
     */
    @SerializedName("displayRate")
    private TeeTimeRate displayRate;

    /**
     * These three public fields have no annotation, so Gson maps them by their Java names.
     * Together with dateTime and isHotDealPresent, they match in name and type the values that
     * TeeTimeRate's copy constructor takes from its caller.
     */
    public Integer bookedPlayerCount;
    public String promoCode;
    public BigDecimal dueOnlineWithDiscount;

    public ArrayList<TeeTimeRate> getRates() {
        return rates;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getIsHotDealPresent() {
        return isHotDealPresent;
    }

    public TeeTimeRate getDisplayRate() {
        return displayRate;
    }

    public Integer getBookedPlayerCount() {
        return bookedPlayerCount;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public BigDecimal getDueOnlineWithDiscount() {
        return dueOnlineWithDiscount;
    }

    public void setRates(ArrayList<TeeTimeRate> rates) {
        this.rates = rates;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIsHotDealPresent(Integer isHotDealPresent) {
        this.isHotDealPresent = isHotDealPresent;
    }

    public void setDisplayRate(TeeTimeRate displayRate) {
        this.displayRate = displayRate;
    }

    public void setBookedPlayerCount(Integer bookedPlayerCount) {
        this.bookedPlayerCount = bookedPlayerCount;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setDueOnlineWithDiscount(BigDecimal dueOnlineWithDiscount) {
        this.dueOnlineWithDiscount = dueOnlineWithDiscount;
    }
}
