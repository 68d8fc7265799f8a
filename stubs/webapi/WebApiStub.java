/*
 * A local stand-in for the course-data web API, for the tests and the start command.
 *
 * A small HTTP server on 127.0.0.1 that does each action's work over the data file it ships
 * (stubs/webapi/data.json: products, device serials, cities, golf courses, course data and
 * firmware) and keeps the state the app changes in memory (per-serial course counts, mapping-issue
 * reports). Actions are POSTed to {baseUrl}{Action}/... with a JSON body; the signature segments
 * after the action name are ignored. Replies follow the app's envelope: "Status" 1 and an
 * "ErrorMessage" key on success, or a Status other than 1 with "ErrorMessage" and "ErrorDetails".
 * Files (the device image and the firmware image) are served with GET under /files.com/: the app
 * splits the firmware URL at ".com/", so a URL such as http://127.0.0.1:PORT/files.com/fw.bin
 * splits into the base http://127.0.0.1:PORT/files.com/ and the path fw.bin, both pointing here.
 *
 * The data file is read from the path in the system property "webapi.data" (default
 * stubs/webapi/data.json, relative to the working directory or to the "basedir" property), or else
 * from the class path next to this class. The files it names are read from the same place.
 */
package stubs.webapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests run through handle, which sends file GETs to servedFile and action POSTs through act to
 * one handler per action name. An unknown action gets a plain 404, and a body that does not parse
 * as a JSON object gets a 401-style reply. Course counts are seeded once from the devices in the
 * data file, keyed by the trimmed upper-case serial. Handlers change them and the report list only
 * inside the synchronized act, and the public accessors read them under the same lock. Withdrawn
 * file names sit in a concurrent set that is read without that lock.
 */
