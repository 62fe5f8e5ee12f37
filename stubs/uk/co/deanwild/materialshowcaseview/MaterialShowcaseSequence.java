// Small working replacement for MaterialShowcaseView's sequence, which is not served here. After
// the config's delay each added item in turn lays an overlay in the mask colour over the activity,
// open over its target view, with the item's content text and a button with its dismiss text;
// dismissing shows the next item. A sequence id that has run to its end is remembered in
// SharedPreferences and does not show again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "showcase_sequences";
    private final Activity mActivity;
    private final String mSequenceId;
    private final SharedPreferences mPrefs;
    private ShowcaseConfig mConfig = new ShowcaseConfig();
    private final ArrayList<Item> mItems = new ArrayList<Item>();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        mActivity = activity;
        mSequenceId = sequenceId;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        mItems.add(new Item(target, content, dismissText));
    }

    public void start() {
        if (mPrefs.getBoolean(mSequenceId, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showItem(0);
            }
        }, mConfig.getDelay());
    }

    private void showItem(final int index) {
        if (index == mItems.size()) {
            // Only a finished sequence is recorded here; the library's own sequence also saves how
            // many items were dismissed and, on the next start, resumes from that item.
            mPrefs.edit().putBoolean(mSequenceId, true).apply();
            return;
        }
        final Item item = mItems.get(index);
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final Paint maskPaint = new Paint();
        maskPaint.setColor(mConfig.getMaskColor());
        final FrameLayout overlay = new FrameLayout(mActivity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                int[] at = new int[2];
                item.target.getLocationInWindow(at);
                Path mask = new Path();
                mask.setFillType(Path.FillType.EVEN_ODD);
                mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                // The cut is a plain rectangle exactly the size of the target, with no padding,
                // whereas MaterialShowcaseView's default highlight shape is a circle around the
                // target.
                mask.addRect(at[0], at[1], at[0] + item.target.getWidth(), at[1] + item.target.getHeight(), Path.Direction.CW);
                canvas.drawPath(mask, maskPaint);
                super.dispatchDraw(canvas);
            }
        };
        overlay.setClickable(true);

        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView text = new TextView(mActivity);
        text.setText(item.content);
        text.setTextColor(Color.WHITE);
        box.addView(text);
        Button button = new Button(mActivity);
        button.setText(item.dismissText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                showItem(index + 1);
            }
        });
        box.addView(button);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class Item {
        final View target;
        final String content, dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }
}
