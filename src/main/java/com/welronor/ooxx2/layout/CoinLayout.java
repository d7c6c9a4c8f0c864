/*
 * Shows a coin count in tv_count and sizes its font once, from the text view's height after the
 * first layout pass.
 */
package com.welronor.ooxx2.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.ooxx2.R;

public class CoinLayout extends RelativeLayout {
    private static final String LOG_TAG = "CoinLayout";

    private Context mContext = null;
    private TextView mTvCount = null;

    public CoinLayout(Context context) {
        super(context);
        constructor(context);
    }

    public CoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public CoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    private void constructor(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_coin, this);

        mTvCount = findViewById(R.id.tv_count);
        // Field initializers run after super() returns and before constructor() is called, so the
        // listener field is already set here.
        mTvCount.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListenerTvCount);
    }

    public void setCount(int count) {
        Log.d(LOG_TAG, String.format("setCount(%d)", count));
        // String.format uses the default locale, so the digits follow the device's locale.
        mTvCount.setText(String.format("%d", count));
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListenerTvCount = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Integer division: a height of 100px gives a 33px font. Removing the listener
            // afterwards fixes that size, so later height changes do not resize the text.
            mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvCount.getHeight()/3);
            mTvCount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
}
