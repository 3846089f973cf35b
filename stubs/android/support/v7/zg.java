// Stand-in for ExoMedia's video controls of com.devbrackets.android.exomedia.ui.widget.VideoView: a layer
// over the video where a tap pauses a playing video and starts a paused one.
package android.support.v7;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

public class zg extends FrameLayout {

    public zg(Context context, final VideoView videoView) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.a()) {
                    videoView.c();
                } else {
                    videoView.f();
                }
            }
        });
    }
}
