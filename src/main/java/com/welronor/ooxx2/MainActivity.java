package com.welronor.ooxx2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.welronor.ooxx2.animation.WelcomeAnimator;
import com.welronor.ooxx2.fragment.GameFragment;
import com.welronor.ooxx2.fragment.LeftEffectFragment;
import com.welronor.ooxx2.fragment.RightEffectFragment;
import com.welronor.ooxx2.fragment.ScoreBoardFragment;
import com.welronor.ooxx2.fragment.WelcomeFragment;
import com.welronor.utility.sharedPreference;
import com.welronor.utility.thread;

/**
 * Holds the screens in fl_container and the two doors in fl_left and fl_right. Every change from
 * one game to the next runs through the doors: the screen is swapped while they are shut.
 */
public class MainActivity extends Activity
        implements WelcomeFragment.OnEvent, GameFragment.OnEvent {
    private static final String LOG_TAG = "MainActivity";

    private HandlerThread mHandlerThread = null;
    MediaPlayer mMediaPlayer = null;
    /**
     * GameFragment's type: 0 is 1P vs 2P, 1 is 1P vs computer. Restart keeps it.
     */
    private int mGameType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // GameFragment runs its turns on this looper, away from the UI thread.
        mHandlerThread = thread.createBackgroundHandlerThread(LOG_TAG);

        getFragmentManager().beginTransaction()
                .add(R.id.fl_left, LeftEffectFragment.newInstance("LeftEffectFragment"))
                .add(R.id.fl_right, RightEffectFragment.newInstance("RightEffectFragment"))
                .add(R.id.fl_container, WelcomeFragment.newInstance("WelcomeFragment", this))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, String.format("onDestroy()"));
        audioStop();
        thread.releaseHandlerThread(mHandlerThread);
        mHandlerThread = null;
    }

    /**
     * Shuts the doors, puts a new game of this type in place of whatever is shown, and opens them.
     */
    private void startGame(final int type) {
        Log.d(LOG_TAG, String.format("startGame(%d)", type));
        mGameType = type;
        new WelcomeAnimator(findViewById(R.id.fl_left), findViewById(R.id.fl_right),
                new WelcomeAnimator.OnEvent() {
                    @Override
                    public void onMiddle() {
                        if (isFinishing()) {
                            return;
                        }
                        // The callback must be set before the fragment's view is created.
                        GameFragment game = GameFragment.newInstance("GameFragment", type);
                        game.setCallback(MainActivity.this);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.fl_container, game)
                                .commit();
                    }

                    @Override
                    public void onFinished() {
                        Log.d(LOG_TAG, String.format("startGame(%d) -> doors open", type));
                    }
                });
    }

    @Override
    public void onClick1pVs2p() {
        startGame(0);
    }

    @Override
    public void onClick1pVsCom() {
        startGame(1);
    }

    @Override
    public Looper onGetLooper() {
        return mHandlerThread.getLooper();
    }

    /**
     * Plays a raw sound only while the "volume" setting is on. A new sound stops the one before.
     */
    @Override
    public void onPlayAudio(int audioId, boolean loop) {
        if (!sharedPreference.load(this, "volume", true)) {
            return;
        }
        audioStop();
        mMediaPlayer = MediaPlayer.create(this, audioId);
        // create gives null when the sound cannot be opened.
        if (mMediaPlayer == null) {
            Log.d(LOG_TAG, String.format("onPlayAudio(%d) -> MediaPlayer.create() == null", audioId));
            return;
        }
        mMediaPlayer.setLooping(loop);
        mMediaPlayer.start();
    }

    @Override
    public void onShowScoreBoard(int gameType) {
        Log.d(LOG_TAG, String.format("onShowScoreBoard(%d)", gameType));
        if (isFinishing()) {
            return;
        }
        // Added over the finished board, which stays beneath it until the next game replaces both.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_container, ScoreBoardFragment.newInstance("ScoreBoardFragment", gameType, mEventScoreBoard))
                .commit();
    }

    /**
     * A field rather than this activity, whose own onRestart is a lifecycle method.
     */
    private ScoreBoardFragment.OnEvent mEventScoreBoard = new ScoreBoardFragment.OnEvent() {
        @Override
        public void onRestart() {
            startGame(mGameType);
        }

        @Override
        public void onFacebook() {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            startActivity(Intent.createChooser(send, getString(R.string.app_name)));
        }

        @Override
        public void onQuit() {
            finish();
        }

        @Override
        public void onPlayAudio(int resId) {
            MainActivity.this.onPlayAudio(resId, false);
        }
    };

    public void audioStop() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }
}
