package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by MyCreation.playVideo on the plays between those that take cn: starts the
 * creation once the player has prepared it.
 */
public class bn implements OnPreparedListener {
    public final MyCreation a;

    public bn(MyCreation myCreation) {
        this.a = myCreation;
    }

    @Override
    public void onPrepared() {
        this.a.videoView.start();
    }
}
