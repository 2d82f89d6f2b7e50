/*
 * A lazily made singleton holds at most one MediaPlayer, plus the bubble view it animates and the
 * message it plays. playSound always calls stop first, so starting a message ends the previous
 * one. Completion and errors also end in stop.
 */
package chat.icloudsoft.userwebchatlib.widget.component.record;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

/**
 * Plays one voice message at a time and animates its bubble while it plays. Tapping the message
 * that is playing stops it.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static MediaManager sInstance;
    private MediaPlayer mPlayer;
    private View mAnimView;
    private MessBean mPlaying;

    public static synchronized MediaManager getInstant() {
        if (sInstance == null) {
            sInstance = new MediaManager();
        }
        return sInstance;
    }

    public void playSound(View animView, MessBean bean) {
        // Worked out before stop, which clears mPlaying, so a second tap on the playing message
        // only stops it.
        boolean sameMessage = bean == mPlaying && mPlayer != null;
        stop();
        if (sameMessage) {
            return;
        }
        // A non-null position flag marks a right-side bubble; stop uses the same test to pick the
        // matching idle drawable.
        final boolean right = bean.getImcc().getRequest().getpositionFlag() != null;
        mAnimView = animView;
        mPlaying = bean;
        animView.setBackgroundResource(right ? R.drawable.voice_play_right : R.drawable.voice_play_left);
        Drawable background = animView.getBackground();
        // Only an AnimationDrawable background is started; any other drawable is simply shown.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(bean.getImcc().getRequest().getimgPath());
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare blocks until the source is ready, and then start begins playback.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtil.showLogE(TAG, "play: " + e);
            // Any failure releases the player and restores the bubble, leaving nothing marked as
            // playing.
            stop();
        }
    }

    /** Stops playback and puts the bubble back to its idle icon. */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mAnimView != null && mPlaying != null) {
            boolean right = mPlaying.getImcc().getRequest().getpositionFlag() != null;
            mAnimView.setBackgroundResource(right ? R.drawable.adj : R.drawable.adj_left);
        }
        mAnimView = null;
        mPlaying = null;
    }
}
