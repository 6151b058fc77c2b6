package app.booking.ui;

import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityLibrary;

import app.adapter.LibraryAdapter;
import app.api.ApiService;
import app.model.Appointment;
import app.session.RetrofitFactory;

import h.e.c.l_2;
import h.e.c.r;

import java.io.File;

import p.c0;
import p.d;
import p.f_2;

/**
 * Loads the library list and then chains getRecordings to fill in the entries not yet found on
 * disk.
 */
public class LibraryLoadCallback implements f_2<r> {

  private final ActivityLibrary library;
  private final String queryKey;
  private final String queryValue;

  public LibraryLoadCallback(ActivityLibrary library, String queryKey, String queryValue) {
    this.library = library;
    this.queryKey = queryKey;
    this.queryValue = queryValue;
  }

  // Response received
  @Override
  public void a(d<r> call, c0<r> response) {
    library.progressDialog.dismiss();

    // On rejection nothing is added and the second request is never sent.
    if (response.a.y != 200 || response.b == null) {
      return;
    }

    r rootObject = response.b;
    l_2 dataArray = rootObject.g("data").c();

    // videos and pendingVideos are only appended to here, never cleared.
    for (int i = 0; i < dataArray.size(); i++) {
      library.currentVideo = new Appointment();

      r itemObject = dataArray.g(i).d();

      String id = itemObject.g("id").f();
      String composition = itemObject.g("composition_id").f();
      String uniqueName = itemObject.g("uniqueName").f();
      String createdAt = itemObject.g("created_at").f();
      String favorites = itemObject.g("favorites").f();

      // A composition counts as downloaded when a media file name contains its id
      String[] downloadedFiles =
          new File(
                  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                      + "/.Northwind/media/")
              .list();
      boolean downloaded = false;
      if (downloadedFiles != null && downloadedFiles.length > 0) {
        for (String fileName : downloadedFiles) {
          // This is a substring match, so composition "12" also matches a file named "112.mp4".
          if (fileName.contains(composition)) {
            downloaded = true;
            break;
          }
        }
      }

      if (downloaded) {
        library.currentVideo.status = id;
        library.currentVideo.userName = composition;
        library.currentVideo.time = uniqueName;
        library.currentVideo.instructorName = createdAt;
        library.currentVideo.id = favorites;

        // Downloaded entries are shown at once. Pending ones are shown only after the chained
        // request answers.
        library.videos.add(library.currentVideo);
      } else {
        library.currentVideo.status = id;
        library.currentVideo.userName = composition;
        library.currentVideo.time = uniqueName;
        library.currentVideo.instructorName = createdAt;
        library.currentVideo.id = favorites;

        library.pendingVideos.add(library.currentVideo);
      }
    }

    if (library.videos.size() > 0) {
      library.adapter = new LibraryAdapter(library.videos, "library");
      library.videoList.setAdapter(library.adapter);
      library.adapter.notifyDataSetChanged();

      library.countView.setText("Count: " + library.videos.size());
    } else {
      library.videoList.setVisibility(TextView.GONE);
      library.noDataView.setVisibility(TextView.VISIBLE);
      library.countView.setText("Count: 0");
    }

    // Chained request
    RetrofitFactory.getClient()
        .b(ApiService.class)
        .getRecordings(queryKey, queryValue)
        .S(new LibraryRefreshCallback(library));
  }

  // Request failed
  @Override
  public void b(d<r> call, Throwable t) {
    // On failure the chained request is skipped, and pending entries never reach the list.
    library.progressDialog.dismiss();
    Toast.makeText(library, "" + t.getMessage(), Toast.LENGTH_LONG).show();
  }
}
