/*
 * Handles the recordings response that LibraryLoadCallback chains. Each recording whose url
 * contains a pending entry's compositionId replaces that entry with one carrying the url, title,
 * date and favorites. All pending entries, matched or not, are then appended to videos, and the
 * list adapter and count are rebuilt. A non-200 response or an empty body changes nothing, and a
 * failed request only shows a toast.
 */
package app.booking.ui;

import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityLibrary;

import app.adapter.LibraryAdapter;
import app.model.Appointment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryRefreshCallback implements Callback<JsonObject> {

  private final ActivityLibrary library;

  public LibraryRefreshCallback(ActivityLibrary library) {
    this.library = library;
  }

  // Response received
  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    if (response.code() != 200 || response.body() == null) {
      return;
    }

    JsonObject rootObject = response.body();
    JsonArray dataArray = rootObject.get("data").getAsJsonArray();

    for (int j = 0; j < dataArray.size(); j++) {
      // Built for every recording; a recording that matches no pending entry is dropped.
      library.currentVideo = new Appointment();

      JsonObject itemObject = dataArray.get(j).getAsJsonObject();

      String url = itemObject.get("url").getAsString();
      String title = itemObject.get("title").getAsString();
      String date = itemObject.get("date").getAsString();
      String favorites = itemObject.get("favorites").getAsString();

      // A recording replaces only the first pending entry whose compositionId occurs in its url.
      // The replacement does not carry roomId over.
      for (int i = 0; i < library.pendingVideos.size(); i++) {
        if (url.contains(library.pendingVideos.get(i).compositionId)) {
          // Example: with pending ids "C1" and "C2", a url containing "C2" replaces the entry at
          // index 1.
          library.currentVideo.compositionId = library.pendingVideos.get(i).compositionId;
          library.currentVideo.videoUrl = url;
          library.currentVideo.title = title;
          library.currentVideo.createdAt = date;
          library.currentVideo.favorite = favorites;

          library.pendingVideos.set(i, library.currentVideo);
          break;
        }
      }
    }

    // pendingVideos keeps its entries after they are appended here.
    library.videos.addAll(library.pendingVideos);
    // Example: 2 downloaded entries and 3 pending ones give "Count: 5".
    if (library.videos.size() > 0) {
      // Visibility is reset because LibraryLoadCallback hides the list when nothing was
      // downloaded.
      library.videoList.setVisibility(View.VISIBLE);
      library.noDataView.setVisibility(View.GONE);
      library.adapter = new LibraryAdapter(library.videos, "library");
      library.videoList.setAdapter(library.adapter);
      library.adapter.notifyDataSetChanged();

      library.countView.setText("Count: " + library.videos.size());
    } else {
      library.videoList.setVisibility(View.GONE);
      library.noDataView.setVisibility(View.VISIBLE);
      library.countView.setText("Count: 0");
    }
  }

  // Request failed
  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    // The lists and views stay as LibraryLoadCallback left them.
    Toast.makeText(library, "" + t.getMessage(), Toast.LENGTH_LONG).show();
  }
}
