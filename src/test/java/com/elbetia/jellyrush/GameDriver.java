package com.elbetia.jellyrush;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android does and plays it as a person would: frames, taps and keys. */
public class GameDriver {
	static final long FRAME_MILLIS = 16;
	/** A seed whose run meets no block or hurdle for over 1000 frames. */
	static final long CALM = 6;

	final ActivityController<JellyRushActivity> controller;
	final JellyRushActivity game;

	GameDriver(ActivityController<JellyRushActivity> controller) {
		this.controller = controller;
		this.game = controller.get();
	}

	/** Launches the game and waits, as long as loading takes, until the splash shows. */
	static GameDriver launch() {
		GameDriver driver = new GameDriver(Robolectric.buildActivity(JellyRushActivity.class).setup());
		driver.waitForLoading();
		return driver;
	}

	static GameDriver launchToMenu() {
		GameDriver driver = launch();
		driver.waitFor("menuScene");
		driver.frames(1);
		return driver;
	}

	/** Launches the game and plays the first frame of a calm run with the given jelly. */
	static GameDriver launchToRun(int jelly) {
		GameDriver driver = launchToMenu();
		driver.startRun(CALM, jelly);
		driver.frames(1);
		return driver;
	}

	void waitForLoading() {
		long deadline = System.currentTimeMillis() + 60_000;
		while (!game.isLoaded) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("The game did not finish loading");
			}
			frames(1);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Plays frames until the named scene shows, for at most a minute of game time. */
	void waitFor(String sceneField) {
		framesUntil(() -> showing(sceneField), 3600);
	}

	/** From the menu: PLAY, the jelly's swatch, then the DPAD-centre key starts a seeded run. */
	void startRun(long seed, int jelly) {
		tap(game.newgameSprite);
		tap(game.levelMap[jelly]);
		game.random = new Random(seed);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Puts obstacle 1, shown, on the ground just ahead of the jelly. */
	Rectangle blockAhead() {
		Rectangle block = game.obs[1];
		block.setVisible(true);
		game.obsY[1] = Constants.bottom_Margin - block.getHeight();
		block.setPosition(game.jelly_Spr.getX() + game.jelly_Spr.getWidth() + 2, game.obsY[1]);
		return block;
	}

	void framesUntil(BooleanSupplier condition, int most) {
		for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
			frames(1);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("Not reached within " + most + " frames");
		}
	}

	void frames(int count) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count * FRAME_MILLIS));
	}

	void seconds(double seconds) {
		frames((int) Math.round(seconds * 1000 / FRAME_MILLIS));
	}

	boolean showing(String sceneField) {
		return game.getEngine().getScene() == field(sceneField);
	}

	Object field(String name) {
		try {
			Field field = JellyRushActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A touch down and up on the content view at camera coordinates (720x480). */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap in the middle of a shape, where the player sees it. */
	void tap(Shape shape) {
		tap(shape.getSceneX() + shape.getWidth() / 2, shape.getSceneY() + shape.getHeight() / 2);
	}

	void touch(int action, float x, float y) {
		View view = game.findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 720f,
				y * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void key(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** What the screen shows: each visible entity of the current scene in draw order. */
	String screen() {
		StringBuilder out = new StringBuilder();
		describe(game.getEngine().getScene(), "", out);
		return out.toString();
	}

	private void describe(Entity entity, String indent, StringBuilder out) {
		if (!entity.isVisible()) {
			return;
		}
		Class<?> kind = entity.getClass();
		while (kind.isAnonymousClass()) {
			kind = kind.getSuperclass();
		}
		out.append(indent).append(kind.getSimpleName());
		String name = fieldNameOf(entity);
		if (name == null && entity instanceof Sprite) {
			name = fieldNameOf(((Sprite) entity).getTextureRegion());
		}
		if (name != null) {
			out.append(" (").append(name).append(')');
		}
		out.append(String.format(" x %.0f y %.0f", entity.getSceneX(), entity.getSceneY()));
		if (entity instanceof Shape) {
			Shape shape = (Shape) entity;
			out.append(String.format(" %.0fx%.0f", shape.getWidth(), shape.getHeight()));
		}
		if (entity instanceof AnimatedSprite) {
			out.append(" tile ").append(((AnimatedSprite) entity).getCurrentTileIndex());
		}
		if (entity instanceof Text) {
			out.append(" \"").append(((Text) entity).getText().toString().replace("\n", "\\n"))
					.append('"');
		}
		out.append('\n');
		for (int i = 0; i < entity.getChildCount(); i++) {
			describe(entity.getChildByIndex(i), indent + "  ", out);
		}
	}

	/** The game's field, or place in its region lists, that holds this object. */
	private String fieldNameOf(Object object) {
		for (Field field : JellyRushActivity.class.getDeclaredFields()) {
			if (!field.getType().isPrimitive() && !field.getType().isArray()
					&& field.getName().indexOf('$') < 0 && field(field.getName()) == object) {
				return field.getName();
			}
		}
		for (String list : new String[] { "listTR", "listMenu" }) {
			int index = ((List<?>) field(list)).indexOf(object);
			if (index >= 0) {
				return list + ".get(" + index + ")";
			}
		}
		return null;
	}
}
