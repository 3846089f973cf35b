package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

// Starts the template preview of MyTemplate once its video is prepared.
public class dn implements OnPreparedListener {

    public final MyTemplate a;

    public dn(MyTemplate activity) {
        this.a = activity;
    }

    @Override
    public void onPrepared() {
        a.videoView.start();
    }
}
