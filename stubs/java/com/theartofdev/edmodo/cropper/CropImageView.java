// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper): the library is
// not served here. Own code, written from what ChooseOption calls: the bitmap is drawn fitted into
// the view with a crop window over it; a finger drags the window from inside and resizes it from
// near an edge or corner, keeping the aspect ratio when it is fixed.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain View that draws the bitmap, shade and border itself, where the library's CropImageView
 * is a FrameLayout holding an image view and a separate crop overlay view.
 */
public class CropImageView extends View {

    private static final float TOUCH_AREA_DP = 24;
    private static final float MIN_WINDOW_DP = 40;

    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;

    /** The crop window, in bitmap pixels. */
    private final RectF window = new RectF();
    /** The window as it was when the finger went down. */
    private final RectF startWindow = new RectF();
    private int touchMode;
    private float downX;
    private float downY;

    // Where the bitmap is drawn: view = offset + bitmap * scale.
    private float scale = 1;
    private float offsetX;
    private float offsetY;

    private float touchArea;
    private float minWindow;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        touchArea = TOUCH_AREA_DP * density;
        minWindow = MIN_WINDOW_DP * density;
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) {
            resetWindow();
        }
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    /** Rotates the held bitmap clockwise by the given degrees; the window starts over. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetWindow();
    }

    /** The part of the bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.min(Math.round(window.left), bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(Math.round(window.top), bitmap.getHeight() - 1));
        int right = Math.max(left + 1, Math.min(Math.round(window.right), bitmap.getWidth()));
        int bottom = Math.max(top + 1, Math.min(Math.round(window.bottom), bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** The whole image, or the largest centred window of the ratio when it is fixed. */
    private void resetWindow() {
        touchMode = 0;
        if (bitmap == null) {
            window.setEmpty();
        } else {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            window.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    private void updateFit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateFit();
        int save = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restoreToCount(save);

        float imageLeft = offsetX;
        float imageTop = offsetY;
        float imageRight = offsetX + bitmap.getWidth() * scale;
        float imageBottom = offsetY + bitmap.getHeight() * scale;
        float left = offsetX + window.left * scale;
        float top = offsetY + window.top * scale;
        float right = offsetX + window.right * scale;
        float bottom = offsetY + window.bottom * scale;
        canvas.drawRect(imageLeft, imageTop, imageRight, top, shadePaint);
        canvas.drawRect(imageLeft, bottom, imageRight, imageBottom, shadePaint);
        canvas.drawRect(imageLeft, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, imageRight, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        updateFit();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = pickTouchMode(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                startWindow.set(window);
                return touchMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 0) {
                    return false;
                }
                float dx = (event.getX() - downX) / scale;
                float dy = (event.getY() - downY) / scale;
                if (touchMode == MOVE) {
                    moveWindow(dx, dy);
                } else {
                    resizeWindow(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = touchMode != 0;
                touchMode = 0;
                return handled;
            default:
                return touchMode != 0;
        }
    }

    /**
     * Edges within the touch area of the finger (a corner is two edges), else MOVE inside the
     * window, else 0. Inside the window an edge reaches in at most a quarter of the window, so the
     * middle always moves it.
     */
    private int pickTouchMode(float x, float y) {
        float left = offsetX + window.left * scale;
        float top = offsetY + window.top * scale;
        float right = offsetX + window.right * scale;
        float bottom = offsetY + window.bottom * scale;
        float insideX = Math.min(touchArea, (right - left) / 4);
        float insideY = Math.min(touchArea, (bottom - top) / 4);
        int mode = 0;
        if (y >= top - touchArea && y <= bottom + touchArea) {
            if (x >= left - touchArea && x <= left + insideX) {
                mode |= LEFT;
            } else if (x >= right - insideX && x <= right + touchArea) {
                mode |= RIGHT;
            }
        }
        if (x >= left - touchArea && x <= right + touchArea) {
            if (y >= top - touchArea && y <= top + insideY) {
                mode |= TOP;
            } else if (y >= bottom - insideY && y <= bottom + touchArea) {
                mode |= BOTTOM;
            }
        }
        if (mode == 0 && x > left && x < right && y > top && y < bottom) {
            mode = MOVE;
        }
        return mode;
    }

    /** Moves the start window by the finger's travel, kept inside the bitmap. */
    private void moveWindow(float dx, float dy) {
        float width = startWindow.width();
        float height = startWindow.height();
        float left = Math.max(0, Math.min(startWindow.left + dx, bitmap.getWidth() - width));
        float top = Math.max(0, Math.min(startWindow.top + dy, bitmap.getHeight() - height));
        window.set(left, top, left + width, top + height);
    }

    /**
     * Moves the touched edges of the start window by the finger's travel while the opposite edges
     * stay; a single edge of a fixed-ratio window grows the other side about its centre, shifted
     * back inside the bitmap where it would leave it.
     */
    private void resizeWindow(float dx, float dy) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float width = startWindow.width();
        float height = startWindow.height();
        boolean horizontal = (touchMode & (LEFT | RIGHT)) != 0;
        boolean vertical = (touchMode & (TOP | BOTTOM)) != 0;

        float newWidth = width;
        float maxWidth = bitmapWidth;
        if ((touchMode & LEFT) != 0) {
            newWidth = width - dx;
            maxWidth = startWindow.right;
        } else if ((touchMode & RIGHT) != 0) {
            newWidth = width + dx;
            maxWidth = bitmapWidth - startWindow.left;
        }
        float newHeight = height;
        float maxHeight = bitmapHeight;
        if ((touchMode & TOP) != 0) {
            newHeight = height - dy;
            maxHeight = startWindow.bottom;
        } else if ((touchMode & BOTTOM) != 0) {
            newHeight = height + dy;
            maxHeight = bitmapHeight - startWindow.top;
        }

        float minSide = minWindow / scale;
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (horizontal && (!vertical || Math.abs(newWidth - width) >= Math.abs(newHeight - height) * ratio)) {
                newHeight = newWidth / ratio;
            } else {
                newWidth = newHeight * ratio;
            }
            newWidth = Math.max(newWidth, Math.max(minSide, minSide * ratio));
            newWidth = Math.min(newWidth, Math.min(maxWidth, maxHeight * ratio));
            newHeight = newWidth / ratio;
        } else {
            if (horizontal) {
                newWidth = Math.min(Math.max(newWidth, Math.min(minSide, maxWidth)), maxWidth);
            }
            if (vertical) {
                newHeight = Math.min(Math.max(newHeight, Math.min(minSide, maxHeight)), maxHeight);
            }
        }

        float left = Math.max(0, Math.min(startWindow.centerX() - newWidth / 2, bitmapWidth - newWidth));
        if ((touchMode & LEFT) != 0) {
            left = startWindow.right - newWidth;
        } else if ((touchMode & RIGHT) != 0) {
            left = startWindow.left;
        }
        float top = Math.max(0, Math.min(startWindow.centerY() - newHeight / 2, bitmapHeight - newHeight));
        if ((touchMode & TOP) != 0) {
            top = startWindow.bottom - newHeight;
        } else if ((touchMode & BOTTOM) != 0) {
            top = startWindow.top;
        }
        window.set(left, top, left + newWidth, top + newHeight);
    }
}
