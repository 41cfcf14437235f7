/* Stand-in for AndEngine's Music, written from the game's calls, not from AndEngine's source. */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
}
