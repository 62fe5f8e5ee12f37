/*
 * Decodes the picture named by the intent, lets the user place a fixed-aspect frame on it through
 * CropView, and on Save writes the framed pixels to a PNG in the cache directory and returns that
 * file's path. CropView keeps the frame in mCrop in picture pixels, and the activity reads that
 * field directly when Save is pressed. setImage runs in onCreate, before the view is sized,
 * because onSizeChanged and onDraw read the image it stores.
 */
package melnorex.imagecropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import melnorex.mrsquare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image-path" extra to a frame of aspect aspectX:aspectY, and returns
 * the cropped file's path under "image-path". Cancel and Back return RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
		// An unreadable path ends the activity at once with RESULT_CANCELED, before any layout is
		// set.
		if (mBitmap == null) {
			Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.activity_crop_image);
		mCropView = findViewById(R.id.crop_view);
		// Missing aspect extras default to 1, which gives a square frame.
		mCropView.setImage(mBitmap, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
		findViewById(R.id.crop_btn_save).setOnClickListener(this);
		findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other click skips setResult, so the activity finishes with the default
		// RESULT_CANCELED and no data.
		if (v.getId() == R.id.crop_btn_save) {
			RectF crop = mCropView.mCrop;
			// The float edges are rounded to whole pixels, so a 200x200 frame at (50,0) copies
			// columns 50 to 249 and rows 0 to 199.
			Bitmap cropped = Bitmap.createBitmap(mBitmap, Math.round(crop.left), Math.round(crop.top),
					Math.round(crop.width()), Math.round(crop.height()));
			try {
				File file = File.createTempFile("crop_", ".png", getCacheDir());
				try (FileOutputStream out = new FileOutputStream(file)) {
					cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/**
	 * Shows the picture fitted to the view and the crop frame over it. Dragging inside the frame
	 * moves it, dragging its lower right corner resizes it at the same aspect; the frame stays
	 * inside the picture. mCrop is in the picture's own pixels.
	 */
	public static class CropView extends View {

		private static final float MIN_SIZE = 32;
		private Bitmap mImage;
		/**
		 * Frame height over width: aspectX 2 and aspectY 1 give 0.5.
		 */
		private float mAspect;
		final RectF mCrop = new RectF();
		/**
		 * Maps picture pixels to view pixels; mInverse maps touches back. onSizeChanged sets both.
		 */
		private final Matrix mMatrix = new Matrix();
		private final Matrix mInverse = new Matrix();
		private final RectF mFrame = new RectF();
		private final Paint mFramePaint = new Paint();
		/**
		 * Radius of the grab zone around the lower right corner, 24 dp expressed in view pixels.
		 */
		private final float mHandle;
		private float mLastX, mLastY;
		private boolean isResizing;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setColor(Color.WHITE);
			mFramePaint.setStrokeWidth(3);
			mHandle = 24 * getResources().getDisplayMetrics().density;
		}

		void setImage(Bitmap image, int aspectX, int aspectY) {
			mImage = image;
			mAspect = (float) aspectY / aspectX;
			// Largest width that fits both ways: a 300x200 picture at 1:1 gives min(300, 200) =
			// 200, and the offset then centres the frame at (50,0).
			float w = Math.min(image.getWidth(), image.getHeight() / mAspect);
			float h = w * mAspect;
			mCrop.set(0, 0, w, h);
			mCrop.offset((image.getWidth() - w) / 2, (image.getHeight() - h) / 2);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fit-centre: the smaller ratio lets the whole picture show with its aspect kept, and
			// the translation centres the leftover space.
			float scale = Math.min((float) w / mImage.getWidth(), (float) h / mImage.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((w - mImage.getWidth() * scale) / 2, (h - mImage.getHeight() * scale) / 2);
			mMatrix.invert(mInverse);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mImage, mMatrix, null);
			mMatrix.mapRect(mFrame, mCrop);
			canvas.drawRect(mFrame, mFramePaint);
			canvas.drawCircle(mFrame.right, mFrame.bottom, mHandle / 2, mFramePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// View pixels per picture pixel, so the corner hit test measures distance on screen.
			float scale = mMatrix.mapRadius(1);
			float[] p = {event.getX(), event.getY()};
			mInverse.mapPoints(p);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				isResizing = Math.hypot(p[0] - mCrop.right, p[1] - mCrop.bottom) * scale < mHandle;
				// Returning false refuses the gesture, so a touch outside both frame and handle
				// gets no move events.
				if (!isResizing && !mCrop.contains(p[0], p[1]))
					return false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isResizing) {
					// Left and top stay fixed. The width is at least MIN_SIZE and at most what
					// keeps both right and bottom inside the picture, and the height follows from
					// mAspect.
					float w = Math.max(MIN_SIZE, p[0] - mCrop.left);
					w = Math.min(w, Math.min(mImage.getWidth() - mCrop.left, (mImage.getHeight() - mCrop.top) / mAspect));
					mCrop.right = mCrop.left + w;
					mCrop.bottom = mCrop.top + w * mAspect;
				} else {
					// The step is clamped so no edge leaves the picture: a frame at 50..250 in a
					// 300-wide picture can move right by at most 50.
					float dx = Math.max(-mCrop.left, Math.min(mImage.getWidth() - mCrop.right, p[0] - mLastX));
					float dy = Math.max(-mCrop.top, Math.min(mImage.getHeight() - mCrop.bottom, p[1] - mLastY));
					mCrop.offset(dx, dy);
				}
				invalidate();
				break;
			}
			// Set on every event, down included, so each move is measured from the previous touch
			// point in picture pixels.
			mLastX = p[0];
			mLastY = p[1];
			return true;
		}
	}
}
