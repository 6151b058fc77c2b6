/*
 * When the media player is ready, hides the loading bar, gives the controller the activity as its
 * playback control, anchors it to the video layout and starts playback.
 */
package app.booking.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityVideoPlayBack;
import com.app.fmrwellness.R;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final ActivityVideoPlayBack activity;

    public VideoPreparedListener(ActivityVideoPlayBack activity){
        this.activity = activity;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.progressBar.setVisibility(View.GONE);
        activity.mediaController.setMediaPlayer(activity);
        activity.mediaController
                .setAnchorView(activity.findViewById(R.id.lay_videoView));
        activity.mediaPlayer.start();
    }
}
