package com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws an arc that grows over the top half and shrinks back, plus optional dots; all state is
 * public and read in onDraw.
 */
public class SuccessToastView extends View {

    public Paint paint; // Paint
    public float sweepAngle = 0.0f; // Sweep angle
    public ValueAnimator animator; // Animate sweep angle
    public boolean showStartDot = false; // Draw start dot
    public boolean showEndDot = false; // Draw end dot
    public float progress = 0.0f; // Animation progress
    public RectF arcBounds = new RectF(); // Bounding rectangle of circle
    public float dotRadius = 0.0f; // Radius of dot
    public float padding = 0.0f; // View padding
    public float size = 0.0f; // View size

    public SuccessToastView(Context context) {
        super(context);
    }

    public SuccessToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuccessToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Paint is only created here, so onDraw depends on a measure pass having run first.
        paint = new Paint(); // Create instance of Paint
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#5cb85c"));
        paint.setStrokeWidth(dpToPx(2));

        size = getMeasuredWidth(); // Fetch width of view
        padding = dpToPx(10); // dp converted into pixels
        dotRadius = dpToPx(3); // dp converted into pixels

        // Bound rectangle for circle, from the values just measured
        arcBounds = new RectF(
                padding,
                padding,
                size - padding,
                size - padding
        );
    }

    // Convert dp into pixels
    public int dpToPx(float dp) {
        // The +0.5f rounds to the nearest pixel before the int cast: 2dp at density 2.625 is 5.25
        // + 0.5 = 5.75, giving 5 px.
        return (int) ((dp * this.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Release resources
    public void resetAnimation() {
        if (animator != null) { // If not null
            animator.end(); // End the animation; its listener sets the end state, cleared below
            this.clearAnimation(); // Clear animation
            showStartDot = false; // Disable start dot
            showEndDot = false; // Disable end dot
            progress = 0.0f; // Set progress to 0
        }
    }

    public void startAnimation() {
        resetAnimation(); // Prepare the animation, release resources
        // A new animator and listener are built on every call.
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f); // Animate a float value from 0 to 1
        this.animator.setDuration(2000); // Animation duration 2 seconds
        this.animator.setInterpolator(new LinearInterpolator()); // Linear interpolator

        // Animation listener
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Set the value of progress to current animated value
                progress = (float) animation.getAnimatedValue();
                // On the linear 2000 ms run, 0.57 is passed about 1140 ms in, and the end dot
                // stays on until reset. The sweep rises from 0 to 180 degrees over the first half
                // and falls back to 0; progress 0.25 and 0.75 both give 90 degrees.
                if (progress > 0.57f) { // If progress crosses 0.57
                    showEndDot = true;
                }

                // Set sweep angle according to progress
                sweepAngle = progress <= 0.5f ?
                        ((progress * 2.0f) * 180.0f) :
                        ((2 - (progress * 2.0f)) * 180.0f);
                invalidate(); // Redraw the view
            }
        });

        // If animation is not running, start it.
        if (this.animator.isRunning() == false) {
            this.animator.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw circle
        paint.setStyle(Paint.Style.STROKE);
        // Canvas angles start at 3 o'clock and run clockwise, so 180 degrees starts at the left
        // edge and sweeps over the top. Style is reset to STROKE because the dots leave it at
        // FILL.
        canvas.drawArc(
                arcBounds, // Bounding rectangle
                180.0f,    // Start angle
                sweepAngle,// Sweep angle
                false,     // Include center
                paint
        );

        // Draw dots
        paint.setStyle(Paint.Style.FILL);
        if (showStartDot) { // If we have to draw start dot
            // Dots sit at a third of the height, inset by padding plus 1.5 radii: size 300,
            // padding 30, radius 8 gives x 42 and 258, y 100.
            canvas.drawCircle(
                    padding + dotRadius + (dotRadius / 2), // X position of centre of circle
                    size / 3, // Y position of centre of circle
                    dotRadius, // Fetch radius value
                    paint
            );
        }
        if (showEndDot) {
            canvas.drawCircle(
                    size - padding - dotRadius - (dotRadius / 2), // X position of centre of circle
                    size / 3, // Y position of centre of circle
                    dotRadius, // Fetch radius value
                    paint
            );
        }
    }
}
