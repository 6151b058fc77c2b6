/*
 * Tests the workout library screen, whose list shows sample videos followed by the member's
 * recordings. Each recording row has a save icon that downloads it through DownloadManager. A
 * shadow replaces the platform DownloadManager: a new download starts pending with unknown size,
 * and queries return a cursor built from the shadow's requests. The test plays the download
 * service's part with fetch and detects the end of the adapter's poll through thread stacks. Cases
 * cover a finished download made playable by pull-to-refresh, failed and removed downloads, a list
 * the server refuses, and a recording reached by scrolling.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.adapter.LibraryAdapter;

/**
 * Installs the Downloads shadow for every test in the class, so the screen's DownloadManager calls
 * land in it.
 */
@Config(shadows = ActivityLibraryTest.Downloads.class)
public class ActivityLibraryTest extends LibrarySteps {

    /**
     * DownloadManager as the system's: a new download is pending with its size not yet known, and a
     * query answers a cursor whose columns read as ints too (Robolectric's reads sizes as 0).
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Static so the test can reach the most recent request after the adapter enqueues it; each
         * enqueue overwrites last and lastId.
         */
        static ShadowRequest last;
        static long lastId;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            last = Shadow.extract(request);
            // Pending with size -1 makes the adapter's first polls see a download that has not
            // started.
            last.setStatus(DownloadManager.STATUS_PENDING);
            last.setTotalSize(-1);
            return lastId = super.enqueue(request);
        }

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // One row per queried id with id, status, total size and bytes so far; MatrixCursor
            // converts its stored numbers for getInt as well as getLong.
            MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                // An id whose request was removed yields no row, so a query after removal returns
                // an empty cursor.
                if (getRequest(id) == null) continue;
                ShadowRequest r = Shadow.extract(getRequest(id));
                // Status and sizes are read from the shadow request at query time, so changes the
                // test makes after enqueue show on the next poll.
                rows.addRow(new Object[]{id, r.getStatus(), r.getTotalSize(), r.getBytesSoFar()});
            }
            return rows;
        }
    }

    /**
     * Tells which drawable an ImageView shows by the resource id Robolectric recorded when
     * creating it.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether the adapter's download poll is still running. */
    private static boolean polling() {
        // Scans every live thread's stack for a frame in LibraryAdapter, so the result is true
        // while any thread is running adapter code.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(LibraryAdapter.class.getName())) return true;
            }
        }
        return false;
    }

    /** Does what the download service does with the request: fetches the URL into its destination. */
    private static File fetch(ShadowDownloadManager.ShadowRequest request) throws Exception {
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        // Copies the bytes from the request's URI, replacing any file already at the destination.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Sizes are set to the file length and the status last, so the success is reported with
        // sizes equal to the finished file.
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    @Test
    public void listsDownloadsRefreshesAndOpensRecording() throws Exception {
        // The two samples come first and the recording last, and the count covers all three.
        ActivityLibrary library = library();
        assertEquals("Count: 3", library.countView.getText().toString());
        assertEquals("Sample Video\nMorning Mat Flow", row(library, 0).title.getText().toString());
        assertEquals("Sample Video\nReformer Basics", row(library, 1).title.getText().toString());
        LibraryAdapter.ViewHolder recording = row(library, 2);
        assertEquals("Recording_01012024 12:00 PM", recording.title.getText().toString());
        assertEquals(R.drawable.ic_download, icon(recording.save_icon));

        recording.save_icon.performClick();
        // Completes the download by hand; the file must land where mediaFile places the recording.
        File file = fetch(Downloads.last);
        assertEquals(mediaFile(COMPOSITION), file);
        // The poll sees the success, swaps the icon to offline and hides the progress bar before
        // it stops.
        await(() -> icon(recording.save_icon) == R.drawable.ic_offline);
        assertEquals(View.GONE, recording.progress.getVisibility());
        await(() -> !polling());

        // pulling the list down reloads it: the recording is now found on disk and plays
        SwipeRefreshLayout swipe = library.findViewById(R.id.swiperefresh);
        // The refresh listener is a private field, so it is read by reflection and invoked as a
        // pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits for the reload, after which the rebuilt recording row finds its file on disk.
        loaded(2);
        assertEquals("Count: 3", library.countView.getText().toString());
        LibraryAdapter.ViewHolder offline = row(library, 2);
        assertEquals(R.drawable.ic_offline, icon(offline.save_icon));
        offline.titleDateLayout.performClick();
        Intent play = awaitNext(library);
        assertEquals(ActivityVideoPlayBack.class.getName(), play.getComponent().getClassName());
        // Playback gets the recording's id, room id 2, a false favourite flag and library as its
        // origin.
        assertEquals(COMPOSITION, play.getStringExtra("video_id"));
        assertEquals("2", play.getStringExtra("room_id"));
        assertEquals("false", play.getStringExtra("fav_status"));
        assertEquals("library", play.getStringExtra("call_from"));
    }

    @Test
    public void notDownloadedFailedDownloadAndRefusedList() throws Exception {
        ActivityLibrary library = library();
        LibraryAdapter.ViewHolder recording = row(library, 2);
        // A recording not yet saved cannot play: a toast asks to save it and nothing starts.
        recording.titleDateLayout.performClick();
        assertEquals("Save video in offline mode to watch", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(library).getNextStartedActivity());

        // a download the system gives up on ends the progress poll; the recording stays to download
        recording.save_icon.performClick();
        // Failing the pending download makes the poll stop, keep the download icon and write no
        // file.
        Downloads.last.setStatus(DownloadManager.STATUS_FAILED);
        await(() -> !polling());
        assertEquals(R.drawable.ic_download, icon(recording.save_icon));
        assertFalse(mediaFile(COMPOSITION).exists());

        // a download removed while it runs ends the poll too, with no crash
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
        // The poll runs on another thread, where an uncaught exception would not fail the test, so
        // a default handler captures it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        recording.save_icon.performClick();
        // Removing the request empties the next query's cursor, and the poll must end on that
        // without throwing.
        app.getSystemService(DownloadManager.class).remove(Downloads.lastId);
        await(() -> !polling());
        // Restores the previous handler before asserting, so later tests keep their usual
        // handling.
        Thread.setDefaultUncaughtExceptionHandler(given);
        assertNull(crash[0]);

        // a session the server no longer accepts lists nothing and leaves no dialog up
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        int before;
        // Tokens are cleared and the request count noted under the backend's monitor, so only
        // requests after this point are examined.
        synchronized (backend) {
            backend.tokens.clear();
            before = backend.requestLog.size();
        }
        home.navigationView.getMenu().performIdentifierAction(R.id.menu_library, 0);
        ActivityLibrary refused = open(awaitNext(home));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        // A refused list leaves the adapter unset and the count text empty.
        assertNull(refused.adapter);
        assertEquals("", refused.countView.getText().toString());
        // The library request was sent and refused, and no recordings request followed it.
        assertTrue(backend.requestLog.subList(before, backend.requestLog.size()).contains("GET /api/get-workout-library"));
        assertFalse(backend.requestLog.subList(before, backend.requestLog.size()).contains("GET /api/get-recordings-name/1"));
    }

    @Test
    public void aRecordingShownInARowScrolledOffASampleCanBeSaved() {
        // Six copies of the second sample, ids 3 to 8, fill positions 2 to 7, pushing the
        // recording to position 8.
        for (int id = 3; id <= 8; id++) {
            JsonObject more = backend.workoutLibrary.get(1).deepCopy();
            more.addProperty("id", "" + id);
            backend.workoutLibrary.add(more);
        }
        ActivityLibrary library = library();

        // a list a pixel high, scrolled down as a finger does until the recording, the last row, shows
        RecyclerView list = library.videoList;
        // A one-pixel-high list holds a row or two at a time, so scrolling reuses holders bound to
        // sample rows for the recording.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
        while (list.findViewHolderForAdapterPosition(8) == null) list.scrollBy(0, 10);
        // The holder it got was last bound to a sample, yet the recording row must still show its
        // save icon.
        LibraryAdapter.ViewHolder recording = (LibraryAdapter.ViewHolder) list.findViewHolderForAdapterPosition(8);
        assertEquals("Recording_01012024 12:00 PM", recording.title.getText().toString());
        assertEquals(View.VISIBLE, recording.save_icon.getVisibility());
    }
}
