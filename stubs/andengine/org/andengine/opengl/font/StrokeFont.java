/* Stand-in for AndEngine's StrokeFont, written from the game's calls, not from AndEngine's
 * source. The outline only changes how glyphs are drawn, and nothing is drawn here. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class StrokeFont extends Font {

	StrokeFont(Typeface typeface, float size, boolean antiAlias, int color) {
		super(typeface, size, antiAlias, color);
	}
}
