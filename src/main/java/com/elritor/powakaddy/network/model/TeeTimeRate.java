/*
 * Describes one bookable price option for a tee time, read from JSON by Gson and also built in
 * code through either of two constructors. Money amounts are BigDecimal, so totals keep exact
 * cents. The first constructor copies a template rate and attaches the slot-level values passed
 * in, and the second sets every field from its arguments. Because there is no no-argument
 * constructor, Gson creates instances without running either one, so any key absent from the JSON
 * leaves its field null.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class TeeTimeRate implements Serializable {

    @SerializedName("id_teeTime")
    private Integer id_teeTime;

    /**
     * Acts as a copy constructor: it takes every JSON-mapped rate field from teeTimeRate and takes
     * the five slot-level values from the arguments, ignoring whatever dateTime, isHotDealPresent,
     * bookedPlayerCount, promoCode and dueOnlineWithDiscount the template held. For example,
     * copying a template with dueOnline 20.00 and passing dueOnlineWithDiscount 15.00 gives a rate
     * that holds both 20.00 and 15.00; no amount is computed here. A null teeTimeRate throws
     * NullPointerException on the first assignment.
     */
    public TeeTimeRate(TeeTimeRate teeTimeRate, String dateTime, Integer isHotDealPresent, Integer bookedPlayerCount, String promoCode, BigDecimal dueOnlineWithDiscount){
         this.id_teeTime = teeTimeRate.getId_teeTime();
         this.rateName = teeTimeRate.rateName;
         this.transportation = teeTimeRate.transportation;
         this.id_product = teeTimeRate.id_product;
         this.greensFees = teeTimeRate.greensFees;
         this.dueOnline = teeTimeRate.dueOnline;
         this.dueAtCourse = teeTimeRate.dueAtCourse;
         this.taxesAndFees = teeTimeRate.taxesAndFees;
         this.discounts = teeTimeRate.discounts;
         this.promoCodeDiscount = teeTimeRate.promoCodeDiscount;
         this.id_promoCodeType = teeTimeRate.id_promoCodeType;
         this.players = teeTimeRate.players;
         this.playerCount = teeTimeRate.playerCount;
         this.holes = teeTimeRate.holes;
         this.isHotDeal = teeTimeRate.isHotDeal;
         this.teeTimeNotes = teeTimeRate.teeTimeNotes;
         // The rateTags list is shared, not copied, so adding to it or removing from it through
         // either rate changes both; the BigDecimal and String fields are immutable, so sharing
         // them has no such effect.
         this.rateTags = teeTimeRate.rateTags;
         this.dateTime = dateTime;
         this.isHotDealPresent = isHotDealPresent;
         this.bookedPlayerCount = bookedPlayerCount;
         this.promoCode = promoCode;
         this.dueOnlineWithDiscount = dueOnlineWithDiscount;
    }

    @SerializedName("rateName")
    private String rateName;

    @SerializedName("transportation")
    private String transportation;

    @SerializedName("id_product")
    private Integer id_product;

    @SerializedName("greensFees")
    private BigDecimal greensFees;

    /**
     * dueOnline and dueAtCourse are kept separately as sent, and this class never checks that they
     * add up to greensFees plus taxesAndFees less discounts.
     */
    @SerializedName("dueOnline")
    private BigDecimal dueOnline;

    @SerializedName("dueAtCourse")
    private BigDecimal dueAtCourse;

    @SerializedName("taxesAndFees")
    private BigDecimal taxesAndFees;

    @SerializedName("discounts")
    private BigDecimal discounts;

    @SerializedName("promoCodeDiscount")
    private BigDecimal promoCodeDiscount;

    @SerializedName("id_promoCodeType")
    private Integer id_promoCodeType;

    /**
     * A Byte holds only -128 to 127, so a larger players number in the JSON fails the parse.
     */
    @SerializedName("players")
    private Byte players;

    @SerializedName("playerCount")
    private Integer playerCount;

    @SerializedName("holes")
    private BigDecimal holes;

    /**
     * An Integer flag as received, kept apart from isHotDealPresent, which the copy constructor
     * takes from its caller instead of from the template.
     */
    @SerializedName("isHotDeal")
    private Integer isHotDeal;

    @SerializedName("teeTimeNotes")
    private String teeTimeNotes;

    /**
     * The elements are untyped, so Gson fills them with its generic maps, lists, strings or
     * numbers, and callers must cast them.
     */
    @SerializedName("rateTags")
    private ArrayList<Object> rateTags;

    /**
     * This field and the four below are public as well as having accessors, so code may change
     * them directly without going through the setters.
     */
    @SerializedName("dateTime")
    public String dateTime;

    @SerializedName("isHotDealPresent")
    public Integer isHotDealPresent;

    /**
     * Without an annotation, Gson's default naming still reads and writes this field under its own
     * Java name, as it does for promoCode and dueOnlineWithDiscount below.
     */
    public Integer bookedPlayerCount;

    public String promoCode;

    /**
     * Set only from outside; nothing in this class derives it from dueOnline, discounts or
     * promoCodeDiscount.
     */
    public BigDecimal dueOnlineWithDiscount;

    public Integer getId_teeTime() {
        return id_teeTime;
    }

    public String getRateName() {
        return rateName;
    }

    public String getTransportation() {
        return transportation;
    }

    public Integer getId_product() {
        return id_product;
    }

    public BigDecimal getGreensFees() {
        return greensFees;
    }

    public BigDecimal getDueOnline() {
        return dueOnline;
    }

    public BigDecimal getDueAtCourse() {
        return dueAtCourse;
    }

    public BigDecimal getTaxesAndFees() {
        return taxesAndFees;
    }

    public BigDecimal getDiscounts() {
        return discounts;
    }

    public BigDecimal getPromoCodeDiscount() {
        return promoCodeDiscount;
    }

    public Integer getId_promoCodeType() {
        return id_promoCodeType;
    }

    public Byte getPlayers() {
        return players;
    }

    public Integer getPlayerCount() {
        return playerCount;
    }

    public BigDecimal getHoles() {
        return holes;
    }

    public Integer getIsHotDeal() {
        return isHotDeal;
    }

    public String getTeeTimeNotes() {
        return teeTimeNotes;
    }

    public ArrayList<Object> getRateTags() {
        return rateTags;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getIsHotDealPresent() {
        return isHotDealPresent;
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

    public void setId_teeTime(Integer id_teeTime) {
        this.id_teeTime = id_teeTime;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    public void setId_product(Integer id_product) {
        this.id_product = id_product;
    }

    public void setGreensFees(BigDecimal greensFees) {
        this.greensFees = greensFees;
    }

    public void setDueOnline(BigDecimal dueOnline) {
        this.dueOnline = dueOnline;
    }

    public void setDueAtCourse(BigDecimal dueAtCourse) {
        this.dueAtCourse = dueAtCourse;
    }

    public void setTaxesAndFees(BigDecimal taxesAndFees) {
        this.taxesAndFees = taxesAndFees;
    }

    public void setDiscounts(BigDecimal discounts) {
        this.discounts = discounts;
    }

    public void setPromoCodeDiscount(BigDecimal promoCodeDiscount) {
        this.promoCodeDiscount = promoCodeDiscount;
    }

    public void setId_promoCodeType(Integer id_promoCodeType) {
        this.id_promoCodeType = id_promoCodeType;
    }

    public void setPlayers(Byte players) {
        this.players = players;
    }

    public void setPlayerCount(Integer playerCount) {
        this.playerCount = playerCount;
    }

    public void setHoles(BigDecimal holes) {
        this.holes = holes;
    }

    public void setIsHotDeal(Integer isHotDeal) {
        this.isHotDeal = isHotDeal;
    }

    public void setTeeTimeNotes(String teeTimeNotes) {
        this.teeTimeNotes = teeTimeNotes;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRateTags.
     */
    public void setRateTags(ArrayList<Object> rateTags) {
        this.rateTags = rateTags;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIsHotDealPresent(Integer isHotDealPresent) {
        this.isHotDealPresent = isHotDealPresent;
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

    /**
     * Assigns each field straight from its argument in declaration order, with no null or range
     * checks and no copy of rateTags. The argument order must match exactly, since many
     * neighbouring parameters share the type BigDecimal or Integer and swapping two of them would
     * still compile.
     */
    public TeeTimeRate(Integer id_teeTime, String rateName, String transportation, Integer id_product, BigDecimal greensFees, BigDecimal dueOnline, BigDecimal dueAtCourse, BigDecimal taxesAndFees, BigDecimal discounts, BigDecimal promoCodeDiscount, Integer id_promoCodeType, Byte players, Integer playerCount, BigDecimal holes, Integer isHotDeal, String teeTimeNotes, ArrayList<Object> rateTags, String dateTime, Integer isHotDealPresent, Integer bookedPlayerCount, String promoCode, BigDecimal dueOnlineWithDiscount) {
        this.id_teeTime = id_teeTime;
        this.rateName = rateName;
        this.transportation = transportation;
        this.id_product = id_product;
        this.greensFees = greensFees;
        this.dueOnline = dueOnline;
        this.dueAtCourse = dueAtCourse;
        this.taxesAndFees = taxesAndFees;
        this.discounts = discounts;
        this.promoCodeDiscount = promoCodeDiscount;
        this.id_promoCodeType = id_promoCodeType;
        this.players = players;
        this.playerCount = playerCount;
        this.holes = holes;
        this.isHotDeal = isHotDeal;
        this.teeTimeNotes = teeTimeNotes;
        this.rateTags = rateTags;
        this.dateTime = dateTime;
        this.isHotDealPresent = isHotDealPresent;
        this.bookedPlayerCount = bookedPlayerCount;
        this.promoCode = promoCode;
        this.dueOnlineWithDiscount = dueOnlineWithDiscount;
    }

}
