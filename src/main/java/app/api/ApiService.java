package app.api;

import h.e.c.r;

import m.d0;
import m.k0;
import m.m0;

import p.d;
import p.j0.b;
import p.j0.e_2;
import p.j0.h_2;
import p.j0.j_2;
import p.j0.m_2;
import p.j0.o_2;
import p.j0.q_2;

/**
 * Every call takes accessToken exactly as given and nothing here adds to it, so callers pass the
 * complete Authorization value. Endpoint strings and quoted keys are the server's names; Java
 * parameter names can change freely, the quoted keys cannot.
 */
public interface ApiService {

    /**
     * login and register have no Authorization argument, unlike the rest. Every method with b
     * arguments carries p.j0.d, and methods with p.j0.r arguments never do, so keep the two
     * matched when moving an argument.
     */
    @m_2("login")
    d<r> login(@p.j0.r("email") String email, @p.j0.r("password") String password, @p.j0.r("device_token") String device_token);

    @m_2("register")
    d<r> register(@p.j0.r("name") String name, @p.j0.r("email") String email, @p.j0.r("password") String password, @p.j0.r("device_token") String deviceToken);

    @m_2("send-otp-forget-password")
    @p.j0.d
    d<r> sendOtpForgetPassword(@b("email") String email, @b("otp") String otp);

    @p.j0.d
    @m_2("reset-password")
    d<r> resetPassword(@b("email") String email, @b("password") String password);

    @p.j0.d
    @m_2("locations")
    d<r> getLocations(@h_2("Authorization") String accessToken, @b("type") String type);

    @e_2("get-price")
    d<r> getPrice(@h_2("Authorization") String accessToken);

    @m_2("instructors-list")
    @p.j0.d
    d<r> getInstructorsList(@h_2("Authorization") String accessToken, @b("location_id") String locationId);

    @e_2("timeslotlist")
    d<r> getTimeSlotList(@h_2("Authorization") String accessToken);

    @m_2("get-days")
    @p.j0.d
    d<r> getDays(@h_2("Authorization") String accessToken, @b("location_id") String locationId, @b("instructor_id") String instructorId);

    // Membership plans
    @e_2("membership-plan")
    d<r> getMembershipPlan(@h_2("Authorization") String accessToken);

    @m_2("membership-plan-user")
    @p.j0.d
    d<r> getMembershipPlanUser(@h_2("Authorization") String accessToken, @b("user_id") String userId);

    @e_2("get-intro-class-offer-type")
    d<r> getIntroClassOfferType(@h_2("Authorization") String accessToken);

    // Appointments & availability
    @m_2("appointmentsbook")
    d<r> bookAppointment(@h_2("Authorization") String accessToken,
                        @p.j0.r("user_id") String userId,
                        @p.j0.r("payment_status") String payment_status,
                        @p.j0.r("type") String type,
                        @p.j0.r("are_you") String are_you,
                        @p.j0.r("price") String price,
                        @p.j0.r("response_code") String response_code,
                        @p.j0.r("transaction_id") String transaction_id,
                        @p.j0.r("auth_id") String auth_id,
                        @p.j0.r("message_code") String message_code,
                        @p.j0.r("response_json") String response_json,
                        @p.j0.r("schedule_day") String schedule_day,
                        @p.j0.r("time_start") String time_start,
                        @p.j0.r("time_end") String time_end
    );

    @m_2("add-available-time-slots")
    d<r> addAvailableTimeSlots(@h_2("Authorization") String accessToken,
                                       @p.j0.r("schedule_day") String scheduleDay,
                                       @p.j0.r("time_start") String startTime,
                                       @p.j0.r("time_end") String endTime,
                                       @p.j0.r("instructor_id") String instructorId);

    /**
     * The quoted name in each q_2 must equal a braces segment of the path exactly, case included,
     * such as "insid" or "availableTimeId".
     */
    @e_2("get-questions-answers/{id}")
    d<r> getQuestionsAnswers(@h_2("Authorization") String accessToken, @q_2("id") String nutritionPlanId);

    @e_2("upcomingappointmentuser/{id}")
    d<r> getUpcomingAppointmentUser(@h_2("Authorization") String accessToken, @q_2("id") String userId);

