package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductInfo {

    /**
     * A list, so a product can carry several product-line ids. isNewDevice reads this list
     * directly.
     */
    @SerializedName("id_productLine")
    ArrayList<Integer> productLineArray;



    @SerializedName("nameProductCategory")
    ArrayList<String> nameProductCategoryList;

    /**
     * The same type, nested one level down. The constructor leaves it null, so it stays null
     * whenever the reply has no productShop key.
     */
    @SerializedName("productShop")
    ProductInfo productShopItem;


    /**
     * Plain URL strings, kept apart from productImageList, whose entries are untyped.
     */
    @SerializedName("imageUrl")
    ArrayList<String> imageUrl;

    /**
     * The elements are declared as Object, so Gson turns each JSON object into its generic map
     * form and each JSON number into a Double.
     */
    @SerializedName("productImageList")
    ArrayList<Object> productImageList;

    @SerializedName("id_product")
    Integer id_product;

    @SerializedName("displayName")
    String displayName;

    /**
     * This flag and the sync and feature fields below are Integers, not booleans, and default to 0
     * in the constructor. Nothing in this class reads their values.
     */
    @SerializedName("bluetoothEnabled")
    Integer bluetoothEnabled;

    @SerializedName("serialNumber")
    String serialNumber;

    @SerializedName("bluetoothName")
    String bluetoothName;

    /**
     * The Java field names from here down differ from the JSON keys. A Java field can be renamed
     * freely, but its SerializedName value must still match the key in the reply.
     */
    @SerializedName("notificationsSyncEnabled")
    Integer syncNotifications;

    @SerializedName("clockfaceSyncEnabled")
    Integer syncClockFace;

    @SerializedName("pedometerSyncEnabled")
    Integer syncPedometer;

    @SerializedName("timeSyncEnabled")
    Integer syncTime;

    @SerializedName("fitnessEnabled")
    Integer fitnessEnabled;

    @SerializedName("courseUpdateEnabled")
    Integer courseUpdateEnabled;

    @SerializedName("swingProEnabled")
    Integer swingProEnabled;

    @SerializedName("syncSettingsEnabled")
    Integer syncSettingsEnabled;

    /**
     * Stored as relationshipId although the JSON key is id_relationship, and defaults to 0.
     */
    @SerializedName("id_relationship")
    Integer relationshipId;

    @SerializedName("id_productCategory")
    ArrayList<Integer> id_productCategoryArray;

    @SerializedName("id_productBrand")
    Integer id_productBrand;

    /**
     * active and premium are Integers that default to 0. Nothing in this class turns them into
     * booleans.
     */
    @SerializedName("active")
    Integer active;




    @SerializedName("premium")
    Integer premium;


    @SerializedName("name")
    String name;

    @SerializedName("productName")
    String productName;


    /**
     * Getters return empty strings, empty lists or 0 for any key the reply leaves out, while
     * productShopItem stays null. A key that the JSON sends as an explicit null still overwrites
     * its default with null.
     */
    public ProductInfo() {
        this.relationshipId = 0;
        this.active = 0;
        this.name = "";
        this.productName = "";
        this.id_productBrand = 0;
        this.productLineArray = new ArrayList<>();
        this.id_productCategoryArray = new ArrayList<>();
        this.nameProductCategoryList = new ArrayList<>();
        this.displayName = "";
        this.id_product = 0;
        this.premium = 0;
        this.productShopItem = null;
        this.imageUrl = new ArrayList<>();
        this.productImageList = new ArrayList<>();
        this.bluetoothEnabled = 0;
        this.serialNumber = "";
        // The other strings start empty, but bluetoothName starts as a fixed name, which stays in
        // place when the reply lacks the key.
        this.bluetoothName = "powakaddy";

        this.syncNotifications = 0;
        this.syncClockFace = 0;
        this.syncPedometer = 0;
        this.syncTime = 0;
        this.fitnessEnabled = 0;
        this.courseUpdateEnabled = 0;
        this.swingProEnabled = 0;
        this.syncSettingsEnabled = 0;

    }

    /**
     * Returns true when 8 is absent from productLineArray, so lines [3, 8] give false while [3] or
     * an empty list give true. contains compares the boxed 8 with equals, so Integer entries match
     * by value. If the list was set to null, the call throws NullPointerException.
     */
    public boolean isNewDevice() {
        return !productLineArray.contains(8);
    }

    /**
     * Returns the live list, so edits made by callers change what isNewDevice sees.
     */
    public ArrayList<Integer> getProductLineArray() {
        return this.productLineArray;
    }

    public ArrayList<Integer> getId_productCategoryArray() {
        return this.id_productCategoryArray;
    }

    public Integer getId_productBrand() {
        return this.id_productBrand;
    }

    public Integer getActive() {
        return this.active;
    }

    public String getName() {
        return this.name;
    }

    public String getProductName() {
        return this.productName;
    }

    public Integer getPremium() {
        return this.premium;
    }

    public ArrayList<String> getNameProductCategoryList() {
        return this.nameProductCategoryList;
    }

    /**
     * Returns null unless the reply had a productShop object or setProductShopItem was called.
     */
    public ProductInfo getProductShopItem() {
        return this.productShopItem;
    }

    public ArrayList<String> getImageUrl() {
        return this.imageUrl;
    }

    public ArrayList<Object> getProductImageList() {
        return this.productImageList;
    }

    public Integer getId_product() {
        return id_product;
    }


    public String getDisplayName() {
        return displayName;
    }

    public Integer getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public Integer getSyncNotifications() {
        return syncNotifications;
    }

    public Integer getSyncClockFace() {
        return syncClockFace;
    }

    public Integer getSyncPedometer() {
        return syncPedometer;
    }

    public Integer getSyncTime() {
        return syncTime;
    }

    public Integer getFitnessEnabled() {
        return fitnessEnabled;
    }

    public Integer getCourseUpdateEnabled() {
        return courseUpdateEnabled;
    }

    public Integer getSwingProEnabled() {
        return swingProEnabled;
    }

    public Integer getSyncSettingsEnabled() {
        return syncSettingsEnabled;
    }

    public Integer getRelationshipId() {
        return relationshipId;
    }

    /**
     * Replacing this list changes what isNewDevice returns from then on.
     */
    public void setProductLineArray(ArrayList<Integer> productLineArray) {
        this.productLineArray = productLineArray;
    }

    public void setNameProductCategoryList(ArrayList<String> nameProductCategoryList) {
        this.nameProductCategoryList = nameProductCategoryList;
    }

    public void setProductShopItem(ProductInfo productShopItem) {
        this.productShopItem = productShopItem;
    }

    public void setImageUrl(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProductImageList(ArrayList<Object> productImageList) {
        this.productImageList = productImageList;
    }

    public void setId_product(Integer id_product) {
        this.id_product = id_product;
    }

    public void setId_productCategoryArray(ArrayList<Integer> id_productCategoryArray) {
        this.id_productCategoryArray = id_productCategoryArray;
    }

    public void setId_productBrand(Integer id_productBrand) {
        this.id_productBrand = id_productBrand;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setPremium(Integer premium) {
        this.premium = premium;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBluetoothEnabled(Integer bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setSyncNotifications(Integer syncNotifications) {
        this.syncNotifications = syncNotifications;
    }

    public void setSyncClockFace(Integer syncClockFace) {
        this.syncClockFace = syncClockFace;
    }

    public void setSyncPedometer(Integer syncPedometer) {
        this.syncPedometer = syncPedometer;
    }

    public void setSyncTime(Integer syncTime) {
        this.syncTime = syncTime;
    }

    public void setFitnessEnabled(Integer fitnessEnabled) {
        this.fitnessEnabled = fitnessEnabled;
    }

    public void setCourseUpdateEnabled(Integer courseUpdateEnabled) {
        this.courseUpdateEnabled = courseUpdateEnabled;
    }

    public void setSwingProEnabled(Integer swingProEnabled) {
        this.swingProEnabled = swingProEnabled;
    }

    public void setSyncSettingsEnabled(Integer syncSettingsEnabled) {
        this.syncSettingsEnabled = syncSettingsEnabled;
    }

    public void setRelationshipId(Integer relationshipId) {
        this.relationshipId = relationshipId;
    }
}
