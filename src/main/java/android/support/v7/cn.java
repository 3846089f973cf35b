package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by MyCreation.playVideo on the first play and on every third play after it:
 * starts the creation once the player has prepared it.
 */
public class cn implements OnPreparedListener {
    public final MyCreation a;

    public cn(MyCreation myCreation) {
        this.a = myCreation;
    }

    @Override
    public void onPrepared() {
        this.a.videoView.start();
    }
}
