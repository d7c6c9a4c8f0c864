/*
 * Builds the opening screen: a background image scaled to the display, two mode buttons and a coin
 * counter. The coin counter is a CoinLayout created in code once the first layout pass gives the
 * 1P-vs-2P button a height, and it is stored in mCoin. onResume and the layout listener both read
 * the "coin count" shared preference into it; whichever runs while mCoin is null is skipped or
 * creates the view. The two buttons share mSelected, so only the first tap on either reaches the
 * OnEvent callback.
 */
package com.welronor.ooxx2.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welronor.ooxx2.R;
import com.welronor.ooxx2.layout.CoinLayout;
import com.welronor.utility.sharedPreference;
import com.welronor.utility.ui;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WelcomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WelcomeFragment extends Fragment {
    private static final String LOG_TAG     = "WelcomeFragment";

    private static final String ARG_TAG     = "tag";
    private String mParamTag;

    /**
     * Set only by newInstance, outside the bundle; the click handlers tolerate null.
     */
    private OnEvent mCallback               = null;
    /**
     * Shared by both mode buttons and set to true by the first tap; nothing shown here resets it,
     * so later taps on this instance are ignored.
     */
    private boolean mSelected               = false;
    /**
     * The coin view that mOnGlobalLayout adds; null until then.
     */
    private CoinLayout mCoin                = null;

    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tag Parameter 1.
     * @return A new instance of fragment WelcomeFragment.
     */
    public static WelcomeFragment newInstance(String tag, OnEvent callback) {
        WelcomeFragment fragment = new WelcomeFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);

        fragment.mCallback = callback;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamTag = getArguments().getString(ARG_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        // 背景の画像を読み込みます
        Glide.with(this)
                .load(R.drawable.img_t0)
                .apply(new RequestOptions()
                        // ディスプレイのサイズに合わせる
                        .override(ui.getDisplayWidth(getActivity())
                                , ui.getDisplayHeight(getActivity())))
                // 読み込み先はレイアウトのImageView
                .into((ImageView)view.findViewById(R.id.iv_background));

        // ボタンにリスナーを設定する
        view.findViewById(R.id.ib_1p_2p).setOnClickListener(mOnClickIb1pVs2p);
        // Adds the global layout listener after the buttons, since the coin is sized from a
        // button's measured height.
        view.findViewById(R.id.ib_1p_com).setOnClickListener(mOnClickIb1pVsCom);

        // The listener removes itself after its first run, so only one coin view is added.
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayout);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(LOG_TAG, "onResume()");

        // On the first resume the layout pass has usually not run yet, so mCoin is null and this
        // does nothing. mOnGlobalLayout then loads the count itself, and later resumes refresh it.
        updateCoinCount();
    }

    /**
     * コイン表示を更新する
     */
    private void updateCoinCount() {
        // Needs an attached activity; getActivity() is dereferenced directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the field once so the null check and the use see the same view.
                CoinLayout coin = mCoin;
                // Before the first layout pass there is no coin view yet; mOnGlobalLayout sets it.
                if(coin == null)
                    return;
                // A missing preference shows as 0 coins.
                coin.setCount(
                        sharedPreference.load(
                                getActivity()
                                , "coin count"
                                , 0)
                );
                // Forces a redraw so the new count appears without waiting for another layout
                // change.
                coin.invalidate();
                Log.d(LOG_TAG, "updateCoinCount()");
            }
        });
    }

    /**
     * 1Pvs1Pを選択した場合
     */
    private View.OnClickListener mOnClickIb1pVs2p = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, String.format("mOnClickIb1pVs2p(%s)", Boolean.toString(mSelected)));

            // Guards against a second mode being chosen, for example by a double tap, after one
            // has already been sent to the callback.
            if(mSelected)
                return;

            mSelected = true;

            if(mCallback != null)
                mCallback.onClick1pVs2p();
        }
    };

    /**
     * 1ＰvsPCを選択した場合
     */
    private View.OnClickListener mOnClickIb1pVsCom = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, String.format("mOnClickIb1pVsCom(%s)", Boolean.toString(mSelected)));

            if(mSelected)
                return;

            mSelected = true;

            if(mCallback != null)
                mCallback.onClick1pVsCom();
        }
    };

    /**
     * グローバルレイアウトリスナー
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Log.d(LOG_TAG, "mOnGlobalLayout.onGlobalLayout()");

            View parent = getView();
            // The view can be gone if the fragment's view was destroyed before layout completed;
            // nothing is added then.
            if(parent == null) {
                Log.d(LOG_TAG, "mOnGlobalLayout.onGlobalLayout() -> parent == null");
                return;
            }

            ImageButton ib1pVs2p = parent.findViewById(R.id.ib_1p_2p);

            // Measured only after layout, which is why this work happens in a layout listener
            // rather than in onCreateView.
            int h = ib1pVs2p.getHeight();

            // Square of side h, the button height, added to the fragment's root, which this cast
            // requires to be a ConstraintLayout.
            CoinLayout coin = new CoinLayout(getActivity());
            mCoin = coin;

            ((ConstraintLayout)getView()).addView(coin, h, h);

            // Centres the coin horizontally. For example, parent width 1080 and h 200 give x =
            // (1080 - 200) / 2 = 440.
            coin.setX((parent.getWidth() - h) / 2f);
            // Aligns the coin's top with the 1P-vs-2P button's top.
            coin.setY(ib1pVs2p.getY());

            coin.setCount(
                    sharedPreference.load(
                            getActivity()
                            , "coin count"
                            , 0)
            );

            // Removed at the end so the coin is created once even though layout passes repeat.
            parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Implemented by the host to start the chosen game mode; each method is called at most once
     * per instance because of mSelected.
     */
    public interface OnEvent {
        void onClick1pVs2p();
        void onClick1pVsCom();
    }
}
