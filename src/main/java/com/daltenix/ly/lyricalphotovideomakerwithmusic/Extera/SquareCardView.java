/*
 * Card that hands CardView the width spec for both axes, so its height is measured under the same
 * limit as its width.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
