/*
 * Collects a finger trace over a bitmap for free-form cropping. onTouchEvent adds each down and
 * move point to points and to path, and onDraw paints the bitmap and then the path. Each new point
 * also refreshes a zoomed square in the magnifier views passed in. The caller reads points, and
 * GetValue tells it which side of the trace to keep. The magnifier is hidden at construction and
 * on lift or cancel, and each new point shows it again.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and the trace a finger draws over it. The view is as big as the bitmap,
 * so touch points are bitmap pixels. While the finger moves, the area under it is shown enlarged
 * in the magnifier.
 */
public class FreeCropView extends View {

    /**
     * Every down and move point in touch order. The list is never cleared here, so a second touch
     * continues the same trace: its down point is joined to the last point by a straight line.
     */
    public List<Point> points = new ArrayList<>();
    public Bitmap bitmap;
    /**
     * The unscaled cut and its enlarged copy that the magnifier currently shows. Each new cut
     * replaces them and recycles the old pair.
     */
    public Bitmap croppedBitmap;
    public Bitmap returnedBitmap;

    ImageView magnifierImageView;
    RelativeLayout magnifierLayout;
    Paint paint = new Paint();
    Path path = new Path();
    // Half the side of the square cut around the finger, and how much it is enlarged.
    int magnifierRadius;
    int magnifierZoom = 2;
    // A trace ending this close to its first point counts as closed.
    float closeDistance;

    public FreeCropView(Context context, Bitmap bitmap, ImageView magnifierImageView, RelativeLayout magnifierLayout) {
        super(context);
        this.bitmap = bitmap;
        this.magnifierImageView = magnifierImageView;
        this.magnifierLayout = magnifierLayout;

        // Sizes follow screen density. At a density of 2, the magnifier square is 160 px across
        // and a trace closes within 60 px.
        float density = context.getResources().getDisplayMetrics().density;
        magnifierRadius = (int) (40 * density);
        closeDistance = 30 * density;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);

        magnifierLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so only the trace is painted then.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared whole, so a second finger's pointer down and up events match no
        // case. Moves with several fingers still trace pointer index 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels. A finger outside the view can give negative or
                // too-large values, which ShowMagnifier clamps.
                Point point = new Point((int) event.getX(), (int) event.getY());
                if (points.isEmpty()) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
                points.add(point);
                ShowMagnifier(point);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                magnifierLayout.setVisibility(View.INVISIBLE);
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // its down.
        return true;
    }

    /**
     * Cuts the square around the point, kept inside the bitmap, and shows it enlarged. The previous
     * cut is recycled once the new one is shown.
     */
    void ShowMagnifier(Point point) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The square is the smaller of twice the radius and the bitmap's shorter side, so it
        // always fits. With a radius of 80 on a 100×300 bitmap, size is 100.
        int size = Math.min(2 * magnifierRadius, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // Clamped so the square stays inside. With size 160 on a 1000-wide bitmap, x 30 gives left
        // 0 rather than -50, and x 990 gives 840.
        int left = Math.max(0, Math.min(point.x - size / 2, bitmap.getWidth() - size));
        int top = Math.max(0, Math.min(point.y - size / 2, bitmap.getHeight() - size));

        // The old pair is kept until the new one is on screen, so the ImageView never shows a
        // recycled bitmap.
        Bitmap oldCropped = croppedBitmap;
        Bitmap oldReturned = returnedBitmap;
        croppedBitmap = Bitmap.createBitmap(bitmap, left, top, size, size);
        returnedBitmap = Bitmap.createScaledBitmap(croppedBitmap, size * magnifierZoom, size * magnifierZoom, true);
        magnifierImageView.setImageBitmap(returnedBitmap);
        magnifierLayout.setVisibility(View.VISIBLE);

        // A cut covering the whole bitmap can be the bitmap object itself, which onDraw still
        // needs, so that object is never recycled here.
        if (oldCropped != null && oldCropped != bitmap && oldCropped != croppedBitmap) {
            oldCropped.recycle();
        }
        if (oldReturned != null && oldReturned != returnedBitmap) {
            oldReturned.recycle();
        }
    }

    /**
     * True when the trace ended near its first point: the inside is kept. Otherwise the trace was
     * left open and the outside is kept.
     */
    public boolean GetValue() {
        // Fewer than two points cannot be closed, so a tap or an untouched view reports an open
        // trace.
        if (points.size() < 2) {
            return false;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        // With closeDistance 60, a trace from (100,100) ending at (136,148) ends 60 away, since
        // the hypotenuse of 36 and 48 is 60, and counts as closed.
        return Math.hypot(last.x - first.x, last.y - first.y) <= closeDistance;
    }
}
