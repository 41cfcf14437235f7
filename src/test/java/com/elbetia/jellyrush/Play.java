package com.elbetia.jellyrush;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game under Robolectric and plays the steps of the system property
 * "play", separated by ';': "wait S" (S seconds of frames), "tap X Y" (camera coordinates),
 * "back" and "center" (those keys). With no steps it waits until the menu shows. After each step
 * it prints what the screen shows. Not part of the test run: run it with -Dtest=Play.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		String steps = System.getProperty("play", "").trim();
		if (steps.isEmpty()) {
			show("menu", GameDriver.launchToMenu());
			return;
		}
		GameDriver game = GameDriver.launch();
		for (String step : steps.split(";")) {
			String[] words = step.trim().split("\\s+");
			switch (words[0]) {
			case "wait":
				game.seconds(Double.parseDouble(words[1]));
				break;
			case "tap":
				game.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "back":
				game.back();
				break;
			case "center":
				game.key(KeyEvent.KEYCODE_DPAD_CENTER);
				break;
			default:
				throw new IllegalArgumentException("Unknown step: " + step);
			}
			show(step.trim(), game);
		}
	}

	private static void show(String step, GameDriver game) {
		System.out.println("== after " + step + ":\n" + game.screen());
	}
}
