/* Stand-in for AndEngine's HorizontalAlign, written from the game's calls, not from AndEngine's
 * source. */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER
}
