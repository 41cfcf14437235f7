/*
 * Each test plays one job through GameDriver with frames, taps, keys and activity lifecycle calls,
 * then checks the scenes, tiles, texture regions, flags and preferences the game is left with.
 * Runs use the calm seed, so an obstacle arrives only where a test places one. A frame is 16 ms of
 * looper time, and the score assertions rest on one point per ten frames.
 */
package com.elbetia.jellyrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.elbetia.jellyrush.JellyRushActivity.PlayerState;

/** One test for each job the game offers a player. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Camera point of the BACK button on the help, about and jelly-choice screens; tap scales it
	 * from the 720x480 camera to the view.
	 */
	private static final float BACK_X = 670;
	private static final float BACK_Y = 455;

	/**
	 * The preferences file the game saves into; tests seed and read its Life and BestScore_M1
	 * strings here.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("JellyRush",
				Context.MODE_PRIVATE);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A run of 100 frames that a block then ends, up to the try-again layer. */
	private static GameDriver runOver(int jelly) {
		// launchToRun has already played one frame, so the 99 below make 100, which at one point
		// per ten frames gives a score of about 10.
		GameDriver game = GameDriver.launchToRun(jelly);
		game.frames(99);
		game.blockAhead();
		game.framesUntil(() -> game.game.pauseBg.isVisible(), 200);
		return game;
	}

	@Test
	public void launchShowsLoadingThenSplashThenMenu() {
		// A paused executor holds the AsyncTask work, so loading cannot finish before the logo
		// scene is checked; runAll then lets it run.
		PausedExecutorService loader = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loader);
		GameDriver game = new GameDriver(Robolectric.buildActivity(JellyRushActivity.class).setup());
		assertTrue(game.showing("logoScene"));
		loader.runAll();
		game.waitForLoading();
		assertTrue(game.showing("splashScene"));
		// 90 frames is 1440 ms and 110 frames is 1760 ms, so the splash must last somewhere
		// between those two times.
		game.frames(90);
		assertTrue(game.showing("splashScene"));
		game.frames(20);
		assertTrue(game.showing("menuScene"));
		String screen = game.screen();
		// Names come from fieldNameOf in the screen dump; the last entry is a Text of two spaces
		// and 0, the form the best score takes on the menu.
		for (String shown : new String[] { "titleTextureRegion", "newgameSprite",
				"helpSprite", "aboutSprite", "menuMusicBn", "menuSoundButton", "\"  0\"" }) {
			assertTrue(shown, screen.contains(shown));
		}
	}

	@Test
	public void musicAndSoundSwitchesOnMenuAndPauseLayer() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		assertTrue(g.menuMusic.isPlaying());
		game.tap(g.menuMusicBn);
		game.frames(2);
		assertFalse(g.musicBool);
		assertFalse(g.menuMusic.isPlaying());
		// Tile 1 is the off look and tile 0 the on look, for the switches on both the menu and the
		// pause layer.
		assertEquals(1, g.menuMusicBn.getCurrentTileIndex());
		game.tap(g.menuMusicBn);
		game.frames(1);
		assertTrue(g.musicBool);
		assertTrue(g.menuMusic.isPlaying());
		assertEquals(0, g.menuMusicBn.getCurrentTileIndex());
		game.tap(g.menuSoundButton);
		assertFalse(g.soundBool);
		assertEquals(1, g.menuSoundButton.getCurrentTileIndex());

		game.startRun(GameDriver.CALM, 0);
		game.tap(g.inGamePause);
		assertEquals(1, g.SoundButton.getCurrentTileIndex());
		game.tap(g.SoundButton);
		game.tap(g.musicButton);
		assertTrue(g.soundBool);
		assertFalse(g.musicBool);
		// Back on the menu, both menu switches must reflect the choices made on the pause layer:
		// sound on, music off and its tune silent.
		game.tap(g.menuButton);
		game.frames(1);
		assertEquals(0, g.menuSoundButton.getCurrentTileIndex());
		assertEquals(1, g.menuMusicBn.getCurrentTileIndex());
		assertFalse(g.menuMusic.isPlaying());
	}

	/** The button opens the screen with these texts; its BACK button and the Back key return. */
	private static void opensAndBackReturns(String button, String sceneField, int... texts) {
		GameDriver game = GameDriver.launchToMenu();
		AnimatedSprite sprite = (AnimatedSprite) game.field(button);
		game.tap(sprite);
		assertTrue(game.showing(sceneField));
		String screen = game.screen();
		for (int id : texts) {
			// screen() writes newlines as backslash-n inside quotes, so each string is escaped the
			// same way before it is searched for.
			assertTrue(screen.contains("\"" + string(id).replace("\n", "\\n") + "\""));
		}
		game.tap(BACK_X, BACK_Y);
		assertTrue(game.showing("menuScene"));
		game.tap(sprite);
		game.back();
		assertTrue(game.showing("menuScene"));
	}

	@Test
	public void helpOpensAndBackReturns() {
		opensAndBackReturns("helpSprite", "helpScene", R.string.help, R.string.helptext,
				R.string.helptext1, R.string.helptext2);
	}

	@Test
	public void aboutOpensAndBackReturns() {
		opensAndBackReturns("aboutSprite", "aboutScene", R.string.about, R.string.abouttext);
	}

	@Test
	public void choosingAJellyLightsItsSwatchAndPlaysItsFrames() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		game.tap(g.newgameSprite);
		assertTrue(game.showing("levelScene"));
		game.tap(g.levelMap[3]);
		assertEquals(3, g.charValue);
		for (int k = 0; k < 5; k++) {
			assertEquals(k == 3 ? 1 : 0, g.levelMap[k].getCurrentTileIndex());
		}
		// Each of 40 frames is checked, so the preview animation must stay within tiles 15 to 19
		// the whole time.
		for (int i = 0; i < 40; i++) {
			game.frames(1);
			int tile = g.selectJelly.getCurrentTileIndex();
			assertTrue("frame " + tile, tile >= 15 && tile <= 19);
		}
		game.tap(BACK_X, BACK_Y);
		assertTrue(game.showing("menuScene"));
		game.tap(g.newgameSprite);
		game.back();
		assertTrue(game.showing("menuScene"));
	}

	@Test
	public void playStartsARunWithTheChosenJelly() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		game.tap(g.newgameSprite);
		game.tap(g.levelMap[2]);
		// The seed is set before PLAY so the run that starts draws its obstacles from the calm
		// seed.
		g.random = new Random(GameDriver.CALM);
		game.tap(g.levelPlay);
		assertTrue(game.showing("gameScene"));
		assertSame(g.listTR.get(30), g.jelly_Spr.getTiledTextureRegion());
		assertEquals(0, g.gameScore, 0);
		assertFalse(g.menuMusic.isPlaying());
		float obstacleX = g.obs[1].getX();
		game.frames(30);
		// 30 frames at 0.1 a frame give 3 points; meanwhile the obstacle must have moved more than
		// 100 px left.
		assertEquals(3, g.gameScore, 0.01);
		assertTrue(g.obs[1].getX() < obstacleX - 100);
	}

	@Test
	public void tapFlipsTheJellyBetweenGroundAndRoof() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		game.tap(360, 240);
		assertTrue(g.flipMusic.isPlaying());
		game.frames(1);
		assertEquals(79 - 5, g.jelly_Spr.getY(), 0);
		game.tap(360, 240);
		game.frames(1);
		assertEquals(403 - 84 + 5, g.jelly_Spr.getY(), 0);
		// Two flips have left gravity_Ch false; with the state forced to die, a third tap must
		// leave it unchanged.
		g.myState = PlayerState.die;
		game.tap(360, 240);
		assertFalse(g.gravity_Ch);
	}

	@Test
	public void candiesCountLivesAndTheSpecialCandyPowersUp() {
		GameDriver game = GameDriver.launchToRun(1);
		JellyRushActivity g = game.game;
		AnimatedSprite candy = g.candySpr[0];
		// A candy placed 20 px right of and 30 px below the jelly's corner overlaps it, so the
		// next frame eats it.
		candy.setPosition(g.jelly_Spr.getX() + 20, g.jelly_Spr.getY() + 30);
		game.frames(1);
		assertFalse(candy.isVisible());
		assertEquals(1, g.candyCount);

		// At 100 the next candy makes 101, past the threshold, so a life is added and the count
		// restarts at 0.
		g.candyCount = 100;
		g.candySpr[1].setPosition(g.jelly_Spr.getX() + 20, g.jelly_Spr.getY() + 30);
		game.frames(2);
		assertEquals(1, g.jellyLife);
		assertEquals(0, g.candyCount);

		// A new sprite on the region of listTR entry 33 replaces candySpr[2], so the special candy
		// sits in an ordinary candy slot over the jelly.
		AnimatedSprite special = new AnimatedSprite(g.jelly_Spr.getX() + 20,
				g.jelly_Spr.getY() + 30, g.listTR.get(33).deepCopy(), g.vertexBufferObjectManager);
		g.candyParent.detachChild(g.candySpr[2]);
		g.candySpr[2] = special;
		g.candyParent.attachChild(special);
		game.frames(1);
		assertEquals(PlayerState.Specpower, g.myState);
		assertSame(g.listTR.get(41), g.jelly_Spr.getTiledTextureRegion());
		assertTrue(g.powerBar[0].isVisible());
		// seconds(5) is round(5000 / 16) = 313 frames; by then the bar must be narrower than 120.
		game.seconds(5);
		assertTrue(g.powerBar[0].getWidth() < 120);
		game.seconds(6);
		assertEquals(PlayerState.Active, g.myState);
		assertSame(g.listTR.get(29), g.jelly_Spr.getTiledTextureRegion());
		assertFalse(g.powerBar[0].isVisible());
	}

	@Test
	public void aBlockPushesTheJellyOffTheLeftEdge() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		game.blockAhead();
		game.frames(2);
		assertFalse(g.isBgMove);
		assertTrue(g.jelly_Spr.getX() < 150);
		assertFalse(g.tryAgainBool);
		// The run ends only once the whole jelly is past the screen's left edge, which must happen
		// within 80 frames.
		game.framesUntil(() -> g.jelly_Spr.getX() < -g.jelly_Spr.getWidth(), 80);
		assertTrue(g.tryAgainBool);
		assertEquals(PlayerState.die, g.myState);
	}

	@Test
	public void reviveCostsALifeAndGoesOnAtSpeedFour() {
		// One saved life, read at launch, makes death show the revive offer with its yes and no
		// buttons.
		prefs().edit().putString("Life", "1").commit();
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		game.blockAhead();
		game.framesUntil(() -> g.myState == PlayerState.die, 80);
		assertTrue(g.saveBg.isVisible());
		assertTrue(g.dimScreen.isVisible());
		assertTrue(g.yes_Btn.isVisible() && g.no_Btn.isVisible());
		assertEquals(" x 1", g.scoreText.getText().toString());
		float score = g.gameScore;
		game.frames(10);
		assertEquals(score, g.gameScore, 0);

		game.tap(g.yes_Btn);
		assertEquals(0, g.jellyLife);
		assertEquals(PlayerState.Active, g.myState);
		// Yes spends the life and restarts at speed 4; ten more frames then add exactly one point.
		assertEquals(4, g.bgSpeed, 0);
		assertFalse(g.saveBg.isVisible() || g.dimScreen.isVisible());
		game.frames(10);
		assertEquals(score + 1, g.gameScore, 0.01);
	}

	@Test
	public void runOverShowsScoresAndRetryStartsAfresh() {
		GameDriver game = runOver(1);
		JellyRushActivity g = game.game;
		int score = (int) g.gameScore;
		assertTrue(score >= 10);
		assertTrue(g.tryAgainBool);
		// The layer uses listTR region 11 here, while a paused run uses region 8; resume is hidden
		// since there is nothing to resume.
		assertSame(g.listTR.get(11), g.pauseBg.getTiledTextureRegion());
		assertTrue(g.resetButton.isVisible() && g.menuButton.isVisible());
		assertFalse(g.pauseButton.isVisible());
		assertEquals(score, g.bestScore);
		assertEquals("Best : " + score, g.bestScoreText.getText().toString());
		assertEquals("Score : " + score, g.scoreText.getText().toString());

		game.tap(g.resetButton);
		assertTrue(game.showing("gameScene"));
		assertFalse(g.tryAgainBool || g.pauseBg.isVisible());
		assertEquals(PlayerState.Active, g.myState);
		assertSame(g.listTR.get(29), g.jelly_Spr.getTiledTextureRegion());
		assertEquals(0, g.gameScore, 0);
		game.frames(10);
		assertEquals(1, g.gameScore, 0.01);
	}

	@Test
	public void pauseFreezesTheRunAndResumes() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		game.startRun(GameDriver.CALM, 0);
		game.frames(5);
		game.tap(g.inGamePause);
		assertTrue(g.bsuspend);
		// Twenty frames after this point must add nothing to the score while suspended.
		assertSame(g.listTR.get(8), g.pauseBg.getTiledTextureRegion());
		assertTrue(g.pauseBg.isVisible() && g.pauseButton.isVisible() && g.menuButton.isVisible()
				&& g.SoundButton.isVisible() && g.musicButton.isVisible());
		float score = g.gameScore;
		game.frames(20);
		assertEquals(score, g.gameScore, 0);
		game.tap(g.pauseButton);
		assertFalse(g.bsuspend || g.pauseBg.isVisible());
		game.frames(10);
		assertEquals(score + 1, g.gameScore, 0.01);

		game.back();
		assertTrue(g.bsuspend);
		game.back();
		assertFalse(g.bsuspend);

		// The activity's onPause must suspend the run and show the pause layer, and it saves the
		// life count, here 0.
		game.controller.pause();
		assertTrue(g.bsuspend && g.pauseBg.isVisible());
		assertEquals("0", prefs().getString("Life", null));
		game.controller.resume();
		game.tap(g.pauseButton);
		game.controller.windowFocusChanged(false);
		assertTrue(g.bsuspend);
		game.tap(g.pauseButton);
		Configuration turned = new Configuration(g.getResources().getConfiguration());
		turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		game.controller.configurationChange(turned);
		assertTrue(g.bsuspend);

		// With the file cleared, the 0 read back after MENU can only come from the save that
		// returning to the menu makes.
		prefs().edit().clear().commit();
		game.tap(g.menuButton);
		assertTrue(game.showing("menuScene"));
		assertEquals("0", prefs().getString("Life", null));
	}

	@Test
	public void bestScoreIsSavedAndReadAtTheNextLaunchAndSurvivesRecreation() {
		GameDriver game = runOver(0);
		JellyRushActivity g = game.game;
		game.tap(g.menuButton);
		assertTrue(game.showing("menuScene"));
		int best = g.bestScore;
		assertTrue(best >= 10);
		// The best is stored as a decimal string under BestScore_M1, and the stop, destroy and new
		// launch below must read it back.
		assertEquals(String.valueOf(best), prefs().getString("BestScore_M1", null));
		game.controller.pause().stop().destroy();

		GameDriver next = GameDriver.launchToMenu();
		assertEquals(best, next.game.bestScore);
		assertTrue(next.screen().contains("\"  " + best + "\""));

		next.game.bestScore = best + 50;
		next.controller.recreate();
		// After recreate the controller holds a new activity, so a new driver is built; the old
		// driver's game still points at the destroyed one.
		GameDriver recreated = new GameDriver(next.controller);
		recreated.waitForLoading();
		assertEquals(best + 50, recreated.game.bestScore);
	}

	@Test
	public void backTwiceOnTheMenuLeavesAndOtherScreensRestartTheCount() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		game.back();
		assertEquals(string(R.string.exit), ShadowToast.getTextOfLatestToast());
		// For each screen, Back returns to the menu and a second Back shows the toast afresh, so
		// leaving a screen restarts the count.
		for (AnimatedSprite button : new AnimatedSprite[] { g.helpSprite, g.aboutSprite,
				g.newgameSprite }) {
			game.tap(button);
			game.back();
			game.back();
			assertFalse(g.isFinishing());
		}
		// One toast at the start plus one per screen makes 4; one more Back right after the last
		// toast finishes the activity.
		assertEquals(4, ShadowToast.shownToastCount());
		game.back();
		assertTrue(g.isFinishing());
	}
}
