/*
 * Runs a video call with the Twilio Video SDK. It reads the room name, access token, room id and
 * caller role from the launching intent and checks camera and microphone permissions. It then
 * builds local audio and video tracks from the front camera and connects to the room, with
 * VideoRoomListener receiving room events. Pause releases the video track, resume rebuilds and
 * republishes it, and destroy disconnects and releases both tracks. For the "instructor" role,
 * ending the call asks for confirmation, closes the room on the server and, on success, marks the
 * stored session complete; other roles go back to the user home screen.
 */
package com.app.fmrwellness.VideoCalling;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.twilio.video.VideoView;

import app.api.ApiService;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.videocall.CompleteSessionCallback;
import app.videocall.VideoRoomListener;
import app.videocall.camera.CameraCapturer;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import tvi.webrtc.VideoSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCallActivity extends AppCompatActivity {

    /**
     * Filled from intent extras in onCreate: uniqueName is the room name passed to connectToRoom,
     * roomId is sent to the server by closeRoom, and callFrom picks the role-specific behaviour.
     */
    public String roomId, accessToken,  uniqueName, callFrom;

    /**
     * Volume stream in effect before this screen switched the volume keys to call audio; onDestroy
     * puts it back.
     */
    public int previousVolumeStream;

    /*
     * Audio and video  to share with participants.
     */
    public LocalAudioTrack localAudioTrack;
    /**
     * Both tracks are created in setupLocalMedia; the video track alone is released in onPause and
     * rebuilt in onResume, while the audio track lives until onDestroy.
     */
    public LocalVideoTrack localVideoTrack;

    /*
     * A Room represents communication b/w the client and one or more participants.
     */
    public Room room;


    /*
     * A VideoView receives frames from a local or remote video track and renders them
     * to an associated view.
     */
    public VideoView primaryVideoView;
    public VideoView thumbnailVideoView;
    /**
     * Sink that onResume attaches a rebuilt video track to; setupLocalMedia points it at
     * primaryVideoView.
     */
    public VideoSink videoRenderer;
    public ProgressBar reconnectingProgressBar;

    /**
     * Created once in setupLocalMedia and reused when onResume rebuilds the video track, so a
     * camera chosen with the flip button is kept across pause and resume.
     */
    public CameraCapturer cameraCapturer;
    public FloatingActionButton flipCameraButton, endCallButton, micButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        Log.e("VideoCallActivity", "aayo 1");
        primaryVideoView = findViewById(R.id.primary_video_view);
        thumbnailVideoView = findViewById(R.id.thumbnail_video_view);
        reconnectingProgressBar = findViewById(R.id.reconnecting_progress_bar);

        flipCameraButton = findViewById(R.id.fab_flip);
        endCallButton = findViewById(R.id.fab_cut_call);
        micButton = findViewById(R.id.fab_mic);

        Intent intent = getIntent();
        Log.i("sidtoken", "" + intent.getStringExtra("roomid"));
        Log.i("sidtoken", "" + intent.getStringExtra("unique_name"));
        Log.i("sidtoken", "" + intent.getStringExtra("callFrom"));

        // STREAM_VOICE_CALL makes the hardware volume keys adjust call audio while this activity
        // is in front.
        previousVolumeStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Read the call extras up front so they are also set when permissions are granted later
        accessToken = intent.getStringExtra("accesstoken");
        roomId = intent.getStringExtra("roomid");
        uniqueName = intent.getStringExtra("unique_name");
        callFrom = intent.getStringExtra("callFrom");

        // Without both permissions, media setup and connecting wait for
        // onRequestPermissionsResult; when the system asks for a rationale, only a toast is shown
        // and no request is made, so no call starts on this launch.
        if (!hasPermissions()) {
            if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))) {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        1);
            }
        } else {
            setupLocalMedia();
            connectToRoom(uniqueName, accessToken);

        }

        // Only the "user" role, in any letter case, has the end-call button hidden.
        if (callFrom.equalsIgnoreCase("user")) {
            endCallButton.setVisibility(View.GONE);
        } else {
            endCallButton.setVisibility(View.VISIBLE);
        }


        flipCameraButton.setOnClickListener(v -> {
            if (cameraCapturer != null) {
                // The source is read before switching, so it is the camera being left: leaving the
                // back camera means the front one is now active and the preview is mirrored,
                // otherwise mirroring is turned off. The preview is in the thumbnail view when
                // that view is visible, else in the primary view.
                CameraCapturer.Source cameraSource = cameraCapturer.getCameraSource();
                cameraCapturer.switchCamera();
                VideoView mirroredView = (thumbnailVideoView.getVisibility() == View.VISIBLE)
                        ? thumbnailVideoView
                        : primaryVideoView;
                mirroredView.setMirror(cameraSource == CameraCapturer.Source.BACK_CAMERA);
            }
        });


        micButton.setOnClickListener(v -> {
            if (localAudioTrack != null) {
                // Enabling or disabling the track mutes without releasing or unpublishing it; the
                // icon is then set to match the new state.
                boolean enable = !localAudioTrack.isEnabled();
                localAudioTrack.enable(enable);
                @DrawableRes int icon = enable ? R.drawable.ic_mic : R.drawable.ic_mic_off;
                micButton.setImageDrawable(
                        ContextCompat.getDrawable(VideoCallActivity.this, icon));
            }
        });


        endCallButton.setOnClickListener(v -> {
            // The room is left before the role check, so an instructor who then chooses Cancel in
            // the dialog is already disconnected.
            if (room != null) room.disconnect();
            // Only the exact string "instructor" gets the confirmation dialog; every other role
            // opens MainActivityUser with the "pilatetraining" extra and this activity finishes.
            if (callFrom.equals("instructor")) {
                showEndCallDialog();
            } else {
                Intent mainIntent = new Intent(VideoCallActivity.this, MainActivityUser.class);
                mainIntent.putExtra("callfor", "pilatetraining");
                startActivity(mainIntent);
                finish();
            }

        });

    }



    /**
     * Requires setupLocalMedia to have run first: requireNonNull throws NullPointerException when
     * the room name or either track is null. The returned Room is stored so end-call and the
     * lifecycle methods can disconnect it.
     */
    public final void connectToRoom(String roomName, String token) {
        Log.i("aayokni", "aayo");
        Log.i("aayokni", "" + roomName);
        ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions
                .Builder(token)
                .roomName(Objects.requireNonNull(roomName));
        Objects.requireNonNull(localAudioTrack);
        Log.i("localvideoaudio", "null");
        if (localAudioTrack != null) {
            connectOptionsBuilder
                    .audioTracks(Collections.singletonList(localAudioTrack));
        }
        Objects.requireNonNull(localVideoTrack);
        Log.i("localvideoaudio", "null");
        if (localVideoTrack != null) {
            connectOptionsBuilder.videoTracks(Collections.singletonList(localVideoTrack));
        }
        ConnectOptions connectOptions = connectOptionsBuilder.build();
        Log.i("aayokni", "aayo1");
        // The Room comes back at once; connection results and later room events reach
        // VideoRoomListener, which is given this activity.
        room = Video.connect(this, connectOptions, new VideoRoomListener(VideoCallActivity.this));
    }

    @Override
    public void onDestroy() {
        Log.e("VideoCallActivity", "aayo 4");
        setVolumeControlStream(previousVolumeStream);
        // Skips the disconnect when the room is already disconnected, for example after the
        // end-call button.
        if (room != null && room.getState() != Room.State.DISCONNECTED) {
            room.disconnect();
        }

        // Tracks are released after leaving the room, and the fields are nulled so a later release
        // is not attempted on the same track.
        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
        if (localVideoTrack != null) {
            localVideoTrack.release();
            localVideoTrack = null;
        }
        super.onDestroy();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onResume() {
        super.onResume();
        Log.e("VideoCallActivity", "aayo 2");
        // Runs only when onPause has released the track, or none exists yet, and both permissions
        // are held; the new track reuses the existing cameraCapturer and videoRenderer.
        if ((localVideoTrack == null) && hasPermissions()) {
            localVideoTrack = LocalVideoTrack.create(
                    this, true, cameraCapturer, "camera");
            localVideoTrack.addSink(videoRenderer);
            // Published again, so the others in the room see the recreated track.
            if (room != null && room.getLocalParticipant() != null) {
                room.getLocalParticipant().publishTrack(localVideoTrack);
            }
        }
        if (room != null) {
            // The spinner shows only while the room is in RECONNECTING.
            reconnectingProgressBar.setVisibility((room.getState() != Room.State.RECONNECTING) ?
                    View.GONE :
                    View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        Log.e("VideoCallActivity", "aayo 3");
        // The track is unpublished before release so others in the room stop receiving it; the
        // camera is freed while the activity is in the background, and audio stays published.
        if (localVideoTrack != null) {
            if (room != null && room.getLocalParticipant() != null) {
                room.getLocalParticipant().unpublishTrack(localVideoTrack);
            }
            localVideoTrack.release();
            localVideoTrack = null;
        }
        super.onPause();
    }

    /**
     * True only when camera and record-audio permissions are both granted.
     */
    public final boolean hasPermissions() {
        int cameraPermissionState = ContextCompat
                .checkSelfPermission(this, Manifest.permission.CAMERA);

        int microphonePermissionState = ContextCompat
                .checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        return (cameraPermissionState == PackageManager.PERMISSION_GRANTED) &&
                (microphonePermissionState == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean permissionsGranted = true;
            for (int grantResult : grantResults) {
                // Every result must be granted; any single denial leads to the toast and no
                // connection.
                permissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }

            if (permissionsGranted) {
                setupLocalMedia();
                connectToRoom(uniqueName, accessToken);
            } else {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Creates an enabled microphone track and an enabled front-camera video track, shows the
     * preview mirrored in the primary view, and records that view as the renderer onResume uses.
     * Must run before connectToRoom.
     */
    public final void setupLocalMedia() {
        localAudioTrack = LocalAudioTrack.create(this, true);
        cameraCapturer = new CameraCapturer(this, CameraCapturer.Source.FRONT_CAMERA);
        localVideoTrack = LocalVideoTrack.create(
                this, true, cameraCapturer, "camera");
        primaryVideoView.setMirror(true);
        localVideoTrack.addSink(primaryVideoView);
        videoRenderer = primaryVideoView;
    }


    /**
     * Shows a non-cancelable confirmation; the positive button reads the stored user token and
     * user id through SessionPrefs and passes them with roomId to closeRoom.
     */
    public final void showEndCallDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCallActivity.this, R.style.my_alert_dialog_theme);
        builder.setMessage("Are sure want to end the call?"+'\n'+
                "This will complete your session as well.")
                .setCancelable(false)
                .setPositiveButton("Yes, Complete Session!", (dialog, id) -> {
                    dialog.dismiss();
                    SessionPrefs sessionPrefs = new SessionPrefs(VideoCallActivity.this);
                    String tokenpref = sessionPrefs.getUserToken(VideoCallActivity.this, "token");
                    Map<String, String> user = sessionPrefs.getUserDetails(VideoCallActivity.this, "id", "name", "profileflag", "image", "pilates", "nutrition");
                    String myid = user.get("id");
                    closeRoom(tokenpref, myid, roomId);


                })
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(R.drawable.calender_view);
        alert.setIcon(R.drawable.ic_error);
        alert.setTitle("FMR Wellness");
        alert.show();
        // getButton returns the buttons only once the dialog is shown, so the colours are set
        // after show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

    }

    /**
     * Shows a blocking progress dialog and enqueues closeConnection. Only HTTP 200 with a body
     * goes on to completeSession; any other status just dismisses the progress dialog with no
     * message, and a network failure shows the error text in a toast.
     */
    public final void closeRoom(String token, String myId, String roomId) {


        Log.i("tokendata", "" + roomId);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.closeConnection(token, myId, roomId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                Log.i("responsecloseroom", "" + response.body());
                progressDialog.dismiss();
                if (response.code() == 200 && response.body() != null) {
                    // The token here comes from the "userToken" preferences file, and the session
                    // and user ids from "sessionDetails"; absent keys become empty strings.
                    String tokenpref = VideoCallActivity.this.getSharedPreferences("userToken", Context.MODE_PRIVATE).getString("token", "");
                    Map<String, String> sessionDetails = new HashMap<>();
                    SharedPreferences sharedPreferences = VideoCallActivity.this.getSharedPreferences("sessionDetails", Context.MODE_PRIVATE);
                    sessionDetails.put("id", sharedPreferences.getString("id", ""));
                    sessionDetails.put("user_id", sharedPreferences.getString("user_id", ""));
                    sessionDetails.put("date", sharedPreferences.getString("date", ""));
                    sessionDetails.put("time", sharedPreferences.getString("time", ""));
                    sessionDetails.put("name", sharedPreferences.getString("name", ""));
                    sessionDetails.put("email", sharedPreferences.getString("email", ""));
                    sessionDetails.put("phone", sharedPreferences.getString("phone", ""));
                    String sessionId = sessionDetails.get("id");
                    String userId = sessionDetails.get("user_id");


                   // The session id is the stored "id" value and the user id the stored "user_id"
                   // value.
                   completeSession(VideoCallActivity.this, tokenpref, userId, sessionId);


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialog.dismiss();

                Toast.makeText(VideoCallActivity.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Static, so it takes the activity explicitly. It shows a second progress dialog and hands
     * that dialog and the activity to CompleteSessionCallback, which receives the
     * completeAppointment response.
     */
    public static void completeSession(VideoCallActivity videoCallActivity, String token, String userId, String sessionId) {


        Log.i("responsecompletesession", "" +userId);
        Log.i("responsecompletesession", "" +sessionId);
        final ProgressDialog progressDialog = new ProgressDialog(videoCallActivity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.completeAppointment(token, userId, sessionId).enqueue(new CompleteSessionCallback(videoCallActivity, progressDialog));


    }


}
