/* Stand-in for AndEngine's BaseAudioEntity, written from the game's calls, not from AndEngine's
 * source. The speaker is a device, so a clip keeps only whether it plays: nothing is heard. */
package org.andengine.audio;

public abstract class BaseAudioEntity {
	private boolean playing;

	public void play() {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	public void resume() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Nothing is heard here, so volume and looping are not kept. */
	public void setVolume(float volume) {
	}

	public void setLooping(boolean looping) {
	}
}
