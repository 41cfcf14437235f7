/* Stand-in for AndEngine's TextOptions, written from the game's calls, not from AndEngine's
 * source. The alignment only places lines when drawing, which this stand-in does not do. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	final AutoWrap autoWrap;
	final float autoWrapWidth;

	public TextOptions(AutoWrap autoWrap, float autoWrapWidth, HorizontalAlign align) {
		this.autoWrap = autoWrap;
		this.autoWrapWidth = autoWrapWidth;
	}

	public TextOptions(HorizontalAlign align) {
		this(AutoWrap.NONE, 0, align);
	}
}
