// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView (the served 5.0.0 has no
// setVideoURI or setOnPreparedListener of the form the app calls). It plays through the platform's
// android.widget.VideoView; only the members the app calls: isPlaying, pause, reset, start,
// stopPlayback, setRepeatMode, getVideoControls, setOnPreparedListener, setVideoURI.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    public android.widget.VideoView videoView;
    public VideoControls videoControls;
    public OnPreparedListener onPreparedListener;
    public int repeatMode = 0;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoControls = new VideoControls(context, this);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        // A repeat mode other than 0 plays the source again from the start when it ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (repeatMode != 0) {
                    videoView.start();
                }
            }
        });
        // Errors end playback quietly instead of showing the platform's dialog.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return true;
            }
        });
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public void start() {
        videoView.start();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }
}
