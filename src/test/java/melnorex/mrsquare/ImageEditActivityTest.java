/*
 * Runs ImageEditActivity under Robolectric with native graphics. The first picture is always a
 * solid blue camera picture, and each test picks the source of the second. Helpers write
 * solid-colour PNGs, draw the square into a bitmap, send touch strokes and taps, and reach the
 * ImageCanvas as the square's child 1. The tests cover loading from a path and from a resource,
 * moving and erasing the second picture, saving, the filter set from Constant, releasing the
 * screen after a filter cell is made, and frame tinting.
 */
package melnorex.mrsquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import melnorex.customeviews.HorizontalListView;
import melnorex.customeviews.ImageCanvas;
import melnorex.customeviews.ImageFilterAdapter;
import melnorex.utilities.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    /**
     * Writes a 100x100 bitmap of one colour to a temp PNG in the cache directory and returns its
     * path for a path extra.
     */
    private static String picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the screen as MainActivity's Done does, with a blue camera picture as the first. */
    private static ImageEditActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra(Constant.KEY_TYPE_BOTTOM, Constant.IMAGE_ONE_CAMERA_SELECTED)
                .putExtra(Constant.BITMAP_BOTTOM, picture(Color.BLUE));
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // Runs work posted to the main thread during setup before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shot(ImageEditActivity activity) {
        View square = activity.findViewById(R.id.edit_square);
        // Draws the square at its laid-out size, the same way Save does, so pixels can be checked
        // without a file.
        Bitmap shot = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        square.draw(new Canvas(shot));
        return shot;
    }

    /**
     * xy holds x,y pairs: the first pair is the down, each later pair a move, and the last pair
     * also the up.
     */
    private static void stroke(View view, float... xy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static View canvas(ImageEditActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.edit_square)).getChildAt(1);
    }

    private static void tap(HorizontalListView list, int position) {
        // The child index equals the adapter position. A down and an up with no move stay under
        // the slop and count as a tap 5 px inside the item's left edge, which requires the list to
        // be unscrolled.
        int x = list.getChildAt(position).getLeft() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void opensFromPathAndQuoteAndMovesTheSecondPicture() throws Exception {
        ImageEditActivity activity = open(new Intent()
                .putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_QUOTES_SELECTED).putExtra(Constant.BITMAP_TOP, 3));
        int quote = BitmapFactory.decodeResource(activity.getResources(), Constant.qoutes[3]).getPixel(0, 0);
        ImageView bottom = activity.findViewById(R.id.edit_img_bottom);
        assertEquals(Color.BLUE, ((BitmapDrawable) bottom.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, shot(activity).getHeight());
        // The second picture covers the whole square, so before any move the corner shows the
        // quote and not the blue picture.
        assertEquals(quote, shot(activity).getPixel(5, 5));

        activity.findViewById(R.id.edit_btn_move).performClick();
        // A drag of 50 px right and down in move mode is expected to uncover the corner, which
        // then shows the blue first picture.
        stroke(canvas(activity), 100, 100, 150, 150);
        assertEquals(Color.BLUE, shot(activity).getPixel(5, 5));
    }

    @Test
    public void erasedStrokeShowsTheFirstPictureInTheSavedSquare() throws Exception {
        ImageEditActivity activity = open(new Intent()
                .putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_GALLERY_SELECTED).putExtra(Constant.BITMAP_TOP, picture(Color.RED)));
        activity.findViewById(R.id.edit_btn_erase).performClick();
        // The eraser works 100 pixels above the finger: this stroke erases along y = 100.
        stroke(canvas(activity), 40, 200, 160, 200, 280, 200);
        Bitmap erased = ((ImageCanvas) canvas(activity)).getBitmap();
        assertEquals(Color.TRANSPARENT, erased.getPixel(160, 100));
        assertEquals(Color.RED, erased.getPixel(160, 250));
        activity.findViewById(R.id.edit_btn_save).performClick();
        // Saving must leave the canvas bitmap as it was.
        assertEquals(Color.TRANSPARENT, erased.getPixel(160, 100));

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("Saved to ") && toast.endsWith(".png"));
        // The toast carries the saved file's path after "Saved to ".
        Bitmap saved = BitmapFactory.decodeFile(toast.substring("Saved to ".length()));
        // In the saved square the erased line shows the blue first picture beneath it, and the
        // untouched area stays red.
        assertEquals(Color.BLUE, saved.getPixel(160, 100));
        assertEquals(Color.RED, saved.getPixel(160, 250));
    }

    @Test
    public void initializeFiltersBuildsTwentyNineFromTheCurveFiles() {
        ArrayList<GPUImageFilter> filters = Constant.initializeFilters(RuntimeEnvironment.getApplication());
        assertEquals(29, filters.size());
        assertEquals(26, filters.stream().filter(filter -> filter instanceof GPUImageToneCurveFilter).count());
        assertSame(Constant.darker, filters.get(0));
    }

    @Test
    public void filterCellsLetTheScreenGoOnceItIsDestroyed() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        filters.add(new GPUImageFilter());
        ArrayList<Bitmap> previews = new ArrayList<Bitmap>();
        previews.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Builds one cell with a null parent, the only use the adapter gets before the screen is
        // destroyed.
        new ImageFilterAdapter(controller.get(), filters, previews).getView(0, null, null);
        WeakReference<Activity> screen = new WeakReference<Activity>(controller.destroy().get());
        // Dropping the controller removes the test's own strong reference, so only what the
        // adapter or its cell holds could keep the activity.
        controller = null;
        // One System.gc call does not guarantee collection, so it retries up to 20 times, 50 ms
        // apart.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(screen.get());
    }

    @Test
    public void frameTakesTheChosenColourAndPositionZeroTakesItAway() throws Exception {
        ImageEditActivity activity = open(new Intent()
                .putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_BACKGROUNDS_SELECTED).putExtra(Constant.BITMAP_TOP, 2));
        activity.findViewById(R.id.edit_btn_frame).performClick();
        // Runs the layout that builds the frame and colour cells before tap reads their positions.
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView frames = activity.findViewById(R.id.edit_list);
        HorizontalListView colours = activity.findViewById(R.id.edit_list_colors);
        ImageView frame = activity.findViewById(R.id.edit_img_frame);

        tap(frames, 3);
        int f3 = BitmapFactory.decodeResource(activity.getResources(), Constant.frames[3]).getPixel(0, 0);
        assertEquals(f3, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0));
        // Before any colour tap, colorPosition is 0, which the expected value ties to black;
        // colour 11 is then expected to be red.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());
        tap(colours, 11);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());
        // Position 0 clears the drawable instead of loading frames[0].
        tap(frames, 0);
        assertNull(frame.getDrawable());
    }
}
