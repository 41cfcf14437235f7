/* Stand-in for AndEngine's EngineOptions, written from the game's calls, not from AndEngine's
 * source. */
package org.andengine.engine.options;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions {
	private final ZoomCamera camera;
	private final AudioOptions audioOptions = new AudioOptions();

	public EngineOptions(boolean fullscreen, ScreenOrientation orientation,
			FillResolutionPolicy resolutionPolicy, ZoomCamera camera) {
		this.camera = camera;
	}

	public ZoomCamera getCamera() {
		return camera;
	}

	public AudioOptions getAudioOptions() {
		return audioOptions;
	}
}
