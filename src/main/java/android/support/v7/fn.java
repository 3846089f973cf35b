package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by SearchActivity.playVideo: starts the preview once the player has prepared it.
 */
public class fn implements OnPreparedListener {
    public final SearchActivity a;

    public fn(SearchActivity searchActivity) {
        this.a = searchActivity;
    }

    @Override
    public void onPrepared() {
        this.a.videoView.start();
    }
}
