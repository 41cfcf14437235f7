/* Stand-in for AndEngine's BaseAudioEntity, written from the game's calls, not from AndEngine's
 * source. The speaker is a device, so a clip keeps its state only: nothing is heard. */
package org.andengine.audio;

public abstract class BaseAudioEntity {
	private boolean playing;
	private float volume = 1;
	private boolean looping;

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

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}
}
