/*
 * Horizontal bar that draws the played and remaining parts with a round thumb and maps touches to
 * progress. The host sets the range with setMax and moves the thumb with setProgress, while each
 * accepted touch event computes a new progress and passes it to the OnSeekListener.
 */
package com.pellanex.videomeo.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A playback bar with a thumb: follows setProgress and reports the user's drags.
 */
public class VideoSliceSeekBarH extends View {

    public interface OnSeekListener {
        void onSeek(int progress);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int max = 100;
    private int progress;
    private OnSeekListener listener;

    public VideoSliceSeekBarH(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        barPaint.setColor(0x66FFFFFF);
        barPaint.setStrokeWidth(3 * density);
        playedPaint.setColor(Color.WHITE);
        playedPaint.setStrokeWidth(3 * density);
    }

    public void setMax(int max) {
        // Max never drops below 1, which keeps the division in onDraw defined for a zero-length
        // video.
        this.max = Math.max(max, 1);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Progress is kept within 0..max.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The track is inset by the thumb radius so the thumb never draws past either end.
        // Example: width 500, radius 24 and progress 30 of 60 put the thumb at 24 + 452 * 0.5 =
        // 250.
        float start = thumbRadius, end = getWidth() - thumbRadius;
        float x = start + (end - start) * progress / max;
        canvas.drawLine(start, y, end, y, barPaint);
        canvas.drawLine(start, y, x, y, playedPaint);
        canvas.drawCircle(x, y, thumbRadius, playedPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view no wider than the thumb has no track to map onto, so touches are refused.
        if (getWidth() <= 2 * thumbRadius) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Down, move and up all update progress and notify the listener, so a drag seeks
        // continuously; the fraction is clamped to 0..1 before scaling.
        float fraction = (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius);
        setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * max));
        if (listener != null) {
            listener.onSeek(progress);
        }
        return true;
    }
}
