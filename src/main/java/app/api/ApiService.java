/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose implementation Retrofit
 * builds from these annotations when a Retrofit instance creates it. Each method only builds a
 * Call; nothing is sent until the caller runs execute or enqueue, and a Call runs once, so a retry
 * needs clone. Relative paths resolve against that instance's base URL, and JsonObject results
 * need a converter that can produce Gson trees. Each value travels in the query string, a form
 * body, a path segment or a multipart body, as its annotation picks.
 */
package app.api;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each accessToken is sent exactly as given and nothing here adds to it, so callers pass the
 * complete Authorization value. Endpoint strings and quoted keys are the server's names; Java
 * parameter names can change freely, the quoted keys cannot.
 */
public interface ApiService {

    /**
     * login, register, sendOtpForgetPassword and resetPassword have no Authorization argument,
     * unlike the rest. Every method with Field arguments carries FormUrlEncoded, and methods with
     * Query arguments never do, so keep the two matched when moving an argument.
     */
    @POST("login")
    Call<JsonObject> login(@Query("email") String email, @Query("password") String password, @Query("device_token") String device_token);

    /**
     * Like login, every value goes in the URL query string and the POST body is empty. A null
     * argument drops that key from the query instead of sending an empty value.
     */
    @POST("register")
    Call<JsonObject> register(@Query("name") String name, @Query("email") String email, @Query("password") String password, @Query("device_token") String deviceToken);

    /**
     * Both fields are sent form-encoded in the request body, and a null one is left out of the
     * form.
     */
    @POST("send-otp-forget-password")
    @FormUrlEncoded
    Call<JsonObject> sendOtpForgetPassword(@Field("email") String email, @Field("otp") String otp);

    /**
     * Retrofit ignores annotation order, so this order and the reversed one in
     * sendOtpForgetPassword build the same kind of request.
     */
    @FormUrlEncoded
    @POST("reset-password")
    Call<JsonObject> resetPassword(@Field("email") String email, @Field("password") String password);

    /**
     * A null accessToken leaves the Authorization header out entirely rather than sending it
     * empty.
     */
    @FormUrlEncoded
    @POST("locations")
    Call<JsonObject> getLocations(@Header("Authorization") String accessToken, @Field("type") String type);

    /**
     * A GET carries no body, so the header is the only input; any filter would have to go in the
     * path or the query.
     */
    @GET("get-price")
    Call<JsonObject> getPrice(@Header("Authorization") String accessToken);

    /**
     * location_id travels in the form body, apart from the header.
     */
    @POST("instructors-list")
    @FormUrlEncoded
    Call<JsonObject> getInstructorsList(@Header("Authorization") String accessToken, @Field("location_id") String locationId);

    /**
     * Built the same way as getPrice: a GET with only the header and no parameters.
     */
    @GET("timeslotlist")
    Call<JsonObject> getTimeSlotList(@Header("Authorization") String accessToken);

    /**
     * Both ids go in one form body, and either one, if null, is omitted.
     */
    @POST("get-days")
    @FormUrlEncoded
    Call<JsonObject> getDays(@Header("Authorization") String accessToken, @Field("location_id") String locationId, @Field("instructor_id") String instructorId);

    // Membership plans
    @GET("membership-plan")
    Call<JsonObject> getMembershipPlan(@Header("Authorization") String accessToken);

    /**
     * user_id is posted as a form field, whereas the appointment lookups below put the user id in
     * the path.
     */
    @POST("membership-plan-user")
    @FormUrlEncoded
    Call<JsonObject> getMembershipPlanUser(@Header("Authorization") String accessToken, @Field("user_id") String userId);

    @GET("get-intro-class-offer-type")
    Call<JsonObject> getIntroClassOfferType(@Header("Authorization") String accessToken);

    // Appointments & availability
    @POST("appointmentsbook")
    Call<JsonObject> bookAppointment(@Header("Authorization") String accessToken,
                        @Query("user_id") String userId,
                        @Query("payment_status") String payment_status,
                        @Query("type") String type,
                        @Query("are_you") String are_you,
                        @Query("price") String price,
                        @Query("response_code") String response_code,
                        @Query("transaction_id") String transaction_id,
                        @Query("auth_id") String auth_id,
                        @Query("message_code") String message_code,
                        @Query("response_json") String response_json,
                        @Query("schedule_day") String schedule_day,
                        @Query("time_start") String time_start,
                        @Query("time_end") String time_end
    );

    /**
     * Four query values and an empty body. The three slot values use the same keys as
     * bookAppointment: schedule_day, time_start and time_end.
     */
    @POST("add-available-time-slots")
    Call<JsonObject> addAvailableTimeSlots(@Header("Authorization") String accessToken,
                                       @Query("schedule_day") String scheduleDay,
                                       @Query("time_start") String startTime,
                                       @Query("time_end") String endTime,
                                       @Query("instructor_id") String instructorId);

