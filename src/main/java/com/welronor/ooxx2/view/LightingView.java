/*
 * An image view that shows one of three effect drawables, chosen by the LIGHTING_TYPE passed to
 * its constructor, stretched with FIT_XY. The type is read only while constructing, and no method
 * changes the image later.
 */
package com.welronor.ooxx2.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;

public class LightingView extends AppCompatImageView {
    public LightingView(Context context, Constant.LIGHTING_TYPE type) {
        super(context);
        constructor(context, type);
    }

    public LightingView(Context context, Constant.LIGHTING_TYPE type, AttributeSet attrs) {
        super(context, attrs);
        constructor(context, type);
    }

    public LightingView(Context context, Constant.LIGHTING_TYPE type, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context, type);
    }

    private void constructor(Context context, Constant.LIGHTING_TYPE type){
        // WHITE maps to effect_t6 and BLUE to effect_t7, and any other type falls through to
        // effect_t8. A null type throws here, because a Java switch on a null enum raises
        // NullPointerException.
        switch (type) {
            case WHITE:
                setImageResource(R.drawable.effect_t6);
                break;
            case BLUE:
                setImageResource(R.drawable.effect_t7);
                break;
            default:
                setImageResource(R.drawable.effect_t8);
                break;
        }
        // FIT_XY stretches the drawable to fill the view's bounds and ignores its aspect ratio.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
