/*
 * Draws a ring made of a full background circle plus a progress arc. The arc starts at the top,
 * and its sweep is progress out of 100. The arc shows only after startAnimating; from then on each
 * onDraw adds one to progress and invalidates, so the view keeps redrawing itself. Without
 * stopOnFullCircle the value wraps past 100 to 0. With it, the value holds at 100 and the listener
 * is called on each later frame. Setters keep the two Paint objects in step with the stored widths
 * and colours.
 */
package com.elritor.powakaddy.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elritor.powakaddy.R;

public class CircularProgressBar extends View {
    private float progress = 0;
    private ActionCallback listener;
    /**
     * These resource defaults are read after View's constructor has run. Matching XML attributes
     * replace them in initAttributes.
     */
    private float progressBarWidth = getResources().getDimension(R.dimen.default_stroke_width);
    private float backgroundProgressBarWidth = getResources().getDimension(R.dimen.default_background_stroke_width);
    private int color = Color.BLACK;
    private int backgroundColor = Color.GRAY;
    private RectF progressRect;

    private Paint backgroundPaint;
    private Paint progressPaint;

    boolean animating = false;
    private boolean stopOnFullCircle = false;

    /**
     * Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private int startAngle = -90;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        progressRect = new RectF();

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircularProgressBar,
                0, 0
        );

        try {
            // Each attribute falls back to the field's current value when absent.
            progress = attributes.getFloat(R.styleable.CircularProgressBar_cpb_progress, progress);
            progressBarWidth = attributes.getDimension(R.styleable.CircularProgressBar_cpb_progressbar_width, progressBarWidth);
            backgroundProgressBarWidth = attributes.getDimension(R.styleable.CircularProgressBar_cpb_background_progressbar_width, backgroundProgressBarWidth);
            color = attributes.getInt(R.styleable.CircularProgressBar_cpb_progressbar_color, color);
            backgroundColor = attributes.getInt(R.styleable.CircularProgressBar_cpb_background_progressbar_color, backgroundColor);
        } finally {
            attributes.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarWidth);
    }

    private void updateProgress() {
        if (!stopOnFullCircle) {
            progress += 1;
            if (progress > 100) {
                // Example: 100 is drawn as a full ring, the next step makes 101, and that resets
                // to 0, so the ring restarts empty.
                progress = 0;
            }
        } else {
            progress += 1;
            if (progress >= 100) {
                // Holding at 100 means each later step reaches exactly 101 and calls the listener
                // before snapping back. A fractional value such as 99.5 first passes 100.5, which
                // is only clamped.
                if (progress == 101) {
                    if (listener != null) {
                        listener.onAction();

                    }
                }
                progress = 100;
            }
        }

        invalidate();
    }

    public void startAnimating() {
        animating = true;
        postInvalidate();
    }

    public void animateProgress(float progressValue, int duration) {
        // The "progress" property animates through setProgress, so animated values above 100 are
        // clamped to 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progressValue);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundProgressBarWidth;
    }

    public int getColor() {
        return color;
    }

    public ActionCallback getListener() {
        return listener;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressBarWidth() {
        return progressBarWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // progressRect is square after onMeasure, so the oval is a circle.
        canvas.drawOval(progressRect, backgroundPaint);

        // Example: progress 25 gives a 90 degree sweep, a quarter of the ring.
        float angle = 360 * progress / 100;

        if (animating) {
            canvas.drawArc(progressRect, startAngle, angle, false, progressPaint);
        }

        if (animating) {
            // updateProgress invalidates, which schedules the next onDraw and keeps the loop
            // running. Nothing in this class sets animating back to false.
            updateProgress();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is made square using the smaller side.
        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        float highestStrokeWidth = progressBarWidth > backgroundProgressBarWidth ? progressBarWidth : backgroundProgressBarWidth;
        // The rect is inset by half the thicker stroke so no stroke is clipped. Example: a 200px
        // view with strokes 10 and 4 gives a rect from 5 to 195.
        progressRect.set(highestStrokeWidth / 2, highestStrokeWidth / 2, min - highestStrokeWidth / 2, min - highestStrokeWidth / 2);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // This replaces View's behaviour: it recolours the background ring instead of setting the
        // view's own background.
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
        requestLayout();
    }

    public void setBackgroundProgressBarWidth(float backgroundProgressBarWidth) {
        this.backgroundProgressBarWidth = backgroundProgressBarWidth;
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // Only values above 100 are clamped. Zero and negative values are stored as given.
        if (progress <= 100) {
            this.progress = progress;
        } else {
            this.progress = 100;
        }

        invalidate();
    }

    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        progressPaint.setStrokeWidth(progressBarWidth);
        requestLayout();
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // A fixed 1.5 second animation toward the target value.
        int duration = 1500;

        animateProgress(progress, duration);
    }

    public void setStopOnFullCircle(boolean stopOnFullCircle) {
        this.stopOnFullCircle = stopOnFullCircle;
    }
}
