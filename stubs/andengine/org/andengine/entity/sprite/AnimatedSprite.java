/* Stand-in for AndEngine's AnimatedSprite, written from the game's calls, not from AndEngine's
 * source: a sprite that shows one tile of a tiled region at a time and plays ranges of tiles,
 * advanced by the seconds each update brings. It is a touch area that takes no touch unless a
 * subclass does. */
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite implements ITouchArea {
	private static final int LOOP_CONTINUOUS = -1;

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
				int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}

	private int currentTileIndex;
	private boolean animationRunning;
	private long[] frameDurations;
	private int firstTileIndex;
	private int lastTileIndex;
	/** The animation's own place in its range; setCurrentTileIndex only changes what shows. */
	private int animationFrame;
	private int initialLoopCount;
	private int remainingLoopCount;
	private float frameMillis;
	private IAnimationListener animationListener;

	public AnimatedSprite(float x, float y, TiledTextureRegion tiledTextureRegion,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, tiledTextureRegion, vertexBufferObjectManager);
	}

	public TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion) getTextureRegion();
	}

	public int getTileCount() {
		return getTiledTextureRegion().getTileCount();
	}

	public int getCurrentTileIndex() {
		return currentTileIndex;
	}

	public void setCurrentTileIndex(int tileIndex) {
		currentTileIndex = tileIndex;
	}

	/** Plays tiles first..last, one duration each, loopCount more times after the first pass. */
	public void animate(long[] durations, int first, int last, int loopCount) {
		animate(durations, first, last, loopCount, null);
	}

	public void animate(long[] durations, int first, int last, int loopCount,
			IAnimationListener listener) {
		frameDurations = durations;
		firstTileIndex = first;
		lastTileIndex = last;
		initialLoopCount = loopCount;
		remainingLoopCount = loopCount;
		frameMillis = 0;
		animationFrame = 0;
		animationListener = listener;
		currentTileIndex = first;
		animationRunning = true;
		if (listener != null) {
			listener.onAnimationStarted(this, loopCount);
		}
	}

	/** Plays all tiles, each for frameDuration ms, for ever. */
	public void animate(long frameDuration) {
		animate(frameDuration, null);
	}

	public void animate(long frameDuration, IAnimationListener listener) {
		long[] durations = new long[getTileCount()];
		Arrays.fill(durations, frameDuration);
		animate(durations, 0, durations.length - 1, LOOP_CONTINUOUS, listener);
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}

	/** Keeps the current tile and tells no listener. */
	public void stopAnimation() {
		animationRunning = false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		frameMillis += pSecondsElapsed * 1000;
		// A listener may stop the animation, or start another, while this loop runs.
		while (animationRunning && frameMillis >= frameDurations[animationFrame]) {
			frameMillis -= frameDurations[animationFrame];
			IAnimationListener listener = animationListener;
			if (firstTileIndex + animationFrame < lastTileIndex) {
				animationFrame++;
				showFrame(firstTileIndex + animationFrame);
			} else if (remainingLoopCount == 0) {
				animationRunning = false;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, 0, initialLoopCount);
					listener.onAnimationFinished(this);
				}
			} else {
				if (remainingLoopCount > 0) {
					remainingLoopCount--;
				}
				if (listener != null) {
					listener.onAnimationLoopFinished(this, remainingLoopCount, initialLoopCount);
				}
				if (animationRunning && listener == animationListener) {
					animationFrame = 0;
					showFrame(firstTileIndex);
				}
			}
		}
	}

	private void showFrame(int tileIndex) {
		int oldTileIndex = currentTileIndex;
		currentTileIndex = tileIndex;
		if (animationListener != null) {
			animationListener.onAnimationFrameChanged(this, oldTileIndex, tileIndex);
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		return false;
	}
}