    @e_2("pendingappointmentuser/{id}")
    d<r> getPendingAppointmentUser(@h_2("Authorization") String accessToken, @q_2("id") String userId);

    @e_2("previousappointmentuser/{id}")
    d<r> getPreviousAppointmentUser(@h_2("Authorization") String accessToken, @q_2("id") String userId);

    @e_2("create-room/{userid}/{availableTimeId}")
    d<r> createRoom(@h_2("Authorization") String accessToken, @q_2("userid") String userId, @q_2("availableTimeId") String availableTimeId);

    @e_2("availabletimeinstructorlist/{id}")
    d<r> getAvailableTimeInstructorList(@h_2("Authorization") String accessToken, @q_2("id") String instructorId);

    /**
     * These paths mix upper and lower case and must be kept letter for letter.
     */
    @e_2("upcoming-Appointment-Instructor/{id}")
    d<r> getUpcomingAppointmentInstructor(@h_2("Authorization") String accessToken, @q_2("id") String instructorId);

    @e_2("previous-Appointment-Instructor/{id}")
    d<r> getPreviousAppointmentInstructor(@h_2("Authorization") String accessToken, @q_2("id") String instructorId);

    @e_2("pending-Appointment-Instructor/{id}")
    d<r> getPendingAppointmentInstructor(@h_2("Authorization") String accessToken, @q_2("id") String instructorId);

    @e_2("all-available-time-instructor-list/{insid}")
    d<r> getAllAvailableTimeInstructorList(@h_2("Authorization") String accessToken, @q_2("insid") String instructorId);

    @m_2("already-booked-or-not-available-slot")
    d<r> isAlreadyBookedOrNotAvailableSlot(@h_2("Authorization") String accessToken, @p.j0.r("schedule_day") String scheduleDay,
                                            @p.j0.r("location_id") String locationId, @p.j0.r("instructor_id") String instructorId);

    /**
     * cancel, accept, complete and remove calls take all their ids in the path and carry no other
     * arguments.
     */
    @e_2("cancel-appointment/{userid}/{availableTimeId}")
    d<r> cancelAppointment(@h_2("Authorization") String accessToken, @q_2("userid") String userId, @q_2("availableTimeId") String availableTimeId);

    @e_2("accept-appointment/{userid}/{availableTimeId}")
    d<r> acceptAppointment(@h_2("Authorization") String accessToken, @q_2("userid") String userId, @q_2("availableTimeId") String availableTimeId);

    /**
     * The argument is named appointmentId but is bound to "id" in the remove-available-time path.
     */
    @e_2("remove-available-time/{id}")
    d<r> removeAvailableTime(@h_2("Authorization") String accessToken, @q_2("id") String appointmentId);

    @e_2("update-available-time-status/{id}")
    d<r> updateAvailableTimeStatus(@h_2("Authorization") String accessToken, @q_2("id") String availableTimeId);

    @e_2("get-recordings/{id}")
    d<r> getRecordings(@h_2("Authorization") String accessToken, @q_2("id") String instructorId);

    @e_2("questions-answer-user/{userid}/{nutritionid}")
    d<r> getQuestionsAnswerUser(@h_2("Authorization") String accessToken, @q_2("userid") String userId, @q_2("nutritionid") String nutritionId);

    @e_2("complete-appointment/{userid}/{appointmentid}")
    d<r> completeAppointment(@h_2("Authorization") String accessToken, @q_2("userid") String userId, @q_2("appointmentid") String appointmentId);


    // Profile and user
    @e_2("getuserdetail/{input}")
    d<r> getUserDetail(@h_2("Authorization") String accessToken, @q_2("input") String userId);

    /**
     * The only call returning m0 instead of r, so its result cannot share r-based handling. image
     * is the one part with no quoted name beside o_2.
     */
    @j_2
    @m_2("userupdate/{input}")
    d<m0> updateUser(@h_2("Authorization") String accessToken, @q_2("input") String userId, @o_2("name") k0 name, @o_2("phone") k0 phone, @o_2("dob") k0 dob, @o_2("gender") k0 gender, @o_2("email") k0 email, @o_2 d0.c image, @o_2("profile_flag") k0 profile_flag);

