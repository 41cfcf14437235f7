/* Stand-in for AndEngine's IUpdateHandler, written from the game's calls, not from AndEngine's
 * source. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
