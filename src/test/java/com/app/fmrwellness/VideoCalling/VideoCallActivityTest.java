package com.app.fmrwellness.VideoCalling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.fmrwellness.ActivityInstructor.InstructorScreens;
import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityInstructor.SessionDetails;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;
import com.twilio.video.LocalVideoTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.videocall.camera.CameraCapturer;

/**
 * Drives the instructor's video call screen end to end, reaching it through the instructor screen
 * helpers it extends. startCall marks booking 1 accepted on the backend, opens it from the
 * upcoming tab and starts its session. answer then feeds the permission result that decides
 * whether media and the room are set up. The first test steps one call through connecting, a
 * participant joining, pause and resume, a network drop, mute, camera flip and ending. It checks
 * the room, booking and recording records on the backend. The second covers denied permissions and
 * ending a call while the server is down.
 */
public class VideoCallActivityTest extends InstructorScreens {

    /**
     * The order, camera then microphone, must match the requested permissions exactly for
     * assertArrayEquals.
     */
    private static final String[] MEDIA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Signs in, opens the accepted booking 1 from the upcoming tab and starts its session. */
    private VideoCallActivity startCall() {
        // The booking is made accepted on the server before the instructor screens load, so it can
        // be opened from upcoming and started.
        backend.booking("1").addProperty("status", "accepted");
        SessionDetails details = openUpcoming(signInInstructor(), 2, 1);
        details.findViewById(R.id.txt_start_session).performClick();
        return open(awaitNext(details));
    }

    /** The user answers the permission request. */
    private static void answer(VideoCallActivity call, int result) {
        // The call screen must have requested exactly these two permissions.
        assertArrayEquals(MEDIA, shadowOf(call).getLastRequestedPermission().requestedPermissions);
        // Drains the activities started so far, including the permission request, so that a later
        // awaitNext sees only the screen the call opens.
        while (shadowOf(call).getNextStartedActivity() != null) {
            // the request itself; the next screen read is the one the call opens
        }
        // Request code 1, with the same result for both permissions.
        call.onRequestPermissionsResult(1, MEDIA, new int[]{result, result});
    }

    /**
     * Finds the backend room created for an appointment by a linear scan; null when none exists.
     */
    private JsonObject room(String appointmentId) {
        for (JsonObject r : backend.rooms) if (r.get("appointment_id").getAsString().equals(appointmentId)) return r;
        return null;
    }

    /**
     * Each tap on end call must ask this confirmation; the dialog is returned so that the caller
     * picks the button.
     */
    private static AlertDialog endCall(VideoCallActivity call) {
        call.findViewById(R.id.fab_cut_call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are sure want to end the call?\nThis will complete your session as well.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void callConnectsShowsTheClientAndEndsTheSession() {
        VideoCallActivity call = startCall();
        shadowOf(app).grantPermissions(MEDIA);
        answer(call, PackageManager.PERMISSION_GRANTED);

        // the local tracks from the stand-in, front camera mirrored in the big view
        assertTrue(call.localAudioTrack.isEnabled());
        assertTrue(call.localVideoTrack.getSinks().contains(call.primaryVideoView));
        assertTrue(call.primaryVideoView.getMirror());
        // Connection finishes asynchronously; the room's name must be the unique name the server
        // made for appointment 1.
        await(() -> call.room.getState() == Room.State.CONNECTED);
        assertEquals(room("1").get("uniqueName").getAsString(), call.room.getName());

        // the client joins: their video takes the big view, the preview moves to the thumbnail
        RemoteParticipant client = Room.joinTestParticipant("ava");
        await(() -> call.thumbnailVideoView.getVisibility() == View.VISIBLE);
        assertTrue(client.getRemoteVideoTracks().get(0).getRemoteVideoTrack().getSinks().contains(call.primaryVideoView));
        assertTrue(call.localVideoTrack.getSinks().contains(call.thumbnailVideoView));

        // the app goes to the background and back: the room gets the recreated camera track
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(call);
        List<LocalVideoTrackPublication> published = call.room.getLocalParticipant().getLocalVideoTracks();
        assertEquals(1, published.size());
        assertSame(call.localVideoTrack, published.get(0).getLocalVideoTrack());

        // the network drops and comes back: the reconnecting bar shows meanwhile
        Room.setTestNetwork(false);
        await(() -> call.reconnectingProgressBar.getVisibility() == View.VISIBLE);
        Room.setTestNetwork(true);
        await(() -> call.reconnectingProgressBar.getVisibility() == View.GONE);

        // Each tap of the mic button toggles the local audio track.
        call.findViewById(R.id.fab_mic).performClick();
        assertFalse(call.localAudioTrack.isEnabled());
        call.findViewById(R.id.fab_mic).performClick();
        assertTrue(call.localAudioTrack.isEnabled());

        // After the flip, the back camera is in use and the thumbnail, which now holds the local
        // preview, is no longer mirrored.
        call.findViewById(R.id.fab_flip).performClick();
        assertEquals(CameraCapturer.Source.BACK_CAMERA, call.cameraCapturer.getCameraSource());
        assertFalse(call.thumbnailVideoView.getMirror());

        // Confirming the end returns to the instructor home on its upcoming tab. It disconnects
        // the room, marks the room and booking completed and leaves a recording for appointment 1.
        endCall(call).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent home = awaitNext(call);
        assertEquals(MainActivityInstructor.class.getName(), home.getComponent().getClassName());
        assertEquals("upcoming", home.getStringExtra("callfor"));
        assertTrue(call.isFinishing());
        assertEquals(Room.State.DISCONNECTED, call.room.getState());
        assertEquals("completed", room("1").get("status").getAsString());
        assertEquals("completed", backend.booking("1").get("status").getAsString());
        assertTrue(backend.recordings.stream().anyMatch(r -> r.get("appointment_id").getAsString().equals("1")));

        // the session now lists as previous
        MainActivityInstructor instructor = open(home);
        // The adapter shown before the tab switch is passed on, so the wait can tell when the
        // previous-sessions list has replaced it.
        RecyclerView.Adapter<?> before = ((RecyclerView) instructor.findViewById(R.id.list_session)).getAdapter();
        instructor.findViewById(R.id.txt_previous).performClick();
        awaitRows(instructor.getWindow().getDecorView(), R.id.list_session, before, 2);
    }

    @Test
    public void deniedPermissionsCancelAndNoServer() {
        VideoCallActivity call = startCall();
        // With permissions denied, only a toast appears: no room is joined and no audio track is
        // made.
        answer(call, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Required", ShadowToast.getTextOfLatestToast());
        assertNull(call.room);
        assertNull(call.localAudioTrack);

        // ending a call that never connected asks the same question; Cancel stays on the screen
        endCall(call).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(call.isFinishing());

        // closing the room without the server: a message, and the session is not completed
        backend.stop();
        // With the server stopped, confirming only shows the connection failure; the screen stays
        // open and the booking stays accepted.
        endCall(call).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        assertFalse(call.isFinishing());
        assertEquals("accepted", backend.booking("1").get("status").getAsString());
    }
}
