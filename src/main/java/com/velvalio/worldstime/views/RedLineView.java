/*
 * Draws a red vertical line across the view's full height, with a short horizontal cap at the top
 * and bottom. onSizeChanged stores the view bounds in mRect, and onDraw builds every coordinate
 * from that rectangle. Drawing needs a size change to have happened first.
 */
package com.velvalio.worldstime.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a red vertical line.
 */
public class RedLineView extends View {

    private Rect mRect;
    /**
     * Must stay above mPaint's declaration, because mPaint's initializer reads this value.
     */
    private float mStrokeWidth = 2.0f;
    /**
     * Each cap extends this many pixels to either side of the center, so caps are 12 pixels wide.
     */
    private float mDividerHalfWidth = 6;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setStyle(Paint.Style.STROKE);
            setStrokeCap(Paint.Cap.SQUARE);
            setColor(Color.parseColor("#ff0000"));
            setStrokeWidth(mStrokeWidth);
        }
    };

    private Path mPath = new Path();

    public RedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RedLineView(Context context) {
        this(context, null);
    }

    public RedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mRect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The y value is offset by half the stroke width so the stroke is not clipped at the top
        // edge.
        canvas.drawLine(mRect.exactCenterX() - mDividerHalfWidth,
                mStrokeWidth / 2,
                mRect.exactCenterX() + mDividerHalfWidth,
                mStrokeWidth / 2,
                mPaint);

        // The Path is reused between draws, so it is cleared here to keep segments from piling up.
        mPath.reset();
        mPath.moveTo(mRect.exactCenterX(),
                mStrokeWidth / 2);
        // Every control point shares the center x, so this cubic curve draws as a straight
        // vertical line from the top cap to the bottom cap.
        mPath.cubicTo(mRect.exactCenterX(),
                mStrokeWidth / 2,
                mRect.exactCenterX(),
                mRect.exactCenterY(),
                mRect.exactCenterX(),
                mRect.bottom - mStrokeWidth / 2);
        canvas.drawPath(mPath, mPaint);

        canvas.drawLine(mRect.exactCenterX() - mDividerHalfWidth,
                mRect.bottom - mStrokeWidth / 2,
                mRect.exactCenterX() + mDividerHalfWidth,
                mRect.bottom - mStrokeWidth / 2,
                mPaint);
    }
}
