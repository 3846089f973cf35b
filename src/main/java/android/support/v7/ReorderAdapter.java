/*
 * Binds the list of picked photo paths to a RecyclerView of numbered thumbnails loaded with Glide.
 * A tap reports the row's current position to clickListener, and a long press hands the holder to
 * dragListener to start a drag. Drag moves arrive through moveItem, which reorders items in place
 * and sets needsRefresh, and ItemHolder dims a row while a drag or swipe holds it.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.util.ArrayList;

/**
 * The picked photos in the order they will be used; ItemTouchCallback moves them.
 */
public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.ItemHolder> implements Marker {

    /**
     * Told when a row asks to be dragged.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public Context context;
    public OnStartDragListener dragListener;
    /**
     * The caller's list is kept, not copied, so every reorder here is seen by its owner.
     */
    public ArrayList<String> items;
    public OnPhotoClickListener clickListener;
    /**
     * Set by every move; nothing in this class clears it.
     */
    public boolean needsRefresh = false;

    public ReorderAdapter(Context context, OnStartDragListener dragListener, ArrayList<String> items, OnPhotoClickListener clickListener) {
        this.context = context;
        this.dragListener = dragListener;
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * Takes the photo out at from and puts it in at to, the move ItemTouchHelper reports; the slot
     * numbers are redrawn when the drag ends.
     */
    public void moveItem(int from, int to) {
        // Removing and then inserting keeps the other items in order: with [A, B, C, D],
        // moveItem(0, 2) gives [B, C, A, D].
        this.items.add(to, this.items.remove(from));
        // This only animates the move without rebinding, so the numbers shown stay as they were
        // until the rows are bound again.
        notifyItemMoved(from, to);
        this.needsRefresh = true;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_swap_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        Glide.with(this.context).load(this.items.get(position)).into(holder.imageView);
        holder.numberText.setText("" + (position + 1));
        holder.itemView.setAlpha(1.0f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getAdapterPosition is used instead of the bind-time position because moved rows
                // are not rebound.
                ReorderAdapter.this.clickListener.onPhotoClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ReorderAdapter.this.dragListener.onStartDrag(holder);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements SelectableHolder {
        public ImageView imageView;
        public TextView numberText;

        public ItemHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            this.numberText = (TextView) itemView.findViewById(R.id.tv_number);
        }

        @Override
        public void onItemSelected() {
            // Dimmed while it is carried; the next bind restores it.
            this.itemView.setAlpha(0.6f);
        }
    }
}
