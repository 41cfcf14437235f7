/* Stand-in for AndEngine's SoundManager, written from the game's calls, not from AndEngine's
 * source: the engine hands it to SoundFactory; with no speaker it has nothing to manage. */
package org.andengine.audio.sound;

public class SoundManager {
}
