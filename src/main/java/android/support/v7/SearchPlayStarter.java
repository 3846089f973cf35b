/*
 * A prepared callback that calls start on SearchActivity's videoView, so playback begins only when
 * the player reports it is ready.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Attached by SearchActivity.playVideo: starts the preview once the player has prepared it.
 */
public class SearchPlayStarter implements OnPreparedListener {
    public final SearchActivity searchActivity;

    public SearchPlayStarter(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onPrepared() {
        // videoView is read when the callback fires, so the view the activity holds at that moment
        // is the one started.
        this.searchActivity.videoView.start();
    }
}
