/*
 * Robolectric tests that drive MainActivity through its real layout on the main looper: launch
 * state, the storage permission answer, filling the top and bottom picture slots from the camera,
 * the gallery or the background and quote lists, and the toolbar menu. Each test builds the
 * activity with start(), which also runs a second of queued main-thread work so that delayed posts
 * have run before anything is checked. Pictures are made in memory as one-colour PNGs and checked
 * by reading a single pixel back, so a slot counts as holding an image when its pixel at (10, 10)
 * matches. Outside activities are made resolvable with handle(), and their answers are fed back
 * with receiveResult.
 */
package melnorex.mrsquare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import melnorex.customeviews.HorizontalListView;
import melnorex.imagecropper.CropImage;
import melnorex.utilities.Constant;
import melnorex.utilities.UserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * setup() creates, starts and resumes the activity; the idle after it lets work the activity
     * posted with a delay run before the test looks at the screen.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Moves the paused main looper's clock forward one second, running every runnable that falls
     * due in that time, including delayed posts and pending layout passes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A single-pointer event at (x, 10) with down and event time 0, sent straight into the view's
     * dispatch; a tap is DOWN then UP at the same x, and a drag puts a MOVE between them.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /**
     * Searches from the decor view, so views added straight onto the decor, such as the tutorial
     * overlay, are found too; the match is a case-insensitive contains on the text.
     */
    private static ArrayList<View> texts(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Assumes the slot holds a BitmapDrawable; one pixel is enough because every test picture is a
     * single colour.
     */
    private static int colorOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    /**
     * Decodes the resource directly so the expected pixel comes from the same drawable the slot
     * should show.
     */
    private static int colorOf(Activity activity, int drawableId) {
        return BitmapFactory.decodeResource(activity.getResources(), drawableId).getPixel(10, 10);
    }

    /**
     * PNG is lossless and ignores the quality value, so decoding the bytes gives the colour back
     * exactly.
     */
    private static byte[] picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Adds a package-manager entry for intents matching this one, so lookups for it succeed; once
     * checkActivities(true) is on, starting an intent with no entry throws instead of being
     * recorded.
     */
    private static void handle(Activity activity, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The device's media store: Android has it scan a file:// capture output (target below 30),
     * and the gallery's content Uri is its picture.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Ignores method and extras and turns arg, taken as a file path, into a file Uri under
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries give no cursor at all, only null.
            return null;
        }

        /**
         * Every Uri reports PNG, the format of all the test pictures.
         */
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: inserts give null and deletes or updates report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void startShowsTitleFontAndTutorialOnce() {
        MainActivity activity = start();
        // Resolving the launcher intent inside the app's own package shows the manifest makes
        // MainActivity the entry point.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertTrue(activity.findViewById(R.id.adView).isShown());
        TextView title = activity.findViewById(R.id.titleAppbar);
        // A typeface has no comparable identity, so text widths are compared instead: matching the
        // asset font's width and differing from the default paint's width shows the title uses the
        // asset.
        Paint billabong = new Paint(), shown = new Paint();
        billabong.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/billabong.ttf"));
        shown.setTypeface(title.getTypeface());
        assertEquals(billabong.measureText("PhotoSquare"), shown.measureText("PhotoSquare"), 0.01);
        assertNotEquals(new Paint().measureText("PhotoSquare"), shown.measureText("PhotoSquare"), 0.01);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainActivity_btn_done).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainActivity_dialog_imageselection).getVisibility());
        // The home screen view is expected in the log under the MyApplication tag.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(log -> log.msg.equals("Screen view: Home Screen")));

        // Each tutorial step shows its text with a GOT IT button; clicking it removes that overlay
        // and brings the next step.
        assertEquals(1, texts(activity, "Select first image").size());
        texts(activity, "GOT IT").get(0).performClick();
        assertEquals(1, texts(activity, "Select second image").size());
        texts(activity, "GOT IT").get(0).performClick();
        assertTrue(texts(activity, "GOT IT").isEmpty());
        // A second activity in the same test shares the preferences, so the finished tutorial must
        // not appear again.
        assertTrue(texts(start(), "Select first image").isEmpty());
    }

    @Test
    public void storageDenialShowsDialogWhoseOkCloses() {
        MainActivity activity = start();
        // Both storage permissions are expected in one request; the same request code comes back
        // with both denied.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's OK is its negative button, and clicking it is expected to finish the
        // activity once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraPictureIsCroppedAndFillsTheTappedSlot() throws Exception {
        // The public DCIM folder is created so that a capture file can be made inside it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // Registers MediaStoreProvider under the media store authority so calls to that authority
        // get an answer.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = start();
        // Without an entry for the capture intent the camera could not be resolved.
        handle(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        activity.findViewById(R.id.mainActivity_img_bottom).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainActivity_dialog_imageselection).getVisibility());
        activity.findViewById(R.id.mainActivity_img_camera).performClick();

        // The test plays the camera's part: it writes a 40 by 40 red PNG to the output Uri the
        // capture intent carries.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture(40, 40, Color.RED));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // A good capture result is expected to open CropImage with that same file path under
        // image-path.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.getPath(), crop.getStringExtra("image-path"));

        // After the crop comes back, the tapped bottom slot must be red, while Done stays hidden
        // because the top slot is still empty.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", output.getPath()));
        assertEquals(Color.RED, colorOf((ImageView) activity.findViewById(R.id.mainActivity_img_bottom)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainActivity_btn_done).getVisibility());
    }

    @Test
    public void galleryPictureIsDecodedSavedAndCropped() {
        // Universal Image Loader is one per JVM: start it again for this test's application.
        ImageLoader.getInstance().destroy();
        // Runs the application's onCreate again after destroy so the loader is set up for this
        // test's application.
        MyApplication.getInstance().onCreate();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = start();
        activity.findViewById(R.id.mainActivity_img_top).performClick();
        activity.findViewById(R.id.mainActivity_img_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Each read of this Uri gets a fresh stream over a 1200 by 900 green PNG.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = picture(1200, 900, Color.GREEN);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The picked picture is expected to be written to a file before cropping; a shorter side
        // of 600 rather than 900 shows the saved copy was scaled.
        Bitmap saved = BitmapFactory.decodeFile(crop.getStringExtra("image-path"));
        assertEquals(Color.GREEN, saved.getPixel(0, 0));
        assertEquals(600, Math.min(saved.getWidth(), saved.getHeight()));

        // With the top cropped, a quote for the bottom fills both sides and shows Done.
        View done = activity.findViewById(R.id.mainActivity_btn_done);
        // The crop intent is passed back as its own result, so it already carries image-path.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, crop);
        assertEquals(View.INVISIBLE, done.getVisibility());
        activity.findViewById(R.id.mainActivity_img_bottom).performClick();
        activity.findViewById(R.id.mainActivity_img_qoutes).performClick();
        idle();
        HorizontalListView list = activity.findViewById(R.id.mainActivity_list_qoutes);
        // After the list lays out, a tap at x 15 picks the first quote cell for the bottom slot.
        touch(list, MotionEvent.ACTION_DOWN, 15);
        touch(list, MotionEvent.ACTION_UP, 15);
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void listPicksFillSlotsAndDoneOpensTheEditScreenOnceBothAreFilled() {
        MainActivity activity = start();
        View done = activity.findViewById(R.id.mainActivity_btn_done);
        HorizontalListView list = activity.findViewById(R.id.mainActivity_list_qoutes);
        ImageView top = activity.findViewById(R.id.mainActivity_img_top);
        ImageView bottom = activity.findViewById(R.id.mainActivity_img_bottom);

        top.performClick();
        // Item 0 of Constant.backgrounds is expected in the top slot after the tap at x 15.
        activity.findViewById(R.id.mainActivity_img_background).performClick();
        idle();
        touch(list, MotionEvent.ACTION_DOWN, 15);
        touch(list, MotionEvent.ACTION_UP, 15);
        assertEquals(colorOf(activity, Constant.backgrounds[0]), colorOf(top));
        assertEquals(View.INVISIBLE, done.getVisibility());

        bottom.performClick();
        activity.findViewById(R.id.mainActivity_img_qoutes).performClick();
        idle();
        int before = colorOf(bottom);
        // A drag scrolls the list and picks nothing; a tap then picks the cell under it.
        touch(list, MotionEvent.ACTION_DOWN, 300);
        // Moving from 300 to 100 drags the list left by 200 pixels, which should become its
        // scrollX.
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertEquals(200, list.getScrollX());
        assertEquals(before, colorOf(bottom));
        touch(list, MotionEvent.ACTION_DOWN, 15);
        touch(list, MotionEvent.ACTION_UP, 15);
        // The tap at x 15 lands at content x 15 + 200 = 215, so integer division by the cell width
        // gives the picked index; with cells 100 wide, for example, that is cell 2.
        int picked = 215 / list.getChildAt(0).getWidth();
        assertEquals(colorOf(activity, Constant.qoutes[picked]), colorOf(bottom));
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // The defaults 0 and -1 make a missing extra fail: the bottom must arrive as a quote with
        // the computed index and the top as background 0.
        assertEquals(Constant.IMAGE_ONE_QUOTES_SELECTED, edit.getIntExtra(Constant.KEY_TYPE_BOTTOM, 0));
        assertEquals(picked, edit.getIntExtra(Constant.BITMAP_BOTTOM, -1));
        assertEquals(Constant.IMAGE_ONE_BACKGROUNDS_SELECTED, edit.getIntExtra(Constant.KEY_TYPE_TOP, 0));
        assertEquals(0, edit.getIntExtra(Constant.BITMAP_TOP, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSharesRatesAndPromotes() {
        MainActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.app_toolbar)).getMenu();
        // Share is expected to start a chooser whose wrapped EXTRA_INTENT carries the share
        // message followed by the package name.
        menu.performIdentifierAction(R.id.action_share, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.string_app_share_msg2) + "melnorex.mrsquare", mail.getStringExtra(Intent.EXTRA_TEXT));

        // From here, when neither intent resolves, rate is expected to show the toast; once the
        // web page resolves, rate opens it instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.action_rate, 0);
        assertEquals("Could not open Play Store", ShadowToast.getTextOfLatestToast());
        String web = "https://play.google.com/store/apps/details?id=melnorex.mrsquare";
        handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        menu.performIdentifierAction(R.id.action_rate, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        String store = "market://details?id=babystudio.mrsquare.com";
        handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(store)));
        // The promotion flag is cleared before each time the dialog opens: install sets it, opens
        // the store entry and logs the event, while ignore sets it and closes the dialog.
        UserPreference preference = UserPreference.getInstance(activity);
        preference.setKeyPromotionAds(false);
        menu.performIdentifierAction(R.id.action_other_app, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_promotion_btn_istall).performClick();
        assertTrue(preference.getKeyPromotionAds());
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(log -> log.msg.equals("Event: App Promotion / Install / Install App")));

        preference.setKeyPromotionAds(false);
        menu.performIdentifierAction(R.id.action_other_app, 0);
        Dialog promotion = ShadowDialog.getLatestDialog();
        promotion.findViewById(R.id.dialog_promotion_btn_ignore).performClick();
        assertTrue(preference.getKeyPromotionAds());
        assertFalse(promotion.isShowing());
    }
}
