/*
 * Checks how call data from a push becomes a started video call, both when the messaging service
 * posts a notification and when the splash screen receives the push's extras from a tray tap. The
 * first test signs in, checks that the backend stored the Firebase token, and then feeds messages
 * straight to the service and reads what the notification manager holds. The second builds the
 * splash with the raw push keys. Both tests end in assertCall, which expects room 1's data under
 * the call screen's own extra names.
 */
package com.app.fmrwellness.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.AppTest;
import com.app.fmrwellness.SplashScreen;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The FCM token goes to the server at sign-in; a push opens the call, from the tray or through the splash. */
public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * Builds a push with the data keys for the given room number; for example, room 1 gives sid
     * "RM0001". A null title leaves out the notification part, so the message carries data only.
     */
    private static RemoteMessage call(int room, String notificationTitle) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("device")
                .addData("roomname", "room-ava-" + room).addData("sid", "RM000" + room)
                .addData("room_token", "token-ava-" + room).addData("title", "Iris Instructor");
        return (notificationTitle != null ? message.setNotificationTitle(notificationTitle) : message).build();
    }

    /**
     * The push keys arrive renamed: sid becomes roomid, room_token becomes accesstoken, and
     * roomname becomes unique_name. callFrom is always "user" here.
     */
    private static void assertCall(Intent intent) {
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("RM0001", intent.getStringExtra("roomid"));
        assertEquals("token-ava-1", intent.getStringExtra("accesstoken"));
        assertEquals("room-ava-1", intent.getStringExtra("unique_name"));
        assertEquals("user", intent.getStringExtra("callFrom"));
    }

    @Test
    public void pushPostsANotificationWhoseTapOpensTheCall() {
        signIn("ava.member@example.com", "Member2024");
        // Signing in must have sent the device's current Firebase token, so the backend account's
        // device_token equals the token the messaging library reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                backend.account("ava.member@example.com").get("device_token").getAsString());

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data-only push, with no notification title, posts nothing.
        service.onMessageReceived(call(1, null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // After two titled pushes the manager lists a single notification, the later one, so a new
        // call notification takes the place of the earlier one rather than adding to it.
        service.onMessageReceived(call(2, "An earlier call"));
        service.onMessageReceived(call(1, "Your session is starting"));

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your session is starting", shadowOf(posted.get(0)).getContentTitle().toString());
        // The saved intent of the notification's PendingIntent is the screen that a tap would
        // start.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertCall(tap);
        // Camera and microphone are granted before the call screen is built from the tap intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideoCallActivity videoCall = open(tap);
        assertEquals("room-ava-1", videoCall.uniqueName);
    }

    @Test
    public void splashOpenedFromTheNotificationOpensTheCall() {
        // Carries the same extras a tap on the tray notification delivers: the raw push keys, not
        // yet renamed.
        Intent fromTray = new Intent(app, SplashScreen.class)
                .putExtra("roomname", "room-ava-1").putExtra("sid", "RM0001").putExtra("room_token", "token-ava-1");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, fromTray).setup().get();
        // The call is started at once on create, without waiting for the splash timer.
        assertCall(shadowOf(splash).getNextStartedActivity());

        // After the splash's two-second wait nothing further is started, so the timed routing does
        // not run as well.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // extras without a room (a shortcut, another notification): the splash routes as usual
        Intent shortcut = new Intent(app, SplashScreen.class).putExtra("source", "shortcut");
        // With no roomname extra the timer route applies, and since no login is saved it leads to
        // sign-in.
        SplashScreen other = Robolectric.buildActivity(SplashScreen.class, shortcut).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ActivitySignIn.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
