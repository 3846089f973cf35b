// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.VideoView (the served 5.0.0 has no
// setVideoURI or setOnPreparedListener of the form the app calls). It plays through the platform's
// android.widget.VideoView; only the members the app calls: a() is playing, c() pause, e() reset,
// f() start, g() stop, setRepeatMode, getVideoControls, setOnPreparedListener, setVideoURI.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.rg;
import android.support.v7.zg;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {

    public android.widget.VideoView a;
    public zg b;
    public rg c;
    public int d = 0;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new android.widget.VideoView(context);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        b = new zg(context, this);
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        a.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (c != null) {
                    c.onPrepared();
                }
            }
        });
        // A repeat mode other than 0 plays the source again from the start when it ends.
        a.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (d != 0) {
                    a.start();
                }
            }
        });
        // Errors end playback quietly instead of showing the platform's dialog.
        a.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return true;
            }
        });
    }

    public boolean a() {
        return a.isPlaying();
    }

    public void c() {
        a.pause();
    }

    public void e() {
        a.stopPlayback();
    }

    public void f() {
        a.start();
    }

    public void g() {
        a.stopPlayback();
    }

    public void setRepeatMode(int repeatMode) {
        d = repeatMode;
    }

    public zg getVideoControls() {
        return b;
    }

    public void setOnPreparedListener(rg listener) {
        c = listener;
    }

    public void setVideoURI(Uri uri) {
        a.setVideoURI(uri);
    }
}
