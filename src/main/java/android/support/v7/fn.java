package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;

/**
 * Attached by SearchActivity.playVideo: starts the preview once the player has prepared it.
 */
public class fn implements rg {
    public final SearchActivity a;

    public fn(SearchActivity searchActivity) {
        this.a = searchActivity;
    }

    @Override
    public void onPrepared() {
        this.a.videoView.f();
    }
}
