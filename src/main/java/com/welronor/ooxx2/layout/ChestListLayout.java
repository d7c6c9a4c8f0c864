/*
 * Builds a row of three chest views inside the inflated ll_list container and lets the user check
 * at most one of them at a time. Each click is reported to an optional callback, and the callback
 * can veto it. setType must run first, because every other method reads the children it adds.
 * resetCheck and the two decreaseCount methods change the children's check and count state. The
 * find methods and isChestLeft only read the levels and visibility of the children, and they
 * ignore any chest that is not shown.
 */
package com.welronor.ooxx2.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welronor.ooxx2.Constant.CHEST_LEVEL;
import com.welronor.ooxx2.R;
import com.welronor.ooxx2.view.chest.A1View;
import com.welronor.ooxx2.view.chest.B1View;
import com.welronor.ooxx2.view.chest.BaseView;
import com.welronor.ooxx2.view.chest.C1View;
import com.welronor.ooxx2.view.chest.D1View;
import com.welronor.ooxx2.view.chest.E1View;
import com.welronor.ooxx2.view.chest.F1View;

public class ChestListLayout extends LinearLayout {
    /**
     * The listener gets the clicked view's new check state, a flag for which set of views was
     * clicked, and that view's level. Returning false makes the layout uncheck the clicked view
     * again.
     */
    public interface OnEvent {
        boolean onClick(boolean isCheck, boolean isLeft, CHEST_LEVEL chestLevel);
    }

    private static final String LOG_TAG = "ChestListLayout";

    private Context mContext = null;
    /**
     * Read at click time, so it can be set before or after setType. While it is null, a check that
     * a click sets stays set.
     */
    private OnEvent mCallback = null;

    public ChestListLayout(Context context) {
        super(context);
        constructor(context);
    }

