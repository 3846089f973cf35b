package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;

// Starts the template preview of MyTemplate once its video is prepared.
public class en implements rg {

    public final MyTemplate a;

    public en(MyTemplate activity) {
        this.a = activity;
    }

    @Override
    public void onPrepared() {
        a.videoView.f();
    }
}
