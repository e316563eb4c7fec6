/*
 * Edits a cut-out image in a view. Touches are mapped from screen to bitmap pixels, and the active
 * tool flag decides whether they draw an erase or repair stroke into the mEditImage layer, clear
 * every pixel near a tapped colour, or pan and pinch-zoom. onDraw stacks mBitmap under mEditImage
 * with zoom and pan applied, and records the clip bounds that touch mapping needs, so a draw must
 * precede the first touch. After each committed edit, SaveEditBitmap appends a Base64 PNG snapshot
 * to UndoArray. undo and redo move these strings between two lists and rebuild the edit layer from
 * the decoded image.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dalladex.cutoutpro.EraserView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * onTouch checks the public flags in a fixed order: eraser or repair first, then auto-erase, then
 * zoom. When several are set, only the first branch runs.
 */
public class DrawingView extends View implements View.OnTouchListener {


    /**
     * OriginalImage is the source that init() copies into mEditImage, and it is replaced after
     * auto-erase, undo and redo. mBitmap stays the constructor's picture; it is drawn beneath the
     * edit layer and feeds the repair shader.
     */
    public Bitmap OriginalImage, mBitmap, mEditImage;
    /**
     * Draws into mEditImage; init() rebinds it to each new edit bitmap.
     */
    Canvas editCanvas;

    //Brush
    Paint brushPaint = new Paint();
    /**
     * Holds the current stroke in bitmap coordinates. It is reset on each finger down and again
     * after the commit on lift.
     */
    Path strokePath = new Path();
    /**
     * Paint for the edit layer, set back to full alpha after each rebuild.
     */
    Paint overlayPaint = new Paint();

    //Pan And Zoom
    private float mLastTouchX, mLastTouchY;
    /**
     * Bounds for mScaleFactor, applied in onScale.
     */
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 5.0f;
    /**
     * Last point added to the stroke, in bitmap pixels; used to decide whether a move is far
     * enough to extend the path.
     */
    private int mX, mY;

    /**
     * Rebuilt by setMode(1) over mBitmap each time it runs.
     */
    public BitmapShader patternBMPshader;
    Paint originalPaint = new Paint();
    /**
     * Pan offset in bitmap units. onDraw applies it after the scale, and the zoom branch clamps
     * it.
     */
    private float mPosX=0f, mPosY=0f;
    /**
     * mScaleFactor starts at 1 and is the divisor for touch mapping, brush width, blur radius and
     * the offset gap.
     */
    private float cX, cY, mScaleFactor = 1f;
    private float scalePointX, scalePointY;

    /**
     * Visible area in bitmap coordinates from the last onDraw; it is null until the first draw.
     */
    Rect clipBounds;
    /**
     * View and scaled bitmap sizes, refreshed on each draw and used as the pan limits.
     */
    int viewWidth, viewHeight, scaledWidth, scaledHeight;
    // Variables for Brush Size
    private int mStrokeWidth = 30;
    /**
     * Width the user picked, before zoom scaling; mStrokeWidth is derived from it on every resize.
     */
    private int resizeBeush = 30;

    // Variables for pointer Circle (displayed on image)
    private Paint cirle, auto_erase_circle;
    /**
     * Ring of brush diameter drawn around the working point.
     */
    private Paint cirle_offset;

    /**
     * Radius of the finger marker, reset to 10 divided by the zoom on each touch.
     */
    float circleRadius = 5f;

    /**
     * Working point where edits happen, offsetDistance above the finger.
     */
    int circleX = 100;
    int circleY = 100;

    /**
     * Finger position in bitmap pixels.
     */
    int touchX = 100;
    int touchY = 200;

    /**
     * Colour window from the last auto-erase tap.
     */
    int redMin , redMax , greenMin ,greenMax ,blueMin ,blueMax ;

    /**
     * Gap in bitmap pixels between the finger and the working point; savedOffsetDistance keeps the
     * unscaled value that rescaling starts from.
     */
    int offsetDistance = 100 ;
    int savedOffsetDistance =100 ;

    public Bitmap convertTobitmap;

