/* Stand-in for AndEngine's AudioOptions, written from the game's calls, not from AndEngine's
 * source. The engine always has its music and sound managers here, so the flags are kept only. */
package org.andengine.engine.options;

public class AudioOptions {
	private boolean needsMusic;
	private boolean needsSound;

	public AudioOptions setNeedsMusic(boolean needsMusic) {
		this.needsMusic = needsMusic;
		return this;
	}

	public AudioOptions setNeedsSound(boolean needsSound) {
		this.needsSound = needsSound;
		return this;
	}
}
