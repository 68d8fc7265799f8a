/*
 * Builds signed REST requests through a Retrofit service, sends them asynchronously, and turns
 * each reply into a typed response object or a NetworkError carrying a localized message. The
 * public fetch, search and submit methods fill a request model and pass it with a RequestType to
 * enqueueRequest. enqueueRequest has createCall pick the service method by name through
 * reflection, sign the URL and invoke the method. Replies are checked for an in-body Status,
 * parsed with Gson on success, and otherwise mapped to one of the error strings by
 * applyErrorMessage. Results go to the one-shot responseCallback when it is set and to
 * EventDispatcher otherwise, while three request names use the default EventBus and device log
 * uploads report nothing. initService must run before any request, and only one quick course
 * search call and one city search call are kept alive at a time.
 */
package com.elritor.powakaddy.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elritor.powakaddy.R;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.core.LocationData;
import com.elritor.powakaddy.network.city.CityModel;
import com.elritor.powakaddy.network.city.CitySearchRequest;
import com.elritor.powakaddy.network.city.CourseSearchRequest;
import com.elritor.powakaddy.network.city.CourseSearchSettings;
import com.elritor.powakaddy.network.city.CourseQuickSearchRequest;
import com.elritor.powakaddy.network.city.DeviceProductIdHolder;
import com.elritor.powakaddy.network.city.MappingSupportCreateRequest;
import com.elritor.powakaddy.network.city.ProductCourseCount;
import com.elritor.powakaddy.network.city.ProductCourseRequest;
import com.elritor.powakaddy.network.city.ProductIdHolder;
import com.elritor.powakaddy.network.city.ProductSearchFilter;
import com.elritor.powakaddy.network.city.ProductSerialDetails;
import com.elritor.powakaddy.network.city.ProductSerialRequest;
import com.elritor.powakaddy.network.city.RequestType;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The protected fields are not assigned in this class; request signing, connectivity checks,
 * location-based course search and error mapping read them, so they need values before those paths
 * run.
 */
public class ApiRequestManager {

    private static final String LOG_FILE_NAME = "Log.txt";
    /**
     * Produces the signed URL passed as the first argument of every service call except "alp"
     * requests.
     */
    protected RequestSigner signer;
    protected Context context;

    /**
     * These are the candidate messages applyErrorMessage chooses from; defaultError is the
     * fallback for any status or detail it does not recognise.
     */
    protected String defaultError;
    protected String unavailableError;
    protected String emailNotFoundError;
    protected String serialNumberError;
    protected String deviceNumberError;
    protected String emailInUseError;
    protected String productLineError;
    protected String noInternetError;
    protected String passwordLengthError;
    protected String emailFormatError;
    protected String cardNumberError;
    protected String cvvError;
    protected String teeTimeUnavailableError;
    protected String invalidLoginError;

    /**
     * Supplies the current position when fetchCourseList is given no city.
     */
    protected LocationData locationProvider;

    /**
     * Text uploaded as Log.txt with DeviceLogCreate requests; it starts empty.
     */
    private String logContent = "";