public final class WebApiStub {
    private static final String ACTION_PATH = "/rest/action/";
    private static final String FILE_PATH = "/files.com/";
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final File dataDir;
    private final Map<String, Integer> courseCounts = new HashMap<>();
    private final List<JsonObject> mappingReports = new ArrayList<>();
    private final Set<String> withdrawnFiles = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    private WebApiStub() throws IOException {
        dataDir = dataFile().getParentFile();
        data = new JsonParser().parse(new String(read("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement device : data.getAsJsonArray("devices")) {
            JsonObject d = device.getAsJsonObject();
            courseCounts.put(key(d.get("serialNumber").getAsString()), d.get("courseCount").getAsInt());
        }
    }

    /** Starts a stand-in on 127.0.0.1 with a free port. */
    public static WebApiStub start() throws IOException {
        WebApiStub stub = new WebApiStub();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The API base URL, e.g. http://127.0.0.1:PORT/rest/action/ (the app's "api.base.url"). */
    public String baseUrl() {
        return root() + ACTION_PATH.substring(1);
    }

    /** The course count the server holds for a device serial (any case), or null if unknown. */
    public synchronized Integer courseCount(String serialNumber) {
        return courseCounts.get(key(serialNumber));
    }

    /** The mapping-issue reports received so far, as sent. */
    public synchronized List<JsonObject> mappingReports() {
        return new ArrayList<>(mappingReports);
    }

    /** Takes a served file off the server (a GET for it is then answered 404), or puts it back. */
    public void serveFile(String name, boolean served) {
        if (served) {
            withdrawnFiles.remove(name);
        } else {
            withdrawnFiles.add(name);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILE_PATH) && exchange.getRequestMethod().equals("GET")) {
                byte[] file = servedFile(path.substring(FILE_PATH.length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
            } else if (path.startsWith(ACTION_PATH) && exchange.getRequestMethod().equals("POST")) {
                String action = path.substring(ACTION_PATH.length()).split("/")[0];
                JsonObject reply;
                try {
                    JsonElement body = new JsonParser().parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                    reply = body != null && body.isJsonObject() ? act(action, body.getAsJsonObject()) : badInput("body must be a JSON object");
                } catch (RuntimeException e) {
                    reply = badInput("body must be a JSON object");
                }
                if (reply == null) {
                    send(exchange, 404, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Only files named in the data (device images, firmware images) are served. */
    private byte[] servedFile(String name) throws IOException {
        if (withdrawnFiles.contains(name)) {
            return null;
        }
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            JsonObject firmware = product.getAsJsonObject("firmware");
            if (name.equals(product.getAsJsonObject("device").get("deviceImage").getAsString())
                    || (firmware != null && name.equals(firmware.get("file").getAsString()))) {
                return read(name);
            }
        }
        return null;
    }

    private static File dataFile() {
        File file = new File(System.getProperty("webapi.data", "stubs/webapi/data.json"));
        if (!file.isFile() && !file.isAbsolute() && System.getProperty("basedir") != null) {
            file = new File(System.getProperty("basedir"), file.getPath());
        }
        return file;
    }

    /** Reads a shipped file from the data file's folder, or else from the class path. */
    private byte[] read(String name) throws IOException {
        File file = new File(dataDir, name);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        try (InputStream in = WebApiStub.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("web API stand-in file not found: " + file);
            }
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- actions

    private synchronized JsonObject act(String action, JsonObject request) {
        switch (action) {
            case "GuestMemberLogin": return guestMemberLogin(request);
            case "SerialNumberProductDetails": return serialNumberProductDetails(request);
            case "ProductDetails": return productDetails(request);
            case "ProductList": return productList(request);
            case "CitySearch": return citySearch(request);
            case "CourseQuickSearch": return courseQuickSearch(request);
            case "CourseList": return courseList(request);
            case "CourseDetails": return courseDetails(request);
            case "DeviceCourseDataDetailsPublic": return deviceCourseData(request);
            case "CourseSyncIndexRestorePublic": return courseSyncIndexRestore(request);
            case "ProductFirmwareVersionDetails": return productFirmwareVersion(request);
            case "MappingSupportCreate": return mappingSupportCreate(request);
            default: return null;
        }
    }

    private JsonObject guestMemberLogin(JsonObject request) {
        JsonObject device = device(str(request, "serialNumber"));
        if (device == null) {
            return serialNotFound();
        }
        JsonObject reply = ok();
        reply.add("id_product", device.get("id_product"));
        reply.add("serialNumber", device.get("serialNumber"));
        reply.add("deviceTypeName", product(device.get("id_product").getAsInt()).getAsJsonObject("device").get("deviceTypeName"));
        return reply;
    }

    private JsonObject serialNumberProductDetails(JsonObject request) {
        JsonObject device = device(str(request, "serialNumber"));
        Double idProduct = num(request, "id_product");
        if (device == null || idProduct == null || device.get("id_product").getAsInt() != idProduct.intValue()) {
            return serialNotFound();
        }
        JsonObject details = product(idProduct.intValue()).getAsJsonObject("device");
        JsonObject reply = ok();
        reply.add("id_memberProduct", device.get("id_memberProduct"));
        reply.addProperty("courseCount", courseCounts.get(key(device.get("serialNumber").getAsString())));
        reply.addProperty("deviceImageUrl", root() + FILE_PATH.substring(1) + details.get("deviceImage").getAsString());
        for (String field : new String[]{"deviceModel", "deviceFullName", "deviceTypeName", "bluetoothEnabled"}) {
            reply.add(field, details.get(field));
        }
        return reply;
    }

    private JsonObject productDetails(JsonObject request) {
        Double idProduct = num(request, "id_product");
        JsonObject product = idProduct == null ? null : product(idProduct.intValue());
        if (product == null) {
            return notFound("id_product", "product not found");
        }
        JsonObject reply = productInfo(product);
        reply.addProperty("Status", 1);
        reply.addProperty("ErrorMessage", "");
        return reply;
    }

    private JsonObject productList(JsonObject request) {
        Double active = num(request, "active");
        JsonArray lines = request.has("id_productLine") && request.get("id_productLine").isJsonArray()
                ? request.getAsJsonArray("id_productLine") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            boolean lineMatches = lines == null;
            for (JsonElement line : product.getAsJsonArray("id_productLine")) {
                lineMatches |= lines != null && lines.contains(line);
            }
            if (lineMatches && (active == null || product.get("active").getAsInt() == active.intValue())) {
                found.add(productInfo(product));
            }
        }
        JsonObject reply = ok();
        reply.add("productList", page(found, request, 100, reply));
        reply.addProperty("totalRecords", found.size());
        return reply;
    }

    private JsonObject citySearch(JsonObject request) {
        String name = str(request, "cityName");
        if (name == null || name.trim().length() < 3) {
            return badInput("cityName must have at least 3 characters");
        }
        Double idState = num(request, "id_state");
        Double results = num(request, "results");
        JsonArray cities = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject city = c.getAsJsonObject();
            if (contains(city, "cityName", name) && (idState == null || city.get("id_state").getAsInt() == idState.intValue())
                    && (results == null || cities.size() < results.intValue())) {
                cities.add(city.deepCopy());
            }
        }
        JsonObject reply = ok();
        reply.add("cityList", cities);
        return reply;
    }

    private JsonObject courseQuickSearch(JsonObject request) {
        String name = str(request, "courseName");
        if (name == null || name.trim().length() < 3) {
            return badInput("courseName must have at least 3 characters");
        }
        Double results = num(request, "results");
        JsonArray courses = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            if (contains(course, "courseName", name) && (results == null || courses.size() < results.intValue())) {
                courses.add(copy(course, "id_course", "courseName", "city", "stateShort", "countryShort", "facilityid"));
            }
        }
        JsonObject reply = ok();
        reply.add("courseList", courses);
        return reply;
    }

    private JsonObject courseList(JsonObject request) {
        Double latitude = num(request, "referenceLatitude");
        Double longitude = num(request, "referenceLongitude");
        if (latitude == null || longitude == null) {
            return badInput("referenceLatitude and referenceLongitude are required");
        }
        Double radius = num(request, "radius");
        Double active = num(request, "active");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            double distance = miles(latitude, longitude, course.get("latitude").getAsDouble(), course.get("longitude").getAsDouble());
            if ((radius == null || distance <= radius) && (active == null || course.get("active").getAsInt() == active.intValue())) {
                JsonObject item = copy(course, "id_course", "courseName", "city", "stateShort", "latitude", "longitude",
                        "gpsAvailable", "scorecardAvailable", "layoutHoles", "id_country", "id_state");
                item.addProperty("distance", Math.round(distance * 100) / 100.0);
                item.addProperty("thumbnailImage", "");
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(item -> item.get("distance").getAsDouble()));
        JsonObject reply = ok();
        reply.add("courseList", page(found, request, 20, reply));
        return reply;
    }

    private JsonObject courseDetails(JsonObject request) {
        JsonObject course = course(str(request, "id_course"));
        if (course == null) {
            return notFound("id_course", "course not found");
        }
        JsonObject reply = copy(course, "id_course", "courseName", "layoutHoles", "city", "stateShort", "countryShort",
                "countryFull", "id_state", "latitude", "longitude", "gpsAvailable", "scorecardAvailable", "active");
        reply.addProperty("id_courseInt", Integer.parseInt(course.get("id_course").getAsString()));
        reply.addProperty("Status", 1);
        reply.addProperty("ErrorMessage", "");
        return reply;
    }

    private JsonObject deviceCourseData(JsonObject request) {
        JsonObject device = device(str(request, "serialNumber"));
        if (device == null) {
            return serialNotFound();
        }
        JsonObject course = course(str(request, "id_course"));
        if (course == null) {
            return notFound("id_course", "course not found");
        }
        JsonObject glf = new JsonObject();
        glf.add("glf", course.get("glf"));
        glf.add("index", course.get("index"));
        JsonObject reply = ok();
        reply.addProperty("id_course", Integer.parseInt(course.get("id_course").getAsString()));
        reply.add("courseName", course.get("courseName"));
        reply.addProperty("totalCourses", courseCounts.get(key(device.get("serialNumber").getAsString())));
        reply.addProperty("bCustom", 0);
        reply.add("glfCourse", glf);
        return reply;
    }

    private JsonObject courseSyncIndexRestore(JsonObject request) {
        JsonObject device = device(str(request, "serialNumber"));
        if (device == null) {
            return serialNotFound();
        }
        Double count = num(request, "courseCount");
        if (count == null || count < 0) {
            return badInput("courseCount must be 0 or more");
        }
        courseCounts.put(key(device.get("serialNumber").getAsString()), count.intValue());
        return ok();
    }

    private JsonObject productFirmwareVersion(JsonObject request) {
        Double idProduct = num(request, "id_product");
        JsonObject product = idProduct == null ? null : product(idProduct.intValue());
        if (product == null || product.getAsJsonObject("firmware") == null) {
            return notFound("id_product", "no firmware for this product");
        }
        JsonObject firmware = product.getAsJsonObject("firmware");
        JsonObject reply = ok();
        reply.add("firmwareVersion", firmware.get("firmwareVersion"));
        reply.addProperty("firmwareUrl", root() + FILE_PATH.substring(1) + firmware.get("file").getAsString());
        return reply;
    }

    private JsonObject mappingSupportCreate(JsonObject request) {
        String email = str(request, "email");
        if (request.get("id_member") == null && (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return badInput("email not a well-formed email address");
        }
        if (request.get("id_course") != null ? course(str(request, "id_course")) == null : str(request, "courseName") == null) {
            return notFound("id_course", "course not found");
        }
        mappingReports.add(request.deepCopy());
        return ok();
    }

    // ---------------------------------------------------------------- data and replies

    private JsonObject device(String serialNumber) {
        for (JsonElement d : data.getAsJsonArray("devices")) {
            if (serialNumber != null && d.getAsJsonObject().get("serialNumber").getAsString().equalsIgnoreCase(serialNumber.trim())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject product(int idProduct) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id_product").getAsInt() == idProduct) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject course(String idCourse) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("id_course").getAsString().equals(idCourse)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product as the app's product model reads it, without the stand-in's own keys. */
    private static JsonObject productInfo(JsonObject product) {
        JsonObject info = product.deepCopy();
        info.remove("device");
        info.remove("firmware");
        return info;
    }

    /** Cuts one page out of the list and puts "page" and "totalpages" into the reply. */
    private static JsonArray page(List<JsonObject> items, JsonObject request, int defaultSize, JsonObject reply) {
        Double pageNumber = num(request, "page");
        Double pageSize = num(request, "resultsPerPage");
        int number = pageNumber == null || pageNumber < 1 ? 1 : pageNumber.intValue();
        int size = pageSize == null || pageSize < 1 ? defaultSize : pageSize.intValue();
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < items.size() && i < number * size; i++) {
            page.add(items.get(i));
        }
        reply.addProperty("page", number);
        reply.addProperty("totalpages", (items.size() + size - 1) / size);
        return page;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
        return to;
    }

    private static boolean contains(JsonObject item, String field, String text) {
        return item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    private static String key(String serialNumber) {
        return serialNumber.trim().toUpperCase(Locale.ROOT);
    }

    private static String str(JsonObject request, String field) {
        JsonElement value = request.get(field);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static Double num(JsonObject request, String field) {
        JsonElement value = request.get(field);
        try {
            return value == null || !value.isJsonPrimitive() ? null : value.getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 1);
        reply.addProperty("ErrorMessage", "");
        return reply;
    }

    private static JsonObject error(int status, String message, JsonElement details) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("ErrorMessage", message);
        reply.add("ErrorDetails", details);
        return reply;
    }

    private static JsonObject serialNotFound() {
        return notFound("serialnumber", "serial not found");
    }

    private static JsonObject notFound(String propertyName, String message) {
        JsonObject details = new JsonObject();
        details.addProperty("propertyName", propertyName);
        return error(501, message, details);
    }

    /** Invalid input, as the app's 401 validation errors: the reasons in an ErrorDetails array. */
    private static JsonObject badInput(String reason) {
        JsonArray details = new JsonArray();
        details.add(reason);
        return error(401, "invalid request", details);
    }
}
