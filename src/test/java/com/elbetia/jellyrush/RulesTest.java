/*
 * Each test sets the game's fields straight to the case a rule covers, plays as few frames as it
 * needs, and checks what the next update made of them. Moving hurdles[i] past the left edge makes
 * the game place pair i anew, which is how the tests trigger obstacle choices on demand.
 */
package com.elbetia.jellyrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.elbetia.jellyrush.JellyRushActivity.PlayerState;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Recycles pair i by moving its hurdle off the left edge, as the world does. */
	private static void recycle(GameDriver game, int i) {
		// x -1000 is far past the left edge, so one frame is enough for the game to take the pair
		// back and place it again.
		game.game.hurdles[i].setPosition(-1000, 0);
		game.frames(1);
	}

	/** Gives pair 2 a new hurdle of the band of `cleared` and puts it on the jelly. */
	private static AnimatedSprite hurdleOnJelly(GameDriver game, int cleared) {
		JellyRushActivity g = game.game;
		// Set before recycling, since the hurdle kind is drawn when the pair is placed; obs[2] is
		// then hidden so only the hurdle touches the jelly.
		g.obsCleard = cleared;
		recycle(game, 2);
		AnimatedSprite hurdle = g.hurdles[2];
		g.obs[2].setVisible(false);
		hurdle.setVisible(true);
		g.hY[2] = g.jelly_Col.getY();
		hurdle.setPosition(g.jelly_Col.getX(), g.hY[2]);
		return hurdle;
	}

	@Test
	public void hurdleKindsFollowTheBandsOfObstaclesCleared() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		int[][] bands = { { 5, 167 }, { 19, 159 }, { 33, 247 }, { 47, 253 }, { 68, 250 } };
		for (int[] band : bands) {
			g.obsCleard = band[0];
			recycle(game, 2);
			// Each placing adds one cleared obstacle, e.g. 5 becomes 6 and the hurdle drawn takes
			// the 167 px wide region; the widths tell the kinds apart.
			assertEquals(band[0] + 1, g.obsCleard, 0);
			assertEquals(band[1], g.hurdles[2].getTiledTextureRegion().getWidth(), 0);
		}
		g.highLevel = true;
		for (int i = 0; i < 20; i++) {
			g.obsCleard = 60;
			recycle(game, 2);
			assertNotEquals(250, g.hurdles[2].getTiledTextureRegion().getWidth(), 0);
		}
	}

	@Test
	public void lifeThresholdDoublesAndLivesStopAtTen() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		// A life needs more than lifeAdd candies: 100 is not enough and 101 is, after which
		// lifeAdd doubles and the count resets.
		g.candyCount = 100;
		game.frames(1);
		assertEquals(0, g.jellyLife);
		g.candyCount = 101;
		game.frames(1);
		assertEquals(1, g.jellyLife);
		assertEquals(200, g.lifeAdd);
		assertEquals(0, g.candyCount);
		assertTrue(g.lifeHud.isAnimationRunning());
		g.candyCount = 201;
		game.frames(1);
		assertEquals(2, g.jellyLife);
		assertEquals(400, g.lifeAdd);
		g.jellyLife = 10;
		g.candyCount = 401;
		game.frames(1);
		assertEquals(10, g.jellyLife);
		assertEquals(800, g.lifeAdd);
	}

	@Test
	public void speedAndWidthRampWithDistance() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		// distance, speed before, speed after, width before, width after
		float[][] bands = { { 50, 4, 4.05f, 450, 500 }, { 200, 4.6f, 5.1f, 450, 449 },
				{ 200, 5.5f, 5.51f, 400, 400 }, { 300, 5.6f, 6.1f, 301, 300 },
				{ 600, 7.5f, 7.501f, 200, 200 }, { 800, 8, 8.001f, 150, 149 },
				{ 1200, 9, 9.001f, 300, 100 }, { 1200, 10, 10, 100, 100 } };
		// Each row sets distance, speed and width, plays one frame and checks the step, e.g.
		// distance 50 raises speed 4 to 4.05 and width 450 to 500, while speed 10 at 1200 stays
		// 10.
		for (float[] band : bands) {
			g.disCoverd = band[0];
			g.bgSpeed = band[1];
			g.maxWidth = band[3];
			game.frames(1);
			assertEquals("speed at " + band[0], band[2], g.bgSpeed, 0.0001);
			assertEquals("width at " + band[0], band[4], g.maxWidth, 0);
		}
	}

	@Test
	public void gapsShrinkAndHighLevelChainsBlocksPastDistance1000() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		recycle(game, 0);
		// The first placing sets the gap to 470; from 200 it drops by 30 to 170 and stays there on
		// the next placing.
		assertEquals(470, g.distanceVal, 0);
		g.distanceVal = 200;
		recycle(game, 0);
		assertEquals(170, g.distanceVal, 0);
		recycle(game, 0);
		assertEquals(170, g.distanceVal, 0);
		assertFalse(g.highLevel);

		// Past distance 1000, one frame turns pair 4 into a 250 px block with no hurdle, and the
		// next placing switches highLevel on.
		g.disCoverd = 1001;
		game.frames(1);
		assertEquals(250, g.obs[4].getWidth(), 0);
		assertTrue(g.obs[4].isVisible());
		assertFalse(g.hurdles[4].isVisible());
		recycle(game, 0);
		assertTrue(g.highLevel);
		recycle(game, 1);
		assertTrue(g.obs[1].isVisible());
		// In high level the second block chains on, starting two jelly widths before the first
		// block's right end, within 1 px; exactly one of the two sits at y 79.
		assertEquals(g.obs[0].getX() + g.obs[0].getWidth() - 2 * g.jelly_Spr.getWidth(),
				g.obs[1].getX(), 1);
		assertNotEquals(g.obs[0].getY() == 79, g.obs[1].getY() == 79);
	}

	@Test
	public void candiesTakeTheirLanesAndChainOffScreen() {
		GameDriver game = GameDriver.launchToMenu();
		game.startRun(GameDriver.CALM, 0);
		JellyRushActivity g = game.game;
		// startRun plays no frame, so the candies are as first laid out: with gameTime 3, candies
		// 0 to 6 sit at y 370 and the rest at y 82, each 30 px right of the one before.
		assertTrue(g.gameTime >= 2 && g.gameTime <= 5);
		for (int j = 0; j < g.candySpr.length; j++) {
			AnimatedSprite candy = g.candySpr[j];
			assertEquals("candy " + j, j > 2 * g.gameTime ? 82 : 403 - 30 - 3, candy.getY(), 0);
			assertTrue(candy.getX() >= 720);
			if (j > 0) {
				assertEquals(g.candySpr[j - 1].getX() + 30, candy.getX(), 0);
			}
		}
	}

	@Test
	public void jellyStandsOnAndHangsFromBlocks() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		Rectangle block = g.obs[1];
		block.setVisible(true);
		block.setSize(100, 40);
		// A 100x40 block with its top at 363 lies under the jelly, so the jelly stands on it at
		// 363 - 84 + 3 = 282 while the background keeps moving.
		g.obsY[1] = 363;
		block.setPosition(g.jelly_Spr.getX() - 20, 363);
		game.frames(1);
		assertTrue(g.isBgMove);
		assertEquals(363 - 84 + 3, g.jelly_Spr.getY(), 0);
		game.tap(360, 240);
		// Only obsY[1] changes; after the flip the jelly hangs at 79 + 40 - 3 = 116, so the game
		// places the block by obsY.
		g.obsY[1] = 79;
		game.frames(1);
		assertTrue(g.isBgMove);
		assertEquals(79 + 40 - 3, g.jelly_Spr.getY(), 0);
	}

	@Test
	public void hurdlesKillWithTheirDeathAnimationsButNotThePoweredJelly() {
		GameDriver game = GameDriver.launchToRun(2);
		JellyRushActivity g = game.game;
		g.myState = PlayerState.Specpower;
		hurdleOnJelly(game, 5);
		game.frames(3);
		assertEquals(PlayerState.Specpower, g.myState);

		g.myState = PlayerState.Active;
		g.jellyLife = 1;
		AnimatedSprite hurdle = hurdleOnJelly(game, 47);
		game.frames(1);
		assertEquals(PlayerState.die, g.myState);
		assertTrue(hurdle.isAnimationRunning());
		// With a life left, a band-47 hurdle plays its own animation from tile 6 and hides the
		// jelly; by the revive offer it has reached tile 8 and hidden itself.
		assertEquals(6, hurdle.getCurrentTileIndex());
		assertFalse(g.jelly_Spr.isVisible());
		game.framesUntil(() -> g.saveBg.isVisible(), 80);
		assertEquals(8, hurdle.getCurrentTileIndex());
		assertFalse(hurdle.isVisible());
		assertTrue(g.jelly_Spr.isVisible());
		game.tap(g.yes_Btn);

		// With no life left, a band-5 hurdle instead gives the jelly the listTR 47 region and
		// animates it to tile 8 before the try-again state.
		hurdleOnJelly(game, 5);
		game.frames(1);
		assertEquals(PlayerState.die, g.myState);
		assertSame(g.listTR.get(47), g.jelly_Spr.getTiledTextureRegion());
		assertTrue(g.jelly_Spr.isAnimationRunning());
		game.framesUntil(() -> g.tryAgainBool, 80);
		assertEquals(8, g.jelly_Spr.getCurrentTileIndex());
	}

	@Test
	public void pausingDuringADeathReplaysItOnResume() {
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		hurdleOnJelly(game, 5);
		game.frames(3);
		game.back();
		// Pausing stops the death animation, and 100 paused frames must not end the run; the
		// second Back resumes it.
		assertFalse(g.jelly_Spr.isAnimationRunning());
		game.frames(100);
		assertFalse(g.tryAgainBool);
		game.back();
		game.framesUntil(() -> g.tryAgainBool, 80);
	}

	@Test
	public void declinedReviveEndsTheRunAndItsLayerIgnoresPause() {
		JobsTest.prefs().edit().putString("Life", "1").commit();
		GameDriver game = GameDriver.launchToRun(0);
		JellyRushActivity g = game.game;
		game.blockAhead();
		game.framesUntil(() -> g.no_Btn.isVisible(), 80);
		game.tap(g.no_Btn);
		// Declining ends the run at once but keeps the life: the dim screen shows first, and the
		// try-again layer only 60 to 120 frames later.
		assertTrue(g.tryAgainBool);
		assertFalse(g.saveBg.isVisible() || g.no_Btn.isVisible());
		game.frames(60);
		assertTrue(g.dimScreen.isVisible());
		assertFalse(g.pauseBg.isVisible());
		game.framesUntil(() -> g.pauseBg.isVisible(), 60);
		assertEquals(1, g.jellyLife);

		game.tap(g.inGamePause);
		assertFalse(g.bsuspend || g.pauseButton.isVisible());
		game.back();
		assertTrue(game.showing("menuScene"));
		assertEquals("1", JobsTest.prefs().getString("Life", null));
	}

	@Test
	public void saveGameKeepsTheHigherBestScore() {
		JobsTest.prefs().edit().putString("BestScore_M1", "500").putString("Life", "3").commit();
		JellyRushActivity g = GameDriver.launchToMenu().game;
		assertEquals(500, g.bestScore);
		assertEquals(3, g.jellyLife);
		// SaveGame keeps the stored 500 over a lower in-memory best of 20.
		g.bestScore = 20;
		g.SaveGame();
		assertEquals("500", JobsTest.prefs().getString("BestScore_M1", null));
		g.gameScore = 900.5f;
		g.jellyLife = 7;
		g.SaveGame();
		assertEquals(900, g.bestScore);
		assertEquals("900", JobsTest.prefs().getString("BestScore_M1", null));
		assertEquals("7", JobsTest.prefs().getString("Life", null));
		// An unreadable stored best does not stop saving: the in-memory 30 is written and read
		// back.
		JobsTest.prefs().edit().putString("BestScore_M1", "lost").commit();
		g.gameScore = 0;
		g.bestScore = 30;
		g.SaveGame();
		assertEquals("30", JobsTest.prefs().getString("BestScore_M1", null));
		g.ReadGamedata();
		assertEquals(30, g.bestScore);
	}

	@Test
	public void soundOffSilencesClickFlipEatAndCrash() {
		GameDriver game = GameDriver.launchToMenu();
		JellyRushActivity g = game.game;
		game.tap(g.menuSoundButton);
		g.clickSound.pause();
		game.tap(g.helpSprite);
		assertFalse(g.clickSound.isPlaying());
		game.back();
		game.startRun(GameDriver.CALM, 0);
		game.frames(1);
		game.tap(360, 240);
		game.tap(360, 240);
		assertFalse(g.flipMusic.isPlaying());
		g.candySpr[0].setPosition(g.jelly_Spr.getX() + 20, g.jelly_Spr.getY() + 30);
		game.frames(1);
		assertEquals(1, g.candyCount);
		assertFalse(g.eatMusic.isPlaying());
		hurdleOnJelly(game, 5);
		game.frames(1);
		assertEquals(PlayerState.die, g.myState);
		assertFalse(g.tryMusic.isPlaying());
	}
}
