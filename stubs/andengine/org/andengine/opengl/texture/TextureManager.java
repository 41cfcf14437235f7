/* Stand-in for AndEngine's TextureManager, written from the game's calls, not from AndEngine's
 * source. There is no GPU here, so there are no textures to manage. */
package org.andengine.opengl.texture;

public class TextureManager {
}
