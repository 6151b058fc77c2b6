package com.app.fmrwellness.ActivityInstructor;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.AppTest;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

/** Test base for the instructor's screens: signing in as the seeded instructor and reading lists. */
public abstract class InstructorScreens extends AppTest {

    /** Signs in as the seeded instructor; the home screen's own permission request is left unanswered. */
    protected MainActivityInstructor signInInstructor() {
        MainActivityInstructor home = open(signIn("iris.instructor@example.com", "Teacher2024"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the permission request, so the next screen read is the one the user opens
        }
        return home;
    }

    /** Picks a drawer item as the user would. */
    protected static void drawer(MainActivityInstructor home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * Opens another drawer item while the screen's load is under way; runs until that load has ended.
     * Returns whether the load's dialog still showed once the screen was left.
     */
    protected static boolean leaveWhileLoading(MainActivityInstructor home, int itemId) {
        Dialog loading = ShadowDialog.getLatestDialog();
        Dispatcher load = lastClientCalls();
        drawer(home, itemId);
        home.getSupportFragmentManager().executePendingTransactions();
        boolean shownAfterLeaving = loading.isShowing();
        awaitEnded(load);
        assertFalse(loading.isShowing());
        return shownAfterLeaving;
    }

    /** Runs the looper until the list has a new adapter holding n items, then lays its rows out. */
    protected static RecyclerView awaitRows(View root, int listId, RecyclerView.Adapter<?> previous, int n) {
        await(() -> {
            RecyclerView list = root.findViewById(listId);
            return list.getAdapter() != null && list.getAdapter() != previous && list.getAdapter().getItemCount() == n;
        });
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The message of the popup the screen shows next; taps its OK button. */
    protected static String popupMessage() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_msg) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        String message = ((TextView) popup.findViewById(R.id.txt_alert_msg)).getText().toString();
        popup.findViewById(R.id.btn_go).performClick();
        return message;
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the upcoming tab and taps the row; returns the session details screen it opens. */
    protected static SessionDetails openUpcoming(MainActivityInstructor home, int rows, int position) {
        RecyclerView.Adapter<?> previous = ((RecyclerView) home.findViewById(R.id.list_session)).getAdapter();
        home.findViewById(R.id.txt_upcoming).performClick();
        RecyclerView list = awaitRows(home.getWindow().getDecorView(), R.id.list_session, previous, rows);
        row(list, position).findViewById(R.id.lay_details).performClick();
        return open(awaitNext(home));
    }
}