    /**
     * The quoted name in each Path must equal a braces segment of the path exactly, case included,
     * such as "insid" or "availableTimeId".
     */
    @GET("get-questions-answers/{id}")
    Call<JsonObject> getQuestionsAnswers(@Header("Authorization") String accessToken, @Path("id") String nutritionPlanId);

    /**
     * A null userId makes Retrofit throw while building the request, because path values must not
     * be null. Every Path method below behaves the same way.
     */
    @GET("upcomingappointmentuser/{id}")
    Call<JsonObject> getUpcomingAppointmentUser(@Header("Authorization") String accessToken, @Path("id") String userId);

    /**
     * Same request shape as the upcoming and previous user lookups; only the path prefix differs.
     */
    @GET("pendingappointmentuser/{id}")
    Call<JsonObject> getPendingAppointmentUser(@Header("Authorization") String accessToken, @Path("id") String userId);

    @GET("previousappointmentuser/{id}")
    Call<JsonObject> getPreviousAppointmentUser(@Header("Authorization") String accessToken, @Path("id") String userId);

    /**
     * Path values are URL-encoded by default, so an id that contains a slash becomes %2F inside
     * one segment instead of adding a segment.
     */
    @GET("create-room/{userid}/{availableTimeId}")
    Call<JsonObject> createRoom(@Header("Authorization") String accessToken, @Path("userid") String userId, @Path("availableTimeId") String availableTimeId);

    @GET("availabletimeinstructorlist/{id}")
    Call<JsonObject> getAvailableTimeInstructorList(@Header("Authorization") String accessToken, @Path("id") String instructorId);

    /**
     * The path mixes capitals with lowercase, and Retrofit sends it exactly as written.
     */
    @GET("upcoming-Appointment-Instructor/{id}")
    Call<JsonObject> getUpcomingAppointmentInstructor(@Header("Authorization") String accessToken, @Path("id") String instructorId);

    @GET("previous-Appointment-Instructor/{id}")
    Call<JsonObject> getPreviousAppointmentInstructor(@Header("Authorization") String accessToken, @Path("id") String instructorId);

    @GET("pending-Appointment-Instructor/{id}")
    Call<JsonObject> getPendingAppointmentInstructor(@Header("Authorization") String accessToken, @Path("id") String instructorId);

    /**
     * The braces segment here is insid, not id, so this Path name differs from the other
     * instructor lookups.
     */
    @GET("all-available-time-instructor-list/{insid}")
    Call<JsonObject> getAllAvailableTimeInstructorList(@Header("Authorization") String accessToken, @Path("insid") String instructorId);

    /**
     * A POST with three query values and no body, so all of its input is visible in the URL.
     */
    @POST("already-booked-or-not-available-slot")
    Call<JsonObject> isAlreadyBookedOrNotAvailableSlot(@Header("Authorization") String accessToken, @Query("schedule_day") String scheduleDay,
                                            @Query("location_id") String locationId, @Query("instructor_id") String instructorId);

    /**
     * Cancel is a GET with no body, and userid comes before availableTimeId in the path.
     */
    @GET("cancel-appointment/{userid}/{availableTimeId}")
    Call<JsonObject> cancelAppointment(@Header("Authorization") String accessToken, @Path("userid") String userId, @Path("availableTimeId") String availableTimeId);

    /**
     * Same path shape as cancelAppointment and createRoom: the user id comes first and the slot id
     * second.
     */
    @GET("accept-appointment/{userid}/{availableTimeId}")
    Call<JsonObject> acceptAppointment(@Header("Authorization") String accessToken, @Path("userid") String userId, @Path("availableTimeId") String availableTimeId);

    /**
     * Only the slot id is sent, as the single path segment.
     */
    @GET("remove-available-time/{id}")
    Call<JsonObject> removeAvailableTime(@Header("Authorization") String accessToken, @Path("id") String availableTimeId);

    @GET("update-available-time-status/{id}")
    Call<JsonObject> updateAvailableTimeStatus(@Header("Authorization") String accessToken, @Path("id") String availableTimeId);

    @GET("get-recordings/{id}")
    Call<JsonObject> getRecordings(@Header("Authorization") String accessToken, @Path("id") String instructorId);

    /**
     * userid fills the first segment and nutritionid the second, so swapping the arguments swaps
     * them in the URL.
     */
    @GET("questions-answer-user/{userid}/{nutritionid}")
    Call<JsonObject> getQuestionsAnswerUser(@Header("Authorization") String accessToken, @Path("userid") String userId, @Path("nutritionid") String nutritionId);

    /**
     * The second segment is appointmentid, where cancel and accept take availableTimeId in the
     * same position.
     */
    @GET("complete-appointment/{userid}/{appointmentid}")
    Call<JsonObject> completeAppointment(@Header("Authorization") String accessToken, @Path("userid") String userId, @Path("appointmentid") String appointmentId);


    // Profile and user
    @GET("getuserdetail/{input}")
    Call<JsonObject> getUserDetail(@Header("Authorization") String accessToken, @Path("input") String userId);

