/*
 * Runs the home screen, where the user fills two image slots, bottom and top, each with a camera
 * photo, a gallery image, a built-in quote or a built-in background, and then hands those choices
 * to ImageEditActivity. Camera and gallery picks go out to another activity, then through
 * CropImage, and come back in onActivityResult. Quote and background picks arrive through
 * onItemClick on the horizontal list. imageSelectionCode is set when a slot is tapped and tells
 * every later callback which slot it fills, while isCamera and isQoutes tell which source was
 * used. Each pick is written as extras onto the one shared imageEditIntent, and the Done button
 * appears once both slot flags are true.
 */
package melnorex.mrsquare;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import melnorex.adapters.ImageQoutesAdapter;
import melnorex.customeviews.HorizontalListView;
import melnorex.imagecropper.CropImage;
import melnorex.utilities.Constant;
import melnorex.utilities.SaveImage;
import melnorex.utilities.UserPreference;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Acts as its own click, list-item and save listener, so every callback reads and writes the same
 * fields below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SaveImage.OnImageSaveListener {

    /**
     * Built once in onCreate and never rebuilt, so its extras pile up across picks; a later pick
     * for the same slot overwrites the earlier value under the same key.
     */
    Intent imageEditIntent;
    Toolbar appBar;
    /**
     * Two overlay panels: the camera/gallery/quote/background chooser, and the list panel that
     * shows quotes or backgrounds; onClick shows at most one of them at a time.
     */
    LinearLayout dialogQoutesSelection, dialogImageSelection;
    HorizontalListView mHorizontalListView;
    ImageView imageCameraSelection, imageGallerySelection, imageQoutesSelection, imageBackgroundSelection, imageTop, imageBottom;
    ImageQoutesAdapter qoutesAdapter;
    /**
     * Paths returned by SaveImage for the cropped camera or gallery image of each slot;
     * startEditActivity passes them on as extras.
     */
    String imageTopPath, imageBottomPath;
    private Typeface comicFont;
    /**
     * Source flags set in onClick: isCamera decides the type recorded after a crop, and isQoutes
     * decides which array onItemClick indexes.
     */
    boolean isCamera, isGallery, isQoutes;
    DisplayImageOptions options;
    /**
     * Indexes of the last list item clicked per slot, into Constant.qoutes or
     * Constant.backgrounds; they are sent as int extras in place of a file path.
     */
    int qouteTopPosition, qouteBottomPosition, BackgroundTopPosition, BackgroundBottomPosition;
    InterstitialAd mInterstitialAd;
    Button btnDone;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 21;


    /**
     * Shared library singleton; the options it decodes with are built in imageLoaderConfigration,
     * which onCreate runs before any image can be picked.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageEditIntent = new Intent(this, ImageEditActivity.class);
        setContentView(R.layout.activity_main);
        // intializeView must run before setListener, because setListener uses the views and
        // mInterstitialAd that intializeView creates.
        intializeView();
        setListener();
        imageLoaderConfigration();
        // If either storage permission is missing, both are requested together; the answer arrives
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
        }

    }

    /**
     * Starts loading a fresh interstitial, both at startup and after each one closes, so the next
     * Done tap may have an ad ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Slot that the next pick fills; it starts as the bottom slot (PHOTO_ONE) and is replaced
     * whenever the user taps a slot.
     */
    int imageSelectionCode = Constant.PHOTO_ONE_SELECTED;

    /**
     * Set when a slot receives an image and never set back to false here; once both are true the
     * Done button is shown.
     */
    boolean isImageTopSelected = false;
    boolean isImageBottomSelected = false;


    /**
     * Binds the views, starts the banner and interstitial loads, applies the title font and queues
     * a two-step tutorial pointing at the slots.
     */
    private void intializeView() {
        btnDone = findViewById(R.id.mainActivity_btn_done);
        // Hidden until both slots are filled; the checks in onActivityResult and onItemClick
        // reveal it.
        btnDone.setVisibility(View.INVISIBLE);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        requestNewInterstitial();

        appBar = findViewById(R.id.app_toolbar);
        setSupportActionBar(appBar);
        comicFont = Typeface.createFromAsset(getAssets(), "fonts/billabong.ttf");
        //DialogBox View
        //Dialog Qoutes Selection
        dialogQoutesSelection = findViewById(R.id.mainActivity_dialog_listView);
        mHorizontalListView = findViewById(R.id.mainActivity_list_qoutes);
        //DialogType Selection
        dialogImageSelection = findViewById(R.id.mainActivity_dialog_imageselection);
        // The chooser starts hidden and is opened by tapping a slot; the list panel keeps the
        // visibility set in the layout.
        dialogImageSelection.setVisibility(View.GONE);
        imageCameraSelection = findViewById(R.id.mainActivity_img_camera);
        imageGallerySelection = findViewById(R.id.mainActivity_img_gallery);
        imageQoutesSelection = findViewById(R.id.mainActivity_img_qoutes);
        imageBackgroundSelection = findViewById(R.id.mainActivity_img_background);
        imageTop = findViewById(R.id.mainActivity_img_top);
        imageBottom = findViewById(R.id.mainActivity_img_bottom);


        TextView textViewTitle = findViewById(R.id.titleAppbar);
        textViewTitle.setTypeface(comicFont);

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(250L);
        config.setMaskColor(getResources().getColor(R.color.tutorialColor));

        // The id string is the key under which the showcase library keeps track of this sequence.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "melnorex");
        sequence.setConfig(config);

        // The bottom slot is introduced as the first image and the top as the second, matching
        // PHOTO_ONE for bottom and PHOTO_TWO for top in onClick.
        sequence.addSequenceItem(imageBottom,
                "Select first image from here ", "GOT IT");


        sequence.addSequenceItem(imageTop,
                "Select second image from here ", "GOT IT");


        sequence.start();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to the app-level tracker each time the activity returns to the
        // foreground.
        MyApplication.getInstance().trackScreenView("Home Screen");
    }

    private void setListener() {
        imageBottom.setOnClickListener(this);
        imageTop.setOnClickListener(this);
        imageCameraSelection.setOnClickListener(this);
        imageGallerySelection.setOnClickListener(this);
        imageQoutesSelection.setOnClickListener(this);
        imageBackgroundSelection.setOnClickListener(this);
        mHorizontalListView.setOnItemClickListener(this);
        btnDone.setOnClickListener(this);

        // When the ad closes, a new ad starts loading, the edit screen opens and this activity
        // finishes, so Back does not return to the home screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivity(imageEditIntent);
                finish();


            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean isActionSelected = true;
        // Share, rate and other-apps are handled here and report true; any other item falls
        // through to super, whose result is returned.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            sendEmail();
        } else if (id == R.id.action_rate) {
            rateApplication();

        } else if (id == R.id.action_other_app) {
            promotionDialog();
        } else {

            isActionSelected = super.onOptionsItemSelected(item);
        }

        return isActionSelected;
    }

    /**
     * Opens a chooser for a send intent whose body is a string resource followed by this app's
     * package name.
     */
    private void sendEmail() {
        String appPackageName = getPackageName();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.setType("text/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, "Melnorex (Photo Editing App)");
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.string_app_share_msg2) + appPackageName);
        startActivity(Intent.createChooser(i, "Send Email"));
    }

    /**
     * Tries the store app's market: URI first, falls back to the web details page, and shows a
     * toast only if neither can be opened.
     */
    private void rateApplication() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (!MyStartActivity(intent)) {
                Toast.makeText(this, "Could not open Play Store", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns ActivityNotFoundException into false so callers can try a fallback intent instead of
     * crashing.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.mainActivity_btn_done:


                // With an ad loaded, navigation is left to the listener's onAdClosed; otherwise
                // the edit screen opens at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();


                } else {
                    startActivity(imageEditIntent);
                    finish();
                }


                break;

            // Tapping a slot only opens the chooser and records which slot is being filled; the
            // image itself changes later.
            case R.id.mainActivity_img_bottom:
                dialogImageSelection.setVisibility(View.VISIBLE);
                dialogQoutesSelection.setVisibility(View.INVISIBLE);
                imageSelectionCode = Constant.PHOTO_ONE_SELECTED;
                break;

            case R.id.mainActivity_img_top:
                dialogImageSelection.setVisibility(View.VISIBLE);
                dialogQoutesSelection.setVisibility(View.INVISIBLE);
                imageSelectionCode = Constant.PHOTO_TWO_SELECTED;
                break;

            // Camera and gallery hide both panels before leaving for another activity, whose
            // result comes back in onActivityResult.
            case R.id.mainActivity_img_camera:
                dialogImageSelection.setVisibility(View.GONE);
                dialogQoutesSelection.setVisibility(View.INVISIBLE);
                isCamera = true;
                isGallery = false;
                isQoutes = false;
                openCamera();

                break;

            case R.id.mainActivity_img_gallery:
                dialogImageSelection.setVisibility(View.GONE);
                dialogQoutesSelection.setVisibility(View.INVISIBLE);
                isCamera = false;
                isGallery = true;
                isQoutes = false;
                openGallery();
                break;

            // Quotes and backgrounds share the list panel; only the adapter's array and the
            // isQoutes flag differ, and onItemClick reads that flag.
            case R.id.mainActivity_img_qoutes:
                isCamera = false;
                isGallery = false;
                openQoutes();
                isQoutes = true;
                dialogQoutesSelection.setVisibility(View.VISIBLE);
                dialogImageSelection.setVisibility(View.GONE);
                break;


            case R.id.mainActivity_img_background:
                isCamera = false;
                isGallery = true;
                openBackground();
                isQoutes = false;
                dialogQoutesSelection.setVisibility(View.VISIBLE);
                dialogImageSelection.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * File path of the camera capture, passed to the cropper when the CAMERA_REQUEST result comes
     * back.
     */
    String mCurrentPhotoPath;

    private void openCamera() {


        // If no app can take a picture, or the file cannot be created, nothing is started and the
        // slot is left as it was.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full photo into this file. The next line
                // replaces the "file:"-prefixed path set by createImageFile with the plain
                // file-system path.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                mCurrentPhotoPath = Uri.fromFile(photoFile).getPath();
                startActivityForResult(takePictureIntent, Constant.CAMERA_REQUEST);
            }
        }


    }

    /**
     * A new adapter is built over the quote array on each tap, replacing whatever the list showed
     * before.
     */
    private void openQoutes() {
        qoutesAdapter = new ImageQoutesAdapter(this, Constant.qoutes);
        mHorizontalListView.setAdapter(qoutesAdapter);

    }

    private void openBackground() {
        qoutesAdapter = new ImageQoutesAdapter(this, Constant.backgrounds);
        mHorizontalListView.setAdapter(qoutesAdapter);

    }


    /**
     * Makes a new file in the public DCIM folder; createTempFile adds extra characters between the
     * timestamped prefix and ".jpg", so two captures within the same second still get different
     * names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void openGallery() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(galleryIntent, Constant.OPEN_GALLERY);

    }


    /**
     * The launcher icon stands in while loading, for an empty URI and on failure; caching is off,
     * scaling is EXACTLY, and EXIF orientation is applied when gallery images are decoded.
     */
    private void imageLoaderConfigration() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
    }


    /**
     * Passes a file path and a 2:2 aspect, meaning a square crop with scaling on. The cropper's
     * result is read back in onActivityResult under the same "image-path" key.
     */
    private void startCropImage(String filePath) {


        //Create an instance of the intent
        Intent intent = new Intent(this, CropImage.class);
        //pass the location of the image
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(intent, Constant.PIC_CROP);

    }


    /**
     * Only writes extras onto imageEditIntent; the edit screen is started from Done or the ad
     * listener. The top slot uses the TOP keys, and any other ImageSelection uses the BOTTOM keys.
     * Camera and gallery put a String path and quotes and backgrounds an int index under the same
     * BITMAP key, so the reader must check KEY_TYPE before choosing a getter. Any type that
     * matches none of the first three is recorded as a background, and IMAGE_CHECK always takes
     * the current imageSelectionCode, so the last pick sets it.
     */
    private void startEditActivity(int ImageSelection, int type) {

        if (ImageSelection == Constant.PHOTO_TWO_SELECTED) {
            if (Constant.IMAGE_ONE_CAMERA_SELECTED == type) {

                imageEditIntent.putExtra(Constant.BITMAP_TOP, imageTopPath);
                imageEditIntent.putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_CAMERA_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);


            } else if (Constant.IMAGE_ONE_GALLERY_SELECTED == type) {

                imageEditIntent.putExtra(Constant.BITMAP_TOP, imageTopPath);
                imageEditIntent.putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_GALLERY_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);

            } else if (Constant.IMAGE_ONE_QUOTES_SELECTED == type) {


                imageEditIntent.putExtra(Constant.BITMAP_TOP, qouteTopPosition);
                imageEditIntent.putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_QUOTES_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);

            } else {

                imageEditIntent.putExtra(Constant.BITMAP_TOP, BackgroundTopPosition);
                imageEditIntent.putExtra(Constant.KEY_TYPE_TOP, Constant.IMAGE_ONE_BACKGROUNDS_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);

            }


        } else {


            // Bottom slot: the same four cases as the top, writing imageBottomPath,
            // qouteBottomPosition or BackgroundBottomPosition under the BOTTOM keys.
            if (Constant.IMAGE_ONE_CAMERA_SELECTED == type) {

                imageEditIntent.putExtra(Constant.BITMAP_BOTTOM, imageBottomPath);
                imageEditIntent.putExtra(Constant.KEY_TYPE_BOTTOM, Constant.IMAGE_ONE_CAMERA_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);


            } else if (Constant.IMAGE_ONE_GALLERY_SELECTED == type) {

                imageEditIntent.putExtra(Constant.BITMAP_BOTTOM, imageBottomPath);
                imageEditIntent.putExtra(Constant.KEY_TYPE_BOTTOM, Constant.IMAGE_ONE_GALLERY_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);

            } else if (Constant.IMAGE_ONE_QUOTES_SELECTED == type) {

                imageEditIntent.putExtra(Constant.BITMAP_BOTTOM, qouteBottomPosition);
                imageEditIntent.putExtra(Constant.KEY_TYPE_BOTTOM, Constant.IMAGE_ONE_QUOTES_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);

            } else {


                imageEditIntent.putExtra(Constant.BITMAP_BOTTOM, BackgroundBottomPosition);
                imageEditIntent.putExtra(Constant.KEY_TYPE_BOTTOM, Constant.IMAGE_ONE_BACKGROUNDS_SELECTED);
                imageEditIntent.putExtra(Constant.IMAGE_CHECK, imageSelectionCode);


            }


        }

    }

    /**
     * Gallery images decoded for each slot, kept only long enough to be written to a file for the
     * cropper.
     */
    Bitmap bitmapTop, bitmapBottom;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three request codes are checked independently. Gallery and camera results lead to a
        // crop, and only the crop result fills a slot.
        if (requestCode == Constant.OPEN_GALLERY && resultCode == RESULT_OK && data.getData() != null) {

            // The gallery image is decoded synchronously and saved to a file first, because the
            // cropper takes a file path rather than a content URI.
            ImageSize targetSize = new ImageSize(600, 600); // result Bitmap will be fit to this size
            if (imageSelectionCode == Constant.PHOTO_TWO_SELECTED) {
                bitmapTop = imageLoader.loadImageSync(data.getData().toString(), targetSize, options);
                String imagePath = 	SaveImage.getInstance(this, this).saveImage(bitmapTop, "imageTop1");
                startCropImage(imagePath);

            } else {
                bitmapBottom = imageLoader.loadImageSync(data.getData().toString(), targetSize, options);
                String imagePath = 	SaveImage.getInstance(this, this).saveImage(bitmapBottom, "imageBottom1");
                startCropImage(imagePath);
            }
        }
        // The camera already wrote its photo to mCurrentPhotoPath through EXTRA_OUTPUT, so that
        // file goes straight to the cropper whichever slot is active.
        if (requestCode == Constant.CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (imageSelectionCode == Constant.PHOTO_TWO_SELECTED) {
                startCropImage(mCurrentPhotoPath);
            } else {
                startCropImage(mCurrentPhotoPath);
            }


        }

        // Runs whatever the resultCode is. Missing data, a missing path or a file that fails to
        // decode leaves the slot unchanged.
        if (requestCode == Constant.PIC_CROP) {
            //get the returned data
            if (data != null) {
                String p = data.getStringExtra("image-path");
                if (p != null) {
                    Bitmap selectedBitmap = BitmapFactory.decodeFile(p);
                    if (selectedBitmap != null) {
                        if (imageSelectionCode == Constant.PHOTO_TWO_SELECTED) {
                            imageTop.setImageBitmap(selectedBitmap);
                            // Saves the cropped bitmap again under a fixed per-slot name, and
                            // stores the path before startEditActivity reads it, so the extra
                            // holds this pick's path.
                            imageTopPath = SaveImage.getInstance(this, this).saveImage(selectedBitmap, "imageTop1");
                            isImageTopSelected = true;

                            if (isImageTopSelected && isImageBottomSelected) {
                                btnDone.setVisibility(View.VISIBLE);
                            }
                            // Only isCamera is checked here; any other source reaching the crop
                            // result is recorded as a gallery pick.
                            if (isCamera) {

                                startEditActivity(Constant.PHOTO_TWO_SELECTED, Constant.IMAGE_ONE_CAMERA_SELECTED);
                            } else {
                                startEditActivity(Constant.PHOTO_TWO_SELECTED, Constant.IMAGE_ONE_GALLERY_SELECTED);
                            }


                        } else {
                            imageBottom.setImageBitmap(selectedBitmap);
                            imageBottomPath = SaveImage.getInstance(this, this).saveImage(selectedBitmap, "imageBottom1");
                            isImageBottomSelected = true;
                            if (isImageTopSelected && isImageBottomSelected) {
                                btnDone.setVisibility(View.VISIBLE);
                            }
                            // Bottom slot mirror of the top branch, recording PHOTO_ONE with the
                            // camera or gallery type.
                            if (isCamera) {

                                startEditActivity(Constant.PHOTO_ONE_SELECTED, Constant.IMAGE_ONE_CAMERA_SELECTED);
                            } else {
                                startEditActivity(Constant.PHOTO_ONE_SELECTED, Constant.IMAGE_ONE_GALLERY_SELECTED);
                            }
                        }
                    }
                }

            }


        }


    }


    /**
     * position indexes the same array the current adapter was built from, qoutes when isQoutes is
     * true and backgrounds otherwise, so the slot shows exactly the clicked item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (isQoutes) {


            if (Constant.PHOTO_ONE_SELECTED == imageSelectionCode) {
                imageBottom.setImageResource(Constant.qoutes[position]);
                isImageBottomSelected = true;

                // The index, not a drawable id, is stored and passed on, so the edit screen must
                // index the same Constant array.
                qouteBottomPosition = position;
                startEditActivity(Constant.PHOTO_ONE_SELECTED, Constant.IMAGE_ONE_QUOTES_SELECTED);
            } else {
                imageTop.setImageResource(Constant.qoutes[position]);
                isImageTopSelected = true;

                qouteTopPosition = position;
                startEditActivity(Constant.PHOTO_TWO_SELECTED, Constant.IMAGE_ONE_QUOTES_SELECTED);

            }

        } else {

            // Background branch: same slot logic as quotes, but using Constant.backgrounds and the
            // Background position fields.
            if (Constant.PHOTO_ONE_SELECTED == imageSelectionCode) {
                imageBottom.setImageResource(Constant.backgrounds[position]);
                isImageBottomSelected = true;

                BackgroundBottomPosition = position;
                startEditActivity(Constant.PHOTO_ONE_SELECTED, Constant.IMAGE_ONE_BACKGROUNDS_SELECTED);
            } else {
                imageTop.setImageResource(Constant.backgrounds[position]);
                isImageTopSelected = true;
                BackgroundTopPosition = position;
                startEditActivity(Constant.PHOTO_TWO_SELECTED, Constant.IMAGE_ONE_BACKGROUNDS_SELECTED);

            }


        }
        // Runs after either branch, so the pick that completes the second slot reveals Done.
        if (isImageTopSelected && isImageBottomSelected) {
            btnDone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Left empty; the callers read the saved path from saveImage's return value instead.
     */
    @Override
    public void onSave(boolean result, String Path) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request is handled. Only the first result is checked, and if it is
        // denied, or the arrays are empty because the request was cancelled, a dialog appears
        // whose OK button closes this activity.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    new AlertDialog.Builder(this)
                            .setTitle("Opps")
                            .setMessage("Dear ! we need your Storage permission to save image")
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            MainActivity.this.finish();

                                        }
                                    }).show();

                }
                return;
            }

        }
    }


    Dialog promotionDialog;

    /**
     * Same store-then-web fallback as rateApplication, but aimed at a fixed package id instead of
     * this app's own.
     */
    private void installApplication() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "babystudio.mrsquare.com"));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "babystudio.mrsquare.com"));
            if (!MyStartActivity(intent)) {
                Toast.makeText(this, "Could not open Play Store", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds a title-less dialog with a transparent window background, so only the layout's own
     * shape shows. Both buttons set the promotion preference to true and log an analytics event,
     * but only Install opens the store.
     */
    private void promotionDialog() {

        promotionDialog = new Dialog(this);
        promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promotionDialog.setContentView(R.layout.dialog_promotion);
        promotionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnInstall = promotionDialog.findViewById(R.id.dialog_promotion_btn_istall);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.getInstance(MainActivity.this).setKeyPromotionAds(true);
                MyApplication.getInstance().trackEvent("App Promotion", "Install", "Install App");
                installApplication();
                promotionDialog.dismiss();

            }
        });

        Button btnIgnore = promotionDialog.findViewById(R.id.dialog_promotion_btn_ignore);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.getInstance(MainActivity.this).setKeyPromotionAds(true);
                MyApplication.getInstance().trackEvent("App Promotion", "Ignore", "Install App");

                promotionDialog.dismiss();

            }
        });
        promotionDialog.show();
    }


}
