/*
 * A chest view at level LV_2 that draws btn_f1 with the dark count color. Each constructor
 * overwrites mLevel after super() and then calls setType so that BaseView loads this class's
 * drawable.
 */
package com.welronor.ooxx2.view.chest;

import android.content.Context;
import android.util.AttributeSet;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.R;

public class F1View extends BaseView {
    public F1View(Context context) {
        super(context);
        mLevel = Constant.CHEST_LEVEL.LV_2;
        setType(true, false);
    }

    public F1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLevel = Constant.CHEST_LEVEL.LV_2;
        setType(true, false);
    }

    public F1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLevel = Constant.CHEST_LEVEL.LV_2;
        setType(true, false);
    }

    /**
     * Moves the count label to the left or right side and keeps the dark color.
     */
    public void setLeft(boolean left) {
        setType(left, false);
    }

    @Override
    protected int imageResource() {
        return R.drawable.btn_f1;
    }
}
