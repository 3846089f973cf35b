/*
 * A DialogFragment whose whole content is the custom layout.
 */
package android.support.v7;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

/**
 * The loading dialog shown while a list or the photo folders load.
 */
public class LoadingDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment itself places the returned view in the
        // dialog window.
        return inflater.inflate(R.layout.custom, container, false);
    }
}
