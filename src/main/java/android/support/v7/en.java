package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

// Starts the template preview of MyTemplate once its video is prepared.
public class en implements OnPreparedListener {

    public final MyTemplate a;

    public en(MyTemplate activity) {
        this.a = activity;
    }

    @Override
    public void onPrepared() {
        a.videoView.start();
    }
}
