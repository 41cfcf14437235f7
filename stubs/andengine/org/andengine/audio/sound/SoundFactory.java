/* Stand-in for AndEngine's SoundFactory, written from the game's calls, not from AndEngine's
 * source. It opens the asset, so a missing clip throws IOException as it would on a device. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static Sound createSoundFromAsset(SoundManager manager, Context context, String name)
			throws IOException {
		context.getAssets().open(assetBasePath + name).close();
		return new Sound();
	}
}
