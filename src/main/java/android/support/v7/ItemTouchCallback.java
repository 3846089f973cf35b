/*
 * Lets users reorder list items by long-press drag and remove them by swipe, applying each gesture
 * to the ReorderAdapter held as marker. Grid layouts allow dragging in all four directions and no
 * swiping; other layouts allow vertical dragging and horizontal swiping. During a swipe the row
 * fades with its offset. When a gesture ends, the row's alpha is restored and the whole list is
 * redrawn if the adapter has needsRefresh set.
 */
package android.support.v7;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
	/**
	 * Must be a ReorderAdapter, because every method that uses it casts it without a check.
	 */
	public final Marker marker;

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		int position = viewHolder.getAdapterPosition();
		ReorderAdapter adapter = (ReorderAdapter) marker;
		// The item is removed before notifying, so the adapter's count already matches when the
		// view updates.
		adapter.items.remove(position);
		adapter.notifyItemRemoved(position);
	}

	public ItemTouchCallback(Marker marker) {
		this.marker = marker;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = 0;
		int swipeFlags = 0;
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		}
		return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Opacity falls linearly with swipe distance: on a 400px row, a dX of 100 or -100
			// gives 0.75, and a full width gives 0.
			float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);

		// The swipe fade sets alpha directly on the view, so it is put back to fully opaque here.
		viewHolder.itemView.setAlpha(1.0f);
		ReorderAdapter adapter = (ReorderAdapter) marker;
		if (adapter.needsRefresh) {
			adapter.notifyDataSetChanged();
		}

		if (viewHolder instanceof SelectableHolder) {
			ReorderAdapter.ItemHolder holder = (ReorderAdapter.ItemHolder) viewHolder;
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Items of different view types never swap places.
		if (viewHolder.getItemViewType() != target.getItemViewType()) {
			return false;
		}

		int fromPosition = viewHolder.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		((ReorderAdapter) marker).moveItem(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof SelectableHolder) {
				ReorderAdapter.ItemHolder holder = (ReorderAdapter.ItemHolder) viewHolder;
				holder.onItemSelected();
			}
		}

		super.onSelectedChanged(viewHolder, actionState);
	}
}
