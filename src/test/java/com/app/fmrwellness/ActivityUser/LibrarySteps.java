package com.app.fmrwellness.ActivityUser;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import java.io.File;

import app.adapter.LibraryAdapter;

/**
 * Steps shared by the library and playback tests: the member's home, its drawer's Library item,
 * the library's rows and the media folder that downloads and playback use.
 */
public abstract class LibrarySteps extends UserHomeSteps {

    /** The seeded member's one recording (room 2 of appointment 3). */
    protected static final String COMPOSITION = "CJ00000000000000000000000000000002";

    /** Signs in as the member and follows the home drawer's Library item. */
    protected ActivityLibrary library() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        home.navigationView.getMenu().performIdentifierAction(R.id.menu_library, 0);
        long loads = loads();
        ActivityLibrary library = open(awaitNext(home));
        loaded(loads + 1);
        return library;
    }

    /** How often the member's recordings have been asked for. */
    protected long loads() {
        synchronized (backend) {
            return backend.requestLog.stream().filter("GET /api/get-recordings/1"::equals).count();
        }
    }

    /** Waits until the recordings have been asked for n times in all, and the answer is shown. */
    protected void loaded(long n) {
        await(() -> loads() >= n);
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The row at an adapter position, laid out. */
    protected static LibraryAdapter.ViewHolder row(ActivityLibrary library, int position) {
        RecyclerView list = library.videoList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return (LibraryAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Where a downloaded recording lies and playback looks for it. */
    protected static File mediaFile(String composition) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/.AcmeCare/media/" + composition + ".mp4");
    }
}
