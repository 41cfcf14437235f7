/* Stand-in for AndEngine's Entity, written from the game's calls, not from AndEngine's source:
 * a node of the scene graph with its position, visibility, alpha, rotation, z index, parent,
 * children and update handlers. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;

public class Entity {
	private float x;
	private float y;
	private boolean visible = true;
	private float alpha = 1;
	private float rotation;
	private int zIndex;
	private Entity parent;
	private final List<Entity> children = new ArrayList<Entity>();
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** The position in the scene: the sum of this entity's and its ancestors' positions. */
	public float getSceneX() {
		return parent == null ? x : parent.getSceneX() + x;
	}

	public float getSceneY() {
		return parent == null ? y : parent.getSceneY() + y;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Nothing is drawn here, so the centre that rotation would turn about is not kept. */
	public void setRotationCenter(float x, float y) {
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getChildCount() {
		return children.size();
	}

	public Entity getChildByIndex(int index) {
		return children.get(index);
	}

	public void attachChild(Entity child) {
		if (child.parent != null) {
			throw new IllegalStateException("The entity already has a parent");
		}
		child.parent = this;
		children.add(child);
	}

	public boolean detachChild(Entity child) {
		if (child == null || child.parent != this) {
			return false;
		}
		children.remove(child);
		child.parent = null;
		return true;
	}

	/** Orders the children by z index; equal ones keep their order. */
	public void sortChildren() {
		Collections.sort(children, new Comparator<Entity>() {
			@Override
			public int compare(Entity a, Entity b) {
				return Integer.compare(a.zIndex, b.zIndex);
			}
		});
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public void reset() {
		for (IUpdateHandler updateHandler : updateHandlers) {
			updateHandler.reset();
		}
	}

	/**
	 * Runs this entity's update handlers, its own update, then its children's, invisible ones too.
	 * Copies are iterated, since handlers attach and detach entities while they run.
	 */
	public void onUpdate(float pSecondsElapsed) {
		for (IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(updateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		onManagedUpdate(pSecondsElapsed);
		for (Entity child : new ArrayList<Entity>(children)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
	}
}
