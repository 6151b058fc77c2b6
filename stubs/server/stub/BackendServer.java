// Stand-in for the app's backend REST API: an in-memory server on 127.0.0.1, seeded from stubs/backend-seed.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every endpoint of ApiService under /api/, computing each answer from the state below.
 * Dates go out as the app parses them: appointment and availability days as
 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (the Z is literal, no zone shift), appointment times as HH:mm:ss,
 * availability times as full yyyy-MM-dd'T'HH:mm:ss.SSS'Z', day keys as dd-MM-yyyy, the
 * timeslot list as "hh:mm a". State is kept in yyyy-MM-dd / HH:mm:ss. Also serves GET
 * /media/<name>.mp4, /images/<name> (uploaded profile pictures) and /files/<name> (meal plan files).
 */
public class BackendServer {

    public static final String SEED_FILE = "stubs/backend-seed.json";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    static final String[] DAY_NAMES = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final Pattern RELATIVE_DAY = Pattern.compile("today(?:([+-])(\\d+))?");
    static final Pattern PASSWORD_RULE = Pattern.compile("(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}");

    // ---- state (public so tests can read and adjust it) ----
    public final JsonObject merchant = new JsonObject();
    public final JsonObject sessionTypes = new JsonObject();
    public final JsonObject timeslots = new JsonObject();
    public final List<JsonObject> accounts = new ArrayList<>();
    public final List<JsonObject> cards = new ArrayList<>();
    public final List<JsonObject> locations = new ArrayList<>();
    public final List<JsonObject> locationHours = new ArrayList<>();
    public final List<JsonObject> availability = new ArrayList<>();
    public final List<JsonObject> bookings = new ArrayList<>();
    public final List<JsonObject> rooms = new ArrayList<>();
    public final List<JsonObject> recordings = new ArrayList<>();
    public final List<JsonObject> prices = new ArrayList<>();
    public final List<JsonObject> membershipPlans = new ArrayList<>();
    public final List<JsonObject> plans = new ArrayList<>();
    public final List<JsonObject> introOffers = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();
    public final List<JsonObject> workoutLibrary = new ArrayList<>();
    public final List<JsonObject> mealPlanFiles = new ArrayList<>();
    /** save-questions-answers submissions; they are the meal plan payment history. */
    public final List<JsonObject> questionAnswers = new ArrayList<>();
    public final List<JsonObject> memberships = new ArrayList<>();
    public final List<JsonObject> introBookings = new ArrayList<>();
    public final List<JsonObject> policies = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** {user_id, rooms_id} pairs. */
    public final List<JsonObject> favourites = new ArrayList<>();
    /** token -> account id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** e-mail (lower case) -> last OTP sent by send-otp-forget-password. */
    public final Map<String, String> otps = new HashMap<>();
    /** token -> {location_id, instructor_id} last asked about by get-days / already-booked. */
    public final Map<String, JsonObject> selections = new HashMap<>();
    /** uploaded image file name -> bytes. */
    public final Map<String, byte[]> images = new HashMap<>();
    /** "METHOD /path" of every request, in order. */
    public final List<String> requestLog = new ArrayList<>();

