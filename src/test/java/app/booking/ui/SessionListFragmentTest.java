/*
 * Robolectric tests for the user's appointment list, opened from the home's clock icon, with its
 * Pending, Upcoming and Previous tabs. Tests seed backend bookings and rooms, tap a tab, and call
 * awaitRows, which accepts only an adapter other than the one stored in shown. Waits must
 * therefore follow each load in order. awaitRows then lays the rows out so text and view can reach
 * them by adapter position. The tests cover joining a live room, pull to refresh, a failed reload
 * that keeps the old list, and leaving the screen while a load runs.
 */
package app.booking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.ActivityUser.UserHomeSteps;
import com.app.fmrwellness.R;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;

/** The user's appointments in the home, from the clock icon. */
public class SessionListFragmentTest extends UserHomeSteps {

    private MainActivityUser home;
    /**
     * The adapter last accepted by awaitRows; it is null at first, so the first answer counts.
     */
    private RecyclerView.Adapter<?> shown;

    private RecyclerView list() {
        return home.findViewById(R.id.list_session);
    }

    /** Runs the looper until the list shows a new answer of n rows from the server, and lays them out. */
    private void awaitRows(int n) {
        // All three must hold at once: a new adapter, exactly n rows and a visible list.
        await(() -> list().getAdapter() != shown && list().getAdapter().getItemCount() == n && list().getVisibility() == View.VISIBLE);
        shown = list().getAdapter();
        // A 4000 px height lets every row in these tests be bound. Without layout,
        // findViewHolderForAdapterPosition finds nothing and text and view would throw.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 1080, 4000);
    }

    private String text(int row, int id) {
        return ((TextView) list().findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private View view(int row, int id) {
        return list().findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** What a pull on the list ends in (Robolectric draws nothing, so the pull's animation never ends). */
    private void pullToRefresh() throws Exception {
        // Reads the private mListener field by name and calls onRefresh directly, as a finished
        // pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swiperefresh))).onRefresh();
    }

    private void liveRoom(String bookingId, String name) {
        // Copies the first seeded room and sets its booking, sid, unique name and token from name.
        // Appending keeps backend.rooms in creation order.
        JsonObject room = backend.rooms.get(0).deepCopy();
        room.addProperty("appointment_id", bookingId);
        room.addProperty("sid", "RM-" + name);
        room.addProperty("uniqueName", name);
        room.addProperty("token_user", "token-" + name);
        backend.rooms.add(room);
    }

    @Test
    public void appointmentTabsRefreshAndJoinALiveRoom() throws Exception {
        home = home("ava.member@example.com", "Member2024");
        home.findViewById(R.id.img_time).performClick();
        // Runs the fragment transaction started by the clock icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Appointment", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btn_book_session).getVisibility());

        // Pending is the tab shown first, with one row, and a pending booking has no join button.
        awaitRows(1);
        assertEquals("Pending", text(0, R.id.session_status));
        assertEquals("10:00 AM", text(0, R.id.session_start_time));
        assertEquals(View.GONE, view(0, R.id.lay_btn_join).getVisibility());

        // booking 2's first room was closed and the instructor started again; another live booking is bound after it,
        // its live room followed by a closed one
        JsonObject later = backend.booking("2").deepCopy();
        later.addProperty("id", "9");
        later.addProperty("time_start", "15:00:00");
        backend.bookings.add(later);
        // The room order ends up as: the seeded room for booking 2 (marked completed), room-9,
        // room-2-again, and room-9-closed (completed). Each booking therefore has one live room
        // sitting among closed ones.
        liveRoom("9", "room-9");
        liveRoom("2", "room-2-again");
        liveRoom("9", "room-9-closed");
        backend.rooms.get(backend.rooms.size() - 1).addProperty("status", "completed");
        backend.rooms.get(0).addProperty("status", "completed");
        home.findViewById(R.id.txt_upcoming).performClick();
        // Both accepted bookings are in Upcoming, and both show a join button.
        awaitRows(2);
        assertEquals("Accepted", text(0, R.id.session_status));
        assertEquals("Bring a mat", text(0, R.id.session_notes));
        assertEquals(View.VISIBLE, view(0, R.id.lay_btn_join).getVisibility());
        assertEquals(View.VISIBLE, view(1, R.id.lay_btn_join).getVisibility());
        // Joining booking 2 must use its live room-2-again, not the completed room listed earlier.
        // The sid, token and unique name travel as extras.
        view(0, R.id.btn_join).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("RM-room-2-again", call.getStringExtra("roomid"));
        assertEquals("token-room-2-again", call.getStringExtra("accesstoken"));
        assertEquals("room-2-again", call.getStringExtra("unique_name"));
        assertEquals("user", call.getStringExtra("callFrom"));

        home.findViewById(R.id.txt_previous).performClick();
        // Previous holds the completed booking, whose nested list shows two videos.
        awaitRows(1);
        assertEquals("Completed", text(0, R.id.session_status));
        assertEquals(2, ((RecyclerView) view(0, R.id.session_videos)).getAdapter().getItemCount());

        // the pending booking is cancelled meanwhile: a refresh of this tab shows it
        backend.booking("1").addProperty("status", "cancelled");
        // The refresh reloads the Previous tab, which now lists the cancelled booking ahead of the
        // completed one.
        pullToRefresh();
        awaitRows(2);
        assertEquals("Cancelled", text(0, R.id.session_status));
        assertEquals("Completed", text(1, R.id.session_status));
    }

    @Test
    public void aFailedReloadKeepsTheListAndSaysWhy() {
        home = home("ava.member@example.com", "Member2024");
        home.findViewById(R.id.img_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitRows(1);

        // Points the API base URL property at a closed loopback port, so the next load fails to
        // connect.
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/");
        home.findViewById(R.id.txt_upcoming).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // The adapter is still the one from before, so the failure left the old rows in place.
        assertEquals(shown, list().getAdapter());
        assertEquals("Pending", text(0, R.id.session_status));

        // the user goes back from the appointments before a reload fails: its dialog closes, the home stays up
        home.findViewById(R.id.txt_pending).performClick();
        SessionListFragment left = (SessionListFragment) home.getSupportFragmentManager().findFragmentById(R.id.dashborad_frame);
        Dispatcher load = lastClientCalls();
        home.onBackPressed();
        // Runs the back navigation now, so the dialog check sees the fragment already removed.
        home.getSupportFragmentManager().executePendingTransactions();
        assertFalse(left.progressDialog.isShowing());
        awaitEnded(load);
        // After the call ends in failure, the fragment is still detached.
        assertFalse(left.isAdded());
    }
}
