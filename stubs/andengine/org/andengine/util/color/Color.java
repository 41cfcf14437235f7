/* Stand-in for AndEngine's Color, written from the game's calls, not from AndEngine's source. */
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1);

	public Color(float red, float green, float blue) {
	}
}
