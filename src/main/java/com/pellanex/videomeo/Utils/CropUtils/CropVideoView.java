/*
 * Shows a video through a TextureView scaled to fit inside this layout and draws a draggable crop
 * frame over it. setVideoPath reads the size, rotation and duration, resets the frame to the whole
 * picture and prepares a MediaPlayer, which is linked to the texture's Surface by whichever of the
 * two appears second. displayRect maps video pixels to view pixels with one scale factor.
 * dispatchDraw uses that mapping to paint the shade, frame and corner handles, and onTouchEvent
 * inverts it to turn touches into video coordinates for moving or resizing. The activity reads the
 * result with getCropRect.
 */
package com.pellanex.videomeo.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays a video (fitted inside the view) under a crop frame that the user moves by dragging
 * inside it and resizes by dragging its corners. The frame is kept in video pixels.
 */
public class CropVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final int NONE = -2, MOVE = -1; // 0..3: corners top-left, top-right, bottom-right, bottom-left

    private final TextureView textureView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float density;
    /**
     * Crop frame kept in video pixels, not view pixels, so it survives view resizes; getCropRect
     * clamps it into the video when rounding.
     */
    private final RectF crop = new RectF();
    /**
     * Null until a video prepares successfully, and null again after release; every playback
     * method checks for this.
     */
    private MediaPlayer player;
    /**
     * Surface over the TextureView's texture; it may appear before or after the player, and
     * whichever comes second connects the two.
     */
    private Surface surface;
    private int videoWidth, videoHeight, duration;
    private float aspect; // width / height, 0 = free
    /**
     * NONE, MOVE or a corner index from 0 to 3, chosen on ACTION_DOWN and used by the moves that
     * follow.
     */
    private int dragMode = NONE;
    /**
     * Previous touch position in video pixels, used for the move delta.
     */
    private float lastX, lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        // Semi-transparent black laid over the parts of the video outside the frame.
        shadePaint.setColor(0x99000000);
    }

    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int rotation = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) { // ffmpeg crops the rotated picture
                // Width and height swap, e.g. a 1920x1080 video tagged 90 becomes 1080x1920.
                int w = videoWidth;
                videoWidth = videoHeight;
                videoHeight = w;
            }
            retriever.release();
        } catch (Exception e) {
            // If reading fails before the size is set, the size stays 0, so displayRect returns
            // null and both drawing and touch are skipped.
            Log.e("CropVideoView", "Could not read the video size", e);
        }
        crop.set(0, 0, videoWidth, videoHeight);

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            player = mediaPlayer;
            // Falls back to the player's duration when the metadata had none.
            if (duration == 0) {
                duration = player.getDuration();
            }
        } catch (Exception e) {
            Log.e("CropVideoView", "Could not play the video", e);
            // On failure, player keeps its earlier value, and the frame is still drawn.
            mediaPlayer.release();
        }
        // Recomputes the fitted transform for the new video size.
        updateTransform();
        invalidate();
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Fixes the frame to width:height, centred and as large as the video allows; 0, 0 frees it. */
    public void setAspectRatio(int width, int height) {
        aspect = height == 0 ? 0 : (float) width / height;
        // Example: for a 1920x1080 video at 1:1, w = 1920 gives h = 1920, which is too tall, so h
        // = 1080 and w = 1080, and the frame becomes (420, 0, 1500, 1080). Choosing 0, 0 keeps the
        // current frame and only unlocks the ratio.
        if (aspect > 0 && videoWidth > 0 && videoHeight > 0) {
            float w = videoWidth, h = w / aspect;
            if (h > videoHeight) {
                h = videoHeight;
                w = h * aspect;
            }
            crop.set((videoWidth - w) / 2, (videoHeight - h) / 2, (videoWidth + w) / 2, (videoHeight + h) / 2);
        }
        invalidate();
    }

    /** The frame in video pixels, inside the video. */
    public Rect getCropRect() {
        // Rounding can push a frame edge one pixel past the video, so width and height are capped
        // at the video size and left and top are shifted back inside.
        int w = Math.min(Math.round(crop.width()), videoWidth);
        int h = Math.min(Math.round(crop.height()), videoHeight);
        int left = Math.max(0, Math.min(Math.round(crop.left), videoWidth - w));
        int top = Math.max(0, Math.min(Math.round(crop.top), videoHeight - h));
        return new Rect(left, top, left + w, top + h);
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Where the video shows inside the view (fitted, centred); null until both have a size. */
    private RectF displayRect() {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // The smaller scale fits the whole video: in a 1080x1920 view, a 1920x1080 video gets
        // min(0.5625, 1.78) = 0.5625, shows as 1080x607.5 and starts 656.25 px from the top.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        float w = videoWidth * scale, h = videoHeight * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private void updateTransform() {
        RectF d = displayRect();
        if (d != null) {
            Matrix matrix = new Matrix();
            // The TextureView fills the view and would stretch the video; scaling about the centre
            // by fitted size over view size shrinks it to displayRect, e.g. the height by 607.5 /
            // 1920.
            matrix.setScale(d.width() / getWidth(), d.height() / getHeight(), getWidth() / 2f, getHeight() / 2f);
            textureView.setTransform(matrix);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted rectangle depends on the view size, so the transform is redone whenever that
        // size changes.
        updateTransform();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the overlay above the TextureView child.
        super.dispatchDraw(canvas);
        RectF d = displayRect();
        if (d == null) {
            return;
        }
        // One scale serves both axes because displayRect keeps the video's proportions.
        float s = d.width() / videoWidth;
        RectF f = new RectF(d.left + crop.left * s, d.top + crop.top * s, d.left + crop.right * s, d.top + crop.bottom * s);
        // Four bands, above, below, left and right of the frame, shade the video outside the crop
        // without covering the frame itself.
        canvas.drawRect(d.left, d.top, d.right, f.top, shadePaint);
        canvas.drawRect(d.left, f.bottom, d.right, d.bottom, shadePaint);
        canvas.drawRect(d.left, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, d.right, f.bottom, shadePaint);
        canvas.drawRect(f, framePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(d.left + cornerX(i) * s, d.top + cornerY(i) * s, 6 * density, handlePaint);
        }
    }

    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? crop.left : crop.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? crop.top : crop.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF d = displayRect();
        if (d == null) {
            return false;
        }
        float s = d.width() / videoWidth;
        // Touch points are converted back to video pixels by inverting the mapping that
        // dispatchDraw uses.
        float x = (event.getX() - d.left) / s, y = (event.getY() - d.top) / s; // in video pixels
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = NONE;
                // A 24 dp hit radius expressed in video pixels; corners are tested in order from 0
                // to 3 and the first in reach wins, so on a tiny frame the top-left corner is
                // favoured.
                float reach = 24 * density / s;
                for (int i = 0; i < 4 && dragMode == NONE; i++) {
                    if (Math.abs(x - cornerX(i)) < reach && Math.abs(y - cornerY(i)) < reach) {
                        dragMode = i;
                    }
                }
                if (dragMode == NONE && crop.contains(x, y)) {
                    dragMode = MOVE;
                }
                // Touches outside the frame and its handles are not consumed, so a parent view can
                // handle them.
                if (dragMode == NONE) {
                    return false;
                }
                // Stops parent views from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // The delta is clamped so the frame stops at the video edges instead of
                    // crossing them.
                    float dx = Math.max(-crop.left, Math.min(x - lastX, videoWidth - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, videoHeight - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragMode >= 0) {
                    resize(dragMode, x, y);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragMode = NONE;
        }
        // Saved after every handled event, including the down, so the first move has a reference
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves one corner to (x, y) in video pixels; the opposite corner stays. */
    private void resize(int corner, float x, float y) {
        // right and bottom tell which edges the dragged corner owns; the opposite corner (fixedX,
        // fixedY) stays put.
        boolean right = corner == 1 || corner == 2, bottom = corner >= 2;
        float fixedX = right ? crop.left : crop.right, fixedY = bottom ? crop.top : crop.bottom;
        x = Math.max(0, Math.min(x, videoWidth));
        y = Math.max(0, Math.min(y, videoHeight));
        float w = right ? x - fixedX : fixedX - x, h = bottom ? y - fixedY : fixedY - y;
        // With a fixed ratio the longer side shrinks to match: dragging to w = 800, h = 300 at
        // 16:9 keeps h = 300 and makes w = 533.3.
        if (aspect > 0) {
            if (w > h * aspect) {
                w = h * aspect;
            } else {
                h = w / aspect;
            }
        }
        // The frame cannot shrink below a tenth of the video's shorter side, 108 px for 1920x1080;
        // dragging past the fixed corner gives a negative size, which is also rejected, so the
        // frame never flips.
        float min = Math.min(videoWidth, videoHeight) / 10f;
        if (w < min || h < min) {
            return;
        }
        crop.set(right ? fixedX : fixedX - w, bottom ? fixedY : fixedY - h,
                right ? fixedX + w : fixedX, bottom ? fixedY + h : fixedY);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
            // Seeking to the current position makes the player draw a frame into the new surface
            // even while paused.
            player.seekTo(player.getCurrentPosition()); // shows the current frame
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        // Returning true tells the TextureView to release the SurfaceTexture; the player is
        // detached first so that it stops drawing into it.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
