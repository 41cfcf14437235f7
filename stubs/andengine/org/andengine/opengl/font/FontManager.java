/* Stand-in for AndEngine's FontManager, written from the game's calls, not from AndEngine's
 * source. */
package org.andengine.opengl.font;

public class FontManager {

	public void loadFonts(Font... fonts) {
		for (Font font : fonts) {
			font.load();
		}
	}
}
