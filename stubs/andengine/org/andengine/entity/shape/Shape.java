/* Stand-in for AndEngine's Shape, written from the game's calls, not from AndEngine's source:
 * an entity with a size, whose bounds are hit by touches and collide. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public abstract class Shape extends Entity {
	private float width;
	private float height;

	public Shape(float x, float y, float width, float height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	/** Nothing is drawn here, so the colour and the blend function are not kept. */
	public void setColor(float red, float green, float blue) {
	}

	public void setBlendFunction(int source, int destination) {
	}

	public boolean contains(float sceneX, float sceneY) {
		float left = getSceneX();
		float top = getSceneY();
		return sceneX >= left && sceneX < left + width && sceneY >= top && sceneY < top + height;
	}

	public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY) {
		return new float[] { sceneX - getSceneX(), sceneY - getSceneY() };
	}

	/** True when the two bounds overlap in scene coordinates. */
	public boolean collidesWith(Shape other) {
		float left = getSceneX();
		float top = getSceneY();
		float otherLeft = other.getSceneX();
		float otherTop = other.getSceneY();
		return left < otherLeft + other.width && otherLeft < left + width
				&& top < otherTop + other.height && otherTop < top + height;
	}
}
