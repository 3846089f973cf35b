/*
 * Keeps a reference to the MyCreation screen and, once the player reports it is prepared, starts
 * playback on that screen's videoView.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by MyCreation.playVideo on the first play and on every third play after it:
 * starts the creation once the player has prepared it.
 */
public class CreationPlayStarter implements OnPreparedListener {
    public final MyCreation myCreation;

    public CreationPlayStarter(MyCreation myCreation) {
        this.myCreation = myCreation;
    }

    @Override
    public void onPrepared() {
        this.myCreation.videoView.start();
    }
}
