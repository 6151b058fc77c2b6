package app.booking.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityLibrary;

import app.adapter.LibraryAdapter;
import app.model.Appointment;

import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

/**
 * Second step of the library load. It updates pending entries from recordings and then shows all
 * of them.
 */
public class LibraryRefreshCallback implements f_2<r> {

  private final ActivityLibrary library;

  public LibraryRefreshCallback(ActivityLibrary library) {
    this.library = library;
  }

  // Response received
  @Override
  public void a(d<r> call, c0<r> response) {
    // This does not dismiss progressDialog, because LibraryLoadCallback has already done that.
    if (response.a.y != 200 || response.b == null) {
      return;
    }

    r rootObject = response.b;
    l_2 dataArray = rootObject.g("data").c();

    for (int j = 0; j < dataArray.size(); j++) {
      library.currentVideo = new Appointment();

      r itemObject = dataArray.g(j).d();

      String url = itemObject.g("url").f();
      String uniqueName = itemObject.g("title").f();
      String createdAt = itemObject.g("date").f();
      String favorites = itemObject.g("favorites").f();

      // A recording replaces only the first pending entry whose userName occurs in its url. The
      // replacement does not carry status over.
      for (int i = 0; i < library.pendingVideos.size(); i++) {
        if (url.contains(library.pendingVideos.get(i).userName)) {
          library.currentVideo.userName = library.pendingVideos.get(i).userName;
          library.currentVideo.date = url;
          library.currentVideo.time = uniqueName;
          library.currentVideo.instructorName = createdAt;
          library.currentVideo.id = favorites;

          library.pendingVideos.set(i, library.currentVideo);
          break;
        }
      }
    }

    // Every pending entry is appended, matched or not. For example, 3 downloaded plus 2 pending
    // shows "Count: 5".
    library.videos.addAll(library.pendingVideos);
    if (library.videos.size() > 0) {
      library.videoList.setVisibility(View.VISIBLE);
      library.noDataView.setVisibility(View.GONE);
      library.adapter = new LibraryAdapter(library.videos, "library");
      library.videoList.setAdapter(library.adapter);
      library.adapter.notifyDataSetChanged();

      library.countView.setText("Count: " + library.videos.size());
    } else {
      library.videoList.setVisibility(TextView.GONE);
      library.noDataView.setVisibility(TextView.VISIBLE);
      library.countView.setText("Count: 0");
    }
  }

  // Request failed
  @Override
  public void b(d<r> call, Throwable t) {
    Toast.makeText(library, "" + t.getMessage(), Toast.LENGTH_LONG).show();
  }
}
