/* Stand-in for AndEngine's AudioOptions, written from the game's calls, not from AndEngine's
 * source. The engine always has its music and sound managers here, so the flags are not kept. */
package org.andengine.engine.options;

public class AudioOptions {
	public AudioOptions setNeedsMusic(boolean needsMusic) {
		return this;
	}

	public AudioOptions setNeedsSound(boolean needsSound) {
		return this;
	}
}
