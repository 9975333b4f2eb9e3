/*
 * A custom View that draws a bitmap with pinch zoom and one-finger panning. State is kept as a
 * zoom factor (1 = whole bitmap fits the view) and a pan centre given as fractions of the bitmap,
 * where 0.5/0.5 is the middle. onTouch turns gestures into calls to zoom() and pan(). Both clamp
 * through limitZoom/limitPan and then trigger onDraw, which maps the visible part of the bitmap
 * into the view. aspectQuotient links bitmap and view shapes and must be refreshed whenever either
 * one changes, which setImage and onLayout both do.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ImageZoomView extends View implements View.OnTouchListener{
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 16f;

    /**
     * Zoom relative to fit-to-view, clamped to MIN_ZOOM..MAX_ZOOM by limitZoom.
     */
    private float mZoom = 1f;
    /**
     * Fraction of the bitmap width shown at the view centre; limitPan keeps it in 0.5 ±
     * getMaxPanDelta.
     */
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;
    /**
     * Position of the previous touch event, used to compute per-move pan deltas.
     */
    private float mX;
    private float mY;
    /**
     * Position of the first finger's ACTION_DOWN; used as the zoom anchor.
     */
    private float mDownX,mDownY;

    /**
     * Bitmap aspect ratio divided by view aspect ratio: above 1 means the bitmap is relatively
     * wider than the view. A 800x800 bitmap in a 400x800 view gives 1 / 0.5 = 2.
     */
    private float aspectQuotient;

    private Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();

    private enum Mode {
        UNDEFINED,
        PAN,
        ZOOM
    }
    private Mode mMode = Mode.UNDEFINED;
    
    private final int mScaledTouchSlop;
    private final int mLongPressTimeout;
    float oldDist;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBitmap != null)
            updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null)
            return;
        final int vWidth = getWidth();
        final int vHeight = getHeight();
        final int bWidth = mBitmap.getWidth();
        final int bHeight = mBitmap.getHeight();

        final float panX = mPanX;
        final float panY = mPanY;
        // Screen pixels per bitmap pixel on each axis. For a 800x800 bitmap in a 400x800 view at
        // zoom 1 (quotient 2): zoomX = min(1,2)*400/800 = 0.5 and zoomY = min(1,0.5)*800/800 =
        // 0.5, so the bitmap fits the width.
        final float zoomX = Math.min(mZoom, mZoom * aspectQuotient) * vWidth / bWidth;
        final float zoomY = Math.min(mZoom, mZoom / aspectQuotient) * vHeight / bHeight;

        // Setup source and destination rectangles
        mRectSrc.left = (int)(panX * bWidth - vWidth / (zoomX * 2));
        // In that example the source spans top = 400 - 800/1 = -400 to bottom = 1200, which
        // overhangs the bitmap on both sides.
        mRectSrc.top = (int)(panY * bHeight - vHeight / (zoomY * 2));
        mRectSrc.right = (int)(mRectSrc.left + vWidth / zoomX);
        mRectSrc.bottom = (int)(mRectSrc.top + vHeight / zoomY);
        mRectDst.left = getLeft();
        mRectDst.top = getTop();
        mRectDst.right = getRight();
        mRectDst.bottom = getBottom();

        // Adjust source rectangle so that it fits within the source image.
        if (mRectSrc.left < 0) {
            // Overhang outside the bitmap is cut from the source, and the destination shrinks by
            // the same amount in screen pixels. In the example, top and bottom each shrink by
            // 400*0.5 = 200, which leaves 200px empty bands above and below.
            mRectDst.left += -mRectSrc.left * zoomX;
            mRectSrc.left = 0;
        }
        if (mRectSrc.right > bWidth) {
            mRectDst.right -= (mRectSrc.right - bWidth) * zoomX;
            mRectSrc.right = bWidth;
        }
        if (mRectSrc.top < 0) {
            mRectDst.top += -mRectSrc.top * zoomY;
            mRectSrc.top = 0;
        }
        if (mRectSrc.bottom > bHeight) {
            mRectDst.bottom -= (mRectSrc.bottom - bHeight) * zoomY;
            mRectSrc.bottom = bHeight;
        }

        canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBitmap != null)
            updateAspectQuotient(right - left, bottom - top, mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            mDownX = x;
            mDownY = y;
            mX = x;
            mY = y;
            mMode = Mode.PAN;
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            oldDist = spacing(event);
			// Only two fingers more than 10px apart start a zoom, which keeps the first scale
			// ratio from dividing by a tiny distance.
			if (oldDist > 10f) {
				midPoint(mid, event);
				mMode = Mode.ZOOM;
			}
		}
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP: {
            // Lifting any pointer ends zooming; moves that follow with a finger still down fall
            // into the pan branch.
            mMode = Mode.UNDEFINED;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Movement as a fraction of the view size, so pan() can convert it into bitmap
            // fractions whatever the pixel density.
            final float dx = (x - mX) / v.getWidth();
            final float dy = (y - mY) / v.getHeight();

            if (mMode == Mode.ZOOM) {
                float newDist = spacing(event);
                if(newDist > 10f){
                    // Ratio of the current to the previous finger spacing. oldDist is updated
                    // every move, so each step scales incrementally and the product of the steps
                    // equals the total spread.
                    float scale = newDist / oldDist;
                    oldDist = newDist;
                    zoom(scale, mDownX / v.getWidth(), mDownY / v.getHeight());
                }
            } 
            else {
                // Negated so the image follows the finger: dragging right lowers mPanX and moves
                // the visible window left across the bitmap.
                pan(-dx, -dy);
            }
            mX = x;
            mY = y;
            break;
        }
    	
    }
    	invalidate();
        return true;
    }

    /**
     * Scales the zoom by a factor and shifts the pan so the point (cx, cy), given as view
     * fractions, stays under the same screen spot. Example: cx = 1, zoom going from 1 to 2 gives
     * mPanX += 0.5*(1 - 0.5) = 0.25, so 0.5 becomes 0.75.
     */
    public void zoom(float zoom, float cx, float cy) {
        final float prevZoomX = Math.min(mZoom, mZoom * aspectQuotient);
        final float prevZoomY = Math.min(mZoom, mZoom / aspectQuotient);

        mZoom *= zoom;
        limitZoom();

        final float newZoomX = Math.min(mZoom, mZoom * aspectQuotient);
        final float newZoomY = Math.min(mZoom, mZoom / aspectQuotient);

        // Uses the zoom after limitZoom, so a factor clamped at MAX_ZOOM or MIN_ZOOM shifts the
        // pan only by the change that actually happened.
        mPanX += (cx - 0.5f) * (1 / prevZoomX - 1 / newZoomX);
        mPanY += (cy - 0.5f) * (1 / prevZoomY - 1 / newZoomY);

        limitPan();
    }

    public void pan(float dx, float dy) {
        // Dividing by the effective zoom makes a drag across the full view width move 1/zoom of
        // the bitmap.
        mPanX += dx / Math.min(mZoom, mZoom * aspectQuotient);
        mPanY += dy / Math.min(mZoom, mZoom / aspectQuotient);

        limitPan();
    }

   /**
    * Half the bitmap fraction that lies off-screen on each side. At zoom 2 this is 0.5*(1/2) =
    * 0.25, so the pan range is 0.25..0.75. At 1 or below it is 0, which pins the pan to the
    * centre.
    */
   private float getMaxPanDelta(float zoom) {
        return Math.max(0, 0.5f * ((zoom - 1) / zoom));
    }

    
    /**
     * Distance between pointers 0 and 1; callers invoke it only while two pointers are down.
     */
    private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * Calculate the mid point of the first two fingers
	 */ 
	PointF mid = new PointF();
	/**
	 * Averages the first two pointers' coordinates into the given point.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
    private void limitZoom() {
        if (mZoom < MIN_ZOOM) {
            mZoom = MIN_ZOOM;
        } else if (mZoom > MAX_ZOOM) {
            mZoom = MAX_ZOOM;
        }
    }

    /**
     * Clamps each axis separately, because the effective zoom on the axis with spare room can stay
     * at or below 1 and then leaves no pan freedom there.
     */
    private void limitPan() {
        final float zoomX = Math.min(mZoom, mZoom * aspectQuotient);
        final float zoomY = Math.min(mZoom, mZoom / aspectQuotient);

        final float minPanX = 0.5f - getMaxPanDelta(zoomX);
        final float maxPanX = 0.5f + getMaxPanDelta(zoomX);
        final float minPanY = 0.5f - getMaxPanDelta(zoomY);
        final float maxPanY = 0.5f + getMaxPanDelta(zoomY);

        if (mPanX < minPanX) {
            mPanX = minPanX;
        }
        if (mPanX > maxPanX) {
            mPanX = maxPanX;
        }
        if (mPanY < minPanY) {
            mPanY = minPanY;
        }
        if (mPanY > maxPanY) {
            mPanY = maxPanY;
        }
    }

    /**
     * Takes floats, so the ratio is exact; a zero view height yields an infinite or NaN quotient.
     */
    public void updateAspectQuotient(float vWidth, float vHeight, float bWidth, float bHeight) {
        aspectQuotient = bWidth / bHeight / (vWidth / vHeight);
    }

}
