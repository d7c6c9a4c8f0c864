/*
 * Shows the score board's controls and forwards taps on them to an OnEvent callback supplied
 * through newInstance. The tag and title number travel in the arguments bundle and are read back
 * in onCreate; the callback is kept only in a field. onCreateView wires the restart, volume, quit,
 * share and unmute icons and calls setTitle(View) to show the title image, and setTitle(int) may
 * change it later. The unmute icon's visibility follows the "volume" shared preference: the icon
 * is shown while the preference is false. Every tap plays the effect_n3 key sound through the
 * callback.
 */
package com.welronor.ooxx2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronor.ooxx2.MainActivity;
import com.welronor.ooxx2.R;
import com.welronor.utility.sharedPreference;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScoreBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScoreBoardFragment extends Fragment {
    private static final String LOG_TAG     = "ScoreBoardFragment";

    private static final String ARG_TAG     = "tag";
    private static final String ARG_TITLE   = "title";

    /**
     * Set to the arguments' tag in onCreate; a bundle without that key sets it to null.
     */
    private String mParamTag                = LOG_TAG;

    /**
     * Title number chosen from 1 to 4 by setTitle; 0 or any other value hides the title image.
     */
    private int mTitle                      = 0;
    /**
     * Not stored in the arguments, so a fragment rebuilt from its arguments alone has a null
     * callback, which every handler checks for.
     */
    private OnEvent mCallback               = null;
    /**
     * Set in onCreateView; the volume and unmute handlers change its visibility.
     */
    private ImageView mIvMute               = null;

    public ScoreBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tag Parameter 1.
     * @return A new instance of fragment ScoreBoardFragment.
     */
    public static ScoreBoardFragment newInstance(String tag, int title, OnEvent callback) {
        ScoreBoardFragment fragment = new ScoreBoardFragment();

        // The callback is assigned directly to the new instance rather than put in the bundle,
        // because it is an object and not a bundle value.
        fragment.mCallback = callback;

        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putInt(ARG_TITLE, title);
        fragment.setArguments(args);

        Log.d(LOG_TAG, String.format("newInstance(%s,%d,%s)", tag, title, callback.toString()));

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParamTag = getArguments().getString(ARG_TAG);
            // A missing title key reads as 0, which setTitle(View) turns into a hidden title.
            mTitle  = getArguments().getInt(ARG_TITLE);
        }

        Log.d(LOG_TAG, String.format("onCreate(%s,%d)", mParamTag, mTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_score_board, container, false);

        // ボタンにリスナーを設定する
        view.findViewById(R.id.iv_restart).setOnClickListener(mClickRestart);
        view.findViewById(R.id.iv_volume).setOnClickListener(mClickAudio);
        view.findViewById(R.id.iv_quit).setOnClickListener(mClickQuit);

        // 中国版では別の共有アイコンを使う
        ImageView ivShare = view.findViewById(R.id.iv_share);
        ivShare.setImageDrawable("release".equals("china")
                ? getResources().getDrawable(R.drawable.btn_33)
                : getResources().getDrawable(R.drawable.btn_k3));
        ivShare.setOnClickListener(mClickShare);

        // With "volume" unset the default true applies, so the unmute icon starts hidden.
        mIvMute = view.findViewById(R.id.iv_mute);
        mIvMute.setOnClickListener(mClickMute);
        mIvMute.setVisibility(sharedPreference.load(
                getActivity()
                , "volume"
                , true) ? View.GONE : View.VISIBLE);

        // Applies the current mTitle, including a value stored by setTitle(int) before this view
        // existed.
        setTitle(view);

        Log.d(LOG_TAG, String.format("onCreateView(%s,%s)", inflater.toString(), container.toString()));

        return view;
    }

    /**
     * Only works while the fragment is attached to a MainActivity, because of the cast.
     */
    private void audioStop() {
        ((MainActivity)getActivity()).audioStop();
    }

    private void setTitle(View view) {
        ImageView ivTitle = view.findViewById(R.id.iv_title);

        // For example, mTitle 3 shows title_k8; 5 falls to default and hides the view.
        switch(mTitle) {
            case 1:
                ivTitle.setImageResource(R.drawable.title_k10);
                ivTitle.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivTitle.setImageResource(R.drawable.title_k11);
                ivTitle.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivTitle.setImageResource(R.drawable.title_k8);
                ivTitle.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivTitle.setImageResource(R.drawable.title_k9);
                ivTitle.setVisibility(View.VISIBLE);
                break;
            default:
                ivTitle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the number first so it survives when no view exists yet. For example, setTitle(2)
     * before onCreateView leaves mTitle at 2, and onCreateView then shows title_k11.
     */
    public void setTitle(int title) {
        mTitle = title;

        if (getView() == null){
            Log.d(LOG_TAG, String.format("setTitle(%d) -> getView() == null", title));
            return;
        }

        setTitle(getView());
    }

    /**
     * リスタートアイコンをクリックした場合の処理
     */
    private View.OnClickListener mClickRestart = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, "mClickRestart");

            playAudioN3();

            // Restart and quit are left wholly to the callback; this fragment keeps no game state.
            if(mCallback != null)
                mCallback.onRestart();
        }
    };

    /**
     * ミュートアイコンをクリックした場合の処理
     */
    private View.OnClickListener mClickAudio = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, "mClickAudio");

            playAudioN3();

            // Records the muted state before stopping playback, then shows the unmute icon so the
            // icon and the stored preference agree.
            sharedPreference.save(getActivity()
                    , "volume", false);

            audioStop();

            // Assumes onCreateView has run, since mIvMute is set there.
            mIvMute.setVisibility(View.VISIBLE);
        }
    };

    /**
     * アプリ終了アイコンをクリックした場合の処理
     */
    private View.OnClickListener mClickQuit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, "mClickQuit");

            playAudioN3();

            if(mCallback != null)
                mCallback.onQuit();
        }
    };

    /**
     * 共有アイコンをクリックした場合の処理
     */
    private View.OnClickListener mClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, "mClickShare");

            playAudioN3();

            if(mCallback != null)
                mCallback.onFacebook();
        }
    };

    /**
     * ミュート解除アイコンをクリックした場合の処理
     */
    private View.OnClickListener mClickMute = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, "mClickMute");

            // Here the preference is set back to true before the key sound plays, the reverse of
            // the order in mClickAudio.
            sharedPreference.save(getActivity()
                    , "volume", true);

            playAudioN3();

            // Hides the icon again, matching the saved true value.
            mIvMute.setVisibility(View.GONE);
        }
    };

    /**
     * キー音のサウンド再生を指定する
     */
    private void playAudioN3() {
        // With no callback the sound is skipped silently.
        if(mCallback == null)
            return;

        mCallback.onPlayAudio(R.raw.effect_n3);
    }

    /**
     * Implemented by the host; onPlayAudio receives a raw resource id, and onFacebook is what the
     * share icon calls.
     */
    public interface OnEvent {
        void onRestart();
        void onFacebook();
        void onQuit();
        void onPlayAudio(int resId);
    }
}
