/* Stand-in for AndEngine's Sound, written from the game's calls, not from AndEngine's source. */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
}