    private final HttpServer http;
    private final String host;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BackendServer(HttpServer http) {
        this.http = http;
        this.host = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BackendServer server = new BackendServer(http);
        server.load(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return host + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start();
        System.out.println(server.baseUrl());
    }

    // ---- small getters for tests ----
    public synchronized JsonObject account(String email) {
        for (JsonObject a : accounts) if (s(a, "email").equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    public synchronized List<JsonObject> bookings() {
        return bookings;
    }

    public synchronized JsonObject booking(String id) {
        return byId(bookings, id);
    }

    public synchronized String otp(String email) {
        return otps.get(email.trim().toLowerCase());
    }

    // ---- seed ----
    private void load(String text) {
        JsonObject seed = new JsonParser().parse(text.replace("{base}", host)).getAsJsonObject();
        resolveDays(seed);
        copy(seed, "merchant", merchant);
        copy(seed, "session_types", sessionTypes);
        copy(seed, "timeslots", timeslots);
        fill(seed, "accounts", accounts);
        fill(seed, "cards", cards);
        fill(seed, "locations", locations);
        fill(seed, "location_hours", locationHours);
        fill(seed, "availability", availability);
        fill(seed, "bookings", bookings);
        fill(seed, "rooms", rooms);
        fill(seed, "recordings", recordings);
        fill(seed, "prices", prices);
        fill(seed, "membership_plans", membershipPlans);
        fill(seed, "plans", plans);
        fill(seed, "intro_offers", introOffers);
        fill(seed, "questions", questions);
        fill(seed, "workout_library", workoutLibrary);
        fill(seed, "meal_plan_files", mealPlanFiles);
        fill(seed, "question_answers", questionAnswers);
        fill(seed, "memberships", memberships);
    }

    /** "today", "today+N", "today-N" anywhere in the seed become yyyy-MM-dd. */
    private static void resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(k);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher m = RELATIVE_DAY.matcher(v.getAsString());
                    if (m.matches()) {
                        long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
                        o.addProperty(k, LocalDate.now().plusDays(n).toString());
                    }
                } else resolveDays(v);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) resolveDays(v);
        }
    }

    private static void copy(JsonObject seed, String key, JsonObject into) {
        if (seed.has(key)) for (Map.Entry<String, JsonElement> en : seed.getAsJsonObject(key).entrySet()) into.add(en.getKey(), en.getValue());
    }

    private void fill(JsonObject seed, String key, List<JsonObject> into) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (!"questions".equals(key)) stamp(o);
            into.add(o);
        }
    }

    // ---- HTTP plumbing ----
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply rep;
        try {
            Request q = new Request(ex);
            synchronized (this) {
                requestLog.add(q.method + " " + q.path);
                if (q.path.startsWith("/api/")) {
                    q.split("/api/");
                    rep = api(q);
                } else {
                    rep = download(q);
                }
            }
        } catch (Exception e) {
            rep = message(500, "Server Error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
        if (rep.body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(rep.body);
            os.close();
        }
        ex.close();
    }

    private Reply json(int status, JsonObject o) {
        return new Reply(status, gson.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Reply message(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("message", msg);
        return json(status, o);
    }

    /** Always HTTP 200; the body has code (200 on success, 422 otherwise), success and message, plus data when given. */
    private Reply done(boolean success, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", success ? 200 : 422);
        o.addProperty("success", success);
        o.addProperty("message", msg);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    private Reply data(JsonElement data) {
        return done(true, "Success", data);
    }

    private Reply download(Request q) {
        String p = q.path;
        int slash = p.lastIndexOf('/');
        String name = Request.decode(p.substring(slash + 1));
        String url = host + p;
        if (q.method.equals("GET") && p.startsWith("/images/") && images.containsKey(name)) {
            return new Reply(200, images.get(name), name.endsWith(".png") ? "image/png" : "image/jpeg");
        }
        if (q.method.equals("GET") && p.startsWith("/media/") && knownUrl(url)) {
            // placeholder: an mp4 'ftyp' box only
            byte[] b = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            return new Reply(200, b, "video/mp4");
        }
        if (q.method.equals("GET") && p.startsWith("/files/") && knownUrl(url)) {
            return new Reply(200, ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII), "application/pdf");
        }
        return message(404, "Not Found");
    }

    private boolean knownUrl(String url) {
        for (JsonObject r : recordings) if (s(r, "url").equals(url)) return true;
        for (JsonObject v : workoutLibrary) if (s(v, "video").equals(url)) return true;
        for (JsonObject f : mealPlanFiles) if (s(f, "file_path").equals(url)) return true;
        for (JsonObject b : bookings) for (String l : s(b, "video_link").split(",")) if (l.trim().equals(url)) return true;
        return false;
    }

    // ---- routing ----
    private Reply api(Request q) {
        String name = q.seg(0);
        String key = q.method + " " + name + "/" + (q.segs.size() - 1);
        switch (key) {
            case "POST login/0": return login(q);
            case "POST register/0": return register(q);
            case "POST send-otp-forget-password/0": return sendOtp(q);
            case "POST reset-password/0": return resetPassword(q);
            default: break;
        }
        if (!ROUTES.contains(key)) {
            for (String r : ROUTES) if (r.endsWith(" " + name + "/" + (q.segs.size() - 1))) return message(405, "The " + q.method + " method is not supported for this route.");
            return message(404, "Not Found");
        }
        String t = q.authorization == null ? null : q.authorization.startsWith("Bearer ") ? q.authorization.substring(7).trim() : null;
        JsonObject me = t == null ? null : byId(accounts, tokens.get(t));
        if (me == null) return message(401, "Unauthenticated.");
        String a1 = q.seg(1), a2 = q.seg(2);
        switch (key) {
            case "POST locations/0": return locations(q.param("type"));
            case "POST instructors-list/0": return instructorsList(q.param("location_id"));
            case "GET timeslotlist/0": return timeslotList();
            case "POST get-days/0": return getDays(t, q.param("location_id"), q.param("instructor_id"));
            case "GET get-price/0": return data(array(prices));
            case "GET membership-plan/0": return data(array(membershipPlans));
            case "POST membership-plan-user/0": return data(array(filter(memberships, "user_id", q.param("user_id"))));
            case "GET get-intro-class-offer-type/0": return data(array(introOffers));
            case "GET getplans/0": return data(array(plans));
            case "GET get-workout-library/0": return data(array(workoutLibrary));
            case "POST appointmentsbook/0": return bookAppointment(t, me, q);
            case "POST already-booked-or-not-available-slot/0": return bookedSlots(t, q);
            case "GET pendingappointmentuser/1": return appointments("user_id", a1, "pending");
            case "GET upcomingappointmentuser/1": return appointments("user_id", a1, "upcoming");
            case "GET previousappointmentuser/1": return appointments("user_id", a1, "previous");
            case "GET pending-Appointment-Instructor/1": return appointments("instructor_id", a1, "pending");
            case "GET upcoming-Appointment-Instructor/1": return appointments("instructor_id", a1, "upcoming");
            case "GET previous-Appointment-Instructor/1": return appointments("instructor_id", a1, "previous");
            case "GET accept-appointment/2": return setStatus(a1, a2, "accepted");
            case "GET cancel-appointment/2": return setStatus(a1, a2, "cancelled");
            case "GET create-room/2": return createRoom(a1, a2);
            case "GET close-connection/2": return closeConnection(a2);
            case "GET complete-appointment/2": return completeAppointment(a1, a2);
            case "POST add-available-time-slots/0": return addAvailability(me, q);
            case "GET availabletimeinstructorlist/1": return availabilityByDay(a1, false);
            case "GET all-available-time-instructor-list/1": return availabilityByDay(a1, true);
            case "GET update-available-time-status/1": return toggleAvailability(a1);
            case "GET remove-available-time/1": return removeAvailability(a1);
            case "GET get-questions-answers/1": return data(array(filter(questions, "meal_plan_type", a1)));
            case "POST save-questions-answers/0": return saveAnswers(me, q);
            case "GET questions-answer-user/2": return planCheck(a1, a2);
            case "GET getuserdetail/1": return userDetail(a1);
            case "POST userupdate/1": return userUpdate(a1, q);
            case "GET get-recordings-name/1": return recordingRooms(a1);
            case "GET get-recordings/1": return recordingList(a1);
            case "POST favorites_recording_add_remove/0": return favourite(q.param("user_id"), q.param("rooms_id"));
            case "POST feedback-add/0": return addFeedback(me, q);
            case "GET get_payment_method/1": return paymentMethods(a1);
            case "POST delete_payment_method/0": return deletePaymentMethod(q.param("user_id"), q.param("paymentMethod"));
            case "POST membership-plan-user-apply/0": return applyMembership(me, q);
            case "POST intro-class-offer-book/0": return introOfferBook(me, q);
            case "POST accept-policy/0": return acceptPolicy(me, q);
            default: return message(404, "Not Found");
        }
    }

    static final List<String> ROUTES = java.util.Arrays.asList(
            "POST locations/0", "POST instructors-list/0", "GET timeslotlist/0", "POST get-days/0", "GET get-price/0",
            "GET membership-plan/0", "POST membership-plan-user/0", "GET get-intro-class-offer-type/0", "GET getplans/0",
            "GET get-workout-library/0", "POST appointmentsbook/0", "POST already-booked-or-not-available-slot/0",
            "GET pendingappointmentuser/1", "GET upcomingappointmentuser/1", "GET previousappointmentuser/1",
            "GET pending-Appointment-Instructor/1", "GET upcoming-Appointment-Instructor/1", "GET previous-Appointment-Instructor/1",
            "GET accept-appointment/2", "GET cancel-appointment/2", "GET create-room/2", "GET close-connection/2",
            "GET complete-appointment/2", "POST add-available-time-slots/0", "GET availabletimeinstructorlist/1",
            "GET all-available-time-instructor-list/1", "GET update-available-time-status/1", "GET remove-available-time/1",
            "GET get-questions-answers/1", "POST save-questions-answers/0", "GET questions-answer-user/2", "GET getuserdetail/1",
            "POST userupdate/1", "GET get-recordings-name/1", "GET get-recordings/1", "POST favorites_recording_add_remove/0",
            "POST feedback-add/0", "GET get_payment_method/1", "POST delete_payment_method/0", "POST membership-plan-user-apply/0",
            "POST intro-class-offer-book/0", "POST accept-policy/0",
            "POST login/0", "POST register/0", "POST send-otp-forget-password/0", "POST reset-password/0");

    // ---- accounts ----
    private Reply login(Request q) {
        String email = q.param("email"), password = q.param("password");
        if (blank(email) || blank(password)) return codeReply(422, "The email and password fields are required.", new JsonObject());
        JsonObject a = account(email);
        if (a == null) return codeReply(404, "User not found.", new JsonObject());
        if (!s(a, "password").equals(password)) return codeReply(401, "Unauthorised.", new JsonObject());
        if (!blank(q.param("device_token"))) a.addProperty("device_token", q.param("device_token"));
        return codeReply(200, "Login successfully.", session(a));
    }

    private Reply register(Request q) {
        String name = q.param("name"), email = q.param("email"), password = q.param("password");
        JsonObject errors = new JsonObject();
        if (blank(name)) errors.add("name", strings("The name field is required."));
        if (blank(email)) errors.add("email", strings("The email field is required."));
        else if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", strings("The email must be a valid email address."));
        else if (account(email) != null) errors.add("email", strings("The email has already been taken."));
        if (blank(password)) errors.add("password", strings("The password field is required."));
        else if (!PASSWORD_RULE.matcher(password).matches()) errors.add("password", strings("The password format is invalid."));
        if (errors.size() > 0) return codeReply(422, "The given data was invalid.", errors);
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(accounts));
        a.addProperty("name", name.trim());
        a.addProperty("email", email.trim());
        a.addProperty("password", password);
        a.addProperty("role", "User");
        for (String k : new String[]{"phone", "dob", "gender"}) a.addProperty(k, "");
        for (String k : new String[]{"profile_flag", "pilates", "nutrition", "offline_payment"}) a.addProperty(k, "0");
        a.addProperty("device_token", q.param("device_token") == null ? "" : q.param("device_token"));
        a.addProperty("created_at", now());
        accounts.add(a);
        return codeReply(200, "User registered successfully.", session(a));
    }

    private JsonObject session(JsonObject a) {
        String t = hex(20);
        tokens.put(t, s(a, "id"));
        JsonObject d = new JsonObject();
        d.addProperty("token", t);
        for (Map.Entry<String, JsonElement> en : merchant.entrySet()) d.add(en.getKey(), en.getValue());
        d.add("user_detail", userJson(a));
        return d;
    }

    private Reply codeReply(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        o.add("data", data);
        return json(200, o);
    }

    /** The user as login, register, getuserdetail and userupdate return it. */
    private JsonObject userJson(JsonObject a) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "phone", "dob", "gender", "profile_flag", "pilates", "nutrition", "offline_payment"}) {
            u.addProperty(k, s(a, k));
        }
        u.add("image", blank(s(a, "image")) ? JsonNull.INSTANCE : a.get("image"));
        u.add("stripe_id", blank(s(a, "stripe_id")) ? JsonNull.INSTANCE : a.get("stripe_id"));
        if (a.has("location_id")) u.addProperty("location_id", s(a, "location_id"));
        JsonObject role = new JsonObject();
        role.addProperty("id", "User".equals(s(a, "role")) ? "2" : "3");
        role.addProperty("name", s(a, "role"));
        JsonArray roles = new JsonArray();
        roles.add(role);
        u.add("roles", roles);
        return u;
    }

    private Reply sendOtp(Request q) {
        String email = q.param("email"), otp = q.param("otp");
        if (blank(email) || account(email) == null) return message(200, "We can't find a user with that email address.");
        if (otp == null || !otp.matches("\\d{4}")) return message(200, "The otp must be 4 digits.");
        otps.put(email.trim().toLowerCase(), otp);
        return message(200, "Success");
    }

    private Reply resetPassword(Request q) {
        String email = q.param("email"), password = q.param("password");
        JsonObject a = blank(email) ? null : account(email);
        if (a == null) return message(200, "We can't find a user with that email address.");
        if (blank(password)) return message(200, "The password field is required.");
        a.addProperty("password", password);
        otps.remove(email.trim().toLowerCase());
        return message(200, "Password Reset Successfully");
    }

    private Reply userDetail(String id) {
        JsonObject a = byId(accounts, id);
        if (a == null) return message(404, "User not found.");
        return data(userJson(a));
    }

    private Reply userUpdate(String id, Request q) {
        JsonObject a = byId(accounts, id);
        if (a == null) return message(404, "User not found.");
        String email = q.param("email");
        if (!blank(email)) {
            JsonObject other = account(email);
            if (other != null && other != a) {
                JsonObject errors = new JsonObject();
                errors.add("email", strings("The email has already been taken."));
                JsonObject o = new JsonObject();
                o.addProperty("message", "The given data was invalid.");
                o.add("errors", errors);
                return json(422, o);
            }
        }
        for (String k : new String[]{"name", "phone", "dob", "gender", "email", "profile_flag"}) {
            String v = q.param(k);
            if (v != null) a.addProperty(k, v.trim());
        }
        Request.Part image = q.files.get("image");
        if (image != null && image.bytes.length > 0) {
            String ext = image.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String file = "user-" + id + "-" + (images.size() + 1) + ext;
            images.put(file, image.bytes);
            a.addProperty("image", host + "/images/" + file);
        }
        a.addProperty("updated_at", now());
        return done(true, "Profile updated successfully.", userJson(a));
    }

    // ---- locations, instructors, schedules ----
    private Reply locations(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject l : locations) {
            if (blank(type) || java.util.Arrays.asList(s(l, "type").split("\\s*,\\s*")).contains(type.trim())) out.add(l);
        }
        return data(out);
    }

    private List<JsonObject> instructors() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : accounts) if (!"User".equals(s(a, "role"))) out.add(a);
        return out;
    }

    private boolean worksAt(JsonObject instructor, String locationId) {
        return java.util.Arrays.asList(s(instructor, "location_id").split("\\s*,\\s*")).contains(locationId);
    }

    private Reply instructorsList(String locationId) {
        JsonArray out = new JsonArray();
        for (JsonObject i : instructors()) {
            if (!blank(locationId) && worksAt(i, locationId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(i, "id"));
                o.addProperty("name", s(i, "name"));
                o.addProperty("email", s(i, "email"));
                o.addProperty("location_id", locationId);
                out.add(o);
            }
        }
        return data(out);
    }

    private Reply timeslotList() {
        LocalTime first = LocalTime.parse(timeslots.has("first") ? s(timeslots, "first") : "06:00");
        LocalTime last = LocalTime.parse(timeslots.has("last") ? s(timeslots, "last") : "21:00");
        int step = timeslots.has("step_minutes") ? timeslots.get("step_minutes").getAsInt() : 30;
        JsonArray starts = new JsonArray(), ends = new JsonArray();
        for (LocalTime t = first; t.isBefore(last); t = t.plusMinutes(step)) {
            starts.add(t.format(AMPM));
            ends.add(t.plusMinutes(step).format(AMPM));
        }
        JsonObject d = new JsonObject();
        d.add("start_time", starts);
        d.add("end_time", ends);
        return data(d);
    }

    private void remember(String token, String locationId, String instructorId) {
        JsonObject sel = selections.containsKey(token) ? selections.get(token) : new JsonObject();
        if (!blank(locationId)) sel.addProperty("location_id", locationId);
        if (!blank(instructorId)) sel.addProperty("instructor_id", instructorId);
        selections.put(token, sel);
    }

    private Reply getDays(String token, String locationId, String instructorId) {
        remember(token, locationId, instructorId);
        JsonArray out = new JsonArray();
        JsonObject instructor = byId(accounts, instructorId);
        if (!blank(instructorId) && (instructor == null || !worksAt(instructor, locationId))) return data(out);
        for (JsonObject h : filter(locationHours, "location_id", locationId)) {
            JsonObject o = h.deepCopy();
            int day = h.get("day").getAsInt();
            o.addProperty("day", String.valueOf(day));
            o.addProperty("start_time", hms(s(h, "start_time")));
            o.addProperty("end_time", hms(s(h, "end_time")));
            stamp(o);
            JsonObject days = new JsonObject();
            days.addProperty("id", String.valueOf(day));
            days.addProperty("name", DAY_NAMES[day]);
            stamp(days);
            o.add("days", days);
            out.add(o);
        }
        return data(out);
    }

    // ---- availability ----
    private Reply addAvailability(JsonObject me, Request q) {
        String insId = blank(q.param("instructor_id")) ? s(me, "id") : q.param("instructor_id");
        JsonObject ins = byId(accounts, insId);
        if (ins == null || "User".equals(s(ins, "role"))) return fail("The selected instructor id is invalid.");
        LocalDate day;
        String start, end;
        try {
            day = LocalDate.parse(q.param("schedule_day"), DMY);
            start = hms(q.param("time_start"));
            end = hms(q.param("time_end"));
        } catch (RuntimeException e) {
            return fail("Please send schedule_day as dd-MM-yyyy and times as HH:mm:ss.");
        }
        if (end.compareTo(start) <= 0) return fail("The end time must be after the start time.");
        if (day.isBefore(LocalDate.now())) return fail("The schedule day must be today or later.");
        for (JsonObject a : availability) {
            if (s(a, "instructor_id").equals(insId) && s(a, "schedule_day").equals(day.toString())
                    && overlaps(start, end, s(a, "time_start"), s(a, "time_end"))) {
                return fail("This time overlaps an available time you already added.");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId(availability));
        a.addProperty("instructor_id", insId);
        a.addProperty("schedule_day", day.toString());
        a.addProperty("time_start", start);
        a.addProperty("time_end", end);
        a.addProperty("status", "active");
        a.addProperty("created_at", now());
        availability.add(a);
        return done(true, "Available time added successfully.", slotJson(a));
    }

    private Reply fail(String msg) {
        return done(false, msg, null);
    }

    private JsonObject slotJson(JsonObject a) {
        LocalDate day = LocalDate.parse(s(a, "schedule_day"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("instructor_id", s(a, "instructor_id"));
        o.addProperty("schedule_day", isoDay(day));
        o.addProperty("time_start", isoTime(day, s(a, "time_start")));
        o.addProperty("time_end", isoTime(day, s(a, "time_end")));
        o.addProperty("status", s(a, "status"));
        boolean taken = false;
        for (JsonObject b : bookings) {
            if (active(b) && s(b, "instructor_id").equals(s(a, "instructor_id")) && s(b, "schedule_day").equals(s(a, "schedule_day"))
                    && overlaps(s(b, "time_start"), s(b, "time_end"), s(a, "time_start"), s(a, "time_end"))) taken = true;
        }
        o.addProperty("slot_not_available", taken || !"active".equals(s(a, "status")) ? "1" : "0");
        o.addProperty("has_break", "0");
        return o;
    }

    /**
     * One entry per day from today to today+27, dd-MM-yyyy. For an instructor id, that
     * instructor's slots in every status; for any other id (the booking screen sends the user's
     * id), the active slots of every instructor.
     */
    private Reply availabilityByDay(String id, boolean instructorScreen) {
        JsonObject who = byId(accounts, id);
        boolean isInstructor = who != null && !"User".equals(s(who, "role"));
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 28; i++) {
            LocalDate day = today.plusDays(i);
            List<JsonObject> slots = new ArrayList<>();
            for (JsonObject a : availability) {
                if (!s(a, "schedule_day").equals(day.toString())) continue;
                if (isInstructor ? s(a, "instructor_id").equals(id) : (!instructorScreen && "active".equals(s(a, "status")))) slots.add(a);
            }
            slots.sort(Comparator.comparing(a -> s(a, "time_start")));
            JsonArray times = new JsonArray();
            for (JsonObject a : slots) times.add(slotJson(a));
            JsonObject d = new JsonObject();
            d.addProperty("date", day.format(DMY));
            d.add("available_times", times);
            out.add(d);
        }
        return data(out);
    }

    private Reply toggleAvailability(String id) {
        JsonObject a = byId(availability, id);
        if (a == null) return message(404, "Available time not found.");
        a.addProperty("status", "active".equals(s(a, "status")) ? "inactive" : "active");
        return done(true, "Status changed to " + s(a, "status") + ".", slotJson(a));
    }

    private Reply removeAvailability(String id) {
        JsonObject a = byId(availability, id);
        if (a == null) return message(404, "Available time not found.");
        for (JsonObject b : bookings) {
            if (active(b) && s(b, "instructor_id").equals(s(a, "instructor_id")) && s(b, "schedule_day").equals(s(a, "schedule_day"))
                    && overlaps(s(b, "time_start"), s(b, "time_end"), s(a, "time_start"), s(a, "time_end"))) {
                return fail("This available time has appointments booked and cannot be removed.");
            }
        }
        availability.remove(a);
        return done(true, "Available time removed successfully.", null);
    }

    // ---- bookings ----
    private boolean active(JsonObject b) {
        String st = s(b, "status");
        return st.equals("pending") || st.equals("accepted");
    }

    private Reply bookedSlots(String token, Request q) {
        String locationId = q.param("location_id"), instructorId = q.param("instructor_id");
        remember(token, locationId, instructorId);
        LocalDate day;
        try {
            day = LocalDate.parse(q.param("schedule_day"));
        } catch (RuntimeException e) {
            return codeReply(422, "The schedule day is not a valid date.", new JsonObject());
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : bookings) {
            if (!active(b) || !s(b, "schedule_day").equals(day.toString())) continue;
            if (!blank(instructorId) ? s(b, "instructor_id").equals(instructorId) : blank(locationId) || s(b, "location_id").equals(locationId)) {
                out.add(range(day, s(b, "time_start"), s(b, "time_end")));
            }
        }
        for (JsonObject a : availability) {
            if (!"active".equals(s(a, "status")) && s(a, "schedule_day").equals(day.toString()) && s(a, "instructor_id").equals(instructorId)) {
                out.add(range(day, s(a, "time_start"), s(a, "time_end")));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "Success");
        o.add("data", out);
        return json(200, o);
    }

    private static JsonObject range(LocalDate day, String start, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("schedule_day", day.toString());
        o.addProperty("time_start", start);
        o.addProperty("time_end", end);
        return o;
    }

    /**
     * appointmentsbook carries no instructor or location: they are taken from the last
     * get-days / already-booked-or-not-available-slot call made with the same token, else from an
     * active availability slot covering the time, else the first instructor.
     */
    private Reply bookAppointment(String token, JsonObject me, Request q) {
        String userId = blank(q.param("user_id")) ? s(me, "id") : q.param("user_id");
        JsonObject user = byId(accounts, userId);
        if (user == null) return httpFail(422, "The selected user id is invalid.");
        LocalDate day;
        String start, end;
        try {
            day = LocalDate.parse(q.param("schedule_day"));
            start = hms(q.param("time_start"));
            end = hms(q.param("time_end"));
        } catch (RuntimeException e) {
            return httpFail(422, "Please send schedule_day as yyyy-MM-dd and times as HH:mm:ss.");
        }
        if (end.compareTo(start) <= 0) return httpFail(422, "The end time must be after the start time.");
        JsonObject sel = selections.get(token);
        String insId = sel != null && sel.has("instructor_id") ? s(sel, "instructor_id") : "";
        String locId = sel != null && sel.has("location_id") ? s(sel, "location_id") : "";
        if (blank(insId)) {
            for (JsonObject a : availability) {
                if ("active".equals(s(a, "status")) && s(a, "schedule_day").equals(day.toString())
                        && s(a, "time_start").compareTo(start) <= 0 && s(a, "time_end").compareTo(end) >= 0) {
                    insId = s(a, "instructor_id");
                    break;
                }
            }
        }
        if (blank(insId) && !instructors().isEmpty()) insId = s(instructors().get(0), "id");
        JsonObject ins = byId(accounts, insId);
        if (blank(locId) && ins != null) locId = s(ins, "location_id").split("\\s*,\\s*")[0];
        for (JsonObject b : bookings) {
            if (active(b) && s(b, "instructor_id").equals(insId) && s(b, "schedule_day").equals(day.toString())
                    && overlaps(start, end, s(b, "time_start"), s(b, "time_end"))) {
                return httpFail(409, "This time slot is already booked.");
            }
        }
        JsonObject b = new JsonObject();
        String id = nextId(bookings);
        b.addProperty("id", id);
        b.addProperty("user_id", userId);
        b.addProperty("instructor_id", insId);
        b.addProperty("location_id", locId);
        b.addProperty("available_time_id", id);
        String type = q.param("type") == null ? "" : q.param("type");
        b.addProperty("type", type);
        b.addProperty("session_type_name", sessionTypes.has(type) ? s(sessionTypes, type) : "Session");
        for (String k : new String[]{"are_you", "price", "payment_status", "response_code", "transaction_id", "auth_id", "message_code", "response_json"}) {
            b.addProperty(k, q.param(k) == null ? "" : q.param(k));
        }
        b.addProperty("status", "pending");
        b.addProperty("schedule_day", day.toString());
        b.addProperty("time_start", start);
        b.addProperty("time_end", end);
        b.add("notes", JsonNull.INSTANCE);
        b.add("video_link", JsonNull.INSTANCE);
        b.addProperty("created_at", now());
        bookings.add(b);
        return done(true, "Appointment booked successfully.", row(b));
    }

    private Reply httpFail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", status);
        o.addProperty("success", false);
        o.addProperty("message", msg);
        return json(status, o);
    }

    /** pending: status pending, today or later; upcoming: accepted, today or later; previous: the rest. */
    private String bucket(JsonObject b) {
        boolean past = LocalDate.parse(s(b, "schedule_day")).isBefore(LocalDate.now());
        if (!past && "pending".equals(s(b, "status"))) return "pending";
        if (!past && "accepted".equals(s(b, "status"))) return "upcoming";
        return "previous";
    }

    private Reply appointments(String who, String id, String which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bookings) if (s(b, who).equals(id) && bucket(b).equals(which)) list.add(b);
        Comparator<JsonObject> when = Comparator.comparing(b -> s(b, "schedule_day") + " " + s(b, "time_start"));
        list.sort(which.equals("previous") ? when.reversed() : when);
        JsonArray out = new JsonArray();
        for (JsonObject b : list) out.add(row(b));
        return data(out);
    }

    /** One appointment as every list returns it (user and instructor lists read different keys). */
    private JsonObject row(JsonObject b) {
        LocalDate day = LocalDate.parse(s(b, "schedule_day"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "instructor_id", "location_id", "available_time_id", "type", "session_type_name",
                "are_you", "price", "payment_status", "status", "time_start", "time_end", "transaction_id", "created_at"}) {
            o.addProperty(k, s(b, k));
        }
        o.addProperty("schedule_day", isoDay(day));
        o.add("notes", b.has("notes") ? b.get("notes") : JsonNull.INSTANCE);
        o.add("video_link", b.has("video_link") ? b.get("video_link") : JsonNull.INSTANCE);
        JsonObject at = new JsonObject();
        at.addProperty("id", s(b, "available_time_id"));
        at.addProperty("instructor_id", s(b, "instructor_id"));
        at.addProperty("location_id", s(b, "location_id"));
        at.addProperty("schedule_day", isoDay(day));
        at.addProperty("time_start", s(b, "time_start"));
        at.addProperty("time_end", s(b, "time_end"));
        o.add("available_time", at);
        JsonObject u = byId(accounts, s(b, "user_id"));
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "phone"}) user.addProperty(k, u == null ? "" : s(u, k));
        o.add("user", user);
        JsonObject i = byId(accounts, s(b, "instructor_id"));
        JsonObject instructor = new JsonObject();
        instructor.addProperty("id", s(b, "instructor_id"));
        instructor.addProperty("name", i == null ? "" : s(i, "name"));
        o.add("instructor", instructor);
        JsonArray rs = new JsonArray();
        for (JsonObject r : rooms) if (s(r, "appointment_id").equals(s(b, "id"))) rs.add(roomJson(r));
        o.add("rooms", rs);
        return o;
    }

    private JsonObject roomJson(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "appointment_id", "sid", "uniqueName", "token_user", "token_instructor", "status", "created_at"}) {
            o.addProperty(k, s(r, k));
        }
        return o;
    }

    /** The path's user id must be the appointment's instructor or user. */
    private JsonObject ownBooking(String userId, String bookingId) {
        JsonObject b = byId(bookings, bookingId);
        if (b == null || !(s(b, "instructor_id").equals(userId) || s(b, "user_id").equals(userId))) return null;
        return b;
    }

    private Reply setStatus(String userId, String bookingId, String status) {
        JsonObject b = ownBooking(userId, bookingId);
        if (b == null) return message(404, "Appointment not found.");
        String now = s(b, "status");
        boolean allowed = status.equals("accepted") ? now.equals("pending") : now.equals("pending") || now.equals("accepted");
        if (!allowed) return done(false, "Failed, the appointment is " + now + ".", null);
        b.addProperty("status", status);
        b.addProperty("updated_at", now());
        return done(true, "Successfully.", row(b));
    }

    private Reply createRoom(String userId, String bookingId) {
        JsonObject b = ownBooking(userId, bookingId);
        if (b == null) return message(404, "Appointment not found.");
        if (!"accepted".equals(s(b, "status"))) return httpFail(409, "The appointment is " + s(b, "status") + ", not accepted.");
        JsonObject room = null;
        for (JsonObject r : rooms) if (s(r, "appointment_id").equals(bookingId) && "in-progress".equals(s(r, "status"))) room = r;
        if (room == null) {
            room = new JsonObject();
            String id = nextId(rooms);
            room.addProperty("id", id);
            room.addProperty("appointment_id", bookingId);
            room.addProperty("sid", "RM" + hex(16));
            room.addProperty("uniqueName", "session-" + bookingId + "-room-" + id);
            room.addProperty("token_user", "user-token-" + hex(16));
            room.addProperty("token_instructor", "instructor-token-" + hex(16));
            room.addProperty("status", "in-progress");
            room.addProperty("created_at", now());
            rooms.add(room);
        }
        JsonObject d = new JsonObject();
        d.addProperty("accessToken", s(room, "token_instructor"));
        d.addProperty("roomName", s(room, "uniqueName"));
        d.addProperty("roomid", s(room, "sid"));
        return done(true, "Room created successfully.", d);
    }

    /** roomid is the sid (what create-room and the user's room list hand out) or the room id. */
    private Reply closeConnection(String roomId) {
        JsonObject room = null;
        for (JsonObject r : rooms) if (s(r, "sid").equals(roomId) || s(r, "id").equals(roomId)) room = r;
        if (room == null) return message(404, "Room not found.");
        if ("in-progress".equals(s(room, "status"))) room.addProperty("status", "completed");
        room.addProperty("ended_at", now());
        return done(true, "Room closed successfully.", roomJson(room));
    }

    private Reply completeAppointment(String userId, String bookingId) {
        JsonObject b = ownBooking(userId, bookingId);
        if (b == null) return message(404, "Appointment not found.");
        if ("completed".equals(s(b, "status"))) return done(true, "Appointment already completed.", row(b));
        if (!"accepted".equals(s(b, "status"))) return httpFail(409, "The appointment is " + s(b, "status") + ", not accepted.");
        JsonObject room = null;
        for (JsonObject r : rooms) if (s(r, "appointment_id").equals(bookingId)) room = r;
        if (room == null) {
            room = new JsonObject();
            room.addProperty("id", nextId(rooms));
            room.addProperty("appointment_id", bookingId);
            room.addProperty("sid", "RM" + hex(16));
            room.addProperty("uniqueName", "session-" + bookingId + "-room-" + s(room, "id"));
            room.addProperty("token_user", "");
            room.addProperty("token_instructor", "");
            room.addProperty("created_at", now());
            rooms.add(room);
        }
        room.addProperty("status", "completed");
        String composition = "CJ" + hex(16);
        room.addProperty("composition_id", composition);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId(recordings));
        rec.addProperty("room_id", s(room, "id"));
        rec.addProperty("appointment_id", bookingId);
        rec.addProperty("user_id", s(b, "user_id"));
        rec.addProperty("instructor_id", s(b, "instructor_id"));
        rec.addProperty("composition_id", composition);
        rec.addProperty("title", s(room, "uniqueName"));
        rec.addProperty("url", host + "/media/" + composition + ".mp4");
        rec.addProperty("created_at", now());
        recordings.add(rec);
        b.addProperty("status", "completed");
        b.addProperty("updated_at", now());
        return done(true, "Appointment completed successfully.", row(b));
    }

    // ---- recordings, favourites, feedback ----
    private boolean isFavourite(String userId, String roomId) {
        for (JsonObject f : favourites) if (s(f, "user_id").equals(userId) && s(f, "rooms_id").equals(roomId)) return true;
        return false;
    }

    private List<JsonObject> recordingsOf(String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recordings) if (s(r, "user_id").equals(id) || s(r, "instructor_id").equals(id)) out.add(r);
        return out;
    }

    private Reply recordingRooms(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : recordingsOf(userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(r, "room_id"));
            o.addProperty("appointment_id", s(r, "appointment_id"));
            o.addProperty("composition_id", s(r, "composition_id"));
            o.addProperty("uniqueName", s(r, "title"));
            o.addProperty("created_at", s(r, "created_at"));
            o.addProperty("favorites", String.valueOf(isFavourite(userId, s(r, "room_id"))));
            out.add(o);
        }
        return data(out);
    }

    private Reply recordingList(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : recordingsOf(userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(r, "id"));
            o.addProperty("room_id", s(r, "room_id"));
            o.addProperty("composition_id", s(r, "composition_id"));
            o.addProperty("url", s(r, "url"));
            o.addProperty("title", s(r, "title"));
            o.addProperty("date", s(r, "created_at"));
            o.addProperty("favorites", String.valueOf(isFavourite(userId, s(r, "room_id"))));
            out.add(o);
        }
        return data(out);
    }

    private Reply favourite(String userId, String roomId) {
        if (byId(accounts, userId) == null || blank(roomId)) return httpFail(422, "The user id and rooms id fields are required.");
        for (JsonObject f : favourites) {
            if (s(f, "user_id").equals(userId) && s(f, "rooms_id").equals(roomId)) {
                favourites.remove(f);
                return done(true, "Removed from favorites.", null);
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", userId);
        f.addProperty("rooms_id", roomId);
        favourites.add(f);
        return done(true, "Added to favorites.", null);
    }

    private Reply addFeedback(JsonObject me, Request q) {
        if (blank(q.param("comment"))) return fail("The comment field is required.");
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId(feedback));
        f.addProperty("user_id", blank(q.param("user_id")) ? s(me, "id") : q.param("user_id"));
        for (String k : new String[]{"name", "email", "comment"}) f.addProperty(k, q.param(k) == null ? "" : q.param(k));
        f.addProperty("created_at", now());
        feedback.add(f);
        return done(true, "Thank you for your feedback.", null);
    }

    // ---- payments, plans, questionnaires ----
    private Reply paymentMethods(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : filter(cards, "user_id", userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "id"));
            o.addProperty("default", Boolean.parseBoolean(s(c, "default")));
            JsonObject card = new JsonObject();
            for (String k : new String[]{"brand", "last4", "exp_month", "exp_year"}) card.addProperty(k, s(c, k));
            o.add("card", card);
            out.add(o);
        }
        return data(out);
    }

    private Reply deletePaymentMethod(String userId, String cardId) {
        for (JsonObject c : cards) {
            if (s(c, "id").equals(cardId) && s(c, "user_id").equals(userId)) {
                cards.remove(c);
                return done(true, "Payment method deleted successfully.", null);
            }
        }
        return fail("Payment method not found.");
    }

    private Reply applyMembership(JsonObject me, Request q) {
        JsonObject plan = byId(membershipPlans, q.param("membership_plan_id"));
        if (plan == null) return httpFail(422, "The selected membership plan id is invalid.");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId(memberships));
        m.addProperty("user_id", blank(q.param("user_id")) ? s(me, "id") : q.param("user_id"));
        m.addProperty("membership_plan_id", s(plan, "id"));
        m.addProperty("membership_plan_name", q.param("membership_plan_name") == null ? s(plan, "name") : q.param("membership_plan_name"));
        m.addProperty("membership_plan_price", q.param("membership_plan_price") == null ? s(plan, "price") : q.param("membership_plan_price"));
        m.addProperty("membership_plan_type", q.param("membership_plan_type") == null ? s(plan, "type") : q.param("membership_plan_type"));
        for (String k : new String[]{"date", "status", "response_code", "transaction_id", "auth_id", "message_code", "response_json"}) {
            m.addProperty(k, q.param(k) == null ? "" : q.param(k));
        }
        m.addProperty("created_at", now());
        memberships.add(m);
        return done(true, "Membership plan purchased successfully.", m);
    }

    private Reply introOfferBook(JsonObject me, Request q) {
        JsonObject offer = byId(introOffers, q.param("intro_class_offer_type_id"));
        if (offer == null) return httpFail(422, "The selected intro class offer type id is invalid.");
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(introBookings));
        o.addProperty("user_id", blank(q.param("user_id")) ? s(me, "id") : q.param("user_id"));
        o.addProperty("intro_class_offer_type_id", s(offer, "id"));
        o.addProperty("name", s(offer, "name"));
        o.addProperty("price", s(offer, "price"));
        for (String k : new String[]{"status", "response_code", "transaction_id", "auth_id", "message_code", "response_json"}) {
            o.addProperty(k, q.param(k) == null ? "" : q.param(k));
        }
        o.addProperty("created_at", now());
        introBookings.add(o);
        return done(true, "Intro class offer booked successfully.", o);
    }

    private Reply acceptPolicy(JsonObject me, Request q) {
        JsonObject a = byId(accounts, blank(q.param("user_id")) ? s(me, "id") : q.param("user_id"));
        if (a == null) return httpFail(422, "The selected user id is invalid.");
        if ("1".equals(q.param("pilates"))) a.addProperty("pilates", "1");
        if ("1".equals(q.param("nutrition"))) a.addProperty("nutrition", "1");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId(policies));
        p.addProperty("user_id", s(a, "id"));
        for (String k : new String[]{"pilates", "nutrition", "pilates_user_name", "nutrition_user_name"}) p.addProperty(k, q.param(k) == null ? "" : q.param(k));
        p.addProperty("created_at", now());
        policies.add(p);
        JsonObject d = new JsonObject();
        d.addProperty("pilates", s(a, "pilates"));
        d.addProperty("nutrition", s(a, "nutrition"));
        return done(true, "Policy accepted successfully.", d);
    }

    private Reply saveAnswers(JsonObject me, Request q) {
        String userId = blank(q.param("user_id")) ? s(me, "id") : q.param("user_id");
        if (byId(accounts, userId) == null) return httpFail(422, "The selected user id is invalid.");
        if (blank(q.param("meal_plan_type"))) return httpFail(422, "The meal plan type field is required.");
        JsonElement answers;
        try {
            answers = new JsonParser().parse(q.param("question_answer") == null ? "[]" : q.param("question_answer"));
        } catch (RuntimeException e) {
            answers = new JsonPrimitive(q.param("question_answer"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(questionAnswers));
        o.addProperty("user_id", userId);
        for (String k : new String[]{"meal_plan_type", "amount", "status", "response_code", "transaction_id", "auth_id", "message_code", "response_json", "session_type"}) {
            o.addProperty(k, q.param(k) == null ? "" : q.param(k));
        }
        o.add("question_answer", answers);
        o.addProperty("created_at", now());
        questionAnswers.add(o);
        return done(true, "Answers saved successfully.", o);
    }

    private Reply planCheck(String userId, String mealPlan) {
        JsonArray history = new JsonArray(), files = new JsonArray();
        JsonElement last = new JsonArray();
        for (JsonObject a : questionAnswers) {
            if (s(a, "user_id").equals(userId) && s(a, "meal_plan_type").equals(mealPlan)) {
                JsonObject h = new JsonObject();
                for (String k : new String[]{"id", "user_id", "meal_plan_type", "amount", "status", "transaction_id", "created_at"}) h.addProperty(k, s(a, k));
                history.add(h);
                last = a.get("question_answer");
            }
        }
        for (JsonObject f : mealPlanFiles) if (s(f, "user_id").equals(userId) && s(f, "meal_plan_type").equals(mealPlan)) files.add(f);
        JsonObject d = new JsonObject();
        d.add("meal_plans_payment_history", history);
        d.add("meal_plans_user_file", files);
        d.add("questions_answers", last);
        return data(d);
    }

    // ---- helpers ----
    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (value != null && s(o, key).equals(value)) out.add(o);
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        if (id == null) return null;
        for (JsonObject o : list) if (s(o, "id").equals(id)) return o;
        return null;
    }

    private static String nextId(List<JsonObject> list) {
        long max = 0;
        for (JsonObject o : list) {
            try {
                max = Math.max(max, Long.parseLong(s(o, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** The value as a string; "" when missing or JSON null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static String hms(String t) {
        return LocalTime.parse(t.trim()).format(HMS);
    }

    static boolean overlaps(String s1, String e1, String s2, String e2) {
        return s1.compareTo(e2) < 0 && s2.compareTo(e1) < 0;
    }

    static String isoDay(LocalDate d) {
        return d.atStartOfDay().format(ISO);
    }

    static String isoTime(LocalDate d, String hms) {
        return d.atTime(LocalTime.parse(hms)).format(ISO);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    private void stamp(JsonObject o) {
        if (!o.has("created_at")) o.addProperty("created_at", "2024-01-01T00:00:00.000Z");
        if (!o.has("updated_at")) o.addProperty("updated_at", s(o, "created_at"));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
