/*
 * An ImageView that shows a bitmap under a gesture-driven scale, rotation and translation, and
 * lets the user erase parts of it with transparent strokes. setIsMoveable and setEraser pick the
 * mode. onTouch passes events to the gesture detectors when moving, and to touchStart, touchMove
 * and touchUp when erasing. onDraw rebuilds the transform matrix and its inverse on every frame,
 * and touches are mapped through that inverse so stroke paths sit in bitmap coordinates. overlay
 * is the editable copy that strokes are cut into and that getBitmap returns. overlayDefault is
 * redrawn onto it at the start of each frame before all paths are erased again.
 */
package melnorex.customeviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.almeros.android.multitouch.ShoveGestureDetector;

import melnorex.mrsquare.R;

import java.util.ArrayList;

public class ImageCanvas extends ImageView implements View.OnTouchListener {

	/**
	 * Mutable ARGB_8888 copy of the input bitmap. mCanvas draws into it, and getBitmap returns it.
	 */
	Bitmap overlay;
	/**
	 * The bitmap passed to the constructor. onDraw paints it back onto overlay every frame.
	 */
	Bitmap overlayDefault;
	private Matrix mMatrix = new Matrix();
	private Matrix inverseMatrix = new Matrix();

	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	private ShoveGestureDetector mShoveDetector;

	/**
	 * Kept between 0.1 and 10 by ScaleListener.
	 */
	private float mScaleFactor = 1.f;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * Changed by ShoveListener and clamped to 0..255.
	 */
	private int mAlpha = 255;

	private boolean isMoving = false;
	private boolean isEraser = false;
	/**
	 * Stays true until the first move gesture. Until then onDraw leaves the image untranslated at
	 * the top-left instead of centring it on mFocusX/mFocusY.
	 */
	private boolean isFirstTime = true;

	private int mImageWidth;
	private int mImageHeight;

	/**
	 * Every eraser stroke so far. The last entry is always the stroke in progress, mPath.
	 */
	private ArrayList<Path> paths = new ArrayList<Path>();

	private float mX, mY;
	private Path mPath;
	private Paint mPaint, mEraserPaint, mCirclePaint;

	private float circleX, circleY, circleX2, circleY2;

	/**
	 * With a tolerance of 0, the absolute deltas in touchMove are always >= 0, so every move event
	 * adds a segment.
	 */
	private static final float TOUCH_TOLERANCE = 0;

	@SuppressLint("NewApi")
	public ImageCanvas(Context context, Bitmap bmp) {
		super(context);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}



		// setUpBitmap must run first, because setImageDimensionFocus and the mCanvas creation
		// below both read overlay.
		setUpBitmap(bmp);

		setImageDimensionFocus(context);

		setGestures(context);

		setEraserPaint();

		setOnTouchListener(this);

		mCanvas = new Canvas(overlay);

		setPathPaint();

		setPath();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Drawing the original back first and then re-erasing every path keeps overlay equal to
		// the original minus all strokes.
		mCanvas.drawBitmap(overlayDefault, 0, 0, null);

