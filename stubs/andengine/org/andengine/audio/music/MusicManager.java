/* Stand-in for AndEngine's MusicManager, written from the game's calls, not from AndEngine's
 * source: the engine hands it to MusicFactory; with no speaker it has nothing to manage. */
package org.andengine.audio.music;

public class MusicManager {
}