    /**
     * Set only by initService. createCall calls getClass on this object, so a request made before
     * initService fails with a NullPointerException.
     */
    private iGolfService service;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("y-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("y-MM-d");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * One-shot listener: the first request of any type to finish hands its result to it and clears
     * it. While it is null, results go to EventDispatcher.
     */
    private ResponseCallback responseCallback;
    /**
     * Deserializes successful bodies into the class named by the RequestType.
     */
    private Gson jsonParser = new Gson();

    /**
     * After a replace call, each list holds at most one call, and older calls have been cancelled
     * first.
     */
    private ArrayList<Call<ResponseBody>> quickSearchCalls;
    private ArrayList<Call<ResponseBody>> citySearchCalls;


    /**
     * Both call lists start empty; initService still has to be called before any request.
     */
    public ApiRequestManager() {
        quickSearchCalls = new ArrayList<>();
        citySearchCalls = new ArrayList<>();
    }

    /**
     * Reads the in-body Status envelope. Status 1 means success and returns null; any other value
     * returns an ErrorModel with the message and any error or violation details. Both Status and
     * ErrorMessage must be present, because a missing or mistyped field takes the JSONException
     * path and returns a 1001 model with defaultError, so the caller treats the reply as an error.
     */
    private ErrorModel parseErrorResponse(JSONObject jsonObj) {
        ErrorModel errorModel = new ErrorModel();
        int status;
        try {
            status = jsonObj.getInt("Status");
            String errorMessage = jsonObj.getString("ErrorMessage");
            errorModel.setStatus(status);
            errorModel.setErrorMessage(errorMessage);
            // Details may arrive as an array or as a single object. The array form is tried first
            // and only one form is stored. violationDetailsList is read only when an ErrorDetails
            // key exists.
            if (jsonObj.has("ErrorDetails")) {
                if (jsonObj.optJSONArray("ErrorDetails") != null) {
                    logDebug("jsonObj.optJSONArray(\"ErrorDetails\") != null");

                    errorModel.setErrorDetailsArray(jsonObj.optJSONArray("ErrorDetails"));
                } else if (jsonObj.optJSONObject("ErrorDetails") != null) {
                    logDebug("jsonObj.optJSONObject(\"ErrorDetails\") != null");
                    errorModel.setErrorDetailsObject(jsonObj.optJSONObject("ErrorDetails"));
                }
                if (jsonObj.optJSONArray("violationDetailsList") != null) {
                    errorModel.setViolationDetailsArray(jsonObj.optJSONArray("violationDetailsList"));
                } else if (jsonObj.optJSONObject("violationDetailsList") != null) {
                    errorModel.setViolationDetailsObject(jsonObj.optJSONObject("violationDetailsList"));
                }
            }

        } catch (JSONException exception) {
            exception.printStackTrace();

            return new ErrorModel(1001, defaultError);
        }
        // Example: {"Status":1,"ErrorMessage":"OK"} returns null, while
        // {"Status":501,"ErrorMessage":"x"} returns the filled model.
        return status == 1 ? null : errorModel;
    }

    private void logDebug(String log) {
    }

    /**
     * Finds the service method whose name matches the request name, ignoring case, then signs the
     * URL and invokes the method reflectively with the URL, the argument and, for uploads, a
     * multipart part. Returns null when no method matches or when the invocation throws, and
     * enqueueRequest turns that into a RuntimeException.
     */
    private Call<ResponseBody> createCall(RequestType requestType, Object argument) {
        Method serviceMethod = null;

        // Photo uploads use the three-argument variant of the mapping support method, others the two-argument one
        for (Method method : service.getClass().getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (argument instanceof MappingSupportCreateRequest &&
                    parameters.length != (((MappingSupportCreateRequest) argument).getPhotoUri() != null ? 3 : 2)) {
                continue;

            }

            // With a photo, the method name is fixed as mappingsupportcreate instead of being
            // taken from the request type; the parameter-count filter above has already run.
            if (argument instanceof MappingSupportCreateRequest && ((MappingSupportCreateRequest) argument).getPhotoUri() != null) {
                if (method.getName().toLowerCase().equals("mappingsupportcreate".toLowerCase())) {
                    serviceMethod = method;
                    break;
                }
            } else if (method.getName().toLowerCase().equals(requestType.getRequestName().toLowerCase())) {
                serviceMethod = method;
                break;
            }

        }
        // A null here means the RequestType name has no counterpart among the service object's
        // declared methods.
        if (serviceMethod == null) {
            return null;
        }

        String signedUrl;
        // For "alp" requests the argument is the full URL string. It is used unsigned and is also
        // passed as the second argument in the generic branch below.
        if (!requestType.getRequestName().equals("alp")) {
            signedUrl = signer.signUrl(requestType.getRequestName(), requestType.isPublic());
        } else {
            signedUrl = (String) argument;
        }
        Call<ResponseBody> call = null;
        try {
            // Mapping support requests build a fresh MappingSupportCreateRequest, so only the
            // fields chosen below are sent.
            if (requestType.getRequestName().toLowerCase().equals(
                    RequestType.MappingSupportCreate.getRequestName().toLowerCase())) {

                // The file at getPhotoUri is attached as the multipart part "file", named
                // scorecard.jpg, with type image/jpg.
                if (((MappingSupportCreateRequest) argument).getPhotoUri() != null) {
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", "scorecard.jpg",
                            RequestBody.create(MediaType.parse("image/jpg"), new File(((MappingSupportCreateRequest) argument).getPhotoUri())));
                    MappingSupportCreateRequest request = new MappingSupportCreateRequest();

                    // A member id takes precedence over the email; only one of the two is copied.
                    if (((MappingSupportCreateRequest) argument).getId_member() == null) {
                        request.setEmail(((MappingSupportCreateRequest) argument).getEmail());
                    } else {
                        request.setId_member(((MappingSupportCreateRequest) argument).getId_member());
                    }
                    // Without a course id, the request describes a new course by name and region
                    // and sets newCourse to 1. autoAdvance, gpsDistances and localSearch are
                    // copied only when a course id is present.
                    if (((MappingSupportCreateRequest) argument).getId_course() == null) {
                        request.setCourseName(((MappingSupportCreateRequest) argument).getCourseName());
                        request.setCourseRegion(((MappingSupportCreateRequest) argument).getCourseRegion());
                        request.setNewCourse(1);
                    } else {
                        request.setId_course(((MappingSupportCreateRequest) argument).getId_course());
                        if (((MappingSupportCreateRequest) argument).getAutoAdvance() != null) {
                            request.setAutoAdvance(((MappingSupportCreateRequest) argument).getAutoAdvance());
                        }
                        if (((MappingSupportCreateRequest) argument).getAutoAdvance() != null) {
                            request.setAutoAdvance(((MappingSupportCreateRequest) argument).getAutoAdvance());
                        }

                        if (((MappingSupportCreateRequest) argument).getGpsDistances() != null) {
                            request.setGpsDistances(((MappingSupportCreateRequest) argument).getGpsDistances());
                        }


                        if (((MappingSupportCreateRequest) argument).getLocalSearch() != null) {
                            request.setLocalSearch(((MappingSupportCreateRequest) argument).getLocalSearch());
                        }
                    }
                    if (((MappingSupportCreateRequest) argument).getNote() != null) {
                        request.setNote(((MappingSupportCreateRequest) argument).getNote());
                    }

                    if (((MappingSupportCreateRequest) argument).getHoleArray() != null) {
                        request.setHoleArray(((MappingSupportCreateRequest) argument).getHoleArray());
                    }


                    // Matches the three-parameter method chosen above: the URL, the rebuilt
                    // request and the photo part.
                    call = (Call<ResponseBody>) serviceMethod.invoke(service, signedUrl, request, body);

                } else {
                    // Follows the same copy rules as the photo branch but goes through the
                    // two-parameter method.
                    MappingSupportCreateRequest request = new MappingSupportCreateRequest();
                    if (((MappingSupportCreateRequest) argument).getId_member() == null) {
                        request.setEmail(((MappingSupportCreateRequest) argument).getEmail());
                    } else {
                        request.setId_member(((MappingSupportCreateRequest) argument).getId_member());
                    }

                    if (((MappingSupportCreateRequest) argument).getId_course() == null) {
                        request.setCourseName(((MappingSupportCreateRequest) argument).getCourseName());
                        request.setCourseRegion(((MappingSupportCreateRequest) argument).getCourseRegion());
                        request.setNewCourse(1);
                    } else {
                        request.setId_course(((MappingSupportCreateRequest) argument).getId_course());
                        if (((MappingSupportCreateRequest) argument).getAutoAdvance() != null) {
                            request.setAutoAdvance(((MappingSupportCreateRequest) argument).getAutoAdvance());
                        }
                        if (((MappingSupportCreateRequest) argument).getAutoAdvance() != null) {
                            request.setAutoAdvance(((MappingSupportCreateRequest) argument).getAutoAdvance());
                        }

                        if (((MappingSupportCreateRequest) argument).getGpsDistances() != null) {
                            request.setGpsDistances(((MappingSupportCreateRequest) argument).getGpsDistances());
                        }


                        if (((MappingSupportCreateRequest) argument).getLocalSearch() != null) {
                            request.setLocalSearch(((MappingSupportCreateRequest) argument).getLocalSearch());
                        }
                    }
                    if (((MappingSupportCreateRequest) argument).getNote() != null) {
                        request.setNote(((MappingSupportCreateRequest) argument).getNote());
                    }

                    if (((MappingSupportCreateRequest) argument).getHoleArray() != null) {
                        request.setHoleArray(((MappingSupportCreateRequest) argument).getHoleArray());
                    }


                    call = (Call<ResponseBody>) serviceMethod.invoke(service, signedUrl, request);

                }


            } else if (requestType.getRequestName().toLowerCase().equals(
                    RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {

                // The current logContent is sent as a text/plain part named Log.txt, together with
                // the argument.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", LOG_FILE_NAME,
                        RequestBody.create(MediaType.parse("text/plain"), logContent));

                call = (Call<ResponseBody>) serviceMethod.invoke(service, signedUrl, argument, body);


            } else {
                // Every other request type is invoked with the signed URL and the argument as its
                // only body.
                call = (Call<ResponseBody>) serviceMethod.invoke(service, signedUrl, argument);
            }

        } catch (Exception e) {
            // Reflection errors are only printed. call stays null, and the request then fails in
            // enqueueRequest.
            e.printStackTrace();
        }
        // Only one course quick-search call is kept alive at a time. A new one cancels every
        // earlier call still in quickSearchCalls, so responses to stale queries never arrive.
        if (argument instanceof CourseQuickSearchRequest) {
            replaceQuickSearchCall(call);
        }

        // City searches get the same replacement. If call is null, the earlier calls are still
        // cancelled and the list is left empty.
        if (argument instanceof CitySearchRequest) {
            replaceCitySearchCall(call);

        }
        return call;

    }


    /**
     * Cancels every stored city search call, then keeps only the new one. Cancelled calls reach
     * onFailure with isCanceled true, and enqueueRequest's callback ignores them.
     */
    private void replaceCitySearchCall(Call<ResponseBody> call) {
        for (int i = 0; i < citySearchCalls.size(); i++) {
            if (citySearchCalls.get(i) != null) {
                citySearchCalls.get(i).cancel();
            }
        }
        citySearchCalls.clear();
        if (call != null) {
            citySearchCalls.add(call);
        }
    }

    /**
     * Works like replaceCitySearchCall, but for course quick searches.
     */
    private void replaceQuickSearchCall(Call<ResponseBody> call) {
        for (int i = 0; i < quickSearchCalls.size(); i++) {
            if (quickSearchCalls.get(i) != null) {
                quickSearchCalls.get(i).cancel();
            }
        }
        quickSearchCalls.clear();
        if (call != null) {
            quickSearchCalls.add(call);
        }
    }


    /**
     * Picks the user-facing text for a NetworkError from its status code and ErrorModel details
     * and stores it with setFinalErrorMessage. Without an ErrorModel the result is defaultError,
     * so transport and parse failures built with status 1001 and no model end up there.
     */
    private void applyErrorMessage(NetworkError error) {
        String errorMessage;
        if (error.getErrorModel() != null) {
            switch (error.getStatusCode()) {
                case 1001:
                    errorMessage = defaultError;
                    break;
                // 401 checks the first ErrorDetails string against two exact server messages. If
                // neither matches, it falls through to the fieldName of the first violation.
                // Example: violationDetailsList [{"fieldName":"creditCard.cvv2"}] gives cvvError.
                case 401:
                    if (error.getErrorModel().getErrorDetailsArray() != null) {
                        if (error.getErrorModel().getErrorDetailsArray().optString(0) == null) {
                            errorMessage = defaultError;
                            break;
                        } else if (error.getErrorModel().getErrorDetailsArray().optString(0).equals("password length must be between 4 and 15")) {
                            errorMessage = passwordLengthError;
                            break;
                        } else if (error.getErrorModel().getErrorDetailsArray().optString(0).equals("email not a well-formed email address")) {
                            errorMessage = emailFormatError;
                            break;
                        }
                    }

                    if (error.getErrorModel().getViolationDetailsArray() != null) {
                        if (error.getErrorModel().getViolationDetailsArray().optJSONObject(0) == null ||
                                error.getErrorModel().getViolationDetailsArray().optJSONObject(0).optString("fieldName") == null) {
                            errorMessage = defaultError;
                        } else {
                            switch (error.getErrorModel().getViolationDetailsArray().optJSONObject(0).optString("fieldName")) {
                                case "creditCard.number":
                                    errorMessage = cardNumberError;
                                    break;
                                case "creditCard.cvv2":
                                    errorMessage = cvvError;
                                    break;
                                default:
                                    errorMessage = defaultError;
                            }
                        }
                    } else {
                        errorMessage = defaultError;
                    }

                    break;
                // 502 reads ErrorDetails.propertyName. For productName, the resource string is
                // formatted with the value and value2 details, in that order.
                case 502:
                    if (error.getErrorModel().getErrorDetailsObject() != null) {
                        String propertyName = error.getErrorModel().getErrorDetailsObject().optString("propertyName");
                        if (propertyName == null) {
                            errorMessage = defaultError;
                        } else if (propertyName.equals("email")) {
                            errorMessage = emailInUseError;
                        } else if (propertyName.equals("id_product, deviceNumber")) {
                            errorMessage = deviceNumberError;
                        } else if (propertyName.equals("productName")) {
                            String member = error.getErrorModel().getErrorDetailsObject().optString("value");
                            String productOwner = error.getErrorModel().getErrorDetailsObject().optString("value2");
                            errorMessage = context.getResources().getString(R.string.error_device_added_to_another_product, member, productOwner);
                        } else {
                            errorMessage = defaultError;
                        }
                    } else {
                        errorMessage = defaultError;
                    }


                    break;
                // 501 checks the exact match before the contains check. So "id_productline" gives
                // productLineError, while a longer name that only contains it, such as
                // "id_productline,serialnumber", gives serialNumberError.
                case 501:

                    if (error.getErrorModel().getErrorDetailsObject() != null) {
                        String propertyName = error.getErrorModel().getErrorDetailsObject().optString("propertyName");
                        if (propertyName == null) {
                            errorMessage = defaultError;
                        } else if (propertyName.equals("id_productline")) {
                            errorMessage = productLineError;
                        } else if (propertyName.equals("email")) {
                            errorMessage = emailNotFoundError;
                        } else if (propertyName.equals("serialnumber")) {
                            errorMessage = serialNumberError;
                        } else if (propertyName.toLowerCase().trim().equals("id_member,id_product")) {
                            errorMessage = productLineError;
                        } else if (propertyName.contains("id_productline")) {
                            errorMessage = serialNumberError;
                        } else {
                            errorMessage = defaultError;
                        }
                    } else {
                        errorMessage = defaultError;
                    }


                    break;
                // 503 looks only at the first entry of the ErrorDetails array.
                case 503:
                    if (error.getErrorModel().getErrorDetailsArray() != null && error.getErrorModel().getErrorDetailsArray().optString(0) != null) {
                        if (error.getErrorModel().getErrorDetailsArray().optString(0).equals("serialNumber")) {
                            errorMessage = serialNumberError;
                        } else if (error.getErrorModel().getErrorDetailsArray().optString(0).equals("MemberProducts_x_ProductSerialNumbers")) {
                            errorMessage = productLineError;
                        } else {
                            errorMessage = defaultError;
                        }
                    } else {
                        errorMessage = defaultError;
                    }


                    break;
                // enqueueRequest sets -2 when no Wi-Fi or mobile connection is found. It arrives
                // with an empty ErrorModel, so this switch is reached instead of the no-model
                // default.
                case -2:

                    errorMessage = noInternetError;
                    break;
                case 218:
                    errorMessage = unavailableError;
                    break;
                // 1002 compares the details errorMessage after lowercasing and trimming, so case
                // and surrounding spaces in the server text do not matter.
                case 1002:
                    if (error != null && error.getErrorModel() != null && error.getErrorModel().getErrorDetailsObject() != null &&
                            error.getErrorModel().getErrorDetailsObject().optString("errorMessage") != null) {
                        if (error.getErrorModel().getErrorDetailsObject().optString("errorMessage").toLowerCase().trim().equals("the tee time is no longer available. please select another time.")) {
                            errorMessage = teeTimeUnavailableError;
                        } else {
                            errorMessage = defaultError;
                        }
                    } else {
                        errorMessage = defaultError;
                    }


                    break;
                // When the message is not the invalid-login text, 216 falls back to the server's
                // own description rather than defaultError.
                case 216:
                    if (error != null && error.getErrorModel() != null && error.getErrorModel().getErrorDetailsObject() != null &&
                            error.getErrorModel().getErrorDetailsObject().optString("message") != null) {
                        if (error.getErrorModel().getErrorDetailsObject().optString("message").toLowerCase().trim().equals("invalid username or password")) {
                            errorMessage = invalidLoginError;
                        } else {
                            errorMessage = error.getDescription();
                        }
                    } else {
                        errorMessage = error.getDescription();
                    }

                    break;
                default:
                    errorMessage = defaultError;

            }
        } else {
            errorMessage = defaultError;

        }
        // Every branch above assigns errorMessage, so the error always leaves with a final message
        // set.
        error.setFinalErrorMessage(errorMessage);

    }

    /**
     * Returns true when either Wi-Fi or mobile data reports connected; other transports count as
     * unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isWifi = isWifiConnected(context);
        boolean isMobile = isMobileConnected(context);
        return isWifi || isMobile;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no interface of that type, and that case
        // is treated as not connected.
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Must run before any request method, since createCall reflects over the service object.
     */
    protected void initService() {
        service = ApiClient.getGolfService();
    }

    /**
     * Throws RuntimeException synchronously when createCall yields null, so callers see a missing
     * or failing service method at once rather than through an error event.
     */
    private void enqueueRequest(final RequestType requestType, Object argument) {
        Call<ResponseBody> call = createCall(requestType, argument);

        if (call == null) {
            throw new RuntimeException("Failed to create call for " + requestType.getRequestName());
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Calls cancelled by a newer quick search or city search end here and are dropped
                // without any event.
                if (call.isCanceled()) {
                    return;
                }


                // Connectivity is checked when the failure happens. With a connection the error
                // has status 1001 and shows defaultError; without one it has status -2 and shows
                // noInternetError.
                if (isNetworkAvailable(context)) {
                    NetworkError networkError = new NetworkError();
                    networkError.setDescription(t.getMessage());
                    networkError.setLastRequestName(requestType.getRequestName());
                    networkError.setStatusCode(1001);
                    applyErrorMessage(networkError);
                    // These three request names report through the default EventBus as a
                    // RequestListener carrying the message and the request name, and they never
                    // touch responseCallback.
                    if (requestType.getRequestName().toLowerCase().equals("alp") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                        RequestListener requestListener = new RequestListener();
                        requestListener.onStarted(t.getMessage());
                        requestListener.onFinished(requestType.getRequestName());
                        EventBus.getDefault().post(requestListener);
                    } else {
                        // Device log uploads report nothing, even on failure.
                        if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                            return;
                        }

                        // responseCallback receives exactly one result and is then cleared, so the
                        // next request falls back to EventDispatcher unless the callback is set
                        // again.
                        if (responseCallback == null) {
                            EventDispatcher.instance.post(networkError);
                        } else {
                            responseCallback.onError(networkError);
                            responseCallback = null;
                        }
                    }
                } else {
                    NetworkError networkError = new NetworkError();
                    networkError.setDescription("no internet connection");
                    networkError.setLastRequestName(requestType.getRequestName());
                    networkError.setStatusCode(-2);
                    // The empty ErrorModel lets applyErrorMessage reach the -2 case instead of the
                    // no-model default.
                    networkError.setErrorModel(new ErrorModel());
                    applyErrorMessage(networkError);
                    if (requestType.getRequestName().toLowerCase().equals("alp") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                        RequestListener requestListener = new RequestListener();
                        requestListener.onStarted("no internet connection");
                        requestListener.onFinished(requestType.getRequestName());
                        EventBus.getDefault().post(requestListener);
                    } else {
                        if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                            return;
                        }
                        if (responseCallback == null) {
                            EventDispatcher.instance.post(networkError);
                        } else {
                            responseCallback.onError(networkError);
                            responseCallback = null;
                        }
                    }

                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful covers HTTP 2xx only; the server can still report failure inside
                // the body through Status.
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();

                        // A body that is empty or only whitespace is treated as a 1001 error and
                        // is not parsed.
                        if (body.trim().isEmpty()) {
                            NetworkError networkError = new NetworkError();
                            networkError.setDescription("internal system error");
                            networkError.setLastRequestName(requestType.getRequestName());
                            networkError.setStatusCode(1001);
                            applyErrorMessage(networkError);
                            if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                                return;
                            }
                            if (responseCallback == null) {
                                EventDispatcher.instance.post(networkError);
                            } else {
                                responseCallback.onError(networkError);
                                responseCallback = null;
                            }
                        } else {

                            JSONObject jsonObject = new JSONObject(body);
                            // A null result means Status was 1, so the body is parsed as the
                            // response type.
                            ErrorModel errorModel = parseErrorResponse(jsonObject);
                            if (errorModel != null) {

                                NetworkError networkError = new NetworkError();
                                networkError.setDescription(errorModel.getErrorMessage());
                                // The in-body Status becomes the status code, so applyErrorMessage
                                // sees server values such as 401, 501 or 216 here.
                                networkError.setStatusCode(errorModel.getStatus());
                                networkError.setLastRequestName(requestType.getRequestName());
                                networkError.setErrorModel(errorModel);
                                applyErrorMessage(networkError);

                                if (requestType.getRequestName().toLowerCase().equals("alp") ||
                                        requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                                        requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                                    RequestListener requestListener = new RequestListener();
                                    requestListener.onStarted(errorModel.getErrorMessage());
                                    requestListener.onFinished(requestType.getRequestName());
                                    EventBus.getDefault().post(requestListener);
                                } else {
                                    // Device log errors are dropped here too.
                                    if (!requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                                        if (responseCallback == null) {
                                            EventDispatcher.instance.post(networkError);
                                        } else {
                                            responseCallback.onError(networkError);
                                            responseCallback = null;
                                        }
                                    }
                                }
                            } else {
                                // Gson maps the same body into the response class named by the
                                // RequestType.
                                Object responseObject = jsonParser.fromJson(body, requestType.getResponseClass());


                                if (requestType.getRequestName().toLowerCase().equals("alp") ||
                                        requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                                        requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                                    // For the three EventBus request names, a success is posted as
                                    // the parsed object itself.
                                    EventBus.getDefault().post(responseObject);
                                } else {
                                    if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                                        return;
                                    }
                                    if (responseCallback == null) {
                                        EventDispatcher.instance.post(responseObject);
                                    } else {
                                        responseCallback.onSuccess(responseObject);
                                        responseCallback = null;
                                    }
                                }
                            }


                        }
                    } catch (Exception exception) {

                        // Reached on malformed JSON, a Gson failure, an IOException while reading
                        // the body, or an exception thrown from a callback's onSuccess or a
                        // dispatcher post. Each of these is reported as a parse error with status
                        // 1001.
                        exception.printStackTrace();
                        if (requestType.getRequestName().toLowerCase().equals("alp") ||
                                requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                                requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                            RequestListener requestListener = new RequestListener();
                            requestListener.onStarted("Error parsing response from server");
                            requestListener.onFinished(requestType.getRequestName());
                            EventBus.getDefault().post(requestListener);
                        } else {
                            NetworkError networkError = new NetworkError();
                            networkError.setDescription("Error parsing response from server");
                            networkError.setLastRequestName(requestType.getRequestName());
                            networkError.setStatusCode(1001);
                            applyErrorMessage(networkError);
                            if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                                return;
                            }
                            if (responseCallback == null) {
                                EventDispatcher.instance.post(networkError);
                            } else {
                                responseCallback.onError(networkError);
                                responseCallback = null;
                            }
                        }

                    }

                } else {
                    // Non-2xx replies keep the raw error body as the description but use status
                    // 1001, so the final message is defaultError.
                    String errorMsg = "Network error";
                    try {
                        errorMsg = response.errorBody().string();
                    } catch (IOException ignored) {
                    }
                    NetworkError networkError = new NetworkError();
                    networkError.setDescription(errorMsg);
                    networkError.setLastRequestName(requestType.getRequestName());
                    networkError.setStatusCode(1001);
                    applyErrorMessage(networkError);
                    if (requestType.getRequestName().toLowerCase().equals("alp") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerislogcreate") ||
                            requestType.getRequestName().toLowerCase().equals("productephemerisloglist")) {
                        RequestListener requestListener = new RequestListener();
                        requestListener.onStarted(errorMsg);
                        requestListener.onFinished(requestType.getRequestName());
                        EventBus.getDefault().post(requestListener);
                    } else {
                        if (requestType.getRequestName().toLowerCase().equals(RequestType.DeviceLogCreate.getRequestName().toLowerCase())) {
                            return;
                        }
                        if (responseCallback == null) {
                            EventDispatcher.instance.post(networkError);
                        } else {
                            responseCallback.onError(networkError);
                            responseCallback = null;
                        }
                    }
                }

            }
        });
    }

    public void fetchProductFirmwareVersion(int idProduct) {
        DeviceProductIdHolder deviceProductIdHolder = new DeviceProductIdHolder();
        deviceProductIdHolder.id_product = idProduct;
        enqueueRequest(RequestType.ProductFirmwareVersionDetails, deviceProductIdHolder);

    }

    /**
     * Only the serial number, course count and product id are sent.
     * idMember and lastLoggedInUser are accepted but not used.
     */
    public void syncCourseIndex(int idProduct, int idMember, String serialNumber, int courseCount, String lastLoggedInUser) {
        ProductCourseCount productCourseCount = new ProductCourseCount();
        productCourseCount.setSerialNumber(serialNumber);
        productCourseCount.setCourseCount(courseCount);
        productCourseCount.setIdProduct(idProduct);
        enqueueRequest(RequestType.CourseSyncIndexRestorePublic, productCourseCount);
    }


    public void fetchSerialNumberProduct(int idProduct, String serialNumber) {
        ProductSerialDetails productSerialDetails = new ProductSerialDetails();
        // Only spaces are stripped before sending: "AB 12 34" becomes "AB1234", while tabs or
        // other whitespace stay.
        productSerialDetails.setSerialNumber(serialNumber.replace(" ", ""));
        productSerialDetails.setIdProduct(idProduct);
        enqueueRequest(RequestType.SerialNumberProductDetails, productSerialDetails);

    }

    /**
     * Course data is requested by course id and device serial. The serial is sent as given,
     * without the space stripping used elsewhere.
     */
    public void fetchDeviceCourseData(int idProduct, String idCourse, String serialNumber) {
        ProductCourseRequest productCourseRequest = new ProductCourseRequest();
        productCourseRequest.setId_course(idCourse);
        productCourseRequest.setSerialNumber(serialNumber);
        productCourseRequest.setIdProduct(idProduct);
        enqueueRequest(RequestType.DeviceCourseDataDetailsPublic, productCourseRequest);
    }

    public void fetchCourseList(CityModel selectedCity) {
        final CourseSearchRequest courseSearchRequest = new CourseSearchRequest();
        BigDecimal latitude;
        BigDecimal longitude;
        // Without a city, the search is centred on locationProvider's current position; a chosen
        // city's coordinates take its place.
        if (selectedCity == null) {
            latitude = BigDecimal.valueOf(locationProvider.getLatitude().doubleValue());
            longitude = BigDecimal.valueOf(locationProvider.getLongitude().doubleValue());
        } else {
            latitude = selectedCity.getLatitude();
            longitude = selectedCity.getLongitude();
        }
        courseSearchRequest.setReferenceLatitude(latitude);
        courseSearchRequest.setReferenceLongitude(longitude);
        // The query is fixed: radius 20, the first page only with 20 results, active set to 1 and
        // deals set to 1.
        courseSearchRequest.setRadius(20);
        courseSearchRequest.setActive(1);
        courseSearchRequest.setStateFormat(4);
        courseSearchRequest.setPage(1);
        courseSearchRequest.setResultsPerPage(20);
        courseSearchRequest.setDeals(1);

        enqueueRequest(RequestType.CourseList, courseSearchRequest);
    }

    public void submitMappingSupport(MappingSupportCreateRequest support) {
        enqueueRequest(RequestType.MappingSupportCreate, support);
    }

    public void fetchProductDetails(Integer idProduct) {
        ProductIdHolder product = new ProductIdHolder();
        product.id_product = idProduct;
        enqueueRequest(RequestType.ProductDetails, product);
    }

    public void fetchCourseDetails(String idCourse) {
        CourseSearchSettings courseSearchSettings = new CourseSearchSettings();
        courseSearchSettings.setId_course(idCourse);
        courseSearchSettings.setCountryFormat(1);
        courseSearchSettings.setDetailLevel(2);
        courseSearchSettings.setStateFormat(4);
        enqueueRequest(RequestType.CourseDetails, courseSearchSettings);
    }

    public void searchCoursesByName(String courseName, Boolean teeTimeAvailable) {
        CourseQuickSearchRequest quickSearchRequest = new CourseQuickSearchRequest();
        quickSearchRequest.setCourseName(courseName);
        // Asks for up to 30 matches. The tee-time filter is sent only when teeTimeAvailable is
        // non-null, as 1 for true and 0 for false.
        quickSearchRequest.setResults(30);
        if (teeTimeAvailable != null) {
            quickSearchRequest.setTeeTimesAvailable(teeTimeAvailable ? 1 : 0);
        }
        // Names shorter than 3 characters send nothing. Because createCall is not reached, an
        // earlier quick search stays alive and may still deliver its result.
        if (courseName.length() >= 3) {
            enqueueRequest(RequestType.CourseQuickSearch, quickSearchRequest);
        }

    }

    public void searchCities(String cityName, Integer idState, Integer resultsCount) {
        final CitySearchRequest citySearchRequest = new CitySearchRequest();
        if (cityName != null) {
            citySearchRequest.setCityName(cityName);
        }
        if (idState != null) {
            citySearchRequest.setId_state(idState);
        }
        if (resultsCount != null) {
            citySearchRequest.setResults(resultsCount);
        }

        // Nothing is sent unless cityName has at least 3 characters; idState and resultsCount
        // alone never trigger a search.
        if (cityName != null && cityName.length() >= 3) {
            enqueueRequest(RequestType.CitySearch, citySearchRequest);
        }
    }

    /**
     * Fetches a file from an arbitrary base URL. An HTTP error or a transport failure is posted as
     * a NetworkError.
     */
    public void downloadFile(String baseUrl, String url) {

        // Uses a separate download service built for baseUrl. The URL is not signed, and the
        // result bypasses responseCallback and the EventBus routing in enqueueRequest.
        new ApiClient().getFileDownloadingService(baseUrl).downloadFile(url).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // Non-2xx replies are routed into onFailure so that both kinds of error
                    // produce one NetworkError.
                    onFailure(call, new IOException(response.message()));
                    return;
                }
                saveDownloadedFile(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // That NetworkError has no ErrorModel, so applyErrorMessage gives it defaultError
                // before EventDispatcher posts it.
                NetworkError networkError = new NetworkError();
                networkError.setDescription(t.getMessage());
                networkError.setLastRequestName("downloadFile");
                networkError.setStatusCode(1001);
                applyErrorMessage(networkError);
                EventDispatcher.instance.post(networkError);
            }
        });
    }

    /**
     * Posts the whole body of a successful response as a byte array through EventDispatcher.
     */
    public void saveDownloadedFile(Response<ResponseBody> response) {
        try {
            // The whole body is read into memory. A read failure is only printed, and nothing is
            // posted.
            EventDispatcher.instance.post(response.body().bytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public void fetchProductList() {
        ProductSearchFilter productSearchFilter = new ProductSearchFilter();
        ArrayList<Integer> productLines = new ArrayList<>();
        // Filters on a single product line and asks for up to 100 active products in one page.
        productLines.add(8);
        productSearchFilter.setProductLine(productLines);
        productSearchFilter.setResultsPerPage(100);
        productSearchFilter.setActive(1);
        enqueueRequest(RequestType.ProductList, productSearchFilter);
    }

    public void guestLogin(String serialNumber) {
        ProductSerialRequest productSerialRequest = new ProductSerialRequest();
        // Spaces are removed from the serial number in the same way as in
        // fetchSerialNumberProduct.
        productSerialRequest.setSerialNumber(serialNumber.replace(" ", ""));
        enqueueRequest(RequestType.GuestMemberLogin, productSerialRequest);
    }
}