		// These are half the scaled size. A 400x300 view at scale 2 gives offsets 400 and 300, so
		// rotation turns about the scaled image's centre and the translation puts that centre at
		// the focus point.
		final float xOffset = (mImageWidth * mScaleFactor) / 2.f;
		final float yOffset = (mImageHeight * mScaleFactor) / 2.f;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, xOffset, yOffset);

		if (isFirstTime)
			mMatrix.postTranslate(0, 0);
		else
			mMatrix.postTranslate(mFocusX - xOffset, mFocusY - yOffset);

		// onTouch uses the inverse to turn screen touches into bitmap coordinates.
		mMatrix.invert(inverseMatrix);

		canvas.setMatrix(mMatrix);

		canvas.drawBitmap(overlay, 0, 0, null);

		// CLEAR-mode strokes make pixels transparent along every stored path, including the one in
		// progress, both on screen and in overlay, which getBitmap returns.
		for (Path p : paths) {
			canvas.drawPath(p, mEraserPaint);
			mCanvas.drawPath(p, mEraserPaint);
		}


		// The larger circle marks the erase point and the smaller one the finger. Both are drawn
		// under the matrix, so they grow and shrink with the zoom.
		if (isEraser) {
			canvas.drawCircle(circleX, circleY, 20, mCirclePaint);
			canvas.drawCircle(circleX2, circleY2, 10, mCirclePaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// After layout, the view's size replaces the bitmap size set in setImageDimensionFocus,
		// and the offsets in onDraw use it.
		mImageHeight = this.getHeight();
		mImageWidth = this.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	private void setUpBitmap(Bitmap bmp) {

		overlayDefault = bmp;

		// The copy has to be mutable for mCanvas to draw into it, and it needs alpha so CLEAR
		// strokes leave transparent pixels.
		overlay = bmp.copy(Bitmap.Config.ARGB_8888, true);
		overlay.setHasAlpha(true);
	}

	private void setGestures(Context context) {

		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context,
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(context, new MoveListener());
		mShoveDetector = new ShoveGestureDetector(context, new ShoveListener());
	}

	private Canvas mCanvas;

	private void setEraserPaint() {

		mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mCirclePaint = new Paint();
		mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
		mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
		mCirclePaint.setColor(getResources().getColor(R.color.colorPrimary));

		// CLEAR empties the stroked pixels whatever the paint color is. The 30px round stroke sets
		// the erase width.
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mEraserPaint.setColor(Color.TRANSPARENT);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
		mEraserPaint.setStrokeWidth(30);

		mEraserPaint.setAntiAlias(true);
	}

	private void setPathPaint() {

		mPaint = new Paint();
		mPaint.setAlpha(100);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(15);
	}

	private void setImageDimensionFocus(Context context) {

		// The context must be an Activity, or this cast throws. The focus starts at the display
		// centre.
		final Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		mFocusX = display.getWidth() / 2.f;
		mFocusY = display.getHeight() / 2.f;

		mImageHeight = overlay.getHeight();
		mImageWidth = overlay.getWidth();
	}

	/**
	 * Seeds paths with the first stroke, so onDraw and the touch methods always have a current
	 * path.
	 */
	private void setPath() {
		mPath = new Path();
		paths.add(mPath);
	}

	public Bitmap getBitmap() {

		return overlay;
	}

	public void setBitmap(Bitmap bmp) {

		overlay = bmp;
		invalidate();
	}

	public void touchStart(float x, float y) {

		if (isEraser) {
			// Clears anything left in the current path so each stroke starts fresh at the touch
			// point.
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		invalidate();
	}

	public void touchMove(float x, float y) {

		if (isEraser) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// The previous point is the control point and the midpoint is the end, which
				// smooths the line. For example, from (0,0) to (10,20) the curve ends at (5,10).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

				mX = x;
				mY = y;

			}
		}

		invalidate();

	}

	public void touchUp() {

		if (isEraser) {
			// Extends the stroke to the last touched point, since quadTo stopped at the midpoint.
			mPath.lineTo(mX, mY);
			// The finished path is erased from overlay and stays in paths, erasing on every draw.
			// A fresh path is then appended for the next stroke.
			mCanvas.drawPath(mPath, mEraserPaint);

			mPath = new Path();
			paths.add(mPath);
		}
		invalidate();
	}

	/**
	 * Lets a parent forward events. It feeds the detectors in any mode and rebuilds the matrix
	 * with the focus translation even while isFirstTime is set. onDraw rebuilds the matrix again
	 * afterwards.
	 */
	public void OnTouchParent(MotionEvent ev) {

		mScaleDetector.onTouchEvent(ev);
		mRotateDetector.onTouchEvent(ev);
		mMoveDetector.onTouchEvent(ev);
		mShoveDetector.onTouchEvent(ev);

		final float xOffset = (mImageWidth * mScaleFactor) / 2.f;
		final float yOffset = (mImageHeight * mScaleFactor) / 2.f;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, xOffset, yOffset);
		mMatrix.postTranslate(mFocusX - xOffset, mFocusY - yOffset);

		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// If both flags are set, moving wins and nothing is erased.
		if (isMoving) {

			mScaleDetector.onTouchEvent(event);
			mRotateDetector.onTouchEvent(event);
			mMoveDetector.onTouchEvent(event);
			mShoveDetector.onTouchEvent(event);

		} else if (isEraser) {

			// The eraser point sits 100px above the finger so it stays visible
			float points[] = new float[2];
			points[0] = event.getX();
			points[1] = event.getY() - 100;
			// Uses the inverse of the matrix from the last onDraw, so a stroke lands on the same
			// bitmap pixels under any zoom or rotation.
			inverseMatrix.mapPoints(points);

			float x = points[0];
			float y = points[1];

			circleX = x;
			circleY = y;

			points[0] = event.getX();
			points[1] = event.getY();
			inverseMatrix.mapPoints(points);

			circleX2 = points[0];
			circleY2 = points[1];

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchUp();
				invalidate();
				break;

			}
		}

		invalidate();
		// Consuming every event keeps the following MOVE and UP events of the gesture coming to
		// this listener.
		return true;
	}

	public void setEraser(boolean Eraser) {

		isEraser = Eraser;
	}

	public boolean getEraser() {

		return isEraser;
	}

	public void setIsMoveable(boolean moveable) {

		isMoving = moveable;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			mScaleFactor *= detector.getScaleFactor();

			// For example, 8 × 1.5 = 12 is clamped to 10.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

			return true;
		}
	}

	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {

			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {

		@Override
		public boolean onMove(MoveGestureDetector detector) {

			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;

			// The first move turns on focus-based translation in onDraw, so the image jumps to be
			// centred on the accumulated focus.
			isFirstTime = false;

			return true;
		}
	}

	private class ShoveListener extends
			ShoveGestureDetector.SimpleOnShoveGestureListener {

		@Override
		public boolean onShove(ShoveGestureDetector detector) {

			// For example, 250 plus a 10px shove is clamped to 255.
			mAlpha += detector.getShovePixelsDelta();
			if (mAlpha > 255) {
				mAlpha = 255;
			} else if (mAlpha < 0) {
				mAlpha = 0;
			}

			return true;
		}
	}
}