    public ChestListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public ChestListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * All three constructors come here. Passing this as the root attaches the inflated views as
     * children, so later findViewById calls can reach ll_list.
     */
    private void constructor(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_chest_list, this);
    }

    /**
     * isPeek picks which three view classes are built, and isLeft sets their left-to-right order.
     * Each call appends three more children to ll_list.
     */
    public void setType(boolean isLeft, boolean isPeek) {
        LinearLayout llList = findViewById(R.id.ll_list);
        // A width of 0 with weight 1 splits the row's width equally among the three views.
        final LinearLayout.LayoutParams llpBaseView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (isPeek) {
            final A1View a1View = new A1View(mContext);
            final B1View b1View = new B1View(mContext);
            final C1View c1View = new C1View(mContext);

            a1View.setLeft(isLeft);
            a1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view flips its own state first and then clears its two siblings.
                    // Clicking a view that is already checked therefore unchecks it and reports
                    // false to the callback.
                    a1View.showCheck(!a1View.isCheck());
                    b1View.showCheck(false);
                    c1View.showCheck(false);
                    // In this branch the second argument is always true, whatever isLeft is. A1,
                    // B1 and C1 report LV_0, LV_1 and LV_2.
                    if (mCallback != null &&
                            mCallback.onClick(a1View.isCheck(), true, CHEST_LEVEL.LV_0) == false) {
                        a1View.showCheck(false);
                    }
                }
            });

            b1View.setLeft(isLeft);
            b1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    a1View.showCheck(false);
                    b1View.showCheck(!b1View.isCheck());
                    c1View.showCheck(false);
                    if (mCallback != null &&
                            mCallback.onClick(b1View.isCheck(), true, CHEST_LEVEL.LV_1) == false) {
                        b1View.showCheck(false);
                    }
                }
            });

            c1View.setLeft(isLeft);
            c1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    a1View.showCheck(false);
                    b1View.showCheck(false);
                    c1View.showCheck(!c1View.isCheck());
                    if (mCallback != null &&
                            mCallback.onClick(c1View.isCheck(), true, CHEST_LEVEL.LV_2) == false) {
                        c1View.showCheck(false);
                    }
                }
            });

            // With isLeft the order is C1, B1, A1, so the levels run LV_2, LV_1, LV_0 from left to
            // right. Otherwise they run LV_0 to LV_2. Queries that stop at the first match depend
            // on this order.
            llList.addView(isLeft ? c1View : a1View, llpBaseView);
            llList.addView(b1View, llpBaseView);
            llList.addView(isLeft ? a1View : c1View, llpBaseView);
        }
        else {
            final D1View d1View = new D1View(mContext);
            final E1View e1View = new E1View(mContext);
            final F1View f1View = new F1View(mContext);

            d1View.setLeft(isLeft);
            d1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    d1View.showCheck(!d1View.isCheck());
                    e1View.showCheck(false);
                    f1View.showCheck(false);
                    // This branch always passes false as the second argument. D1, E1 and F1 map to
                    // LV_0, LV_1 and LV_2 in the same way as the first set.
                    if (mCallback != null &&
                            mCallback.onClick(d1View.isCheck(), false, CHEST_LEVEL.LV_0) == false) {
                        d1View.showCheck(false);
                    }
                }
            });

            e1View.setLeft(isLeft);
            e1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    d1View.showCheck(false);
                    e1View.showCheck(!e1View.isCheck());
                    f1View.showCheck(false);
                    if (mCallback != null &&
                            mCallback.onClick(e1View.isCheck(), false, CHEST_LEVEL.LV_1) == false) {
                        e1View.showCheck(false);
                    }
                }
            });

            f1View.setLeft(isLeft);
            f1View.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    d1View.showCheck(false);
                    e1View.showCheck(false);
                    f1View.showCheck(!f1View.isCheck());
                    if (mCallback != null &&
                            mCallback.onClick(f1View.isCheck(), false, CHEST_LEVEL.LV_2) == false) {
                        f1View.showCheck(false);
                    }
                }
            });

            // Same mirroring as the first set: with isLeft, F1 comes first and D1 comes last.
            llList.addView(isLeft ? f1View : d1View, llpBaseView);
            llList.addView(e1View, llpBaseView);
            llList.addView(isLeft ? d1View : f1View, llpBaseView);
        }
    }

    public void setCallback(OnEvent callback) {
        mCallback = callback;
    }

    /**
     * Clears every check without calling the callback.
     */
    public void resetCheck() {
        LinearLayout llList = findViewById(R.id.ll_list);
        int childCount = llList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires every child of ll_list to be a BaseView, which holds for the
            // children setType adds.
            BaseView baseView = (BaseView)llList.getChildAt(i);
            if (baseView != null) {
                baseView.showCheck(false);
            }
        }
    }

    /**
     * Takes one from each checked chest. It then hides any chest whose count is zero, whether or
     * not that chest was checked.
     */
    public void decreaseCount(Activity activity) {
        LinearLayout llList = findViewById(R.id.ll_list);
        int childCount = llList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseView baseView = (BaseView)llList.getChildAt(i);
            if (baseView != null) {
                Log.d(LOG_TAG, String.format("decreaseCount() -> baseViewCount(%d).isCheck() = %s", i,
                        Boolean.toString(baseView.isCheck())));
                if (baseView.isCheck()) {
                    baseView.decreaseCount(activity);
                }
                if (baseView.getCount() == 0) {
                    baseView.showChest(activity, false);
                }

                /* Update the layout of remaining chests */
                childCount = llList.getChildCount();
                // childCount is reassigned just above, so the outer loop's bound also follows the
                // current child count. The refresh runs once per outer pass, so with three
                // children each one gets updateLayout three times.
                for (int j = 0; j < childCount; j++) {
                    BaseView baseViewChild = (BaseView)llList.getChildAt(j);
                    if (baseViewChild != null) {
                        baseViewChild.updateLayout();
                    }
                }
            }
        }
    }

    /**
     * Returns the first shown chest in child order whose level value is strictly below the
     * argument's value. It returns LV_NULL if there is none.
     */
    public CHEST_LEVEL findProperLevel(CHEST_LEVEL level) {
        LinearLayout llList = findViewById(R.id.ll_list);
        final int childCount = llList.getChildCount();
        BaseView baseView;
        CHEST_LEVEL levelToFind;

        for (int i = 0; i < childCount; i++) {
            baseView = (BaseView)llList.getChildAt(i);
            // isShown is true only when this view and all of its ancestors are visible.
            if (baseView.isShown()) {
                // Together the two tests accept only strictly lower values, and the first match
                // wins. For example, shown values 3, 1, 2 with an argument of 3 return the level
                // valued 1, not 2.
                if (baseView.getLevel().getValue() <= level.getValue()) {
                    levelToFind = baseView.getLevel();
                    if (levelToFind.getValue() < level.getValue()) {
                        return levelToFind;
                    }
                }
            }
        }

        Log.d(LOG_TAG, String.format("findProperLevel(%s) -> Not found", level.toString()));
        return CHEST_LEVEL.LV_NULL;
    }

    /**
     * Picks the largest level value among shown chests that does not exceed the argument. With
     * LV_NULL as the argument there is no cap. For example, shown values 0, 1, 2 give 1 for an
     * argument valued 1, and 2 for LV_NULL.
     */
    public CHEST_LEVEL findLowestLevel(CHEST_LEVEL level) {
        LinearLayout llList = findViewById(R.id.ll_list);
        final int childCount = llList.getChildCount();
        BaseView baseView;
        CHEST_LEVEL highestLevel = CHEST_LEVEL.LV_NULL;

        for (int i = 0; i < childCount; i++) {
            baseView = (BaseView)llList.getChildAt(i);
            if (baseView.isShown()) {
                if (level != CHEST_LEVEL.LV_NULL && baseView.getLevel().getValue() > level.getValue()) {
                    continue;
                }
                // Values below the current pick are skipped, but an equal value replaces it, so
                // the last tied chest in child order wins.
                if (highestLevel != CHEST_LEVEL.LV_NULL && baseView.getLevel().getValue() < highestLevel.getValue()) {
                    continue;
                }
                highestLevel = baseView.getLevel();
            }
        }

        return highestLevel;
    }

    /**
     * Selects chests by level instead of by check state. getChildCount is read again on every
     * pass.
     */
    public void decreaseCount(Activity activity, CHEST_LEVEL level) {
        LinearLayout llList = findViewById(R.id.ll_list);
        for (int i = 0; i < llList.getChildCount(); i++) {
            BaseView baseView = (BaseView)llList.getChildAt(i);
            if (baseView.isShown()) {
                if (baseView.getLevel() == level) {
                    baseView.decreaseCount(activity);
                    if (baseView.getCount() == 0) {
                        baseView.showChest(activity, false);
                    }
                }
            }
        }
    }

    /**
     * Keeps the smallest level value among shown chests. Because of the <= test, the last tied
     * chest in child order wins. Shown values 2, 1, 0 give 0, and no shown chest gives LV_NULL.
     */
    public CHEST_LEVEL findHighestLevel() {
        LinearLayout llList = findViewById(R.id.ll_list);
        final int childCount = llList.getChildCount();
        BaseView baseView;
        CHEST_LEVEL levelHighest = CHEST_LEVEL.LV_NULL;

        for (int i = 0; i < childCount; i++) {
            baseView = (BaseView)llList.getChildAt(i);
            if (baseView.isShown()) {
                /* Some of the chests might have already opened. */
                Log.d(LOG_TAG, String.format("findHighestLevel() -> %d,%s", i, baseView.getLevel().toString()));
                if (levelHighest == CHEST_LEVEL.LV_NULL ||
                        baseView.getLevel().getValue() <= levelHighest.getValue()) {
                    levelHighest = baseView.getLevel();
                }
            }
        }

        return levelHighest;
    }

    /**
     * Also returns false when this layout or one of its parents is hidden, since isShown checks
     * ancestors too.
     */
    public boolean isChestLeft() {
        LinearLayout llList = findViewById(R.id.ll_list);
        int childCount = llList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            BaseView baseView = (BaseView)llList.getChildAt(i);
            if (baseView.isShown()) {
                return true;
            }
        }
        return false;
    }
}
