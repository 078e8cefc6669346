// Stand-in for BubbleSeekBar: a seek bar from min to max with sections, drawn on a plain Canvas.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float min;
    private float max;
    private float progress;
    private int sectionCount;
    private boolean seekBySection;
    private boolean floatType;
    private boolean touchToSeek;
    private boolean dragging;
    private SparseArray<String> sectionTexts;
    private OnProgressChangedListener listener;
    private int trackColor = Color.LTGRAY;
    private int secondTrackColor = 0xFFFF4081;
    private int thumbColor = secondTrackColor;
    private int bubbleColor = secondTrackColor;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only min, max, progress, section count and seek-by-section are read; the library also
        // applies its other bsb_ attributes, such as colours and sizes, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        sectionCount = a.getInteger(R.styleable.BubbleSeekBar_bsb_section_count, 10);
        seekBySection = a.getBoolean(R.styleable.BubbleSeekBar_bsb_seek_by_section, false);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        BubbleConfigBuilder builder = new BubbleConfigBuilder(this);
        builder.min = min;
        builder.max = max;
        builder.floatType = floatType;
        builder.touchToSeek = touchToSeek;
        return builder;
    }

    void config(BubbleConfigBuilder builder) {
        min = builder.min;
        max = builder.max;
        floatType = builder.floatType;
        touchToSeek = builder.touchToSeek;
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, new SparseArray<String>());
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        secondTrackColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (64 * density), heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 16 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float xOf(float value) {
        return left() + (value - min) / (max - min) * (right() - left());
    }

    private String format(float value) {
        return floatType ? String.format("%.1f", value) : String.valueOf(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = xOf(progress);
        paint.setStrokeWidth(2 * density);
        paint.setColor(trackColor);
        canvas.drawLine(left(), cy, right(), cy, paint);
        paint.setStrokeWidth(3 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, (dragging ? 9 : 7) * density, paint);
        paint.setColor(Color.GRAY);
        for (int i = 0; i <= sectionCount; i++) {
            float value = min + (max - min) * i / sectionCount;
            String text = sectionTexts != null ? sectionTexts.get(i)
                    : i == 0 || i == sectionCount ? format(value) : null;
            if (text != null) canvas.drawText(text, xOf(value), cy + 22 * density, paint);
        }
        // The bubble is drawn inside this view, above the thumb, unlike the library, which shows
        // it in a separate window over other views.
        if (dragging) {
            paint.setColor(bubbleColor);
            canvas.drawCircle(x, cy - 20 * density, 12 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(format(progress), x, cy - 16 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchToSeek && Math.abs(event.getX() - xOf(progress)) > 18 * density) return false;
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float value = min + (x - left()) / (right() - left()) * (max - min);
        if (seekBySection && sectionCount > 0) {
            float step = (max - min) / sectionCount;
            value = min + Math.round((value - min) / step) * step;
        }
        setProgress(value);
        if (listener != null) listener.onProgressChanged(this, getProgress(), progress);
    }
}
