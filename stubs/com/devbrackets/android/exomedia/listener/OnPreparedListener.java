// Stand-in for ExoMedia's prepared listener of com.devbrackets.android.exomedia.ui.widget.VideoView.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
