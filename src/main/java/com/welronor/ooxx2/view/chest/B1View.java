/*
 * A chest view at level LV_1 that draws btn_b1 with the light count color. Each constructor
 * overwrites mLevel after super() and then calls setType so that BaseView loads this class's
 * drawable.
 */
package com.welronor.ooxx2.view.chest;

import android.content.Context;
import android.util.AttributeSet;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;

public class B1View extends BaseView {
    public B1View(Context context) {
        super(context);
        mLevel = Constant.CHEST_LEVEL.LV_1;
        setType(true, true);
    }

    public B1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLevel = Constant.CHEST_LEVEL.LV_1;
        setType(true, true);
    }

    public B1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLevel = Constant.CHEST_LEVEL.LV_1;
        setType(true, true);
    }

    /**
     * Moves the count label to the left or right side and keeps the light color.
     */
    public void setLeft(boolean left) {
        setType(left, true);
    }

    @Override
    protected int imageResource() {
        return R.drawable.btn_b1;
    }
}
