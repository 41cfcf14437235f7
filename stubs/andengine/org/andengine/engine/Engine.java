/* Stand-in for AndEngine's Engine, written from the game's calls, not from AndEngine's source.
 * It draws nothing: it runs the frame loop on the main looper, keeps the current scene and hands
 * it the view's touches in camera coordinates. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;

public class Engine {
	/** About 1/60 s. Never 0: a frame that re-posts itself at once would never let the looper idle. */
	private static final long FRAME_MILLIS = 16;

	private final ZoomCamera camera;
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	private final MusicManager musicManager = new MusicManager();
	private final SoundManager soundManager = new SoundManager();
	private final FontManager fontManager = new FontManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Held while a frame updates; the game takes it to change the scene from the UI thread. */
	private final ReentrantLock engineLock = new ReentrantLock();
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onFrame();
		}
	};
	private Scene scene;
	private boolean running;
	private long lastFrameMillis;

	public Engine(EngineOptions options) {
		camera = options.getCamera();
	}

	public void start() {
		if (!running) {
			running = true;
			lastFrameMillis = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(frame);
	}

	private void onFrame() {
		long now = SystemClock.uptimeMillis();
		float seconds = (now - lastFrameMillis) / 1000f;
		lastFrameMillis = now;
		engineLock.lock();
		try {
			for (IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(updateHandlers)) {
				updateHandler.onUpdate(seconds);
			}
			if (scene != null) {
				scene.onUpdate(seconds);
			}
		} finally {
			engineLock.unlock();
		}
		if (running) {
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	/** The camera is stretched over the whole view, so view coordinates scale to the camera's. */
	public boolean onTouch(View view, MotionEvent event) {
		if (scene == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		float x = event.getX() * camera.getWidth() / view.getWidth();
		float y = event.getY() * camera.getHeight() / view.getHeight();
		scene.onSceneTouchEvent(new TouchEvent(event.getActionMasked(), x, y));
		return true;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public Scene getScene() {
		return scene;
	}

	public ReentrantLock getEngineLock() {
		return engineLock;
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}
}
