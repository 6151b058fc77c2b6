/*
 * Shows the workout video library, built from two chained server calls. loadVideos shows a
 * blocking dialog and fetches getWorkoutLibrary. It turns each entry of the response's data array
 * into an Appointment in videos, then queues getRecordingsName with LibraryLoadCallback, which
 * receives this activity, the token and the user id. The dialog is dismissed here only when the
 * first call fails or returns a non-200 or empty response; on success it is left showing for the
 * second callback. onCreate also asks for storage permissions, and pull-to-refresh repeats the
 * same load.
 */
package com.app.fmrwellness.ActivityUser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.R;

import app.adapter.LibraryAdapter;
import app.api.ApiService;
import app.booking.ui.LibraryLoadCallback;
import app.model.Appointment;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLibrary extends AppCompatActivity {
    //variable declaration
    public RecyclerView videoList;
    /**
     * Both lists are replaced with new ones on each successful library response, so a refresh does
     * not append to old data.
     */
    public List<Appointment> videos;
    public List<Appointment> pendingVideos;
    /**
     * Reassigned for every array entry, so after a load it points at the last video built.
     */
    public Appointment currentVideo;
    public TextView noDataView, countView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;
    public ImageView backButton;
    public LibraryAdapter adapter;
    public SessionPrefs sessionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        sessionHelper = new SessionPrefs(this);

        // The request is made only when both permissions are missing; if either one is already
        // granted, nothing is asked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, only a toast appears and no
            // request is made on this launch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
            } else {
                // You can directly ask for the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }

        videoList = findViewById(R.id.recycle_list);
        swipeRefresh = findViewById(R.id.swiperefresh);
        noDataView = findViewById(R.id.txt_no_data);
        countView = findViewById(R.id.count);
        backButton = findViewById(R.id.back);

        String token = sessionHelper.getUserToken(this, "token");
        // The user id passed to loadVideos comes from this map; the other keys are read but not
        // used here.
        HashMap<String, String> loginSessionHash = sessionHelper.getUserDetails(this, "id", "name", "profileimage", "image", "pilates", "nutrition");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        loadVideos(token, loginSessionHash.get("id"));

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        videoList.setLayoutManager(llm);

        backButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivityUser.class);
            intent.putExtra("callfor", "selection");
            startActivity(intent);
        });

        swipeRefresh.setOnRefreshListener(() -> {
            // The swipe spinner is cleared at once, and the progress dialog shown by loadVideos
            // marks the reload instead.
            swipeRefresh.setRefreshing(false);
            loadVideos(token, loginSessionHash.get("id"));
        });
    }

    /**
     * Always returns true; the outcome of the request is reported only through the callbacks.
     */
    public final boolean loadVideos(String token, String userId) {
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class).getWorkoutLibrary(token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                /*Status Code Check for success Scenario*/
                if (response.code() == 200 && response.body() != null) {
                    videos = new ArrayList<>();
                    pendingVideos = new ArrayList<>();
                    //json array
                    JsonArray videosArray = response.body().get("data").getAsJsonArray();
                    for (int i = 0; i < videosArray.size(); i++) {
                        currentVideo = new Appointment();
                        // Each element is read as an object with id, title, video and created_at,
                        // all four taken as strings.
                        JsonObject videoObj = videosArray.get(i).getAsJsonObject();
                        String idVal = videoObj.get("id").getAsString();
                        String titleVal = videoObj.get("title").getAsString();
                        String videoVal = videoObj.get("video").getAsString();
                        String dateVal = videoObj.get("created_at").getAsString();
                        // compositionId is always "sample".
                        currentVideo.roomId = idVal;
                        currentVideo.compositionId = "sample";
                        currentVideo.videoUrl = videoVal;
                        currentVideo.title = titleVal;
                        currentVideo.createdAt = dateVal;
                        videos.add(currentVideo);
                    }
                    // Queued only after the whole array is parsed, so videos is complete before
                    // the recordings request starts.
                    RetrofitFactory.createRetrofit().create(ApiService.class)
                            .getRecordingsName(token, userId)
                            .enqueue(new LibraryLoadCallback(ActivityLibrary.this, token, userId));
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                /*Show toaster error msg*/
                progressDialog.dismiss();
                // The empty-string prefix turns a null exception message into the text null
                // instead of throwing.
                Toast.makeText(ActivityLibrary.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted. An empty results array leaves granted true, so no toast is
        // shown.
        if (requestCode == 100) {
            boolean granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }

            if (!granted) {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
            }
        }
    }
}
