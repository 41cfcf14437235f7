/* Stand-in for AndEngine's ITexture, written from the game's calls, not from AndEngine's source. */
package org.andengine.opengl.texture;

public interface ITexture {
	void load();
}
