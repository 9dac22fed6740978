/*
 * Draws a pointer bitmap over a horizontal frequency scale and maps between pointer x and
 * frequency. Usable width is the view width minus left and right margins, chosen from arrLeftRight
 * by screen width and band. While touch is allowed, dragging moves the pointer and recomputes
 * mCurrFreq. A Handler then reports it, through onFreqChange during moves and onFreqTun on release
 * or cancel. reInitFreqSelectionBar must set the width before the margins, because the margin
 * lookup reads mScreenWidth.
 */
package com.sysalix.fmradio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FreqSelectionBar extends RelativeLayout {
    private int mLayout_y = 0;
    /**
     * Left x of the pointer bitmap; every x written here is at least mTouchPointLeft.
     */
    private float mTouchPoint = 26;
    private Bitmap mBitmap = null;
    private int mScreenWidth = 480;
    private int mTouchPointLeft = 26;
    private int mTouchPointRight = 43;
    private int mTouchPointWidth = 0;

    private int mMin = 0;
    private int mMax = 0;
    private int mCurrFreq = 0;

    private boolean mDown = false;
    private boolean mAllowTouch = false;

    /**
     * Band selectors passed to setLeftRightPoint; 0 picks a width's first margin row, 1 the row
     * after it.
     */
    public static int FM_FREQ_RANGE_875TO108 = 0;
    public static int FM_FREQ_RANGE_76TO90 = 1;


    // left and right margins of the touch area; each screen width uses two
    // consecutive rows, one per frequency range
    int[][] arrLeftRight = {{26,  43},
                            {20,  40},  // L r
                            {1,   24},  // L r

                            {12,  40},  // L r
                            {2 ,  35},  // L r

                            {25,  60},  // L r
                            {53,  60},  // L r
                            {79,  79},  // L r
                            {2 ,  50},  // L r
                            {36,  98},  // L r
    };

    // screen width -> first row in arrLeftRight
    int[][] arrScreenValue = {{480, 0},
                              {540, 2},
                              {720, 4},
                              {800, 6},
                              {1080, 8},
    };

    // callback
    private OnFrequencyChange mOnFrequencyChangeCallBack = null;
    public interface OnFrequencyChange {
        public void onFreqTun(int freq);
        public void onFreqChange(int freq);
    }
    public void setOnFrequencyChangeCallBack(OnFrequencyChange onFrequencyChangeCallBack) {
        mOnFrequencyChangeCallBack = onFrequencyChangeCallBack;
    }


    /**
     * Bound to the Looper of the thread that builds the view. The callback reads mCurrFreq when
     * the message is handled, not when it is sent, so a later move can already have changed it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (mOnFrequencyChangeCallBack != null) {
                    Log.i("fmdev", "handleMessage msg.what mCurrFreq=" + mCurrFreq);
                    mOnFrequencyChangeCallBack.onFreqTun(mCurrFreq);
                }
                break;

            case 2:
                if (mOnFrequencyChangeCallBack != null) {
                    mOnFrequencyChangeCallBack.onFreqChange(mCurrFreq);
                }
                break;

            default:
                break;
            }

        }
    };

    public FreqSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built with the default 480 width, so margins start from rows 0 and 1 until
        // reInitFreqSelectionBar runs.
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pointer);

        setLeftRightPoint(FM_FREQ_RANGE_875TO108);

    }


    public void reInitFreqSelectionBar(int width, int max, int min, int range, int currfreq) {
        // Width goes first: setLeftRightPoint indexes by mScreenWidth, and freqToLayoutX must run
        // last because setLeftRightPoint resets the pointer to the left margin.
        setTouchWidth(width);
        setFreqRange(min, max);
        setLeftRightPoint(range);
        setCurrFreq(currfreq);
        freqToLayoutX(currfreq);
    }


    /**
     * Returns 0 for any unlisted width, falling back to the 480 rows; for example, width 720 gives
     * row 4 for band 0 and row 5 for band 1.
     */
    private int getArrBeginIndex () {
        int index = 0;
        for (int i=0; i<arrScreenValue.length; i++) {
            if (mScreenWidth == arrScreenValue[i][0]) {
                index = arrScreenValue[i][1];
                break;
            }
        }

        return index;
    }

    private void setLeftRightPoint(int range) {

        int index = getArrBeginIndex();
        if (range == FM_FREQ_RANGE_875TO108) {
            mTouchPointLeft = arrLeftRight[index][0];
            mTouchPointRight = arrLeftRight[index][1];

        } else if (range == FM_FREQ_RANGE_76TO90) {
            mTouchPointLeft = arrLeftRight[index + 1][0];
            mTouchPointRight = arrLeftRight[index + 1][1];
        } else {
            Log.i("fmdev", "setLeftRightPoint error rangeFlag = " + range);
        }
        mTouchPoint = mTouchPointLeft;

        Log.i("fmdev", "setLeftRightPoint  index = " + index);
        Log.i("fmdev", "setLeftRightPoint  rangeFlag = " + range);
        Log.i("fmdev", "setLeftRightPoint  mTouchPointRight = " + mTouchPointRight);
        Log.i("fmdev", "setLeftRightPoint  mTouchPoint = " + mTouchPoint);

    }


    private void setTouchWidth(int width) {
        mScreenWidth = width;
    }

    private void setFreqRange(int min, int max) {
        mMin = min;
        mMax = max;
    }


    public void setCurrFreq(int currfreq) {
        mCurrFreq = currfreq;

    }

    /**
     * Clamps freq to the range, then scales in tens across the usable width. For example, width
     * 480 (margins 26 and 43, usable 411), range 87500 to 108000, freq 97500: 411*1000/2050 = 200,
     * plus 26 gives x 226.
     */
    public void freqToLayoutX(int freq) {
        int layoutx = 0;

        if (freq < mMin) {
            freq = mMin;
        } else if (freq > mMax) {
            freq = mMax;
        }

        int totalRange = ((mMax - mMin) / 10);
        int currRange = (freq - mMin) / 10;

        int currScope = mScreenWidth - mTouchPointLeft - mTouchPointRight;

        layoutx = currScope * currRange / totalRange;
        layoutx += mTouchPointLeft;

        mTouchPoint = layoutx;


        invalidate();
    }



    /**
     * Inverse of freqToLayoutX, then rounds down to a multiple of 100. For example, x 226 under
     * the same settings: 200*20500/411 = 9975, plus 87500 gives 97475, stored as 97400.
     */
    public void layoutXToFreq(int x) {

        x -= mTouchPointLeft;
        int scope  = mMax - mMin;
        int currScope = mScreenWidth - mTouchPointLeft - mTouchPointRight;
        mCurrFreq = x * scope / currScope;
        mCurrFreq += mMin;
        mCurrFreq = mCurrFreq / 100 * 100;

        if (mCurrFreq < mMin) {
            mCurrFreq = mMin;
        } else if (mCurrFreq > mMax) {
            mCurrFreq = mMax;
        }

        Log.i("fmdev", "mCurrFreq=" + mCurrFreq);
    }





    public void setAllowTouchStatus(boolean status) {
        mAllowTouch = status;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true, so events are consumed even while dragging is disabled.
        if (!mAllowTouch) {
            return true;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDown = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves only count after a DOWN seen by this view; each one sends message 2.
            if (mDown) {
                evaluateFreq(event, 2);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Release or cancel sends message 1, and mDown is cleared so stray moves are ignored.
            if (mDown) {
                evaluateFreq(event, 1);
            }
            mDown = false;
            break;
        }

        invalidate();

        return true;
    }

    private void evaluateFreq(MotionEvent event, int message) {
        float x = event.getX();
        Log.i("fmdev", "evaluateFreq x="+x);

        // Keeps the pointer inside the margins so the computed frequency stays within range.
        if (x < mTouchPointLeft) {
            x = mTouchPointLeft;
        } else if (x > mScreenWidth - mTouchPointRight) {
            x = mScreenWidth - mTouchPointRight;
        }

        mTouchPoint = x;
        layoutXToFreq((int) x);

        mHandler.sendEmptyMessage(message);


    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Drawn after the children, so the pointer sits on top of them at y mLayout_y.
        super.dispatchDraw(canvas);

        Log.i("fmdev", "onDraw mTouchPoint="+mTouchPoint);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mTouchPoint, mLayout_y, null);
        }

    }

}
