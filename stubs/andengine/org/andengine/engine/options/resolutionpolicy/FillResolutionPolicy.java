/* Stand-in for AndEngine's FillResolutionPolicy, written from the game's calls, not from
 * AndEngine's source. It stretches the camera over the whole view: the engine scales touches by
 * the view's size for it. */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
