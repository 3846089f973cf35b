/*
 * Runnable that, when run, tells the host controller's listener of an event if one is set; that
 * listener must be a VideoSelectionActivity.ControllerCallback.
 */
package android.support.v7;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

public class ListenerNotifier implements Runnable {

	public final Controller host;

	@Override
	public void run() {
		ControllerListener listener = host.listener;
		if (listener != null) {
			((VideoSelectionActivity.ControllerCallback) listener).onControllerEvent();
		}
	}

	public ListenerNotifier(Controller host) {
		this.host = host;
	}
}
