/*
 * Runs CropImage under Robolectric with native graphics on a 300x200 picture whose colour depends
 * on position, then saves the crop and compares its pixels with the source. open writes the
 * picture to a PNG and starts the activity with a 2:2 aspect. drag sends one down, one move and
 * one up. save clicks Save and decodes the returned file. The checks cover the first frame, moving
 * and resizing against the picture's edges, and both cancel paths.
 */
package melnorex.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import melnorex.mrsquare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /** 300x200, each pixel's colour telling its place. */
    private final Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

    private CropImage open() throws Exception {
        // Red rises with x and green equals y, so a crop's offset shows in its colours, and PNG
        // carries them through the file unchanged.
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++)
                picture.setPixel(x, y, Color.rgb(x * 255 / 299, y, 99));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(file.getPath());
    }

    private static CropImage open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", path).putExtra("scale", true).putExtra("aspectX", 2).putExtra("aspectY", 2);
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap save(CropImage crop) {
        crop.findViewById(R.id.crop_btn_save).performClick();
        // The result must be RESULT_OK before the path in the result intent is read.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image-path"));
    }

    @Test
    public void firstFrameIsTheLargestCentredSquare() throws Exception {
        // At 1:1 the frame is 200 wide and centred at x = 50, so its corners are the picture's
        // (50,0) and (249,199).
        Bitmap cropped = save(open());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(picture.getPixel(50, 0), cropped.getPixel(0, 0));
        assertEquals(picture.getPixel(249, 199), cropped.getPixel(199, 199));
    }

    @Test
    public void frameMovesAndResizesWithinThePicture() throws Exception {
        CropImage crop = open();
        View view = crop.findViewById(R.id.crop_view);
        // Same fit-centre scale as CropView.onSizeChanged, so the view centre is picture point
        // (150,100), inside the first frame.
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float centreX = view.getWidth() / 2f, centreY = view.getHeight() / 2f;
        // Dragged far to the right, the frame stops at the picture's right edge: 100..300.
        drag(view, centreX, centreY, centreX + 1000, centreY + 1000);
        // Its corner, now the picture's, dragged up and left shrinks it to the least size.
        drag(view, centreX + 150 * scale, centreY + 100 * scale, 0, 0);
        // The move stops at 100..300 with dy clamped to 0. The resize then asks for a width below
        // 0 and is held at MIN_SIZE, giving a 32x32 frame at (100,0).
        Bitmap cropped = save(crop);
        assertEquals(32, cropped.getWidth());
        assertEquals(32, cropped.getHeight());
        assertEquals(picture.getPixel(100, 0), cropped.getPixel(0, 0));
    }

    @Test
    public void cancelAndUndecodablePathEndCancelled() throws Exception {
        CropImage crop = open();
        crop.findViewById(R.id.crop_btn_cancel).performClick();
        // Cancel finishes without setting a result, so the code stays RESULT_CANCELED and no data
        // intent exists.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());

        // A path that fails to decode ends the activity inside onCreate, with the toast checked
        // below.
        CropImage broken = open("/no/such/picture.png");
        assertTrue(broken.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
        assertEquals("Could not open the image", ShadowToast.getTextOfLatestToast());
    }
}
