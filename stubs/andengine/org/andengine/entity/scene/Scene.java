/* Stand-in for AndEngine's Scene, written from the game's calls, not from AndEngine's source:
 * the root of what the engine shows, and where its touches go. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> touchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener onSceneTouchListener;
	private boolean touchAreaBindingOnActionDown;
	private ITouchArea boundTouchArea;

	/** Nothing is drawn here, so the background is not kept. */
	public void setBackground(Background background) {
	}

	public void registerTouchArea(ITouchArea touchArea) {
		touchAreas.add(touchArea);
	}

	public boolean unregisterTouchArea(ITouchArea touchArea) {
		return touchAreas.remove(touchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener listener) {
		onSceneTouchListener = listener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) {
		touchAreaBindingOnActionDown = enabled;
	}

	/** The game never sets a child scene, so there is none to clear. */
	public void clearChildScene() {
	}

	/**
	 * Offers the touch to the touch areas that contain it, last registered first, until one takes
	 * it; with binding on, the area that took ACTION_DOWN gets the rest of that gesture. A touch
	 * that no area takes goes to the scene's listener.
	 */
	public boolean onSceneTouchEvent(TouchEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (boundTouchArea != null && !event.isActionDown()) {
			ITouchArea area = boundTouchArea;
			if (event.getAction() != TouchEvent.ACTION_MOVE) {
				boundTouchArea = null;
			}
			float[] local = area.convertSceneToLocalCoordinates(x, y);
			return area.onAreaTouched(event, local[0], local[1]);
		}
		List<ITouchArea> areas = new ArrayList<ITouchArea>(touchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			ITouchArea area = areas.get(i);
			if (area.contains(x, y)) {
				float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(event, local[0], local[1])) {
					if (touchAreaBindingOnActionDown && event.isActionDown()) {
						boundTouchArea = area;
					}
					return true;
				}
			}
		}
		return onSceneTouchListener != null
				&& onSceneTouchListener.onSceneTouchEvent(this, event);
	}
}
