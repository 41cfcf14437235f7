/* Stand-in for AndEngine's ITextureRegion, written from the game's calls, not from AndEngine's
 * source. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
