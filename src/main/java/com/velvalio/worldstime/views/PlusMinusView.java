/*
 * Draws a red plus or minus sign and animates the change between them by rotating two stroked
 * lines around the view's center. setPlus or setMinus records the target state and starts a 0-to-1
 * animator. The update listener stores each value in mRotateFraction and invalidates the view.
 * onDraw turns that fraction into rotation angles. The view is disabled while an animation starts
 * and re-enabled when it ends. onDraw needs mRect, which is only created in onSizeChanged.
 */
package com.velvalio.worldstime.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Implements the logic of drawing a plus - minus sign.
 */
public class PlusMinusView extends View {


    /**
     * Animation length in milliseconds, shared by both transitions.
     */
    private static final int DURATION = 350;
    private ValueAnimator mAnimator;
    private boolean mIsPlus;

    /**
     * Animation progress from 0 to 1, reset to 0 whenever the size changes.
     */
    private float mRotateFraction;

    private Rect mRect;
    /**
     * Declared before mPaint because mPaint's initializer reads it.
     */
    private float mStrokeWidth = 2.0f;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setStyle(Paint.Style.STROKE);
            setStrokeCap(Paint.Cap.SQUARE);
            setColor(Color.parseColor("#ff0000"));
            setStrokeWidth(mStrokeWidth);
        }
    };

    public PlusMinusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PlusMinusView(Context context) {
        this(context, null);
    }

    public PlusMinusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setWillNotDraw(false);
    }

    /**
     * Sets the view in minus state.
     */
    public void setMinus() {
        mIsPlus = false;

        // A new animator is built on every call and stored in mAnimator, so the field always
        // refers to the latest transition.
        mAnimator = ValueAnimator.ofFloat(0, 1)
                .setDuration(DURATION);
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.addListener(mListener);
        mAnimator.start();
    }

    /**
     * Sets the view in plus state.
     */
    public void setPlus() {
        mIsPlus = true;

        mAnimator = ValueAnimator.ofFloat(0, 1)
                .setDuration(DURATION);
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.addListener(mListener);
        mAnimator.start();
    }

    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator was created with ofFloat, so the animated value is a Float.
            mRotateFraction = (float) animation.getAnimatedValue();
            postInvalidate();
        }
    };

    private Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Disabling the view stops clicks from starting another transition mid-animation.
            setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mRect = new Rect(0, 0, w, h);
        // With a fraction of 0, the first draw after a resize shows the start pose of the current
        // state.
        mRotateFraction = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer save/restore rotates both lines together. The nested one below adds extra
        // rotation to the vertical line only.
        canvas.save();
        // For example, with a minus target at fraction 1 the outer angle is 180 and the inner
        // angle 90, so the vertical line ends at 270 degrees, lying flat: a minus. A plus target
        // starts at 180/90, which is that same minus pose, and ends at 360/180, which gives an
        // upright plus.
        canvas.rotate(mIsPlus ? mRotateFraction * 180f + 180 : mRotateFraction * 180f,
                mRect.exactCenterX(),
                mRect.exactCenterY());

        canvas.save();
        canvas.rotate(mIsPlus ? mRotateFraction * 90f + 90 : mRotateFraction * 90f,
                mRect.exactCenterX(),
                mRect.exactCenterY());
        canvas.drawLine(mRect.exactCenterX(),
                0,
                mRect.exactCenterX(),
                mRect.bottom,
                mPaint);
        canvas.restore();
        canvas.drawLine(0,
                mRect.exactCenterY(),
                mRect.right,
                mRect.exactCenterY(),
                mPaint);
        canvas.restore();
    }
}
