// Stand-in for ExoMedia's prepared listener (OnPreparedListener) of
// com.devbrackets.android.exomedia.ui.widget.VideoView, under the name the app calls it by.
package android.support.v7;

public interface rg {
    void onPrepared();
}
