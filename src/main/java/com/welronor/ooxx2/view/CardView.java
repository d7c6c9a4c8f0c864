/*
 * An image view that always shows the card_t3 drawable scaled with FIT_CENTER, no matter which
 * constructor built it.
 */
package com.welronor.ooxx2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welronor.ooxx2.R;

public class CardView extends AppCompatImageView {
    public CardView(Context context) {
        super(context);
        constructor(context);
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * Every constructor calls this after super() returns, so this image and scale type replace any
     * set through XML attributes.
     */
    private void constructor(Context context){
        setImageResource(R.drawable.card_t3);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
