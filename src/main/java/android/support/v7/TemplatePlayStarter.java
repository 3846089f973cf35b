/*
 * A prepared callback bound to MyTemplate that starts its videoView once the player says the
 * source is ready.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

// Starts the template preview of MyTemplate once its video is prepared.
public class TemplatePlayStarter implements OnPreparedListener {

    public final MyTemplate myTemplate;

    public TemplatePlayStarter(MyTemplate activity) {
        this.myTemplate = activity;
    }

    @Override
    public void onPrepared() {
        // videoView is read when the callback fires, not when the listener is built.
        myTemplate.videoView.start();
    }
}
