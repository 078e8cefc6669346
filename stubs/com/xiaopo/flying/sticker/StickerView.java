// Stand-in for StickerView: holds, draws and moves stickers; icons on the current one.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /**
     * This stub never calls onStickerFlipped or onStickerDoubleTapped, since it handles neither
     * flipping nor double taps.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius = 15 * getResources().getDisplayMetrics().density;
    private boolean constrained;
    private OnStickerOperationListener listener;
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private float downX, downY, lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds the sticker centred, scaled to half the view, and makes it the current one. */
    public StickerView addSticker(Sticker sticker) {
        // Before layout, when width or height is 0, the sticker is added unscaled at the top-left
        // corner, unlike the library, which waits for layout and then centres it.
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                    (getHeight() - sticker.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (current == null) return;
        canvas.drawRect(current.getMappedBounds(), borderPaint);
        for (BitmapStickerIcon icon : icons) {
            PointF p = iconCenter(icon);
            icon.drawable.setBounds((int) (p.x - iconRadius), (int) (p.y - iconRadius),
                    (int) (p.x + iconRadius), (int) (p.y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }

    private PointF iconCenter(BitmapStickerIcon icon) {
        RectF r = current.getMappedBounds();
        return new PointF(icon.gravity % 2 == 0 ? r.left : r.right, icon.gravity < 2 ? r.top : r.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only one pointer is tracked: a second finger's pointer-down goes to the default handler,
        // whereas the library pinch-zooms and rotates with two fingers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                touchedIcon = null;
                if (current != null) {
                    for (BitmapStickerIcon icon : icons) {
                        PointF p = iconCenter(icon);
                        if (Math.hypot(p.x - x, p.y - y) <= iconRadius && icon.iconEvent != null) touchedIcon = icon;
                    }
                }
                if (touchedIcon != null) {
                    touchedIcon.iconEvent.onActionDown(this, event);
                    return true;
                }
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).getMappedBounds().contains(x, y)) current = stickers.get(i);
                }
                invalidate();
                if (current == null) return false;
                if (listener != null) listener.onStickerTouchedDown(current);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.iconEvent.onActionMove(this, event);
                } else if (current != null) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    if (constrained) keepInside(current);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    touchedIcon.iconEvent.onActionUp(this, event);
                } else if (current != null && listener != null) {
                    boolean moved = Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (moved) listener.onStickerDragFinished(current);
                    else listener.onStickerClicked(current);
                }
                touchedIcon = null;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void keepInside(Sticker sticker) {
        RectF r = sticker.getMappedBounds();
        float dx = r.left < 0 ? -r.left : r.right > getWidth() ? getWidth() - r.right : 0;
        float dy = r.top < 0 ? -r.top : r.bottom > getHeight() ? getHeight() - r.bottom : 0;
        sticker.matrix.postTranslate(dx, dy);
    }

    void removeCurrentSticker() {
        if (current == null) return;
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null) listener.onStickerDeleted(removed);
    }

    /** Scales the current sticker about its centre by how far the touch moved from it. */
    void zoomCurrentSticker(MotionEvent event) {
        // Scales only, with no rotation, unlike the library, whose zoom icon also turns the
        // sticker with the touch angle.
        if (current == null) return;
        PointF c = current.getMappedCenterPoint();
        double before = Math.hypot(lastX - c.x, lastY - c.y);
        float factor = (float) (Math.hypot(event.getX() - c.x, event.getY() - c.y) / before);
        if (before > 0) current.matrix.postScale(factor, factor, c.x, c.y);
    }

    void zoomFinished() {
        if (current != null && listener != null) listener.onStickerZoomFinished(current);
    }
}
