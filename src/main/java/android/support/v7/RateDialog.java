/*
 * A rating prompt with no title whose text and button label come from the fragment arguments. The
 * rate action records in the Rate_As preferences that the prompt was answered and opens this app's
 * Google Play page. The other button only closes the prompt, and also finishes the host activity
 * when the exitboolean argument is true.
 */
package android.support.v7;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

public class RateDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_rate, container, false);
        // The arguments must be set; a missing subtext or button_name shows as empty text, and a
        // missing exitboolean reads as false.
        final Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.tv_rate_subtext)).setText(arguments.getString("subtext"));
        TextView button = view.findViewById(R.id.tv_rate_button);
        button.setText(arguments.getString("button_name"));

        view.findViewById(R.id.tv_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rated once, the dialog is not offered again.
                getActivity().getSharedPreferences("Rate_As", Context.MODE_PRIVATE).edit().putBoolean("checkRateas", false).apply();
                // The store page is addressed by this app's own package name, so the same code
                // works under any package.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // When true, this button closes the host activity as well as the dialog; the
                // dismiss comes first.
                if (arguments.getBoolean("exitboolean")) {
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
