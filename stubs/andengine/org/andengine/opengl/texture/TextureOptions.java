/* Stand-in for AndEngine's TextureOptions, written from the game's calls, not from AndEngine's
 * source. Filtering only matters to a renderer, which this stand-in does not have. */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
