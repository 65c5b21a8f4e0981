// Small working replacement for SimpleCropView's CropImageView, which no registry here serves, with
// only what StartCropActivity calls: the picture fitted to the view, a free crop frame that the user
// drags by an edge or corner or moves from inside, a quarter turn, and the pixels inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    /**
     * SimpleCropView's CropMode also has fixed-ratio and other modes; only FREE exists in this
     * stub.
     */
    public enum CropMode {FREE}

    /**
     * The library's RotateDegrees also offers other angles; this stub has only the quarter turn.
     */
    public enum RotateDegrees {ROTATE_90D}

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private static final float MIN_SIZE = 8;

    private Bitmap bitmap;
    /** The crop frame, in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private int dragging;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /** FREE is the only mode: the frame keeps no aspect ratio. */
    public void setCropMode(CropMode mode) {
    }

    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns the picture a quarter clockwise; the frame starts again as the whole picture. */
    public void rotateImage(RotateDegrees degrees) {
        // The argument is ignored and every call turns by 90 degrees, whereas SimpleCropView turns
        // by the RotateDegrees it is given.
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(frame.right) - left, Math.round(frame.bottom) - top);
    }

    private void setBitmap(Bitmap picture) {
        bitmap = picture;
        if (picture != null) {
            frame.set(0, 0, picture.getWidth(), picture.getHeight());
        }
        setImageBitmap(picture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            getImageMatrix().mapRect(shown, frame);
            canvas.drawRect(shown, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The touch in the bitmap's pixels.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        float x = point[0], y = point[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
                dragging = (Math.abs(x - frame.left) < slop ? LEFT : 0)
                        | (Math.abs(y - frame.top) < slop ? TOP : 0)
                        | (Math.abs(x - frame.right) < slop ? RIGHT : 0)
                        | (Math.abs(y - frame.bottom) < slop ? BOTTOM : 0);
                if (dragging == 0 && frame.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragging = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void drag(float dx, float dy) {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (dragging == MOVE) {
            frame.offset(clamp(dx, -frame.left, width - frame.right), clamp(dy, -frame.top, height - frame.bottom));
            return;
        }
        if ((dragging & LEFT) != 0) {
            frame.left = clamp(frame.left + dx, 0, frame.right - MIN_SIZE);
        }
        if ((dragging & TOP) != 0) {
            frame.top = clamp(frame.top + dy, 0, frame.bottom - MIN_SIZE);
        }
        if ((dragging & RIGHT) != 0) {
            frame.right = clamp(frame.right + dx, frame.left + MIN_SIZE, width);
        }
        if ((dragging & BOTTOM) != 0) {
            frame.bottom = clamp(frame.bottom + dy, frame.top + MIN_SIZE, height);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
