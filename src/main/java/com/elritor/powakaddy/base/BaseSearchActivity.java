/*
 * Provides shared behaviour for list-and-search screens: a right-side sliding navigation menu,
 * location updates tied to the lifecycle, Gson-backed saving and loading of device and product
 * records in AppPreferences, and wiring of a search EditText to a list adapter. Search state lives
 * in fields shared by the text watcher, the editor-action listener and the error handlers: the
 * typed text, the cached response objects, the selected cityModel and two flags. Network failures
 * go through proceedNetworkError, which either swaps the list for a tappable retry message via
 * showNetworkError or shows a dialog, depending on the adapter type and on which responses are
 * cached. settings, windowManager, locationClient, title, networkClient and the two icons are
 * never assigned here, so a subclass has to set them before the methods that read them run.
 */
package com.elritor.powakaddy.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elritor.powakaddy.R;
import com.elritor.powakaddy.adapters.BaseListAdapter;
import com.elritor.powakaddy.adapters.CourseListAdapter;
import com.elritor.powakaddy.adapters.SearchResultsAdapter;
import com.elritor.powakaddy.bluetooth.ConnectionManager;
import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.AppPreferences;
import com.elritor.powakaddy.core.DialogHelper;
import com.elritor.powakaddy.core.LocationData;
import com.elritor.powakaddy.location.LocationHelper;
import com.elritor.powakaddy.network.ApiRequestManager;
import com.elritor.powakaddy.network.NetworkError;
import com.elritor.powakaddy.network.city.CityModel;
import com.elritor.powakaddy.network.model.CityListResponse;
import com.elritor.powakaddy.network.model.CourseListResponse;
import com.elritor.powakaddy.network.model.CoursePage;
import com.elritor.powakaddy.network.model.DeviceProductDetails;
import com.elritor.powakaddy.network.model.DeviceStatus;
import com.elritor.powakaddy.network.model.ProductInfo;
import com.elritor.powakaddy.sections.main.HomeBaseActivity;
import com.elritor.powakaddy.sections.support.reportissue.CourseSearchActivity;
import com.elritor.powakaddy.sections.updatecourse.CourseListBaseActivity;

public class BaseSearchActivity extends PermissionActivity {

    protected static final long CLICK_TIME_INTERVAL = 700;
    /**
     * Compared with NetworkError.getStatusCode() in proceedNetworkError; a match picks message
     * variant 0 (network_error_toast) in showNetworkError, any other code picks variant 1.
     */
    protected static final int STATUS_NO_INTERNET_CONNECTION = -2;
    protected static final int STATUS_NOT_FOUND = 501;
    protected static final int ENABLE_BLUETOOTH_CODE = 9001;
    /**
     * Compared with the error's final message so that, in a CourseListBaseActivity, only errors
     * with a different message show the attention dialog; it is not assigned in this class.
     */
    protected String no_internet_connection;
    protected ApiRequestManager networkClient;
    public DialogHelper windowManager;
    public AppPreferences settings;

    protected Drawable search_icon;
    protected Drawable delete_icon;
    protected CustomFontTextView title;
    protected SlidingMenu menu;
    protected ConnectionManager bluetoothManager;
    protected LocationHelper locationClient;
    /**
     * Set true by initLocation; onPause stops location updates only while it is true.
     */
    protected boolean needLocation = false;
    /**
     * Starts false and becomes true at the end of the first onResumeActivityWithList call, so the
     * GPS-disabled message is skipped on that first resume and can appear on later ones.
     */
    public boolean showGpsDisabledMessage = false;
    protected LocationData globals;
    /**
     * Each cached response counts as present when non-null; dataExistInRecyclerView and
     * proceedNetworkError test these fields, and the text watcher clears some of them on every
     * edit.
     */
    protected CoursePage courseListResponse;
    protected  CourseListResponse courseQuickSearchResponse;
    protected CityListResponse citySearchResponse;
    protected CityModel cityModel;
    protected CoursePage courseListFromSearchResponse;
    /**
     * cityNameSearchText mirrors the field on every change; lastSearchText is compared with it on
     * submit but is not written in this class.
     */
    protected String cityNameSearchText = "", lastSearchText = "";
    /**
     * isLastRequestLoadCourses makes a retry tap rerun searchText instead of repeating the name
     * search; isTextFromSmartSearch marks the next text change as programmatic so the typed-text
     * path is skipped.
     */
    protected Boolean isLastRequestLoadCourses = true, isTextFromSmartSearch = false;

