/* Stand-in for AndEngine's BitmapTextureAtlas, written from the game's calls, not from
 * AndEngine's source. There is no GPU here, so load() has nothing to upload. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {

	public BitmapTextureAtlas(TextureManager textureManager, int width, int height,
			TextureOptions options) {
	}

	@Override
	public void load() {
	}
}
