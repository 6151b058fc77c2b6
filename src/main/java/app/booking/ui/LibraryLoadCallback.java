/*
 * Runs the first of two chained requests for ActivityLibrary. Each returned composition goes to
 * library.videos if a file named "<composition_id>.mp4" exists in the media folder, and to
 * library.pendingVideos otherwise. The downloaded ones are shown, then getRecordings is requested
 * with the same query key and value. LibraryRefreshCallback handles that response, filling in
 * pending entries and appending them to videos. videos, pendingVideos, currentVideo and adapter
 * are activity fields that both callbacks write, and the refresh depends on the pendingVideos
 * built here.
 */
package app.booking.ui;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityLibrary;

import app.adapter.LibraryAdapter;
import app.api.ApiService;
import app.model.Appointment;
import app.session.RetrofitFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryLoadCallback implements Callback<JsonObject> {

  private final ActivityLibrary library;
  /**
   * queryKey and queryValue are passed unchanged to the chained getRecordings request.
   */
  private final String queryKey;
  private final String queryValue;

  public LibraryLoadCallback(ActivityLibrary library, String queryKey, String queryValue) {
    this.library = library;
    this.queryKey = queryKey;
    this.queryValue = queryValue;
  }

  // Response received
  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    library.progressDialog.dismiss();

    // A non-200 code or empty body returns before the chained request, so the refresh never runs.
    if (response.code() != 200 || response.body() == null) {
      return;
    }

    JsonObject rootObject = response.body();
    JsonArray dataArray = rootObject.get("data").getAsJsonArray();

    for (int i = 0; i < dataArray.size(); i++) {
      // A new Appointment for each item; after the loop, currentVideo holds the last one.
      library.currentVideo = new Appointment();

      JsonObject itemObject = dataArray.get(i).getAsJsonObject();

      String id = itemObject.get("id").getAsString();
      String composition = itemObject.get("composition_id").getAsString();
      String uniqueName = itemObject.get("uniqueName").getAsString();
      String createdAt = itemObject.get("created_at").getAsString();
      String favorites = itemObject.get("favorites").getAsString();

      // A composition counts as downloaded when a media file name contains its id
      String[] downloadedFiles =
          new File(
                  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                      + "/.AcmeCare/media/")
              .list();
      boolean downloaded = false;
      if (downloadedFiles != null && downloadedFiles.length > 0) {
        for (String fileName : downloadedFiles) {
          // The download saves it as "<composition>.mp4", the name playback opens.
          if (fileName.equals(composition + ".mp4")) {
            downloaded = true;
            break;
          }
        }
      }

      // Both branches set the same five fields; only the target list differs.
      if (downloaded) {
        library.currentVideo.roomId = id;
        library.currentVideo.compositionId = composition;
        library.currentVideo.title = uniqueName;
        library.currentVideo.createdAt = createdAt;
        library.currentVideo.favorite = favorites;

        library.videos.add(library.currentVideo);
      } else {
        library.currentVideo.roomId = id;
        library.currentVideo.compositionId = composition;
        library.currentVideo.title = uniqueName;
        library.currentVideo.createdAt = createdAt;
        library.currentVideo.favorite = favorites;

        // Pending entries get no videoUrl here; LibraryRefreshCallback supplies one when a
        // recording matches.
        library.pendingVideos.add(library.currentVideo);
      }
    }

    // Items are appended to the activity's existing lists, so the count includes whatever videos
    // already held.
    if (library.videos.size() > 0) {
      library.adapter = new LibraryAdapter(library.videos, "library");
      library.videoList.setAdapter(library.adapter);
      library.adapter.notifyDataSetChanged();

      library.countView.setText("Count: " + library.videos.size());
    } else {
      // The refresh may show the list again if pending entries exist.
      library.videoList.setVisibility(View.GONE);
      library.noDataView.setVisibility(View.VISIBLE);
      library.countView.setText("Count: 0");
    }

    // Chained request
    RetrofitFactory.createRetrofit()
        .create(ApiService.class)
        .getRecordings(queryKey, queryValue)
        .enqueue(new LibraryRefreshCallback(library));
  }

  // Request failed
  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    // On failure no chained request is made, so pending entries are never shown.
    library.progressDialog.dismiss();
    Toast.makeText(library, "" + t.getMessage(), Toast.LENGTH_LONG).show();
  }
}