    /**
     * Base value for the erase blur radius, divided by the zoom when it is applied.
     */
    int smoothness =15 ;
    /**
     * Half-width of the per-channel colour window used by auto-erase.
     */
    int threshold =20 ;

    /**
     * Base64 PNG snapshots. The last entry of UndoArray matches what is shown, and RedoArray holds
     * undone states with the most recent one last.
     */
    public ArrayList<String> UndoArray = new ArrayList<>();
    public ArrayList<String> RedoArray = new ArrayList<>();

    /**
     * The bitmap becomes both mBitmap and OriginalImage, so the first edit layer is a copy of it.
     */
    public DrawingView(Context context, Bitmap bitmap) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);

        mBitmap = bitmap;
        OriginalImage = mBitmap;
        editCanvas = new Canvas();
        // The context must be an EraserView, or this cast throws.
        eraserView =(EraserView)context;
        // Software rendering is used because BlurMaskFilter is not drawn by hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initPaint();
        // init() creates mEditImage before the snapshot task below copies it; getBitmap would
        // return null otherwise.
        init();

        // pathPaint draws the live path into the edit layer while a stroke is in progress. setMode
        // makes it transparent, so those draws add nothing and the stroke lands only on ACTION_UP.
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setXfermode(null);
        pathPaint.setAntiAlias(true);

        // Fed events only in the zoom branch of onTouch.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // This first snapshot is the base entry that undo keeps.
        new SaveEditBitmap().execute();

        /*Token Color Circle*/
        cirle = new Paint();
        cirle.setAntiAlias(true);
        // Filled dot that marks the finger position.
        cirle.setColor(Color.RED);
        cirle.setStrokeWidth(5f);
        cirle.setStyle(Paint.Style.FILL);
        cirle.setStrokeJoin(Paint.Join.ROUND);
        cirle.setStrokeCap(Paint.Cap.ROUND);

         /*BLUE OFFSET CIRCLE*/
        cirle_offset = new Paint();
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStrokeWidth(5f);
        cirle_offset.setStyle(Paint.Style.STROKE);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);

          /* Auto Erase Circle*/
        auto_erase_circle = new Paint();
        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setAntiAlias(true);
        auto_erase_circle.setStrokeWidth(2f);
        auto_erase_circle.setStyle(Paint.Style.STROKE);
        auto_erase_circle.setStrokeJoin(Paint.Join.ROUND);
        auto_erase_circle.setStrokeCap(Paint.Cap.ROUND);

        invalidate();

    }
    /**
     * Stores the new gap unscaled and moves the working point to it. ResizeDustanceOffset then
     * rescales the gap for the current zoom.
     */
    public void OffsetDistance(int value)
    {
        offsetDistance =value;
        savedOffsetDistance =value;
        circleX = touchX ;
        circleY =touchY - offsetDistance;
        ResizeDustanceOffset();
        invalidate();
    }

    public void ResizeDustanceOffset() {
        offsetDistance = savedOffsetDistance ;
        // Starts again from the saved value each time, so repeated calls never shrink it twice. It
        // is divided by the zoom to keep the same on-screen gap: 100 at zoom 2 becomes 50 bitmap
        // pixels.
        offsetDistance = (int) (offsetDistance/mScaleFactor);
        circleY =touchY - offsetDistance;
        invalidate();
    }
    /**
     * Only changes marker colours; the tool flags and paint modes are left as they are. brushTool
     * wins when both flags are true, and neither flag hides all three markers.
     */
    public void UpdateCategoryBrush(boolean brushTool , boolean autoEraseTool)
    {
        if (brushTool) {
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            // Color.TRANSPARENT hides that marker.
            auto_erase_circle.setColor(Color.TRANSPARENT);
        }

        else if(autoEraseTool)
        {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.RED);
        }
        else
        {
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.TRANSPARENT);
            auto_erase_circle.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Returns null when the string or image data cannot be decoded; the result is also kept in
     * convertTobitmap.
     */
    public Bitmap decodeBase64(String input) {

        try {
            byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
            convertTobitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            return convertTobitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

    }
    /**
     * PNG keeps the alpha holes and ignores the quality value. Returns null on any failure.
     */
    public String encodeTobase64(Bitmap image ) {

        String encodeImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks, which decodeBase64 accepts because it decodes
            // with the same flag.
            encodeImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return encodeImage;
    }




    /**
     * Returns a pixel copy, so the snapshot is not changed by later drawing on mEditImage. Returns
     * null before init().
     */
    public Bitmap getBitmap() {
        if (mEditImage == null) {
            return null;
        }
        // The size and the pixel buffer are kept in fields, and each call allocates a full
        // width-times-height int array: a 1000 by 1000 image takes 4 MB.
        editImageWidth = mEditImage.getWidth();
        editImageHeight = mEditImage.getHeight();
        pixels = new int[editImageWidth * editImageHeight];
        mEditImage.getPixels(pixels, 0, editImageWidth, 0, 0, editImageWidth, editImageHeight);
        return Bitmap.createBitmap(pixels, editImageWidth, editImageHeight,
                Bitmap.Config.ARGB_8888);
    }

    public void init() {

        // Every undo, redo and auto-erase rebuilds the mutable edit layer here as a full copy of
        // OriginalImage.
        mEditImage = Bitmap.createBitmap(OriginalImage.getWidth(), OriginalImage.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas.setBitmap(mEditImage);


        // The copy is drawn through brushPaint, which is why callers clear its xfermode first:
        // with the CLEAR mode from setMode(0) still set, this copy would come out empty.
        editCanvas.drawBitmap(OriginalImage, 0, 0, brushPaint);

         invalidate();

    }
    /**
     * Builds a new brushPaint at the current mStrokeWidth; the brush's erase or repair settings
     * are added only in setMode.
     */
    public void initPaint() {
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setAlpha(0);
        // setColor replaces the whole ARGB value, so this paint ends up opaque despite the
        // setAlpha(0) above.
        brushPaint.setColor(Color.WHITE);
        brushPaint.setStrokeWidth(mStrokeWidth);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // getScaledWidth adapts to the canvas density; these values also bound the pan in onTouch.
        scaledWidth = mEditImage.getScaledWidth(canvas);
        scaledHeight = mEditImage.getScaledHeight(canvas);
        int focusX = scaledWidth/2;
        int focusY = scaledHeight/2;

        // Zooms about the centre of the scaled bitmap, then pans. Because the translate comes
        // after the scale, a pan moves the image by mPosX times the zoom on screen.
        canvas.scale(mScaleFactor, mScaleFactor,focusX , focusY);
        canvas.translate(mPosX, mPosY);

        // The original sits under the edit layer. How visible it is depends on originalPaint's
        // alpha from setMode.
        canvas.drawBitmap(mBitmap, 0, 0, originalPaint);
        canvas.drawBitmap(mEditImage, 0, 0, overlayPaint);

        // Captured after the transform, so it is in bitmap coordinates; onTouch relies on this.
        clipBounds = canvas.getClipBounds();

        // Shows the in-progress stroke on screen only; mEditImage receives it on ACTION_UP.
        canvas.drawPath(strokePath, brushPaint);

        if (autoeraserState) {
            cirle_offset.setColor(Color.TRANSPARENT);
            // Crosshair arms run from 2 pixels off the centre out to the brush radius.
            canvas.drawLine(circleX - (mStrokeWidth / 2), circleY, circleX - 2, circleY, auto_erase_circle);
            canvas.drawLine(circleX + 2, circleY, circleX + (mStrokeWidth / 2), circleY, auto_erase_circle);
            canvas.drawLine(circleX, circleY- (mStrokeWidth / 2), circleX, circleY - 2, auto_erase_circle);
            canvas.drawLine(circleX, circleY+2, circleX, circleY + (mStrokeWidth / 2), auto_erase_circle);
            canvas.drawCircle(circleX, circleY, mStrokeWidth / 2, auto_erase_circle);

        }
        // Drawn after the image so the markers sit on top; every coordinate is in bitmap pixels
        // under the same transform.
        canvas.drawCircle(touchX, touchY, circleRadius, cirle);
        canvas.drawCircle(circleX, circleY, mStrokeWidth / 2, cirle_offset);


        // Stored for the pan limits in onTouch.
        viewWidth = getWidth();
        viewHeight = getHeight();

    }
   /**
    * Derives marker radius and brush width from the zoom, so both keep a constant size on screen;
    * at zoom 2 the dot radius is 5.
    */
   public  void resizePontCircle_OffsetCircle(){

       circleRadius = 10f/mScaleFactor;

       mStrokeWidth = resizeBeush;
       // The brush is scaled the same way from the unscaled resizeBeush. 30 at zoom 4 truncates to
       // 7.
       mStrokeWidth = (int) (mStrokeWidth/mScaleFactor);
       brushPaint.setStrokeWidth(mStrokeWidth);

       invalidate();
   }

   /**
    * Last mode passed to setMode, reapplied on every touch.
    */
   int toolMode;
   /**
    * eraserState and repairState share one stroke branch, and whether it clears or restores pixels
    * comes from toolMode.
    */
   public boolean eraserState=false;
   public boolean autoeraserState=false;
   public boolean repairState=false;
   public boolean zoomState=false;


    Paint pathPaint = new Paint();
    /**
     * Measured in bitmap pixels, since it is compared with mapped touch points.
     */
    private final float TOUCH_TOLERANCE = 4;
    /**
     * Set from the context in the constructor. UpdateeraseUi receives false when a stroke or tap
     * starts and true when it ends.
     */
    EraserView eraserView;

    private ScaleGestureDetector mScaleDetector;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Reapplies the mode's xfermode, shader and mask on every event, because initPaint() on
        // ACTION_UP discards them.
        setMode(toolMode);
        // Maps the touch from view pixels to bitmap pixels using the zoom and the clip bounds
        // taken in onDraw. At zoom 2, with the clip left at 50, a touch at x=300 lands on bitmap
        // x=200.
        touchX = (int) ((event.getX() / mScaleFactor) + clipBounds.left);
        touchY = (int) ((event.getY() / mScaleFactor) + clipBounds.top);

        circleX = touchX;
        // The working point sits offsetDistance above the finger, so the finger does not hide the
        // pixels being edited.
        circleY = touchY-offsetDistance;

        // ResizeDustanceOffset rescales offsetDistance for the zoom and sets circleY again, so the
        // value computed just above is replaced before use.
        resizePontCircle_OffsetCircle();
        ResizeDustanceOffset();

        float mx = 0, my = 0;


        if (eraserState || repairState) {

            // mStrokeWidth already reflects the zoom from the resize above.
            brushPaint.setStrokeWidth(mStrokeWidth);
        /*   Touch Color  */
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.TRANSPARENT);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    eraserView.UpdateeraseUi(false);

                    // The new path starts at the working point, not at the finger.
                    strokePath.reset();
                    strokePath.moveTo(circleX, circleY);
                    mX = circleX;
                    mY = circleY;
                    editCanvas.drawPath(strokePath, pathPaint);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    float dx = Math.abs(circleX - mX);
                    float dy = Math.abs(circleY - mY);

                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        // Curves to the midpoint between the last and current points, which
                        // smooths the stroke. Points closer than TOUCH_TOLERANCE on both axes are
                        // skipped.
                        strokePath.quadTo(mX, mY, (circleX + mX) / 2, (circleY + mY) / 2);
                        mX = circleX;
                        mY = circleY;
                        editCanvas.drawPath(strokePath, pathPaint);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    eraserView.UpdateeraseUi(true);
                    // Extending the path to the lift point means a stroke shorter than
                    // TOUCH_TOLERANCE still leaves a round-capped dot.
                    strokePath.lineTo(circleX, circleY);
                    // Commits the stroke into mEditImage with the brush paint. initPaint() then
                    // resets the paint, and the path is cleared for the next stroke.
                    editCanvas.drawPath(strokePath, brushPaint);
                    initPaint();
                    strokePath.reset();

                    // Queues a snapshot of the edited image onto UndoArray once the stroke is
                    // committed. A new edit ends what redo could bring back.
                    RedoArray.clear();
                    new SaveEditBitmap().execute();


                    break;
                }
                default:
                    // Other actions, such as cancel, stop here without a redraw.
                    return false;
            }
            invalidate();
        }


        else if(autoeraserState) {


            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.RED);

            switch (event.getAction()) {
                // Falls through to ACTION_DOWN: moving only moves the marker, and the colour erase
                // happens on lift.
                case MotionEvent.ACTION_MOVE:

                case MotionEvent.ACTION_DOWN:
                    eraserView.UpdateeraseUi(false);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP: {

                    if (circleY> mEditImage.getHeight()){
                        System.out.println("     ");
                    }
                    try {
                        // getPixel throws for a point outside the bitmap. The catch then turns a
                        // tap off the image into a no-op that gives the erase controls back.
                        int oldColor = mEditImage.getPixel(circleX, circleY);
                        int red = Color.red(oldColor);
                        int green = Color.green(oldColor);
                        int blue = Color.blue(oldColor);

                        System.out.println("### r g b "+red+" "+green +" "+blue);

                        // Builds a window of plus or minus threshold around the tapped colour.
                        // With red 120 and threshold 20 it accepts 100..140. Bounds may fall
                        // outside 0..255, which only widens the match.
                        redMin = red -threshold;
                        redMax = red + threshold;

                        greenMin = green - threshold;
                        greenMax = green + threshold;

                        blueMin = blue - threshold;
                        blueMax = blue + threshold;


                        // Pure black (or fully cleared) pixels are left untouched
                        if (red != 0 || green != 0 || blue != 0) {

                            // Matching pixels become transparent in a new bitmap. init() then
                            // rebuilds mEditImage from that result.
                            OriginalImage = repleceIntervalColor(mEditImage, redMin, redMax, greenMin, greenMax, blueMin, blueMax, Color.TRANSPARENT);

                            brushPaint.setXfermode(null);
                            init();
                            overlayPaint.setAlpha(255);
                            editCanvas.drawBitmap(mEditImage, 0, 0, overlayPaint);
                            // The snapshot is taken once mEditImage holds the erased result.
                            RedoArray.clear();
                            new SaveEditBitmap().execute();

                            invalidate();
                        }
                        // Reached whether or not the tapped pixel was black, so the controls
                        // always come back.
                        eraserView.UpdateeraseUi(true);

                    } catch (Exception e) {
                        eraserView.UpdateeraseUi(true);
                    }
                }
                // Other actions leave the marker in place and go on to the shared invalidate at
                // the end.
                break;
            }

        }

        else if(zoomState){

            // Fed first so that onScale updates mScaleFactor before the positions below are
            // computed.
            mScaleDetector.onTouchEvent(event);
            // Masking drops the pointer index, so a second finger's down or up becomes its own
            // action, which this switch ignores.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // scalePointX and scalePointY stay 0, so mx is the finger position divided by
                    // the zoom: x 400 at zoom 2 gives 200.
                    mx = (event.getX() - scalePointX) / mScaleFactor;
                    my = (event.getY() - scalePointY) / mScaleFactor;
                    cX = (mx - mPosX) + scalePointX;
                    cY = (my - mPosY) + scalePointY;

                    // Remembered so the next move pans by the difference in zoomed units.
                    mLastTouchX = mx;
                    mLastTouchY = my;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mx = (event.getX() - scalePointX) / mScaleFactor;
                    my = (event.getY() - scalePointY) / mScaleFactor;
                    cX = (mx - mPosX) + scalePointX;
                    cY = (my - mPosY) + scalePointY;

                    // Panning is paused while a pinch runs, so the view does not jump when fingers
                    // are added or removed.
                    if (!mScaleDetector.isInProgress()) {
                        float distanceX = mx - mLastTouchX;
                        float distanceY = my - mLastTouchY;
                        // Pan follows the finger. Moving 100 screen pixels at zoom 2 adds 50 to
                        // mPosX, and onDraw's translate-after-scale shows that as 100 on screen.
                        mPosX += distanceX;
                        mPosY += distanceY;

                        // Pan limits: left and top stop at half the scaled bitmap size, right at
                        // half the view width. The bottom limit is 0.35 of the view height above
                        // zoom 2.2, and 0.55 otherwise.
                        if (mPosX <= -scaledWidth*0.5){
                            mPosX = -(float)(scaledWidth*0.5);
                        }
                        if (mPosY <= -scaledHeight*0.5){
                            mPosY = -(float) (scaledHeight*0.5);
                        }
                        if (mPosX >= viewWidth*0.5){
                            mPosX = (float) (viewWidth * 0.5);
                        }

                        if(mScaleFactor > 2.2) {
                            if (mPosY >= viewHeight * 0.35) {
                                mPosY = (float) (viewHeight * 0.35);
                            }
                        }
                       else {
                        if (mPosY >= viewHeight * 0.55) {
                            mPosY = (float) (viewHeight * 0.55);
                        }
                    }


                        invalidate();
                    }

                    // Updated even during a pinch, so panning resumes from where the fingers are
                    // now and not from where they were.
                    mLastTouchX = mx;
                    mLastTouchY = my;

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mx = (event.getX() - scalePointX) / mScaleFactor;
                    my = (event.getY() - scalePointY) / mScaleFactor;

                    cX = (mx - mPosX) + scalePointX;
                    cY = (my - mPosY) + scalePointY;

                    // Zeroed here, but the next ACTION_DOWN sets them again before any move reads
                    // them.
                    mLastTouchX = 0;
                    mLastTouchY = 0;

                    invalidate();
                    break;
                }

            }

        }

        // Returning true consumes the event, so the moves and the lift keep arriving after a down.
        invalidate();
        return true;

    }


    public void undo() {

        System.out.println("%%%%%% AutoErase_undo.size() "+ UndoArray.size());

        // The oldest snapshot, the base image, is never removed. The top entry is the current
        // state: it moves to RedoArray and the new top is shown. Undo on [A,B,C] leaves [A,B] and
        // shows B.
        if (UndoArray.size()>1) {

            String store = UndoArray.remove(UndoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_undo.size()-1  ==  "+ UndoArray.size());

            RedoArray.add(store);

            // The remaining top entry is decoded into OriginalImage, and the edit layer is rebuilt
            // from it.
            if (UndoArray.size() > 0) {

                String store_ = UndoArray.get(UndoArray.size() - 1);
                System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  "+ (UndoArray.size()-1));

                        OriginalImage = decodeBase64(store_);

                        // Cleared for the same reason as before the auto-erase rebuild: init()
                        // copies through brushPaint.
                        brushPaint.setXfermode(null);
                        init();
                        overlayPaint.setAlpha(255);
                        editCanvas.drawBitmap(mEditImage, 0, 0, overlayPaint);

                     invalidate();


            }
        }
    }

    public void redo() {

        System.out.println("%%%%%% AutoErase_redo.size() "+ RedoArray.size());

        if (RedoArray.size() > 0) {

            String store = RedoArray.remove(RedoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_redo.size()-1  ==  "+ RedoArray.size());

            // The redone state goes back on top of UndoArray, so a later undo can reach it again.
            UndoArray.add(store);
            System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  "+ (RedoArray.size()-1));

            // RedoArray's last entry is the most recently undone state, so successive redos
            // reverse undos in order.
            OriginalImage = decodeBase64(store);

            brushPaint.setXfermode(null);
            init();
            overlayPaint.setAlpha(255);
            editCanvas.drawBitmap(mEditImage, 0, 0, overlayPaint);


                  invalidate();
        }
    }




    /**
     * Compares only RGB and ignores alpha. Every match is replaced by color, alpha included. The
     * input bitmap is left unchanged.
     */
    public Bitmap repleceIntervalColor(Bitmap bitmap, int smallerR, int biggerR, int smallerG, int biggerG, int
            smallerB, int biggerB, int color) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // get pixels
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int R, G, B;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                R = Color.red(pixels[index]);
                G = Color.green(pixels[index]);
                B = Color.blue(pixels[index]);
                // Bounds are inclusive on every channel: with red 100..140, both 100 and 140
                // match.
                if (R >= smallerR && R <= biggerR && G >= smallerG && G <= biggerG && B >= smallerB && B <= biggerB) {
                    pixels[index] = color;

                }
            }
        }

        // The result is a new bitmap, which is why the caller assigns it to OriginalImage and
        // rebuilds the edit layer from it.
        Bitmap outBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

        return outBitmap;
    }

    /**
     * Runs inside mScaleDetector.onTouchEvent, and so only in zoom mode.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            // The detector reports the change since its last callback, so multiplying accumulates
            // the zoom: 1.5 then 1.2 gives 1.8.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            // Keeps the zoom between 1x and 5x.
            mScaleFactor = Math.max(MIN_ZOOM, Math.min(mScaleFactor, MAX_ZOOM));
            invalidate();
            return true;
        }
    }

    /**
     * Mode 0 erases: CLEAR punches holes, softened by a blur of smoothness/zoom, and the original
     * is hidden. Mode 1 repairs: a shader over mBitmap paints original pixels back, with the
     * original shown at alpha 100 beneath. Mode 2 returns without a redraw.
     */
    public void setMode(int mode) {
        toolMode = mode;
        switch (mode) {
            case 0:

                originalPaint.setAlpha(0);

                brushPaint.setColor(Color.WHITE);
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The blur shrinks with zoom so the soft edge keeps its screen width: smoothness
                // 15 at zoom 3 gives radius 5.
                brushPaint.setMaskFilter(new BlurMaskFilter(smoothness/ mScaleFactor, BlurMaskFilter.Blur.NORMAL));

                pathPaint.setAlpha(0);
                pathPaint.setColor(Color.TRANSPARENT);



                break;
            case 1:
                // With no xfermode, the shader paints mBitmap's pixels at the same coordinates,
                // because the stroke and mBitmap share bitmap space.
                originalPaint.setAlpha(100);

                brushPaint.setXfermode(null);
                brushPaint.setMaskFilter(null);


                pathPaint.setAlpha(0);

                brushPaint.setColor(Color.WHITE);
                 // Rebuilt on every touch event, since onTouch calls setMode each time.
                 patternBMPshader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                brushPaint.setShader(patternBMPshader);


                break;
            case 2:
                originalPaint.setAlpha(0);
                return;
            default:
                return;
        }
        invalidate();
    }

    /**
     * resizeBeush keeps the unscaled width that later zoom rescaling starts from.
     */
    public void setPaintStrokeWidth(int strokeWitdh) {
        mStrokeWidth = strokeWitdh;
        resizeBeush = strokeWitdh;

        // Rescales for the current zoom, so at zoom 2 a width of 40 is applied as 20.
        resizePontCircle_OffsetCircle();
        brushPaint.setStrokeWidth(mStrokeWidth);
         invalidate();
    }

    /**
     * Filled by getBitmap for each snapshot.
     */
    int editImageWidth, editImageHeight;
    int[] pixels;

    /**
     * Applied to brushPaint now. setMode(0) rebuilds the filter from smoothness on every touch,
     * and setMode(1) removes it.
     */
    public void setSmoothness(int smooth) {
        smoothness = smooth;

        brushPaint.setMaskFilter(new BlurMaskFilter(smoothness / mScaleFactor, BlurMaskFilter.Blur.NORMAL));
         invalidate();
    }


  /**
   * Read on the next auto-erase tap; the redraw does not depend on it.
   */
  public void sethresoldSize(int threshlod){
        threshold=threshlod;
        invalidate();
  }

    /**
     * Copies the edit bitmap on the UI thread, encodes the copy off it and appends the result to
     * UndoArray back on the UI thread, so later drawing and undo never race the worker.
     */
    public class SaveEditBitmap extends AsyncTask{
        Bitmap snapshot;

        @Override
        protected void onPreExecute(){
            // onPreExecute runs synchronously inside execute(), before the constructor or onTouch
            // returns, so the copy is the state right after the edit.
            snapshot = getBitmap();
        }

        @Override
        protected String doInBackground(Object[] objects){


            // PNG compression of a full image is the slow step, which is why it runs on the worker
            // thread.
            return encodeTobase64(snapshot);
        }

        @Override
        protected void onPostExecute(Object o){

            // AsyncTask's default serial executor finishes tasks in order, so snapshots join
            // UndoArray in the order the edits were made.
            UndoArray.add((String) o);

            System.out.println("%%%%%% AutoErase_undo.size "+ UndoArray.size());

        }

    }

}
