/*
 * Plays library recordings in the video screen and checks playback controls, the favourite heart,
 * navigation back, and release of the player. downloadedRecording writes a file where the
 * recording is expected and registers it with Robolectric's media player when it should be
 * readable; the player opens from library row 2, and the surface helper drives the view's surface
 * callbacks by hand. After each action, the main looper is idled so that queued seeks and state
 * changes apply before the checks. Row 0 instead streams a sample in a web view with no media
 * player, and favourites are checked against the backend, including a request the backend refuses.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.fmrwellness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class ActivityVideoPlayBackTest extends LibrarySteps {

    /**
     * Reads the drawable's source resource id, so icons are compared by resource and not by
     * pixels.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the library's row at the position and returns the player it starts. */
    private ActivityVideoPlayBack play(ActivityLibrary library, int position) {
        // Clicking the row's title and date area opens the player for that recording.
        row(library, position).titleDateLayout.performClick();
        return open(awaitNext(library));
    }

    /**
     * The member's recording, downloaded earlier (a readable one or not), opened from the library;
     * its player throws on a call in a wrong state, as a device's does.
     */
    private ActivityVideoPlayBack downloadedRecording(boolean readable) throws Exception {
        File file = mediaFile(COMPOSITION);
        file.getParentFile().mkdirs();
        // A few bytes at the recording's media path are enough for the player to find a downloaded
        // file.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        if (readable) {
            // The registered media lasts 60000 ms with no preparation delay; an unregistered file
            // cannot be prepared by the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityVideoPlayBack player = play(library(), 2);
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return player;
    }

    /** The window makes the player's surface, or destroys it. */
    private static void surface(ActivityVideoPlayBack player, boolean made) {
        // Each registered callback gets the same fake holder, as when a window makes or drops the
        // surface.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(player.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            if (made) callback.surfaceCreated(surface);
            else callback.surfaceDestroyed(surface);
        }
    }

    @Test
    public void playsDownloadedRecordingWithControlsFavouriteAndBack() throws Exception {
        ActivityVideoPlayBack player = downloadedRecording(true);
        assertEquals("session-3-room-2", player.titleView.getText().toString());
        assertEquals(R.drawable.favorite_border, icon(player.favImage));
        // The recording's list holds ten items.
        assertEquals(10, player.recyclerView.getAdapter().getItemCount());

        // the surface comes up, the player prepares and starts
        surface(player, true);
        // Preparation and start follow the surface being made, so the check polls for playback.
        await(player::isPlaying);
        assertEquals(View.GONE, player.progressBar.getVisibility());

        // the app goes to the background and comes back: the surface is made again, and it plays on
        surface(player, false);
        surface(player, true);
        // Destroying and remaking the surface must leave it playing once queued tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // a touch shows the controller
        long now = SystemClock.uptimeMillis();
        // A touch down at 100, 100 shows the controller, whose buttons are used below.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ImageView pause = player.findViewById(R.id.pause);
        pause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(pause));
        int at = player.mediaPlayer.getCurrentPosition();
        player.findViewById(R.id.forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forward seeks 5000 ms ahead of the paused position.
        assertEquals(at + 5000, player.mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.rewine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rewind goes back 1000 ms, so from the start point the net move is 4000 ms.
        assertEquals(at + 4000, player.mediaPlayer.getCurrentPosition());
        SeekBar seek = player.findViewById(R.id.mediacontroller_progress);
        // Progress 500 moves to 30000 ms of 60000, so the bar counts in thousandths of the
        // duration: 500 × 60000 / 1000 = 30000.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, player.mediaPlayer.getCurrentPosition());
        assertEquals("00:30", ((TextView) player.findViewById(R.id.time_current)).getText().toString());
        pause.performClick();
        // A second press on the same button resumes and shows the pause icon again.
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(pause));

        // the heart toggles the favourite on the server
        player.favImage.performClick();
        await(() -> icon(player.favImage) == R.drawable.ic_favorite);
        assertEquals(1, backend.favourites.size());
        // The favourite is stored against room 2, the recording opened from the library; a second
        // press removes it.
        assertEquals("2", backend.favourites.get(0).get("rooms_id").getAsString());
        player.favImage.performClick();
        await(() -> icon(player.favImage) == R.drawable.favorite_border);
        assertTrue(backend.favourites.isEmpty());

        // the controller's back pauses and returns to the library through the home drawer
        player.findViewById(R.id.back).performClick();
        // Back pauses first, then opens home with callfor library, and home goes on to the
        // library.
        assertFalse(player.isPlaying());
        Intent back = awaitNext(player);
        assertEquals("library", back.getStringExtra("callfor"));
        MainActivityUser home = open(back);
        assertEquals(ActivityLibrary.class.getName(), awaitNext(home).getComponent().getClassName());

        // the phone is turned: the screen is made again, and the old one lets its player go
        MediaPlayer used = player.mediaPlayer;
        player.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen is remade, the old player is in the END state, so it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(used).getState());
    }

    @Test
    public void anUnreadableRecordingSaysSoAndIsNotPrepared() throws Exception {
        ActivityVideoPlayBack player = downloadedRecording(false);
        // An unreadable file gives this toast, and making the surface does not start playback.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        surface(player, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void sampleStreamsFromItsUrlAndRefusedFavouriteKeepsHeart() throws Exception {
        ActivityVideoPlayBack sample = play(library(), 0);
        assertEquals(View.VISIBLE, sample.webView.getVisibility());
        // The sample's address is the backend base with the api path swapped for the media file
        // path.
        assertEquals(backend.baseUrl().replace("/api/", "/media/morning-mat-flow.mp4"),
                shadowOf(sample.webView).getLastLoadedUrl());
        assertEquals(View.GONE, sample.favImage.getVisibility());
        // A sample has no heart and no media player.
        assertNull(sample.mediaPlayer);

        ActivityVideoPlayBack player = downloadedRecording(true);
        synchronized (backend) {
            // Clearing the tokens under the backend's lock makes the favourite request be refused.
            backend.tokens.clear();
        }
        player.favImage.performClick();
        await(() -> backend.requestLog.contains("POST /api/favorites_recording_add_remove"));
        // After the request is logged, a further 300 ms gives any late icon change time to appear
        // before the heart is checked.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(R.drawable.favorite_border, icon(player.favImage));
        assertTrue(backend.favourites.isEmpty());
    }
}
