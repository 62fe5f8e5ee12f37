// Small working replacement for MaterialShowcaseView's ShowcaseConfig, which is not served here.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long mDelay;
    private int mMaskColor = 0xDD000000;

    public long getDelay() {
        return mDelay;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public int getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
    }
}
