/* Stand-in for AndEngine's FPSLogger, written from the game's calls, not from AndEngine's
 * source: an update handler that logs the frames per second every five seconds. */
package org.andengine.entity.util;

import android.util.Log;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private static final float INTERVAL = 5;
	private int frames;
	private float seconds;

	@Override
	public void onUpdate(float pSecondsElapsed) {
		frames++;
		seconds += pSecondsElapsed;
		if (seconds >= INTERVAL) {
			Log.d("FPSLogger", String.format("FPS: %.2f", frames / seconds));
			reset();
		}
	}

	@Override
	public void reset() {
		frames = 0;
		seconds = 0;
	}
}
