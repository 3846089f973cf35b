/*
 * Each pick shown in GalleryActivity's selection strip gets one of these, bound to its position. A
 * tap removes that pick from the activity's selections, finds the photo it came from through its
 * folder and image indices, lowers that photo's count, and then refreshes the count text, the
 * photo grid and the strip.
 */
package android.support.v7;

import android.view.View;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.GalleryActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.ImageData;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.SelectionData;

/**
 * A tap on a pick in the strip takes it back out and lowers the count of its photo.
 */
public class PickRemoveListener implements View.OnClickListener {
    public final GalleryActivity.SelectionAdapter adapter;
    public final int position;

    public PickRemoveListener(GalleryActivity.SelectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GalleryActivity activity = (GalleryActivity) view.getContext();
        // position is fixed at bind time; the strip's full refresh at the end rebinds the later
        // picks with their shifted positions.
        SelectionData selection = activity.selections.remove(this.position);
        ImageData image = activity.folders.get(selection.getFolderIndex()).getImageData().get(selection.getImageIndex());
        image.setCount(image.getCount() - 1);
        // The size is read after the removal, so a tap with 4 picks shows (3) Images.
        activity.countText.setText("(" + activity.selections.size() + ") Images");
        activity.imageAdapter.notifyDataSetChanged();
        this.adapter.notifyDataSetChanged();
    }
}
