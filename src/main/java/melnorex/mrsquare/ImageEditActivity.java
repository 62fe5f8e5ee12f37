/*
 * Builds a square as wide as the screen from two pictures named by the intent: the first in the
 * bottom ImageView, the second scaled to the square and held by an ImageCanvas inserted as the
 * square's child 1, with a frame ImageView as well. The buttons switch the canvas between moving
 * and erasing, or fill the shared options list with filters or frames. onItemClick tells these
 * cases apart by the list that was tapped and the adapter the options list holds. Save draws the
 * square as it shows into a bitmap and hands it to SaveImage, whose callback reports the result in
 * a toast.
 */
package melnorex.mrsquare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import melnorex.adapters.FrameColorBarAdpater;
import melnorex.adapters.ImageFrameAdapter;
import melnorex.customeviews.HorizontalListView;
import melnorex.customeviews.ImageCanvas;
import melnorex.customeviews.ImageFilterAdapter;
import melnorex.utilities.Constant;
import melnorex.utilities.SaveImage;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Lays the second picture (top slot) over the first (bottom slot) in a square as wide as the
 * screen. The second can be moved or erased; filters, a coloured frame and saving as PNG apply to
 * the square as it shows.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SaveImage.OnImageSaveListener {

    FrameLayout squareLayout;
    ImageView imageBottom, imageFrame;
    ImageCanvas imageCanvas;
    HorizontalListView listOptions, listColors;
    Bitmap bitmapBottom, bitmapTop;
    ArrayList<GPUImageFilter> filters;
    ArrayList<Bitmap> filterPreviews;
    ImageFilterAdapter filterAdapter;
    /**
     * framePosition keeps the current frame so a colour tap can tint it again; colorPosition
     * starts at 0, the first colour bar entry.
     */
    int framePosition, colorPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        int side = getResources().getDisplayMetrics().widthPixels;
        bitmapBottom = loadBitmap(Constant.KEY_TYPE_BOTTOM, Constant.BITMAP_BOTTOM);
        // Only the second picture is scaled, to side x side, the same size the canvas is given.
        // The first keeps its decoded size.
        bitmapTop = Bitmap.createScaledBitmap(loadBitmap(Constant.KEY_TYPE_TOP, Constant.BITMAP_TOP), side, side, true);

        squareLayout = findViewById(R.id.edit_square);
        // The height is forced to the screen width; the width comes from the layout.
        squareLayout.getLayoutParams().height = side;
        imageBottom = findViewById(R.id.edit_img_bottom);
        imageBottom.setImageBitmap(bitmapBottom);
        imageFrame = findViewById(R.id.edit_img_frame);
        imageCanvas = new ImageCanvas(this, bitmapTop);
        // Index 1 places the canvas after the first child in FrameLayout's drawing order, so it
        // draws above that child and below any later one.
        squareLayout.addView(imageCanvas, 1, new FrameLayout.LayoutParams(side, side));

        listOptions = findViewById(R.id.edit_list);
        listOptions.setOnItemClickListener(this);
        listColors = findViewById(R.id.edit_list_colors);
        listColors.setAdapter(new FrameColorBarAdpater(this));
        listColors.setOnItemClickListener(this);
        for (int id : new int[]{R.id.edit_btn_move, R.id.edit_btn_erase, R.id.edit_btn_filter, R.id.edit_btn_frame, R.id.edit_btn_save}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The type key tells what the picture key holds: a position in Constant.qoutes or
     * Constant.backgrounds, or else a file path from the camera or the gallery.
     */
    private Bitmap loadBitmap(String typeKey, String bitmapKey) {
        Intent intent = getIntent();
        // A missing type extra reads as 0. Any type other than the two resource types is treated
        // as a file path.
        int type = intent.getIntExtra(typeKey, 0);
        if (type == Constant.IMAGE_ONE_QUOTES_SELECTED) {
            return BitmapFactory.decodeResource(getResources(), Constant.qoutes[intent.getIntExtra(bitmapKey, 0)]);
        } else if (type == Constant.IMAGE_ONE_BACKGROUNDS_SELECTED) {
            return BitmapFactory.decodeResource(getResources(), Constant.backgrounds[intent.getIntExtra(bitmapKey, 0)]);
        }
        return BitmapFactory.decodeFile(intent.getStringExtra(bitmapKey));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn_move:
                // Each mode button turns the other mode off before turning its own on.
                imageCanvas.setEraser(false);
                imageCanvas.setIsMoveable(true);
                break;
            case R.id.edit_btn_erase:
                imageCanvas.setIsMoveable(false);
                imageCanvas.setEraser(true);
                break;
            case R.id.edit_btn_filter:
                openFilters();
                break;
            case R.id.edit_btn_frame:
                // Every frame click makes a new ImageFrameAdapter, which also resets the list's
                // scroll. It shows again the colour bar that openFilters hides.
                listOptions.setAdapter(new ImageFrameAdapter(this));
                listColors.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_btn_save:
                // The bitmap takes the square's view size. The file name is the current time in
                // milliseconds.
                Bitmap result = Bitmap.createBitmap(squareLayout.getWidth(), squareLayout.getHeight(), Bitmap.Config.ARGB_8888);
                squareLayout.draw(new Canvas(result));
                SaveImage.getInstance(this, this).saveImage(result, System.currentTimeMillis() + ".png");
                break;
        }
    }

    /**
     * GPUImage needs OpenGL ES 2, so the filters and their previews (a small copy of the first
     * picture through each) are made on the first opening of the list, not in onCreate.
     */
    private void openFilters() {
        // Once filterAdapter exists, the filters and previews are kept, and later openings only
        // swap the adapter back in.
        if (filterAdapter == null) {
            filters = Constant.initializeFilters(this);
            filterPreviews = new ArrayList<Bitmap>();
            // The previews come from a 120x120 copy of the first picture. The listener appends
            // each result to filterPreviews, the same list the adapter is given.
            GPUImage.getBitmapForMultipleFilters(Bitmap.createScaledBitmap(bitmapBottom, 120, 120, true), filters,
                    new GPUImage.ResponseListener<Bitmap>() {
                        @Override
                        public void response(Bitmap item) {
                            filterPreviews.add(item);
                        }
                    });
            filterAdapter = new ImageFilterAdapter(this, filters, filterPreviews);
        }
        listOptions.setAdapter(filterAdapter);
        listColors.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A colour tap applies the remembered frame again with the new colour.
        if (parent == listColors) {
            colorPosition = position;
            setFrame(framePosition);
        } else if (listOptions.getAdapter() == filterAdapter) {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(filters.get(position));
            imageBottom.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bitmapBottom));
            imageCanvas.setBitmap(gpuImage.getBitmapWithFilterApplied(bitmapTop));
        } else {
            // In any other case the options list holds frames, and the position is the frame
            // index.
            setFrame(position);
        }
    }

    /**
     * Position 0, frame_unselected, takes the frame away; any other is tinted with the chosen
     * colour of the colour bar.
     */
    private void setFrame(int position) {
        // This is stored before the branch, so a later colour tap also sees a choice of 0.
        framePosition = position;
        if (position == 0) {
            imageFrame.setImageDrawable(null);
        } else {
            imageFrame.setImageResource(Constant.frames[position]);
            // SRC_ATOP paints the colour only where the frame image has pixels, so its transparent
            // parts stay clear.
            imageFrame.setColorFilter(getResources().getColor(FrameColorBarAdpater.colorIds[colorPosition]), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onSave(boolean isSaved, String filePath) {
        Toast.makeText(this, isSaved ? "Saved to " + filePath : "Could not save the image", Toast.LENGTH_LONG).show();
    }
}
