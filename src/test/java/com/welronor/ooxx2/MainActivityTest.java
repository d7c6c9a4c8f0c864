/*
 * Robolectric tests of MainActivity's screen flow, driven through GameDriver with both loopers
 * settled. They check that the welcome screen's coin count comes from the ooxx2 preference file
 * and is read again on resume, and that each mode button leads through the doors to a GameFragment
 * of its type. They also check that the score board's restart, share, quit and sound buttons reach
 * the activity. Score board tests skip play: they open the board with onShowScoreBoard over a
 * fresh 1P vs COM game.
 */
package com.welronor.ooxx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welronor.ooxx2.fragment.GameFragment;
import com.welronor.ooxx2.fragment.ScoreBoardFragment;
import com.welronor.ooxx2.fragment.WelcomeFragment;
import com.welronor.ooxx2.layout.CoinLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * ShadowMediaPlayer needs media info for a data source before it will prepare it; giving every
     * source a 120 ms duration and no preparation delay lets MediaPlayer.create return a player in
     * onPlayAudio.
     */
    @Before
    public void sounds() {
        // Lets MediaPlayer open the raw tones.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120, 0));
    }

    /**
     * Glide keeps a static instance, so tearing it down stops one test's image loads from reaching
     * the next.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void opensOnTheWelcomeScreenWithTheStoredCoinCount() {
        // Written before the activity is built, into the same file name sharedPreference uses, and
        // with commit so it is on disk at once; the first welcome screen must then show 7.
        RuntimeEnvironment.getApplication().getSharedPreferences("ooxx2", Context.MODE_PRIVATE)
                .edit().putInt("coin count", 7).commit();
        GameDriver driver = new GameDriver();

        WelcomeFragment welcome = driver.fragment(WelcomeFragment.class);
        assertNotNull(welcome);
        assertTrue(driver.activity.findViewById(R.id.ib_1p_2p).isShown());
        assertTrue(driver.activity.findViewById(R.id.ib_1p_com).isShown());
        ViewGroup root = (ViewGroup) welcome.getView();
        // The coin layout is taken as the last child of the welcome root rather than by an id.
        CoinLayout coin = (CoinLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals("7", ((TextView) coin.findViewById(R.id.tv_count)).getText().toString());

        // Coming back to the screen shows a count that changed meanwhile.
        driver.controller.pause();
        // The count changes while the activity is paused, so only the resume path can bring 9 onto
        // the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("ooxx2", Context.MODE_PRIVATE)
                .edit().putInt("coin count", 9).commit();
        driver.controller.resume();
        driver.settle();
        assertEquals("9", ((TextView) coin.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void eachModeButtonOpensTheDoorsOnAGameOfItsType() {
        // Each pair is a button id and the type GameFragment must get in its arguments: 0 for 1P
        // vs 2P, 1 for 1P vs computer.
        int[][] modes = {{R.id.ib_1p_2p, 0}, {R.id.ib_1p_com, 1}};
        for (int[] mode : modes) {
            // A new activity for each mode, so both start from the welcome screen.
            GameDriver driver = new GameDriver();
            View left = driver.activity.findViewById(R.id.fl_left);
            // The left door's position before any animation; once the doors have opened again it
            // must be back here within half a pixel.
            float closedX = left.getX();
            driver.activity.findViewById(mode[0]).performClick();
            // A second tap, on either button, is ignored.
            driver.activity.findViewById(R.id.ib_1p_2p).performClick();
            driver.activity.findViewById(R.id.ib_1p_com).performClick();
            // The screen is swapped only when the doors reach their middle, so right after the
            // taps no GameFragment exists yet.
            assertNull(driver.game());
            driver.settle();

            assertEquals(closedX, left.getX(), 0.5f);
            assertNull(driver.fragment(WelcomeFragment.class));
            GameFragment game = driver.game();
            assertEquals(mode[1], game.getArguments().getInt("type"));
            // Exactly one GameFragment shows that the extra taps started no second game.
            assertEquals(1, driver.activity.getFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GameFragment).count());
            // The left card is up, so the new game is waiting for the flip.
            assertEquals(View.VISIBLE, game.getView().findViewById(R.id.cv_left).getVisibility());
        }
    }

    /**
     * Starts a 1P vs COM game and, without playing it, shows the score board with the given value
     * as onShowScoreBoard's gameType.
     */
    private GameDriver scoreBoard(int title) {
        GameDriver driver = new GameDriver();
        driver.chooseMode(R.id.ib_1p_com);
        driver.activity.onShowScoreBoard(title);
        driver.settle();
        return driver;
    }

    @Test
    public void restartStartsANewGameOfTheSameTypeThroughTheDoors() {
        // The board is added over the game, so driver.game() still finds the finished GameFragment
        // beneath it.
        GameDriver driver = scoreBoard(4);
        GameFragment finished = driver.game();
        driver.activity.findViewById(R.id.iv_restart).performClick();
        driver.settle();

        assertNull(driver.fragment(ScoreBoardFragment.class));
        GameFragment next = driver.game();
        // Restart must build a new GameFragment, not show the old one again.
        assertTrue(next != finished);
        // Type 1 comes from mGameType, kept from the ib_1p_com start, and not from the 4 passed to
        // the score board.
        assertEquals(1, next.getArguments().getInt("type"));
    }

    @Test
    public void quitFinishesAndShareOpensTheShareSheet() {
        GameDriver driver = scoreBoard(1);
        driver.activity.findViewById(R.id.iv_share).performClick();
        // The share tap starts a chooser around an ACTION_SEND intent, which Robolectric records
        // instead of launching.
        Intent chooser = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("OOXX2"));

        driver.activity.findViewById(R.id.iv_quit).performClick();
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void soundOffStopsAndSilencesAndSoundOnPlaysAgain() {
        GameDriver driver = scoreBoard(2);
        View mute = driver.activity.findViewById(R.id.iv_mute);
        // The mute button is hidden while sound is on, which is the default when "volume" has
        // never been saved.
        assertEquals(View.GONE, mute.getVisibility());

        // A looping sound, so the test shows that switching sound off stops even one that is
        // playing.
        driver.activity.onPlayAudio(R.raw.effect_n9, true);
        assertTrue(driver.activity.mMediaPlayer.isPlaying());
        driver.activity.findViewById(R.id.iv_volume).performClick();
        assertEquals(View.VISIBLE, mute.getVisibility());
        // The volume tap left no player behind, so the playing sound was stopped and released
        // through audioStop.
        assertNull(driver.activity.mMediaPlayer);
        driver.activity.onPlayAudio(R.raw.effect_n4, false);
        // With the setting off, onPlayAudio returns before creating a player.
        assertNull(driver.activity.mMediaPlayer);

        // Switching sound on again plays a sound at once; it goes through the score board's
        // onPlayAudio, which always passes loop as false.
        mute.performClick();
        assertEquals(View.GONE, mute.getVisibility());
        assertTrue(driver.activity.mMediaPlayer.isPlaying());
        assertFalse(driver.activity.mMediaPlayer.isLooping());
    }
}
