/*
 * Reports when the soft keyboard appears or disappears. On every layout pass of an activity's
 * content, it measures how much of the root view lies outside the visible window frame. The
 * callback hears only the first measurement and later changes. A static map keeps one listener per
 * callback, and attaching the same callback again first detaches and silences the old listener.
 */
package android.support.v7;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public KeyboardVisibilityListener.Callback callback;
    public View contentView;
    public Boolean lastVisible = null;
    public float density;
    public static HashMap<KeyboardVisibilityListener.Callback, KeyboardVisibilityListener> instances = new HashMap<>();

    public static void attach(Activity activity, KeyboardVisibilityListener.Callback callback) {
        if(instances.containsKey(callback)) {
            KeyboardVisibilityListener listener = instances.get(callback);
            // Clearing the callback keeps the old listener silent even if a layout pass still
            // reaches it.
            listener.callback = null;
            listener.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            instances.remove(callback);
        }

        instances.put(callback, new KeyboardVisibilityListener(activity, callback));
    }

    public KeyboardVisibilityListener(Activity activity, KeyboardVisibilityListener.Callback callback) {
        this.callback = callback;
        ViewGroup decorView = (ViewGroup)activity.findViewById(android.R.id.content);
        // Measures from the first child of the activity's content view.
        this.contentView = decorView.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        // Example: a root of 1920px and a visible frame of 1200px give 720px; at density 3 that is
        // 240dp, above the 200dp limit, so the keyboard counts as shown.
        int heightDiff = this.contentView.getRootView().getHeight() - (r.bottom - r.top);
        // The keyboard counts as shown when more than 200dp of the root view is covered.
        boolean isVisible = (float)heightDiff / this.density > 200.0F;
        // Because lastVisible starts as null, the first layout pass always reports.
        if(this.callback != null && (this.lastVisible == null || isVisible != this.lastVisible.booleanValue())) {
            this.lastVisible = Boolean.valueOf(isVisible);
            this.callback.onVisibilityChanged(isVisible);
        }

    }

    public interface Callback {
        void onVisibilityChanged(boolean visible);
    }
}
