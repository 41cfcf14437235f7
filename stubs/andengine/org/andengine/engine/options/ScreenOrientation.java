/* Stand-in for AndEngine's ScreenOrientation, written from the game's calls, not from AndEngine's
 * source. The manifest fixes the orientation. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_SENSOR
}
