/* Stand-in for AndEngine's Background, written from the game's calls, not from AndEngine's
 * source: the colour that would clear the screen behind a scene. */
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
	public Background(float red, float green, float blue) {
	}

	public Background(Color color) {
	}
}
