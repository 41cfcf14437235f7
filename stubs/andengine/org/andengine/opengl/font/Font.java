/* Stand-in for AndEngine's Font, written from the game's calls, not from AndEngine's source:
 * the typeface at its size, measured with android.graphics.Paint. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint paint = new Paint();

	Font(Typeface typeface, float size, boolean antiAlias, int color) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(antiAlias);
		paint.setColor(color);
	}

	/** There is no GPU here, so there are no glyph textures to upload. */
	public void load() {
	}

	public float getLineHeight() {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}

	public float measureText(String text) {
		return paint.measureText(text);
	}
}
