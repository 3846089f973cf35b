/*
 * Relative layout that measures itself and its children with the smaller of its two spec sizes on
 * both axes, so it stays square within the tighter side.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs' sizes are compared; whichever is smaller constrains both axes.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            // E.g. specs of 300 px wide and 500 px high pass the width spec twice, so the layout
            // is measured against 300 by 300; equal sizes take the else branch.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
