// Stand-in for StickerView's Sticker: a drawable placed by a Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    public abstract Drawable getDrawable();

    int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    private float value(int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    private float scale() {
        return (float) Math.hypot(value(Matrix.MSCALE_X), value(Matrix.MSKEW_Y));
    }

    /** Rotation in degrees. */
    public float getCurrentAngle() {
        return (float) Math.toDegrees(Math.atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X)));
    }

    public float getCurrentWidth() {
        return scale() * getWidth();
    }

    public float getCurrentHeight() {
        return scale() * getHeight();
    }

    /** The centre in view coordinates. */
    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }
}
