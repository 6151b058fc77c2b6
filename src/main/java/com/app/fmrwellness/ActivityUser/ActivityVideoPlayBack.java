/*
 * Plays a recording in one of two ways: a local MP4 file through a MediaPlayer drawn on the
 * VideoView's surface, or a URL loaded in a WebView. It also lets the user toggle the recording as
 * a favourite. onCreate reads the intent extras and picks the mode by whether img_url was set. In
 * file mode it sets the data source and leaves preparation to surfaceCreated, after which the
 * prepared listener takes over. The MediaPlayerControl methods let VideoControllerView drive the
 * same player, each guarding against a null player. onDestroy releases the player, and back
 * returns to the main screen's library or favourites view.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.adapter.TextPairAdapter;
import app.api.ApiService;
import app.booking.ui.FavoriteCallback;
import app.booking.ui.VideoPreparedListener;
import app.model.AccessPair;
import app.session.RetrofitFactory;
import app.video.VideoControllerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityVideoPlayBack extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {


    public VideoView videoView;
    public WebView webView;
    public MediaPlayer mediaPlayer = null;
    /** Set once the data source is set; the first surface then prepares the player. */
    public boolean preparePending = false;
    public VideoControllerView mediaController = null;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView titleView;
    public String roomId, videoId, imgUrl, callFrom, title, favStatus;
    public ImageView favImage;

    public List<AccessPair> videoItems;
    public AccessPair videoItem;
    public TextPairAdapter videoAdapter;


    @Override
    public void onClick(View v) {

        // The token and user id are read from shared preferences on every click, as empty strings
        // when absent.
        String token, userId;

        SharedPreferences sharedpref = getSharedPreferences("userToken", Context.MODE_PRIVATE);
        token = sharedpref.getString("token", "");

        HashMap<String, String> user = new HashMap<String, String>();
        SharedPreferences userDetailsPrefs = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        user.put("id", userDetailsPrefs.getString("id", ""));
        user.put("name", userDetailsPrefs.getString("name", ""));
        user.put("profileflag", userDetailsPrefs.getString("profileflag", ""));
        user.put("image", userDetailsPrefs.getString("image", ""));
        user.put("pilates", userDetailsPrefs.getString("pilates", ""));
        user.put("nutrition", userDetailsPrefs.getString("nutrition", ""));


        userId = user.get("id");


        switch (v.getId()) {

            case R.id.img_fav:
                ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
                // The server call adds or removes the favourite by room id, and the callback
                // receives this activity to handle the result.
                apiService.favoritesRecordingAddRemove(token, userId, roomId).enqueue(new FavoriteCallback(ActivityVideoPlayBack.this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_back);

        Intent intent = getIntent();
        callFrom = intent.getStringExtra("call_from");


        // For library calls, a non-empty fav_status means a local video id is supplied; without it
        // the item is shown from img_url instead. Other callers supply a video id and fav_status.
        if (callFrom.equals("library")) {
            favStatus = intent.getStringExtra("fav_status");
            if (favStatus != null && !favStatus.isEmpty()) {
                videoId = intent.getStringExtra("video_id");
            } else {
                imgUrl = intent.getStringExtra("img_url");
            }
            roomId = intent.getStringExtra("room_id");
            title = intent.getStringExtra("title");
        } else {
            videoId = intent.getStringExtra("video_id");
            roomId = intent.getStringExtra("room_id");
            title = intent.getStringExtra("title");
            favStatus = intent.getStringExtra("fav_status");
        }

        videoView = findViewById(R.id.videoView);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pdLoading);
        titleView = findViewById(R.id.txt_title);

        favImage = findViewById(R.id.img_fav);

        recyclerView = findViewById(R.id.recycle_list);
        videoItems = new ArrayList<>();

        titleView.setText(title);


        // The heart icon appears only when fav_status is non-empty. Exactly "true" shows it
        // filled; any other value shows the outline.
        if (favStatus != null && !favStatus.isEmpty()) {
            if (favStatus.equals("true")) {
                favImage.setImageResource(R.drawable.ic_favorite);
            } else {
                favImage.setImageResource(R.drawable.favorite_border);
            }
        } else {
            favImage.setVisibility(View.GONE);
        }


        // An empty or absent img_url selects local file playback; any other value is loaded in the
        // WebView.
        if (imgUrl == null || imgUrl.isEmpty()) {
            videoView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);


            // The callback is added only in this branch, and mediaPlayer is assigned right after,
            // so surfaceCreated finds a player here.
            videoView.getHolder().addCallback(this);

            mediaPlayer = new MediaPlayer();
            mediaController = new VideoControllerView(ActivityVideoPlayBack.this, callFrom);

            String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + "/.AcmeCare/media/";
            // For example, video id 42 gives the Downloads directory followed by
            // /.AcmeCare/media/42.mp4.
            String path = videoPath + videoId + ".mp4";

            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(this, Uri.parse(path));
                preparePending = true;
                progressBar.setVisibility(View.VISIBLE);
                // Preparation itself waits for the surface; this listener then handles the
                // prepared player.
                mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                // A failure is logged and shown; the player is then never prepared.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        } else {
            videoView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webView.loadUrl(imgUrl);

        }


        favImage.setOnClickListener(this);
        // The list below the player holds ten fixed entries titled "Monday, 0" to "Monday, 9", all
        // with the same text.
        for (int i = 0; i < 10; i++) {
            videoItem = new AccessPair();
            videoItem.title = "Monday, " + i;
            videoItem.message = "Wellness is the act of practicing healthy habits on a daily basis to attain better physical and mental health outcomes, so that instead of just surviving, you're thriving. To understand the significance of wellness, it's important to understand how it's linked to health.";
            Log.i("dataincrease", "" + i);
            videoItems.add(videoItem);
        }
        videoAdapter = new TextPairAdapter(videoItems);
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.notifyDataSetChanged();

        // A vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes shows the controller for its default timeout.
        // Returning false leaves the event unconsumed.
        if (mediaController != null) {
            mediaController.show(mediaController.mDefaultTimeout);
        }
        Log.e("TAG", "onTouchEvent: ");
        return false;
    }

    @Override
    public void pause() {

        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public int getDuration() {

        // Returns 0 when there is no player, for example after onDestroy.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The display is attached before prepareAsync, so video frames have a surface to draw on
        // from the start.
        mediaPlayer.setDisplay(holder);
        // A surface made again when the screen returns to the front only shows the player.
        if (preparePending) {
            preparePending = false;
            mediaPlayer.prepareAsync();
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release makes the control methods skip the released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Any call_from other than "library" returns to the favourites view. CLEAR_TOP reuses an
        // existing MainActivityUser in the task and clears the activities above it.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivityUser.class);
        if (callFrom.equals("library")) {
            intent.putExtra("callfor", "library");
        } else {
            intent.putExtra("callfor", "favorites");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


}