    @e_2("get-recordings-name/{userid}")
    d<r> getRecordingsName(@h_2("Authorization") String accessToken, @q_2("userid") String userId);

    /**
     * The server key is rooms_id, plural, while the argument is a single roomId.
     */
    @m_2("favorites_recording_add_remove")
    d<r> favoritesRecordingAddRemove(@h_2("Authorization") String accessToken, @p.j0.r("user_id") String userId, @p.j0.r("rooms_id") String roomId);

    @e_2("close-connection/{instructorid}/{roomid}")
    d<r> closeConnection(@h_2("Authorization") String accessToken, @q_2("instructorid") String instructorId, @q_2("roomid") String roomId);

    @m_2("feedback-add")
    d<r> addFeedback(@h_2("Authorization") String accessToken, @p.j0.r("user_id") String userId, @p.j0.r("name") String name, @p.j0.r("email") String email, @p.j0.r("comment") String comment);

    @e_2("get_payment_method/{id}")
    d<r> getPaymentMethod(@h_2("Authorization") String accessToken, @q_2("id") String userId);

    /**
     * The key paymentMethod is camel case, unlike the snake_case keys around it; keep it as is.
     */
    @m_2("delete_payment_method")
    @p.j0.d
    d<r> deletePaymentMethod(@h_2("Authorization") String accessToken, @b("user_id") String userId, @b("paymentMethod") String paymentMethodId);

    @e_2("getplans")
    d<r> getPlans(@h_2("Authorization") String accessToken);

    @e_2("get-workout-library")
    d<r> getWorkoutLibrary(@h_2("Authorization") String accessToken);

    /**
     * response_code, transaction_id, auth_id, message_code and response_json recur here and in
     * appointmentsbook, save-questions-answers and intro-class-offer-book, all as strings, so any
     * structured response must be serialised by the caller first.
     */
    @p.j0.d
    @m_2("membership-plan-user-apply")
    d<r> applyMembershipPlan(@h_2("Authorization") String accessToken, @b("user_id") String userId, @b("membership_plan_id") String planId, @b("membership_plan_name") String planName, @b("membership_plan_price") String planPrice, @b("date") String date, @b("status") String status, @b("membership_plan_type") String membershipPlanType, @b("response_code") String responseCode, @b("transaction_id") String transactionId, @b("auth_id") String authId, @b("message_code") String messageCode, @b("response_json") String responseJson);

    /**
     * question_answer is one string, so the whole set of answers travels as a single serialised
     * value.
     */
    @m_2("save-questions-answers")
    d<r> saveQuestionsAnswers(@h_2("Authorization") String accessToken, @p.j0.r("user_id") String userId, @p.j0.r("question_answer") String questionAnswer, @p.j0.r("amount") String amount, @p.j0.r("status") String status, @p.j0.r("meal_plan_type") String mealPlanType, @p.j0.r("response_code") String responseCode, @p.j0.r("transaction_id") String transactionId, @p.j0.r("auth_id") String authId, @p.j0.r("message_code") String messageCode, @p.j0.r("response_json") String responseJson, @p.j0.r("session_type") String sessionType);

    @p.j0.d
    @m_2("intro-class-offer-book")
    d<r> introClassOfferBook(@h_2("Authorization") String accessToken, @b("user_id") String userId, @b("intro_class_offer_type_id") String introClassOfferTypeId, @b("status") String status, @b("response_code") String responseCode, @b("transaction_id") String transactionId, @b("auth_id") String authId, @b("message_code") String messageCode, @b("response_json") String responseJson);

    /**
     * pilates and nutrition are strings, not booleans; callers choose the text sent.
     */
    @m_2("accept-policy")
    d<r> acceptPolicy(@h_2("Authorization") String accessToken, @p.j0.r("user_id") String userId, @p.j0.r("pilates") String pilates, @p.j0.r("nutrition") String nutrition, @p.j0.r("pilates_user_name") String pilatesUserName, @p.j0.r("nutrition_user_name") String nutritionUserName);

}
