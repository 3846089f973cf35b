/*
 * A dialog fragment with no title that only shows the no-internet layout; it wires no buttons of
 * its own.
 */
package android.support.v7;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

public class NoInternetDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the content is attached, which is why it comes ahead of inflating the
        // layout that is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_no_internet, container, false);
    }
}
