/* Stand-in for AndEngine's ZoomCamera, written from the game's calls, not from AndEngine's
 * source. It never zooms or moves here: it only gives the engine the scene's visible size. */
package org.andengine.engine.camera;

public class ZoomCamera {
	private final float width;
	private final float height;

	public ZoomCamera(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
