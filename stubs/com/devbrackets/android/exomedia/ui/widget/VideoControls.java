// Stand-in for ExoMedia's video controls of com.devbrackets.android.exomedia.ui.widget.VideoView: a layer
// over the video where a tap pauses a playing video and starts a paused one.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VideoControls extends FrameLayout {

    public VideoControls(Context context, final VideoView videoView) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }
}