    /**
     * The only call returning ResponseBody instead of JsonObject, so its result cannot share
     * JsonObject-based handling. image is the one part with no quoted name beside Part.
     */
    @Multipart
    @POST("userupdate/{input}")
    Call<ResponseBody> updateUser(@Header("Authorization") String accessToken, @Path("input") String userId, @Part("name") RequestBody name, @Part("phone") RequestBody phone, @Part("dob") RequestBody dob, @Part("gender") RequestBody gender, @Part("email") RequestBody email, @Part MultipartBody.Part image, @Part("profile_flag") RequestBody profile_flag);

    @GET("get-recordings-name/{userid}")
    Call<JsonObject> getRecordingsName(@Header("Authorization") String accessToken, @Path("userid") String userId);

    /**
     * No argument says whether to add or remove; both ids are sent in the query string.
     */
    @POST("favorites_recording_add_remove")
    Call<JsonObject> favoritesRecordingAddRemove(@Header("Authorization") String accessToken, @Query("user_id") String userId, @Query("rooms_id") String roomId);

    /**
     * The instructor id comes first in the path and the room id second.
     */
    @GET("close-connection/{instructorid}/{roomid}")
    Call<JsonObject> closeConnection(@Header("Authorization") String accessToken, @Path("instructorid") String instructorId, @Path("roomid") String roomId);

    /**
     * comment is sent in the query string, so it is URL-encoded there along with the name and
     * email.
     */
    @POST("feedback-add")
    Call<JsonObject> addFeedback(@Header("Authorization") String accessToken, @Query("user_id") String userId, @Query("name") String name, @Query("email") String email, @Query("comment") String comment);

    @GET("get_payment_method/{id}")
    Call<JsonObject> getPaymentMethod(@Header("Authorization") String accessToken, @Path("id") String userId);

    /**
     * The form key paymentMethod is camelCase, unlike the snake_case keys elsewhere, and must stay
     * as written.
     */
    @POST("delete_payment_method")
    @FormUrlEncoded
    Call<JsonObject> deletePaymentMethod(@Header("Authorization") String accessToken, @Field("user_id") String userId, @Field("paymentMethod") String paymentMethodId);

    @GET("getplans")
    Call<JsonObject> getPlans(@Header("Authorization") String accessToken);

    @GET("get-workout-library")
    Call<JsonObject> getWorkoutLibrary(@Header("Authorization") String accessToken);

    /**
     * All twelve form fields are strings, date and status included, and a null one is left out of
     * the body. response_code, transaction_id, auth_id, message_code and response_json repeat in
     * bookAppointment, saveQuestionsAnswers and introClassOfferBook.
     */
    @FormUrlEncoded
    @POST("membership-plan-user-apply")
    Call<JsonObject> applyMembershipPlan(@Header("Authorization") String accessToken, @Field("user_id") String userId, @Field("membership_plan_id") String planId, @Field("membership_plan_name") String planName, @Field("membership_plan_price") String planPrice, @Field("date") String date, @Field("status") String status, @Field("membership_plan_type") String membershipPlanType, @Field("response_code") String responseCode, @Field("transaction_id") String transactionId, @Field("auth_id") String authId, @Field("message_code") String messageCode, @Field("response_json") String responseJson);

    /**
     * Unlike applyMembershipPlan, these payment values travel as query parameters, so a long
     * question_answer or response_json lengthens the URL itself.
     */
    @POST("save-questions-answers")
    Call<JsonObject> saveQuestionsAnswers(@Header("Authorization") String accessToken, @Query("user_id") String userId, @Query("question_answer") String questionAnswer, @Query("amount") String amount, @Query("status") String status, @Query("meal_plan_type") String mealPlanType, @Query("response_code") String responseCode, @Query("transaction_id") String transactionId, @Query("auth_id") String authId, @Query("message_code") String messageCode, @Query("response_json") String responseJson, @Query("session_type") String sessionType);

    /**
     * Form-encoded like applyMembershipPlan, with the same five payment keys after status.
     */
    @FormUrlEncoded
    @POST("intro-class-offer-book")
    Call<JsonObject> introClassOfferBook(@Header("Authorization") String accessToken, @Field("user_id") String userId, @Field("intro_class_offer_type_id") String introClassOfferTypeId, @Field("status") String status, @Field("response_code") String responseCode, @Field("transaction_id") String transactionId, @Field("auth_id") String authId, @Field("message_code") String messageCode, @Field("response_json") String responseJson);

    /**
     * Five query values follow the header, and pilates and nutrition are passed as strings, not
     * booleans.
     */
    @POST("accept-policy")
    Call<JsonObject> acceptPolicy(@Header("Authorization") String accessToken, @Query("user_id") String userId, @Query("pilates") String pilates, @Query("nutrition") String nutrition, @Query("pilates_user_name") String pilatesUserName, @Query("nutrition_user_name") String nutritionUserName);

}
