/*
 * Draws a media controller overlay (pause/play, forward, rewind, back and a seek bar) for video
 * playback. The controller is attached to and detached from an anchor view. setAnchorView inflates
 * the layout and wires the buttons; setMediaPlayer supplies the player. show() then adds this view
 * to the bottom of the anchor and schedules a fade-out plus one-second progress ticks through
 * MessageHandler, and hide() removes it. The player is always cast to ActivityVideoPlayBack to
 * reach its mediaPlayer, so it must be that activity. show() does nothing visible until
 * setAnchorView has run, and most actions are no-ops while no player is set.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.fmrwellness.ActivityUser.ActivityVideoPlayBack;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class VideoControllerView extends FrameLayout {
    /**
     * Every use casts this to ActivityVideoPlayBack, and a null value turns progress, seeking and
     * key handling into no-ops.
     */
    public MediaPlayerControl mPlayer=null;
    public Context mContext=null;
    /**
     * The parent that show() adds this view to and hide() removes it from.
     */
    public ViewGroup mAnchor =null;
    public View mRootView=null;
    /**
     * mShowing is true while attached to the anchor. mDragging is true while the seek bar is held,
     * which freezes updateProgress.
     */
    public Boolean mShowing=false,mDragging=false,mFromXml=false;
    public ProgressBar mProgressBar=null;
    public TextView mEndTime=null, mCurrentTime=null;
    /**
     * Next and previous buttons are enabled only when the matching listener is non-null.
     */
    public View.OnClickListener mPrevListener=null, mNextListener=null;
    /**
     * One builder and formatter are shared by every stringForTime call; the builder is reset on
     * each call.
     */
    public StringBuilder mFormatBuilder=null;
    public Formatter mFormatter=null;
    public ImageView mPauseButton=null;
    public ImageView mFfwdButton=null;
    public ImageView mRewButton=null;
    public ImageButton mNextButton=null;
    public ImageButton mPrevButton=null;
    public ImageView mBackButton=null;
    /**
     * Drives the delayed fade-out and the repeating progress updates on this view's thread.
     */
    public MessageHandler mHandler = new MessageHandler(this);
    public String mTag="VideoControllerView";
    /**
     * Chooses which callfor extra the back button sends to MainActivityUser.
     */
    public String mCallFor=null;

    public VideoControllerView(Context context, String callfor)
    {
        // No layout is inflated here, so setAnchorView must run before any control exists.
        super(context);
        Log.i(mTag,"VideoControllerView");
        this.mContext=context;
        this.mCallFor=callfor;
    }

    /**
     * Interface by which the controller sends messages to the media player
     */
    public interface MediaPlayerControl  {
        void pause();
        int getDuration();
        void seekTo(int pos);
        boolean isPlaying();
    }

    /**
     * Sets the anchor view for the mediacontroller.  This is usually a parent
     * view that the mediacontroller's view is anchored to.
     *
     * @param cView the view for which the media controller view is anchored
     */
    public void setAnchorView(ViewGroup cView)
    {
        mAnchor =cView;
        LayoutParams frameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Clearing old children keeps repeated setAnchorView calls from stacking several
        // controller layouts.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added with full-size FrameLayout params on the next
        // lines.
        mRootView = inflater.inflate(R.layout.activity_my_media_controller, null);
        initControllerView(mRootView);
        addView(mRootView, frameParams);
    }

    /**
     * Sets up all the required views.
     *
     * @param v the inflated controller view
     */
    public final void initControllerView(View v)
    {
        if(mFromXml==null)
            return;

        // Find the view when user pause and resume the video
        mPauseButton = v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            // Giving the pause button focus directs key events into this controller.
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    doPauseResume();
                    // Each tap restarts the 3000 ms fade-out timer.
                    show(mDefaultTimeout);
                }
            });
        }

        // forward the video on click
        mFfwdButton = v.findViewById(R.id.forward);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Forward seeks 5000 ms ahead; see seekBy.
                    seekBy(VideoControllerView.this,false,true);
                }
            });
        }

        // rewind the video on click
        mRewButton = v.findViewById(R.id.rewine);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Rewind seeks 1000 ms back; see seekBy.
                    seekBy(VideoControllerView.this,true,false);
                }
            });
        }

        //finish the video player
        mBackButton = v.findViewById(R.id.back);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Playback is paused before leaving for the main screen.
                    if(mPlayer!=null) {
                        ((ActivityVideoPlayBack)mPlayer).pause();
                    }
                    Intent intent = new Intent(mContext, MainActivityUser.class);
                    // Any value other than "library" sends "favorites".
                    if(mCallFor.equals("library"))
                        intent.putExtra("callfor", "library");
                    else
                        intent.putExtra("callfor", "favorites");
                    // If MainActivityUser is already in the task, the activities above it are
                    // finished and it is brought back.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

        // By Seekbar you can set the position of video
        mProgressBar = v.findViewById(R.id.mediacontroller_progress);
        if (mProgressBar != null) {
            if (mProgressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgressBar;
                seeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress,boolean fromuser)
                    {
                        if (mPlayer == null) {return;}
                        // Only user drags seek; the setProgress calls from updateProgress also
                        // fire this callback and must not move playback.
                        if (!fromuser) {return;}
                        // Progress is per-mille of the duration, e.g. duration 120000 ms at
                        // progress 250 gives 30000 ms. The long math keeps duration × 1000 from
                        // overflowing int.
                        long newposition = ((long) ((ActivityVideoPlayBack)mPlayer).getDuration() * progress) / 1000L;
                        ((ActivityVideoPlayBack)mPlayer).seekTo((int) newposition);
                        if (mCurrentTime != null)
                            mCurrentTime.setText(stringForTime( (int)newposition ));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar){
                        // An hour-long timeout keeps the bar visible for the whole drag; the
                        // progress ticks stop so they do not fight the finger.
                        show(60*60000);
                        mDragging = true;
                        mHandler.removeMessages(MSG_SHOW_PROGRESS);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar){
                        mDragging = false;
                        // The bar is refreshed first, because mDragging is false again and
                        // updateProgress reads the player.
                        updateProgress();
                        updatePausePlay();
                        show(mDefaultTimeout);  // shows pause, rewind and forward again
                        // Restarts the tick loop that onStartTrackingTouch stopped.
                        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    }
                });
            }
            // The bar works on a 0–1000 scale regardless of video length.
            mProgressBar.setMax(1000);
        }
        mEndTime = v.findViewById(R.id.time);
        mCurrentTime = v.findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        // Times are formatted in the device's default locale.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextListener);
            mNextButton.setEnabled(mNextListener != null);
        }

        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
        }
    }

    /**
     * Updates the progress bar and the time labels.
     *
     * @return the current position in milliseconds
     */
    public final int updateProgress(){
        // Returns 0 and leaves the labels alone while there is no player or the user is dragging.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        // Reads position 0 when the activity has no mediaPlayer yet.
        int position =(((ActivityVideoPlayBack)mPlayer).mediaPlayer!=null)?((ActivityVideoPlayBack)mPlayer).mediaPlayer.getCurrentPosition():0;
        int duration = ((ActivityVideoPlayBack)mPlayer).getDuration();
        if (mProgressBar != null) {
            if (duration > 0) {
                // For example, position 30000 of 120000 gives 250. A duration of 0 leaves the bar
                // where it was.
                long pos = 1000L * position / duration;
                mProgressBar.setProgress( (int) pos);
            }
            // Secondary (buffer) progress is always shown as empty.
            mProgressBar.setSecondaryProgress(0);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Main call for the play and pause on video
     */
    public final void doPauseResume() {
        if (mPlayer == null) {return;}
        // Pausing goes through the activity, while resuming starts its mediaPlayer directly.
        if (((ActivityVideoPlayBack)mPlayer).isPlaying())
            ((ActivityVideoPlayBack)mPlayer).pause();
        else {
            MediaPlayer mediaPlayer = ((ActivityVideoPlayBack)mPlayer).mediaPlayer;
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
        updatePausePlay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mPlayer == null) {return true;}
        int keyCode = event.getKeyCode();
        // Only the first down event counts, so a held key or its up event cannot toggle twice.
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(mDefaultTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            // Both down and up events of these keys are consumed.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !((ActivityVideoPlayBack)mPlayer).isPlaying()) {
                MediaPlayer mediaPlayer = ((ActivityVideoPlayBack)mPlayer).mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                updatePausePlay();
                show(mDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && ((ActivityVideoPlayBack)mPlayer).isPlaying()) {
                ((ActivityVideoPlayBack)mPlayer).pause();
                updatePausePlay();
                show(mDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // volume keys are passed on untouched
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                // Back and Menu only hide the controller, and are consumed here.
                hide();
            }
            return true;
        }

        // Any other key re-shows the controller before normal dispatch.
        show(mDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    public void updatePausePlay(){
        // Does nothing until the layout is inflated and a pause button exists.
        if (mRootView == null || mPauseButton == null) {return;}
        if (mPlayer != null){
            if (((ActivityVideoPlayBack)mPlayer).isPlaying())
                mPauseButton.setImageResource(R.drawable.ic_pause);
            else
                mPauseButton.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Hides the controller and keeps the progress up to date while it is shown
     */
    public class MessageHandler extends Handler
    {
        /**
         * Holds the view only weakly, so queued messages do not keep a detached controller in
         * memory.
         */
        public WeakReference<VideoControllerView> viewRef;

        public MessageHandler(VideoControllerView controllerView)
        {
            this.viewRef = new WeakReference<VideoControllerView>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView controller=viewRef.get();
            // Messages are dropped once the view is collected or while no player is set.
            if(controller==null || controller.mPlayer==null)
            {
                return;
            }

            int pos;
            if (msg.what == MSG_FADE_OUT)
            {
                controller.hide();
            }
            else if (msg.what == MSG_SHOW_PROGRESS)
            {
                pos = controller.updateProgress();
                // The loop only reschedules itself while shown, not dragging and playing. Pausing
                // ends it, and a later show() restarts it.
                if (!controller.mDragging && controller.mShowing && ((ActivityVideoPlayBack)controller.mPlayer).isPlaying())
                {
                    msg = obtainMessage(MSG_SHOW_PROGRESS);
                    // Aligns ticks to whole seconds, e.g. position 12345 waits 655 ms so the next
                    // tick lands at 13000.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
            }
        }
    }

    /**
     * Fade-out delay in milliseconds used by taps, keys and touches.
     */
    public int mDefaultTimeout=3000;
    public int MSG_FADE_OUT=1;
    public int MSG_SHOW_PROGRESS=2;

    public final void show(int timeout) {
        // Attaches only once. Later calls just refresh the icon, the ticks and the fade timer.
        if (!mShowing && mAnchor != null)
        {
            updateProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            verifyPlayer();
            // Full width and content height, pinned to the bottom of the anchor.
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
            );

            mAnchor.addView(this, tlp);
            mShowing = true;
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(MSG_FADE_OUT);
        // A timeout of 0 schedules no fade-out and leaves any fade already queued in place.
        if (timeout != 0)
        {
            // Dropping the older fade lets the latest call win, e.g. show(3000) at 0 ms and again
            // at 2000 ms hides at 5000 ms.
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public final void verifyPlayer() {
        if(mPlayer==null)
        {
            return;
        }
        try {
            // this player can always pause and seek, so no button gets disabled
        } catch (IncompatibleClassChangeError ex) {
            // an older player interface: the buttons stay enabled
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            // Next and previous stay disabled without a listener, even when enabling.
            mNextButton.setEnabled(enabled && mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && mPrevListener != null);
        }
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enabled);
        }
        verifyPlayer();
        super.setEnabled(enabled);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Refreshes the icon at once to match the new player's state.
        updatePausePlay();
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        // Without a root view there are no controls to wire yet.
        if(mRootView!=null)
        {
            initControllerView(mRootView);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(mDefaultTimeout);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(mDefaultTimeout);
        // Any touch on the controller re-shows it and is consumed.
        return true;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services.
        event.setClassName(VideoControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoControllerView.class.getName());
    }

    public final String stringForTime(int timeMs)
    {
        // Partial seconds are dropped. For example, 3725000 ms gives "1:02:05" and 65000 ms gives
        // "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        // The shared Formatter appends, so the builder must be emptied first.
        mFormatBuilder.setLength(0);
        return  hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The two flags act independently. Forward runs only while position is below duration, and
     * rewind only while position is above 0.
     */
    public static void seekBy(VideoControllerView cView,boolean isReverse,boolean isForward) {
        if (cView.mPlayer == null) {return;}
        int pos = (((ActivityVideoPlayBack)cView.mPlayer).mediaPlayer!=null)?((ActivityVideoPlayBack)cView.mPlayer).mediaPlayer.getCurrentPosition():0;
        int max = ((ActivityVideoPlayBack)cView.mPlayer).getDuration();
        if(isForward && (max>pos)) {
            // For example, position 10000 seeks to 15000 and shows "00:15".
            int forwardPos = pos + 5000; // forward the video in milliseconds
            ((ActivityVideoPlayBack)cView.mPlayer).seekTo(forwardPos);
            if (cView.mCurrentTime != null)
                cView.mCurrentTime.setText(cView.stringForTime( forwardPos ));
        }
        if(isReverse && (pos>0)) {
            // For example, position 10000 seeks to 9000 and shows "00:09".
            int reversePos = pos - 1000; // rewind the video in milliseconds
            ((ActivityVideoPlayBack)cView.mPlayer).seekTo(reversePos);
            if (cView.mCurrentTime != null)
                cView.mCurrentTime.setText(cView.stringForTime( reversePos ));
        }
    }

    public void hide()
    {
        // Without an anchor the controller was never attached, and mShowing stays unchanged.
        if (mAnchor == null) {return;}
        try {
            mAnchor.removeView(this);
            // Stops the progress ticks; a queued fade-out message is not removed.
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        // Cleared even when removal threw, so the next show() will try to attach again.
        mShowing = false;
    }



}
