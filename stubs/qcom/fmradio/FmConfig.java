/*
 * Stand-in for the band settings of the FM chip's vendor library, which no registry serves: it
 * only holds the band's lower and upper limit and channel spacing, all in kHz.
 */
package qcom.fmradio;

public class FmConfig {
    private int mLowerLimit;
    private int mUpperLimit;
    private int mChSpacing;

    public int getLowerLimit() {
        return mLowerLimit;
    }

    public void setLowerLimit(int lowerLimit) {
        mLowerLimit = lowerLimit;
    }

    public int getUpperLimit() {
        return mUpperLimit;
    }

    public void setUpperLimit(int upperLimit) {
        mUpperLimit = upperLimit;
    }

    public int getChSpacing() {
        return mChSpacing;
    }

    public void setChSpacing(int chSpacing) {
        mChSpacing = chSpacing;
    }
}
