/* Stand-in for AndEngine's IOnSceneTouchListener, written from the game's calls, not from
 * AndEngine's source. */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
}