    protected long mLastClickTime = 0;

    private Gson gson = new Gson();

    public void addLog(String msg) {

    }

    /**
     * Type 2 ignores citySearchResponse and every other type counts it. With only
     * citySearchResponse set, type 2 returns false and type 1 returns true.
     */
    public boolean dataExistInRecyclerView(int type) {
        return type == 2 ? courseListResponse != null || courseListFromSearchResponse != null || courseQuickSearchResponse != null : courseListResponse != null || courseListFromSearchResponse != null || courseQuickSearchResponse != null || citySearchResponse != null;
    }

    /**
     * Any exception while reading or parsing the stored JSON yields null, so callers must check
     * for null.
     */
    public DeviceStatus getGuestLoginDetails() {
        try {
            return gson.fromJson(settings.getGuestLoginDetails().get(), DeviceStatus.class);
        } catch (Exception e) {
            return null;
        }
    }

    public SlidingMenu getMenu() {
        return menu;
    }

    /**
     * Same pattern as getGuestLoginDetails: the stored JSON from saveSerialNumberDetails is
     * parsed, and any failure yields null.
     */
    public ProductInfo getSavedProduct() {
        try {
            return gson.fromJson(settings.getProductDetails().get(), ProductInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the JSON stored by saveSerialNumberDetails; any failure yields null.
     */
    public DeviceProductDetails getSerialNumberDetails() {
        try {
            return gson.fromJson(settings.getSerialNumberDetails().get(), DeviceProductDetails.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void initHeader(String text) {
        title.setText(text);
    }

    /**
     * Marks location as needed so onPause will stop updates, and shows the loading dialog only
     * when locationClient reports location available; startLocation runs in either case.
     */
    public void initLocation() {
        setNeedLocation(true);
        if (locationClient.isLocationAvailable(this))
            windowManager.showLoadingDialog(this);
        locationClient.startLocation(this);
    }

    /**
     * id is the layout resource given to setMenu. The menu slides in from the right, responds to
     * touches anywhere on the content and starts closed. Home always uses plain navigation, while
     * update-course, my-device and support clear the back stack above the target when this
     * activity is a HomeBaseActivity.
     */
    public void initMenu(int id) {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setBehindWidthRes(R.dimen.menu_width);
        menu.setShadowDrawable(R.drawable.menu_shadow);
        menu.setShadowWidthRes(R.dimen.menu_shadow_offset);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(id);
        menu.showContent();
        menu.setOnMenuItemClickListener(new SlidingMenu.OnMenuItemClickListener() {
            @Override
            public void onHomeItemClick() {
                windowManager.navigateTo(BaseSearchActivity.this, DialogHelper.Screen.HomeScreen);
            }

            @Override
            public void onSupportItemClick() {
               onSupportClick();
            }

            @Override
            public void onUpdateCourseItemClick() {
                if (BaseSearchActivity.this instanceof HomeBaseActivity)
                    windowManager.navigateToClearTop(BaseSearchActivity.this, DialogHelper.Screen.UpdateCourseScreen);
                else windowManager.navigateTo(BaseSearchActivity.this, DialogHelper.Screen.UpdateCourseScreen);
            }

            @Override
            public void onMyDeviceItemClick() {
                if (BaseSearchActivity.this instanceof HomeBaseActivity)
                    windowManager.navigateToClearTop(BaseSearchActivity.this, DialogHelper.Screen.MyDeviceMainScreen);
                else
                    windowManager.navigateTo(BaseSearchActivity.this, DialogHelper.Screen.MyDeviceMainScreen);
            }
        });
    }

    /**
     * The adapter must be a BaseListAdapter, since every branch below casts it. searchText runs
     * the search for smart-search text, nameSearch runs the typed-text search, and onSubmit may
     * be null.
     */
    public void initializeSearch(final Activity activity, final Object adapter, final EditText textEdit, final RecyclerView recyclerView, final CustomFontTextView messageView, final String tooShortMessage, final ImageView searchIconView, final Runnable searchText, final Runnable nameSearch, final Runnable onSubmit) {

        // Drops focus before the listeners are attached, so the field starts unfocused.
        textEdit.clearFocus();


        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A count of 0 means no characters were inserted (a deletion), which sends a later
                // retry tap back to searchText.
                if (count == 0)
                    isLastRequestLoadCourses = true;

                searchIconView.setImageDrawable(s.length() == 0 ? search_icon : delete_icon);
                cityNameSearchText = s.toString();

                // Each edit gives a CourseListAdapter an empty secondary page and drops the cached
                // search result, so results for the old text are not shown for the new text.
                if (adapter instanceof CourseListAdapter)
                    ((BaseListAdapter)adapter).setSecondaryData(new CoursePage());

                // Typed text of three or more characters runs nameSearch on every change, so
                // typing "abcd" runs it at "abc" and again at "abcd"; smart-search text never
                // does.
                courseListFromSearchResponse = null;

                //detect text change from smart search--
                if (!isTextFromSmartSearch && cityNameSearchText.length() >= 3)
                    nameSearch.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text takes this branch; text set by smart search takes the else branch,
                // which clears the flag. onTextChanged runs before this method, so the flag is
                // still set there and suppresses nameSearch for that change.
                if (!isTextFromSmartSearch) {
                    // Empty text returns the adapter to idle and enabled, and drops the city
                    // result, the quick-search result and the selected city.
                    if (s.length() == 0) {
                        ((BaseListAdapter)adapter).setLoading(false);
                        ((BaseListAdapter)adapter).setEmpty(false);
                        ((BaseListAdapter)adapter).setEnabled(true);
                        ((BaseListAdapter)adapter).notifyDataSetChanged();

                        citySearchResponse = null;
                        courseQuickSearchResponse = null;

                        // onTextChanged has already nulled courseListFromSearchResponse for this
                        // edit, so this passes null to the adapter.
                        if (adapter instanceof CourseListAdapter )
                            ((BaseListAdapter)adapter).setSecondaryData(courseListFromSearchResponse);
                        cityModel = null;

                        // A CourseListAdapter with no course list loaded shows the message view
                        // instead of an empty list; other adapter types keep the current
                        // visibility.
                        if (adapter instanceof CourseListAdapter)
                            if (courseListResponse == null) {
                                recyclerView.setVisibility(View.INVISIBLE);
                                messageView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                messageView.setVisibility(View.INVISIBLE);
                            }
                    } else {
                        // Non-empty typed text brings the list back if a message was covering it
                        // and shows the loading state until a search reply arrives.
                        if (messageView.getVisibility() == View.VISIBLE) {
                            messageView.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        ((BaseListAdapter)adapter).setLoading(true);
                        ((BaseListAdapter)adapter).notifyDataSetChanged();
                    }
                } else {
                    // Smart-search text disables the adapter while searchText runs;
                    // proceedNetworkError treats a disabled adapter as a quick search in flight.
                    isTextFromSmartSearch = false;
                    ((BaseListAdapter)adapter).setLoading(true);
                    ((BaseListAdapter)adapter).setEmpty(false);
                    ((BaseListAdapter)adapter).setEnabled(false);
                    searchText.run();
                    citySearchResponse = null;
                    courseListFromSearchResponse = null;
                }
            }
        });

        textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts a key-up event, or no event at all as soft-keyboard actions may send,
                // together with search, done, next or unspecified actions; anything else is
                // ignored.
                if (((event != null && event.getAction() == KeyEvent.ACTION_UP) || event == null) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {

                    // Submitting the same non-empty text again just submits. Otherwise trimmed
                    // text under three characters shows tooShortMessage (for example "  ab " trims
                    // to "ab", length 2), text with no chosen city reruns nameSearch, and text
                    // with a chosen city submits.
                    if (lastSearchText.equals(cityNameSearchText) && !lastSearchText.isEmpty()) {
                        textEdit.clearFocus();
                        if (onSubmit!=null)
                            onSubmit.run();
                    }
                    else if (cityNameSearchText.trim().length() < 3) {
                        windowManager.showMessageDialog(tooShortMessage, activity);
                    } else if (cityModel == null) {
                        nameSearch.run();
                    } else {
                        if (onSubmit!=null)
                            onSubmit.run();
                    }
                }
                // Returning true marks every editor action as handled, so the keyboard's default
                // action, such as moving focus on NEXT, does not run.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        // Updates are stopped only for screens that called initLocation.
        if (needLocation)
            locationClient.stopLocationUpdates();

        super.onPause();
    }

    /**
     * The adapter is cast to BaseListAdapter, so it must be one. Location restarts with a loading
     * dialog only when location is available, no main dialog is showing, no course list is cached
     * and the adapter is enabled; when location is unavailable on a later resume and the list has
     * no data of this type, the GPS error message is shown.
     */
    public void onResumeActivityWithList(Activity activity, CustomFontTextView messageView, RecyclerView recyclerView, Object adapter, int type) {

        if (locationClient.isLocationAvailable(this) && !windowManager.isMainDialogShowing() && courseListResponse == null && ((BaseListAdapter)adapter).isEnabled()) {
            windowManager.showLoadingDialog(activity);
            locationClient.resumeLocation(activity);
        } else if (!locationClient.isLocationAvailable(this) && showGpsDisabledMessage && !dataExistInRecyclerView(type))
            showGPSerror(activity, activity.getResources().getString(R.string.gps_is_disabled), activity.getResources().getString(R.string.gps_is_disabled_permission), messageView, recyclerView);

        showGpsDisabledMessage = true;
    }

    protected void onSupportClick() {
        if (this instanceof HomeBaseActivity)
            windowManager.navigateToClearTop(this, DialogHelper.Screen.SupportScreen);
        else
            windowManager.navigateTo(this, DialogHelper.Screen.SupportScreen);
    }

    /**
     * Dismisses the main dialog, then either replaces the list with a retry message or shows a
     * dialog. A null adapter always gets the retry message. For adapters that are neither
     * CourseListAdapter nor SearchResultsAdapter, nothing more happens. The enabled branches
     * choose message variant 0 when the error description contains "no internet connection" in any
     * case; the disabled and null branches choose it when the status code is
     * STATUS_NO_INTERNET_CONNECTION.
     */
    public void proceedNetworkError(final NetworkError error, Object adapter, final Activity activity, final RecyclerView recyclerView, final EditText textEdit, final String network_error_toast, final String start_background_spannable, final CustomFontTextView textView, final Runnable searchText) {

        windowManager.dismissMainDialog();

        if (adapter != null) {
            // Enabled and non-empty: the retry message appears when the adapter has no courses or
            // no course list is cached. Example: a CourseListAdapter with courses and a cached
            // list gets a message dialog instead, provided no main dialog is showing.
            if (((BaseListAdapter)adapter).isEnabled())
                if (!((BaseListAdapter)adapter).isEmpty()) {
                    if (adapter instanceof CourseListAdapter)
                        if (((BaseListAdapter)adapter).getCourses() == null || courseListResponse == null) {
                            // The last argument picks the message variant: 1 for any error that
                            // does not mention "no internet connection", 0 for one that does.
                            showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, !error.getDescription().toLowerCase().contains("no internet connection") ? 1 : 0);
                        } else {
                            if (!windowManager.isMainDialogShowing())
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                    }
                                });
                        }
                    if (adapter instanceof SearchResultsAdapter)
                        if (((BaseListAdapter)adapter).getCourses() == null || courseListResponse == null) {
                            showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, !error.getDescription().toLowerCase().contains("no internet connection") ? 1 : 0);
                        } else {
                            if (!windowManager.isMainDialogShowing())
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In a CourseListBaseActivity, any error whose final
                                        // message differs from no_internet_connection opens
                                        // attention dialog 1 instead of the plain message.
                                        if (BaseSearchActivity.this instanceof CourseListBaseActivity && !error.getFinalErrorMessage().equals(no_internet_connection)) {
                                            windowManager.showAttentionDialog(activity, 1);
                                        } else {
                                            windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                        }
                                    }
                                });
                        }

                } else {
                    // Enabled but empty: the retry message appears when the adapter has no courses
                    // or the RecyclerView currently shows no child views.
                    if (adapter instanceof CourseListAdapter)
                        if (((BaseListAdapter)adapter).getCourses() == null || recyclerView.getChildCount() <= 0) {
                            showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, !error.getDescription().toLowerCase().contains("no internet connection") ? 1 : 0);
                        } else {
                            if (!windowManager.isMainDialogShowing())
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                    }
                                });
                        }

                    if (adapter instanceof SearchResultsAdapter)
                        if (((BaseListAdapter)adapter).getCourses() == null || recyclerView.getChildCount() <= 0) {
                            showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, !error.getDescription().toLowerCase().contains("no internet connection") ? 1 : 0);
                        } else {
                            if (!windowManager.isMainDialogShowing())
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (BaseSearchActivity.this instanceof CourseListBaseActivity && !error.getFinalErrorMessage().equals(no_internet_connection)) {
                                            windowManager.showAttentionDialog(activity, 1);
                                        } else {
                                            windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                        }
                                    }
                                });
                        }
                }
            else {
                // A disabled adapter means a smart search is running, so the test uses the
                // quick-search result; a SearchResultsAdapter also needs a city result before it
                // falls back to a dialog.
                if (adapter instanceof CourseListAdapter)
                    if (((BaseListAdapter)adapter).getCourses() == null || courseQuickSearchResponse == null) {
                        showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, error.getStatusCode() == BaseSearchActivity.STATUS_NO_INTERNET_CONNECTION ? 0 : 1);
                    } else {
                        if (!windowManager.isMainDialogShowing())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                }
                            });
                    }
                if (adapter instanceof SearchResultsAdapter)
                    if (((BaseListAdapter)adapter).getCourses() == null || courseQuickSearchResponse == null || citySearchResponse == null) {
                        showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, error.getStatusCode() == BaseSearchActivity.STATUS_NO_INTERNET_CONNECTION ? 0 : 1);
                    } else {
                        if (!windowManager.isMainDialogShowing())
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (BaseSearchActivity.this instanceof CourseListBaseActivity && !error.getFinalErrorMessage().equals(no_internet_connection)) {
                                        windowManager.showAttentionDialog(activity, 1);
                                    } else {
                                        windowManager.showMessageDialog(error.getFinalErrorMessage(), activity);
                                    }
                                }
                            });
                    }
            }
        } else {
            showNetworkError(activity, textEdit, network_error_toast, start_background_spannable, textView, recyclerView, searchText, error.getStatusCode() == BaseSearchActivity.STATUS_NO_INTERNET_CONNECTION ? 0 : 1);
        }
    }

    /**
     * productStatus must be non-null because it is read directly. The serial number and product id
     * are stored as separate values, and the three objects are stored as JSON for the getters
     * above to parse.
     */
    protected void saveSerialNumberDetails(DeviceStatus productStatus, DeviceProductDetails deviceStatus, ProductInfo product) {
        settings.getUserDeviceSerialNumber().put(productStatus.getSerialNumber());
        settings.getIdProduct().put(productStatus.getId_product());
        settings.getGuestLoginDetails().put(gson.toJson(productStatus));
        settings.getSerialNumberDetails().put(gson.toJson(deviceStatus));
        settings.getProductDetails().put(gson.toJson(product));
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    /**
     * Swaps the list for a message with a tappable retry part. Without location permission the
     * text is messageStart; otherwise it is msgTryAgain. In both cases the color span runs from 0
     * to msgTryAgain's length. A tap hides the message, shows the list and resumes location.
     */
    public void showGPSerror(final Activity activity, final String msgTryAgain, final String messageStart, final CustomFontTextView textView, final RecyclerView recyclerView) {
        textView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        SpannableString spannable;
        if (locationClient != null && !hasLocationPermission()) {
            spannable = new SpannableString(messageStart);
            spannable.setSpan(new ForegroundColorSpan(!(activity instanceof CourseListBaseActivity) ? getResources().getColor(R.color.dark_grey) : Color.WHITE), 0, msgTryAgain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    locationClient.resumeLocation(activity);
                }
            };
            textView.setHighlightColor(ContextCompat.getColor(activity, R.color.yellow));
            // The lookup lowercases the message but not try_again_string, so it only matches when
            // that resource is lower case. The clickable span runs one character past the match: a
            // match at 20 with a length of 9 covers 20 to 30.
            int index = messageStart.toLowerCase().indexOf(activity.getResources().getString(R.string.try_again_string));
            spannable.setSpan(span, index, index + activity.getResources().getString(R.string.try_again_string).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(ContextCompat.getColor(activity, R.color.yellow));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        } else {
            spannable = new SpannableString(msgTryAgain);
            spannable.setSpan(new ForegroundColorSpan(((activity instanceof CourseListBaseActivity) ? Color.WHITE : this.getResources().getColor(R.color.dark_grey))), 0, msgTryAgain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View textView1) {
                    // The loading dialog appears only for the gps_not_found message while location
                    // is available; other messages resume location without it.
                    if (msgTryAgain.equals(BaseSearchActivity.this.getResources().getString(R.string.gps_not_found)) && locationClient.isLocationAvailable(activity))
                        windowManager.showLoadingDialog(activity);
                    textView.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    locationClient.resumeLocation(activity);
                }
            };
            textView.setHighlightColor(ContextCompat.getColor(activity, R.color.yellow));
            int index = msgTryAgain.toLowerCase().indexOf(activity.getResources().getString(R.string.try_again_string));
            spannable.setSpan(span, index, index + activity.getResources().getString(R.string.try_again_string).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(ContextCompat.getColor(activity, R.color.yellow));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }
        // Closes any loading dialog, since the message now takes its place.
        windowManager.dismissMainDialog();
    }

    /**
     * index 0 selects network_error_toast, any other value selects start_background_spannable. The
     * first 65 or 90 characters respectively are colored and the rest of the text is clickable, so
     * the chosen string must be at least that long.
     */
    private void showNetworkError(final Activity activity, final EditText textEdit, final String network_error_toast, final String start_background_spannable, final CustomFontTextView textView, final RecyclerView recyclerView, final Runnable searchText, int index) {
        textView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        Spannable spannable = new SpannableString(index == 0 ? network_error_toast : start_background_spannable);
        spannable.setSpan(new ForegroundColorSpan(activity instanceof CourseListBaseActivity ? Color.WHITE : getResources().getColor(R.color.dark_grey)), 0, index == 0 ? 65 : 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                textView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // Retry repeats the last kind of request: searchText after a course load,
                // otherwise a name search with the current text, for courses in a
                // CourseSearchActivity and for cities elsewhere.
                if (isLastRequestLoadCourses)
                    searchText.run();
                else {
                    windowManager.showLoadingDialog(activity);
                    if (BaseSearchActivity.this instanceof CourseSearchActivity)
                        networkClient.searchCoursesByName(cityNameSearchText, null);
                    else
                        networkClient.searchCities(cityNameSearchText, null, 3);
                }
            }
        };
        textView.setHighlightColor(getResources().getColor(R.color.yellow));
        spannable.setSpan(span, index == 0 ? 65 : 90, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(getResources().getColor(R.color.yellow));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);

        windowManager.dismissMainDialog();
    }
}
