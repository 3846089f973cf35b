/*
 * Does the same as CreationPlayStarter: it keeps a reference to MyCreation and calls start on its
 * videoView from onPrepared, so playback begins only after preparation.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by MyCreation.playVideo on the plays between those that take CreationPlayStarter:
 * starts the creation once the player has prepared it.
 */
public class CreationReplayStarter implements OnPreparedListener {
    public final MyCreation myCreation;

    public CreationReplayStarter(MyCreation myCreation) {
        this.myCreation = myCreation;
    }

    @Override
    public void onPrepared() {
        this.myCreation.videoView.start();
    }
}
