/*
 * Runs a side-scrolling runner game on AndEngine. A background task loads textures, fonts and
 * sounds and builds the splash, menu, help, about, level-select and game scenes; touch handlers
 * and the back key then switch between those scenes. While a run is active, the game scene's
 * update handler calls runGame once per frame. runGame scrolls background layers, rectangles
 * (obs), hurdle sprites and candies left by bgSpeed, places the jelly against the surface held in
 * Constants.jelly_Y, and calls collisionDetection. Shared flags steer each frame: bsuspend freezes
 * the run, tryAgainBool switches to the fading try-again path, and myState selects running,
 * powered or dying behaviour. The best score and life count persist through SaveGame and
 * ReadGamedata, and sprite regions are looked up by index into listTR and listMenu, which are
 * filled from sorted asset listings.
 */
package com.elbetia.jellyrush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;

/**
 * SimpleBaseGameActivity calls onCreateEngineOptions, onCreateResources and onCreateScene in that
 * order during start-up. Of the listener methods implemented here, only onSceneTouchEvent does any
 * work; the acceleration callbacks are empty.
 */
public class JellyRushActivity extends SimpleBaseGameActivity implements
		IAccelerationListener, IOnAreaTouchListener, IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 720;
	/**
	 * Every position in this class is in this 720 by 480 camera space. FillResolutionPolicy
	 * stretches that space over the whole screen.
	 */
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * This is the wrap width for the help text blocks, which start at x=50, so they end at x=670.
	 */
	private static final float AUTOWRAP_WIDTH = 620;
	public static boolean isStart = true;

	// ===========================================================
	// Fields
	// ===========================================================
	private Scene splashScene;
	/**
	 * Each scene is built once in loadingScenes and swapped in with mEngine.setScene. The handlers
	 * compare mEngine.getScene() against these fields to decide what the back key, focus loss and
	 * the timer task do.
	 */
	private Scene logoScene;
	private Scene menuScene;
	private Scene gameScene;
	private Scene levelScene;
	private Scene helpScene;
	private Scene aboutScene;

	private BitmapTextureAtlas logoTextureAtlas;
	private ITextureRegion logoTextureRegion;

	private ZoomCamera mCamera;
	private ITextureRegion titleTextureRegion;
	private ITextureRegion splashtitleTextureRegion;

	VertexBufferObjectManager vertexBufferObjectManager;

	AnimatedSprite newgameSprite;
	AnimatedSprite helpSprite;
	AnimatedSprite aboutSprite;
	AnimatedSprite SoundButton;
	AnimatedSprite musicButton;

	AnimatedSprite menuMusicBn;
	AnimatedSprite menuSoundButton;

	/**
	 * These are the five color buttons on the level scene. The array index equals the charValue
	 * that a touch on the button selects.
	 */
	AnimatedSprite[] levelMap = new AnimatedSprite[5];
	/**
	 * selectJelly is the rotating preview of the chosen color. levelPlay is the play button, which
	 * starts a run through onKeyDown(KEYCODE_DPAD_CENTER).
	 */
	AnimatedSprite selectJelly = null;
	AnimatedSprite levelPlay = null;

	/**
	 * Slots 0 and 1 are the two tiling halves of the backdrop. Slot 8 follows slot 0's x, slots 2
	 * and 3 are moved by moveMoon, and slots 4 to 7 are moved by moveBG. loadScene draws slot 8
	 * right after slot 1.
	 */
	AnimatedSprite[] gameBg = new AnimatedSprite[9];
	/**
	 * onComplete sets this flag once loading finishes. runGame does nothing until then.
	 */
	boolean isLoaded = false;
	/**
	 * This is false while the jelly is pressed against the front of a rectangle; jellyCheck then
	 * slides it left with the world instead of holding it at Constants.jelly_X.
	 */
	boolean isBgMove = true;

	/**
	 * Regions from gfx/Ingame, one per file, in sorted file-name order. Every numeric listTR index
	 * in this class refers to that order.
	 */
	public List<TiledTextureRegion> listTR = new ArrayList<TiledTextureRegion>();
	/**
	 * Regions from gfx/menu, in sorted file-name order, read by index in the same way as listTR.
	 */
	public List<TiledTextureRegion> listMenu = new ArrayList<TiledTextureRegion>();
	Context context = null;
	/**
	 * Counts back presses on the menu scene: the first press shows a toast and the second calls
	 * finish(). Every other scene change back to the menu resets it to 0.
	 */
	int backVal;

	/**
	 * Frame range of the preview animation. Color n uses frames 5n to 5n+4, so color 2 plays
	 * frames 10 to 14.
	 */
	int aniStart = 0;
	int aniStop = 4;

	/**
	 * This holds the splash-screen timer and also serves resetCandies as the boundary between
	 * bottom-row and top-row candies.
	 */
	float gameTime = 0;

	/**
	 * Grows by 0.1 per running frame and is shown cast to int, so 25 frames add 2 points on
	 * screen.
	 */
	float gameScore;
	/**
	 * The distance in pixels that rectangles, hurdles and candies move left each frame. jellyCheck
	 * raises it by distance bands.
	 */
	float bgSpeed = 1;
	/**
	 * Counts animation frame changes in power mode. The powered form reverts at the first loop end
	 * after it passes 100.
	 */
	int powerTime = 0;

	String ScoreHud;
	String bsHUD;

	/**
	 * Selected jelly color, 0 to 4. It is added to listTR index 28 for the normal sprite, 40 for
	 * the powered sprite and 45 for the dying sprite.
	 */
	int charValue = 0;
	Text scoreText;
	Text bestScoreText;

	/**
	 * Candies eaten since the last extra life; runGame compares this count with lifeAdd.
	 */
	Text candyText = null;
	Text lifeText;
	int candyCount;

	AnimatedSprite lifeHud = null;

	/**
	 * While true, the game scene's update handler skips runGame and onSceneTouchEvent ignores
	 * taps. Sprite animations still advance, which is why gamePause stops them explicitly.
	 */
	boolean bsuspend = false;
	/**
	 * Shared by the menu toggles and the pause-screen toggles. The menu update handler copies both
	 * flags into its buttons' tiles every frame.
	 */
	boolean soundBool = true;
	boolean musicBool = true;
	/**
	 * Set when a run ends with no life left, or by the No button. runGame then calls tryagain_m
	 * every frame instead of advancing the game.
	 */
	boolean tryAgainBool = false;
	/**
	 * false keeps the jelly on the ground; true puts it on the roof, drawn vertically flipped.
	 */
	boolean gravity_Ch = false;

	// rectangle variables
	Rectangle[] obs = new Rectangle[5];
	/**
	 * Target positions of the rectangles. runGame sets each rectangle's y from obsY every frame,
	 * so changing obsY moves the rectangle on the next frame.
	 */
	float[] obsX = new float[5];
	float[] obsY = new float[5];

	// JellyCreation
	AnimatedSprite[] hurdles = new AnimatedSprite[5];
	/**
	 * Replaced by a new sprite whenever the jelly changes form (normal, powered, dying). Any code
	 * that holds the old reference ends up with a detached sprite.
	 */
	AnimatedSprite jelly_Spr;
	/**
	 * A hidden 48 by 52 box that jellyCheck keeps 40 px right of the jelly. Hurdle hits are tested
	 * against this box rather than the full sprite.
	 */
	Rectangle jelly_Col;
	/**
	 * First frame of the hurdle hit animation (4 or 6) and the index of the hurdle that hit.
	 * pauseremoveAction uses them to replay an animation that a pause interrupted.
	 */
	int hdieFr = 0;
	int hival = 0;
	/**
	 * Index of the hurdle that killed the jelly, passed to jellyDie so the hurdle can be hidden
	 * before a revive.
	 */
	int jCount = 0;

	/**
	 * Hurdle types are recognised by comparing the hurdle's texture region width against these
	 * values, so changing a hurdle image's width changes how runGame animates it and how
	 * collisionDetection handles it.
	 */
	float[] hurdleWidths = { 253, 247, 250, 159, 167 };
	/**
	 * Target hurdle positions. hY changes every frame for the falling type, and runGame applies it
	 * through setPosition.
	 */
	float[] hY = new float[5];
	float[] hX = new float[5];

	/**
	 * Fourteen candy sprites. Each one is rebuilt by resetCandy when it leaves the left edge of
	 * the screen.
	 */
	AnimatedSprite[] candySpr = new AnimatedSprite[14];

	/**
	 * Active runs normally, Specpower is the mode after a special candy, and die is set while a
	 * hit or death animation plays. runGame moves the world only in Active and Specpower.
	 */
	enum PlayerState {
		Active, Specpower, die
	}

	/**
	 * init sets this to Active. powerUpJelly, collisionDetection and jellyCheck change it during
	 * play.
	 */
	PlayerState myState;

	AnimatedSprite candyHud = null;
	AnimatedSprite scoreBar = null;

	/**
	 * Two-pixel black lines at Constants.bottom_Margin and Constants.top_Margin, the two surfaces
	 * that Constants.jelly_Y switches between.
	 */
	Shape ground;
	Shape roof;

	/**
	 * Minimum gap between consecutive rectangles. Each time obs[0] is recycled it drops by 30
	 * while above 180, so from 500 it ends at 170.
	 */
	float distanceVal = 500;
	/**
	 * Upper bound for random rectangle widths and for the random spread added after distanceVal.
	 * jellyCheck shrinks it by 1 per frame down to 400, 300, 200 or 100 depending on the distance
	 * band.
	 */
	float maxWidth = 500;
	/**
	 * Grows by 0.1 per running frame, so 1000 frames cover 100 units. The bands at 100, 250, 500,
	 * 700, 850 and 1000 and the thresholds at 1300 and 1500 read it.
	 */
	float disCoverd = 0;

	Random random;
	/**
	 * Parallax speeds in pixels per frame. moveBgBck pairs them with the background slots.
	 */
	float[] bckSpeed = new float[4];
	/**
	 * Set when obs[0] is recycled after disCoverd passes high_LV. Rectangles are then laid out end
	 * to end, alternating between ground and roof.
	 */
	boolean highLevel = false;
	int bestScore;
	/**
	 * Distance at which the final obstacle widens to 250 and highLevel switches on.
	 */
	float high_LV = 1000;

	/**
	 * resetHPos adds one per hurdle reset. The count limits which hurdle types can appear, from
	 * only the first type early on up to all five.
	 */
	float obsCleard = 0;
	/**
	 * init starts this at 100. An extra life comes when candyCount exceeds it, and the threshold
	 * then doubles: 101, then 201, then 401 candies.
	 */
	int lifeAdd = 0;

	/**
	 * Lives spent on revives. Candies raise it up to a cap of 10, and SaveGame stores it.
	 */
	int jellyLife = 0;

	StrokeFont headFont;
	Font mFont;
	Font helpFont;

	int touchX, touchY;

	/**
	 * Parent of the pause and try-again layer. gamePause assigns z-indices to its children and
	 * sorts them.
	 */
	AnimatedSprite parentSprite1;
	AnimatedSprite pauseBg;
	AnimatedSprite pauseButton;
	AnimatedSprite inGamePause;
	AnimatedSprite resetButton;
	AnimatedSprite menuButton;
	/**
	 * candyParent draws the candies, the jelly and jelly_Col. hrdParent draws the hurdles above
	 * them.
	 */
	AnimatedSprite candyParent;
	/**
	 * Replacement hurdles are detached from and attached to this parent by resetHrd.
	 */
	AnimatedSprite hrdParent;
	/**
	 * Both bars sit at (80,23) and are shown only during power mode. Only powerBar[0] shrinks.
	 */
	AnimatedSprite[] powerBar = new AnimatedSprite[2];

	/**
	 * Effects that use Music are started with resume(), so one that is already playing is not
	 * restarted or layered. flipMusic is a Sound and plays on every call.
	 */
	Music menuMusic;
	Music tryMusic;
	Music eatMusic;
	Music powerMusic;
	Music clickSound;
	Sound flipMusic;

	/**
	 * A full-screen sprite whose alpha is raised from 0.1 to 1.0 by tryagain_m, or set straight to
	 * 1.0 for pause and revive.
	 */
	AnimatedSprite dimScreen = null;
	/**
	 * Revive dialog background. While visible, runGame skips its HUD update, because scoreText
	 * then shows the life count.
	 */
	AnimatedSprite saveBg;

	AnimatedSprite yes_Btn;
	AnimatedSprite no_Btn;

	/**
	 * The timer is recreated by timerStart and cancelled by timerCancel. Its task adds time only
	 * on the splash scene.
	 */
	TestTimerTask task;
	Timer timer;
	/**
	 * Private preferences file "JellyRush", holding the string keys BestScore_M1 and Life.
	 */
	SharedPreferences myPrefs;

	/**
	 * super.onCreate triggers the engine set-up callbacks. ReadGamedata then loads the stored best
	 * score and lives before the background task builds the menu text from bestScore.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		random = new Random();
		ReadGamedata();
	}

	/**
	 * The best score also goes into the instance state. restoreValue applies it only when the key
	 * exists, so a missing key keeps the value read from preferences.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("bestscoreM1", bestScore);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreValue(savedInstanceState);
	}

	private void restoreValue(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("bestscoreM1"))
			bestScore = savedInstanceState.getInt("bestscoreM1");
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The ZoomCamera covers exactly the 720 by 480 space that all layout constants assume.
		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument requests full screen. LANDSCAPE_SENSOR allows either landscape
		// direction.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR,
				new FillResolutionPolicy(), this.mCamera);

		// loadSounds creates both Music and Sound objects, so both kinds of audio must be enabled
		// here.
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		return engineOptions;
	}

	/**
	 * Each button handles its own touches in its overridden onAreaTouched. This activity-level
	 * method consumes nothing.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public void onAccelerationAccuracyChanged(
			AccelerationData pAccelerationData) {
	}

	@Override
	public void onAccelerationChanged(final AccelerationData pAccelerationData) {
	}

	/**
	 * Loads only what the logo scene and the title images need. Everything else is loaded later by
	 * loadAssets on the AsyncTask thread.
	 */
	@Override
	protected void onCreateResources() {

		// The string resource lan picks the language-specific title images gfx/lang/<lan>.png and
		// gfx/lang/splash<lan>.png.
		String Lan = getResources().getString(R.string.lan);

		this.vertexBufferObjectManager = this.getVertexBufferObjectManager();
		/* Textures. */
		this.logoTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 720,
				480, TextureOptions.BILINEAR);
		BitmapTextureAtlas titleTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), 720, 480, TextureOptions.BILINEAR);
		BitmapTextureAtlas stitleTextureAtlas = new BitmapTextureAtlas(
				getTextureManager(), 720, 480, TextureOptions.BILINEAR);

		/* TextureRegions. */
		// The paths below are whole; the base path that loadgame left behind at an earlier launch
		// in this process would be prefixed to them.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		// The logo is drawn at the bottom-left of the logo scene by onCreateScene.
		logoTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.logoTextureAtlas, this,
						"gfx/Ingame/c01.png", 0, 0);
		titleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(titleTextureAtlas, this, "gfx/lang/" + Lan
						+ ".png", 0, 0);

		splashtitleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(stitleTextureAtlas, this, "gfx/lang/splash"
						+ Lan + ".png", 0, 0);

		new BitmapTextureAtlas(getTextureManager(), 512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA).load();

		this.logoTextureAtlas.load();
		titleTextureAtlas.load();
		stitleTextureAtlas.load();
		// Both fonts load IMPACT.TTF from gfx/font/, at sizes 24 and 26, each into its own 1024 by
		// 1024 atlas.
		FontFactory.setAssetBasePath("gfx/font/");
		final ITexture fontTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		final BitmapTextureAtlas mFontTexture2 = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		mFont = FontFactory.createFromAsset(this.getFontManager(),
				fontTexture, this.getAssets(), "IMPACT.TTF", 24, true,
				Color.WHITE);
		helpFont = FontFactory.createFromAsset(this.getFontManager(),
				mFontTexture2, this.getAssets(), "IMPACT.TTF", 26, true,
				Color.WHITE);

		final BitmapTextureAtlas mFontTexture1 = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// The heading stroke is 2 px, or 0 on displays narrower than 400 px, where a stroke would
		// crowd the small glyphs.
		int strkP = 2;
		Display display = getWindowManager().getDefaultDisplay();
		System.out.println(display.getWidth()
				+ "============================display width");
		if (display.getWidth() < 400) {
			strkP = 0;
		}

		// headFont is a brown fill with a white stroke and is used for the help and about
		// headings.
		headFont = FontFactory.createStrokeFromAsset(this.getFontManager(),
				mFontTexture1, this.getAssets(), "IMPACT.TTF", 32, true,
				Color.rgb(53, 39, 22), strkP, Color.WHITE);

		mFont.load();
		helpFont.load();
		headFont.load();
		mFontTexture1.load();
		mFontTexture2.load();
		mEngine.getFontManager().loadFonts(this.mFont);

		// These localized labels are prefixed to the score and best-score texts, for example
		// "<label> : 42".
		ScoreHud = getResources().getString(R.string.score);
		bsHUD = getResources().getString(R.string.bestscore);

	}

	/**
	 * Returns the logo scene at once. The AsyncTask then runs loadAssets and loadingScenes off the
	 * UI thread, and its onComplete sets isLoaded and shows the splash.
	 */
	@Override
	protected Scene onCreateScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());
		logoScene = new Scene();
		logoScene.setBackground(new Background(0, 0, 0));
		final Sprite loadSprite = new Sprite(0, CAMERA_HEIGHT
				- logoTextureRegion.getHeight(), logoTextureRegion,
				this.vertexBufferObjectManager);
		logoScene.attachChild(loadSprite);

		// workToDo runs from AsyncTaskLoader.doInBackground on the worker thread. onComplete runs
		// from onPostExecute on the UI thread after all the work is done.
		IAsyncCallback callback = new IAsyncCallback() {

			@Override
			public void workToDo() {
				loadAssets();
				loadingScenes();
			}

			@Override
			public void onComplete() {
				isLoaded = true;
				// gameTime is reset so the splash handler counts from 0 toward its limit of 10.
				gameTime = 0.0f;
				logoScene.setVisible(false);
				mEngine.setScene(splashScene);
			}

		};
		context = this;
		// The AsyncTask is created and executed from a Runnable posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AsyncTaskLoader(context).execute(callback);
			}
		});
		return this.logoScene;
	}

	/**
	 * Fills listMenu, then listTR, then creates the audio. bsuspend is cleared first so the game
	 * update is not frozen when a run starts.
	 */
	private void loadAssets() {
		bsuspend = false;
		menuload();
		loadgame();
		loadSounds();

	}

	/**
	 * Every scene builder reads regions by index from listTR and listMenu, so this must follow
	 * loadAssets. loadGameScene builds the HUD, dialogs and pause controls; the playfield sprites
	 * come later from loadGameImages when a run starts.
	 */
	private void loadingScenes() {
		loadSplashScene();
		loadMenuScene();
		loadhelpScene();
		loadAboutScene();
		loadLevelScene();
		loadGameScene();

	}

	/**
	 * If any creation throws, the rest of the try block is skipped and the later fields stay null.
	 * Every play and stop helper checks for null before use.
	 */
	public void loadSounds() {

		MusicFactory.setAssetBasePath("gfx/sound/");
		SoundFactory.setAssetBasePath("gfx/sound/");

		// BGM
		try {

			this.menuMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(),
					JellyRushActivity.this,
					"menuMusic.mp3");
			this.tryMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(),
					JellyRushActivity.this,
					"crash.wav");

			this.eatMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(),
					JellyRushActivity.this,
					"eatcandy.mp3");
			this.powerMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(),
					JellyRushActivity.this,
					"powerUp.mp3");
			this.flipMusic = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(),
					JellyRushActivity.this,
					"flip.mp3");

			this.clickSound = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(),
					JellyRushActivity.this,
					"click.mp3");

			// Effect volumes are set to 0.1. powerMusic loops until powerMusicStop pauses it.
			eatMusic.setVolume(0.1f);
			powerMusic.setVolume(0.1f);
			powerMusic.setLooping(true);

		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Menu music loops, and menuMusicPlay resumes it from the menu and level update handlers.
		if (this.menuMusic != null) {
			this.menuMusic.setLooping(true); // 루프기능 설정
		}

	}

	/**
	 * Lists gfx/Ingame, reads each image's size without decoding pixels, and creates an atlas of
	 * exactly that size. It then cuts the image into a tile grid chosen by file name and loads the
	 * atlas. Atlas j and the new region for file j are both at index j, so listTR ends up in the
	 * same order as fileNames.
	 */
	private void loadgame() {
		context = this;

		try {
			List<BitmapTextureAtlas> textureOtherlist = new ArrayList<BitmapTextureAtlas>();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			String[] folderNameArray = { new String("gfx/Ingame/") };

			for (int i = 0; i < folderNameArray.length; i++) {
				BitmapTextureAtlasTextureRegionFactory
						.setAssetBasePath(folderNameArray[i]);
				// The substring removes the trailing slash, because AssetManager.list takes the
				// folder path "gfx/Ingame".
				String[] fileNames = context
						.getResources()
						.getAssets()
						.list(folderNameArray[i].substring(0, folderNameArray[i]
								.lastIndexOf("/")));
				// Sorting makes the order, and so every listTR index used in this class, depend
				// only on the file names.
				Arrays.sort(fileNames);
				for (int j = 0; j < fileNames.length; j++) {
					String rscPath = folderNameArray[i].concat(fileNames[j]);
					InputStream in = context.getResources().getAssets()
							.open(rscPath);
					// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight.
					// Those values size the atlas for this one image.
					BitmapFactory.decodeStream(in, null, opt);
					in.close();
					int width = opt.outWidth;
					int height = opt.outHeight;
					textureOtherlist.add(new BitmapTextureAtlas(
							getTextureManager(), width, height,
							TextureOptions.BILINEAR));
					// The last two arguments are columns and rows, so each tile is the image
					// divided evenly. For example, a 900 by 200 file cut 9 by 2 gives eighteen 100
					// by 100 frames.
					if (fileNames[j].equals("c04.png")
							|| fileNames[j].equals("c05.png")
							|| fileNames[j].equals("c07.png")
							|| fileNames[j].equals("c11.png")
							|| fileNames[j].equals("c13.png")
							|| fileNames[j].equals("c35.png")
							|| fileNames[j].equals("c36.png")
							|| fileNames[j].equals("c37.png")
							|| fileNames[j].equals("c38.png")
							|| fileNames[j].equals("c39.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 2, 1));
					} else if (fileNames[j].equals("c29.png")
							|| fileNames[j].equals("c30.png")
							|| fileNames[j].equals("c31.png")
							|| fileNames[j].equals("c32.png")
							|| fileNames[j].equals("c33.png")) {
						// Grids of 9 by 2 give 18 frames. jellyCheck's test for more than 15
						// tiles, and its frame ranges up to 16, apply to sprites with grids like
						// these.
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 9, 2));
					} else if (fileNames[j].equals("c23.png")
							|| fileNames[j].equals("c26.png")
							|| fileNames[j].equals("c24.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 4, 2));
					} else if (fileNames[j].equals("c46.png")
							|| fileNames[j].equals("c47.png")
							|| fileNames[j].equals("c48.png")
							|| fileNames[j].equals("c49.png")
							|| fileNames[j].equals("c50.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 5, 2));
					} else if (fileNames[j].equals("c34.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 3, 1));
					} else if (fileNames[j].equals("c41.png")
							|| fileNames[j].equals("c42.png")
							|| fileNames[j].equals("c43.png")
							|| fileNames[j].equals("c44.png")
							|| fileNames[j].equals("c45.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 4, 1));
					} else if (fileNames[j].equals("c40.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 5, 5));
					} else if (fileNames[j].equals("c14.png")) {
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 4, 3));
					} else
						listTR.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureOtherlist.get(j),
										context, fileNames[j], 0, 0, 1, 1));

					// Each atlas is loaded right after its region is cut, one texture per image.
					textureOtherlist.get(j).load();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as loadgame, for gfx/menu into listMenu. Any exception ends the loop and is
	 * ignored, leaving listMenu with the regions added so far.
	 */
	private void menuload() {

		try {
			List<BitmapTextureAtlas> textureTextlist = new ArrayList<BitmapTextureAtlas>();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			String[] folderNameArray = { new String("gfx/menu/") };

			for (int i = 0; i < folderNameArray.length; i++) {
				BitmapTextureAtlasTextureRegionFactory
						.setAssetBasePath(folderNameArray[i]);
				String[] fileNames = this
						.getResources()
						.getAssets()
						.list(folderNameArray[i].substring(0, folderNameArray[i]
								.lastIndexOf("/")));
				Arrays.sort(fileNames);
				for (int j = 0; j < fileNames.length; j++) {
					String rscPath = folderNameArray[i].concat(fileNames[j]);
					InputStream in = this.getResources().getAssets()
							.open(rscPath);
					BitmapFactory.decodeStream(in, null, opt);
					in.close();
					int width = opt.outWidth;
					int height = opt.outHeight;
					textureTextlist.add(new BitmapTextureAtlas(
							getTextureManager(), width, height,
							TextureOptions.BILINEAR));
					// These four files become 2-frame buttons: tile 0 is normal and tile 1 is
					// pressed or off. m08 is cut into the 4 frames that lifeHud animates.
					if (fileNames[j].equals("m00.png")
							|| fileNames[j].equals("m01.png")
							|| fileNames[j].equals("m02.png")
							|| fileNames[j].equals("m03.png")) {
						listMenu.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureTextlist.get(j),
										this, fileNames[j], 0, 0, 2, 1));

					} else if (fileNames[j].equals("m08.png")) {
						listMenu.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureTextlist.get(j),
										this, fileNames[j], 0, 0, 4, 1));
					} else
						listMenu.add(BitmapTextureAtlasTextureRegionFactory
								.createTiledFromAsset(textureTextlist.get(j),
										this, fileNames[j], 0, 0, 1, 1));

					textureTextlist.get(j).load();
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Shows the splash background with the title aligned right and centred vertically. Its update
	 * handler then moves to the menu.
	 */
	private void loadSplashScene() {
		this.splashScene = new Scene();

		final AnimatedSprite splashSprite = new AnimatedSprite(0, 0,
				listTR.get(1), vertexBufferObjectManager);

		final Sprite titleSprite = new Sprite(CAMERA_WIDTH
				- this.splashtitleTextureRegion.getWidth(),
				CAMERA_HEIGHT / 2 - this.splashtitleTextureRegion.getHeight()
						/ 2, this.splashtitleTextureRegion,
				vertexBufferObjectManager);

		if (splashSprite != null)
			this.splashScene.attachChild(splashSprite);
		this.splashScene.attachChild(titleSprite);

		this.splashScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The splash lasts until gameTime exceeds 10: about 100 frames at 0.1 each, fewer
				// when the timer task is also adding 1 per second.
				gameTime += 0.1f;
				if (gameTime > 10) {
					splashScene.setVisible(false);
					bsuspend = false;
					// Any child scene is cleared so the menu scene itself receives touches.
					menuScene.clearChildScene();
					menuScene.setVisible(true);
					mEngine.setScene(menuScene);
					gameTime = 0.0f;
				}

			}

			@Override
			public void reset() {
			}
		});

	}

	/**
	 * Builds the title, three navigation buttons, the music and sound toggles, a best-score plate
	 * and candy-stick decorations.
	 */
	private void loadMenuScene() {
		this.menuScene = new Scene();
		// With binding on ACTION_DOWN, the area touched first keeps receiving the move and up
		// events, so ACTION_UP reaches the same button even if the finger has slid off it.
		menuScene.setTouchAreaBindingOnActionDownEnabled(true);
		final AnimatedSprite menuBgSprite = new AnimatedSprite(0, 0,
				listTR.get(2), vertexBufferObjectManager);

		final Sprite menuTextSprite = new Sprite(CAMERA_WIDTH / 2
				- this.titleTextureRegion.getWidth() / 2, 0,// title Y
				this.titleTextureRegion

				, vertexBufferObjectManager);
		// The best-score plate is centred horizontally at y=235, and bestScoreMenu is centred on
		// it below.
		final TiledTextureRegion bhud = listMenu.get(9);
		final AnimatedSprite bhudSprite = new AnimatedSprite(CAMERA_WIDTH / 2
				- bhud.getWidth() / 2, 235f, bhud, vertexBufferObjectManager);

		// initMenu must run before the candy-stick positions, which read newgameSprite, helpSprite
		// and aboutSprite.
		initMenu();
		TiledTextureRegion musicBtn = listTR.get(6);
		menuMusicBn = new AnimatedSprite(15, 326, musicBtn.deepCopy(),
				this.vertexBufferObjectManager) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Toggles on ACTION_DOWN; tile 0 means music on. Switching off pauses the menu
				// music at once. Switching on only sets musicBool, and the update handler's
				// menuMusicPlay resumes the music on the next frame.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
					if (menuMusicBn.getCurrentTileIndex() == 0) {
						menuMusicBn.setCurrentTileIndex(1);
						menuMusicStop();
						musicBool = false;
					} else {
						menuMusicBn.setCurrentTileIndex(0);
						musicBool = true;
					}
				}
				return true;
			};
		};

		// The sound toggle only flips soundBool. Each effect helper reads that flag before
		// playing.
		menuSoundButton = new AnimatedSprite(134f, 330f, listMenu.get(3),
				JellyRushActivity.this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
					if (menuSoundButton.getCurrentTileIndex() == 0) {
						menuSoundButton.setCurrentTileIndex(1);
						soundBool = false;
					} else {
						menuSoundButton.setCurrentTileIndex(0);
						soundBool = true;
					}
				}

				return true;

			};
		};

		// The text holds up to 100 characters and is repositioned right away so it is centred on
		// the plate.
		final Text bestScoreMenu = new Text(272f, 447f, helpFont, " "
				+ bestScore, 100, vertexBufferObjectManager);
		bestScoreMenu.setPosition(CAMERA_WIDTH / 2
				- bestScoreMenu.getWidth() / 2,
				bhudSprite.getY() + bhudSprite.getHeight() / 2
						- bestScoreMenu.getHeight() / 2);
		// Each candy stick is centred under one of the five buttons: x = button x + button width /
		// 2 - stick width / 2. For a button at x=249 with width 100 and a stick width of 40, that
		// gives 279.
		TiledTextureRegion holdCandy = listMenu.get(4);
		float x1 = holdCandy.getWidth() / 2;
		float[] xpos = new float[5];
		xpos[0] = menuMusicBn.getX() + menuMusicBn.getWidth() / 2 - x1;
		xpos[1] = menuSoundButton.getX() + menuSoundButton.getWidth() / 2 - x1;
		xpos[2] = newgameSprite.getX() + newgameSprite.getWidth() / 2 - x1;
		xpos[3] = helpSprite.getX() + helpSprite.getWidth() / 2 - x1;
		xpos[4] = aboutSprite.getX() + aboutSprite.getWidth() / 2 - x1;

		AnimatedSprite[] candyStick = new AnimatedSprite[5];
		int i;
		for (i = 0; i < candyStick.length; i++) {
			candyStick[i] = new AnimatedSprite(xpos[i], CAMERA_HEIGHT
					- holdCandy.getHeight(), holdCandy.deepCopy(),
					this.vertexBufferObjectManager);
		}

		// Attach order is draw order: background, candy sticks, title, buttons, plate and score
		// text.
		if (menuBgSprite != null)
			this.menuScene.attachChild(menuBgSprite);

		for (i = 0; i < candyStick.length; i++) {
			this.menuScene.attachChild(candyStick[i]);
		}
		this.menuScene.attachChild(menuTextSprite);
		this.menuScene.attachChild(newgameSprite);
		this.menuScene.attachChild(helpSprite);
		this.menuScene.attachChild(aboutSprite);

		this.menuScene.attachChild(menuMusicBn);
		this.menuScene.attachChild(menuSoundButton);
		this.menuScene.attachChild(bhudSprite);
		this.menuScene.attachChild(bestScoreMenu);

		this.menuScene.registerTouchArea(newgameSprite);
		this.menuScene.registerTouchArea(helpSprite);
		this.menuScene.registerTouchArea(aboutSprite);
		this.menuScene.registerTouchArea(menuMusicBn);
		this.menuScene.registerTouchArea(menuSoundButton);
		// Copies soundBool and musicBool into the button tiles every frame, so toggles made on the
		// pause screen show here. It also keeps the menu music playing while music is on.
		this.menuScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				bestScoreMenu.setText("  " + bestScore);
				if (menuSoundButton != null) {
					if (soundBool) {
						menuSoundButton.setCurrentTileIndex(0);
					} else {
						menuSoundButton.setCurrentTileIndex(1);
					}
				}
				if (menuMusicBn != null) {
					if (musicBool) {
						menuMusicBn.setCurrentTileIndex(0);
					} else {
						menuMusicBn.setCurrentTileIndex(1);
					}
				}
				menuMusicPlay();
			}

			@Override
			public void reset() {

			}
		});
	}

	/**
	 * Each button shows tile 1 while pressed and tile 0 on release. The scene changes on
	 * ACTION_UP, to the level, help or about scene.
	 */
	private void initMenu() {
		TiledTextureRegion texRegNewGame = listMenu.get(0);
		this.newgameSprite = new AnimatedSprite(249f, 309f, texRegNewGame,
				this.vertexBufferObjectManager) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (newgameSprite != null && aboutSprite != null
						&& helpSprite != null) {
					// The up event is checked before the down event. Under binding, the up always
					// belongs to the same press, so the pressed tile is reset as the scene leaves.
					if (pSceneTouchEvent.isActionUp()) {
						newgameSprite.setCurrentTileIndex(0);
						menuScene.setVisible(false);
						levelScene.setVisible(true);
						mEngine.setScene(levelScene);
					}
					if (pSceneTouchEvent.isActionDown()) {
						clickMusicPlay();
						newgameSprite.setCurrentTileIndex(1);
					}
				}
				return true;
			};
		};

		TiledTextureRegion texRegHelp = listMenu.get(1);
		this.helpSprite = new AnimatedSprite(412f, 333f, texRegHelp,
				this.vertexBufferObjectManager) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (newgameSprite != null && aboutSprite != null
						&& helpSprite != null) {
					if (pSceneTouchEvent.isActionUp()) {
						helpSprite.setCurrentTileIndex(0);
						helpScene.setVisible(true);
						mEngine.setScene(helpScene);
					}
					if (pSceneTouchEvent.isActionDown()) {
						clickMusicPlay();
						helpSprite.setCurrentTileIndex(1);
					}
				}
				return true;
			};
		};
		TiledTextureRegion texRegAbout = listMenu.get(2);
		this.aboutSprite = new AnimatedSprite(521f, 351f, texRegAbout,
				this.vertexBufferObjectManager) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (newgameSprite != null && aboutSprite != null
						&& helpSprite != null) {
					if (pSceneTouchEvent.isActionUp()) {
						aboutSprite.setCurrentTileIndex(0);
						aboutScene.setVisible(true);
						mEngine.setScene(aboutScene);

					}
					if (pSceneTouchEvent.isActionDown()) {
						clickMusicPlay();
						aboutSprite.setCurrentTileIndex(1);
					}
				}
				return true;
			};
		};

	}

	/**
	 * Builds a heading, three wrapped text blocks stacked vertically, and a back button in the
	 * bottom-right corner.
	 */
	private void loadhelpScene() {
		this.helpScene = new Scene();
		helpScene.setTouchAreaBindingOnActionDownEnabled(true);
		AnimatedSprite helpbgSprite = new AnimatedSprite(0, 0,
				listTR.get(2), vertexBufferObjectManager);

		final TiledTextureRegion menureg = listTR.get(12);
		final AnimatedSprite menuKey = new AnimatedSprite(CAMERA_WIDTH
				- menureg.getWidth(), CAMERA_HEIGHT - menureg.getHeight(),
				menureg.deepCopy(), this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// The on-screen back button calls onKeyDown with KEYCODE_BACK, so it takes the
				// same path as the hardware key. The null event is never read there.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}
				return true;
			};
		};

		Text helpHead = new Text(50, 40, headFont, getResources().getString(
				R.string.help)
				+ "", 100, this.vertexBufferObjectManager);
		helpHead.setPosition(CAMERA_WIDTH / 2 - helpHead.getWidth() / 2, 10);

		Text helpText = new Text(50, 100, helpFont,
				getResources().getString(R.string.helptext) + "", 100,
				new TextOptions(AutoWrap.WORDS, AUTOWRAP_WIDTH,
						HorizontalAlign.LEFT), this.vertexBufferObjectManager);

		// Each block starts at the previous block's y plus its height, so a longer wrapped block
		// pushes the ones below it down.
		Text helpText1 = new Text(50, helpText.getY() + helpText.getHeight(),
				helpFont,
				getResources().getString(R.string.helptext1) + "", 1000,
				new TextOptions(AutoWrap.WORDS, AUTOWRAP_WIDTH,
						HorizontalAlign.LEFT), this.vertexBufferObjectManager);
		Text helpText2 = new Text(50, helpText1.getY() + helpText1.getHeight(),
				helpFont,
				getResources().getString(R.string.helptext2) + "", 1000,
				new TextOptions(AutoWrap.WORDS, AUTOWRAP_WIDTH,
						HorizontalAlign.LEFT), this.vertexBufferObjectManager);

		if (helpbgSprite != null)
			this.helpScene.attachChild(helpbgSprite);
		if (helpHead != null)
			this.helpScene.attachChild(helpHead);
		if (helpText != null)
			this.helpScene.attachChild(helpText);
		if (helpText1 != null)
			this.helpScene.attachChild(helpText1);
		if (helpText2 != null)
			this.helpScene.attachChild(helpText2);
		if (menuKey != null)
			this.helpScene.attachChild(menuKey);

		this.helpScene.registerTouchArea(menuKey);
	}

	/**
	 * Builds a heading centred at y=10, centred body text starting at (160,40), and the same
	 * bottom-right back button as the help scene.
	 */
	private void loadAboutScene() {
		this.aboutScene = new Scene();
		aboutScene.setTouchAreaBindingOnActionDownEnabled(true);
		final AnimatedSprite aboutbgSprite = new AnimatedSprite(0, 0,
				listTR.get(2), this.vertexBufferObjectManager);

		final Text abthead = new Text(CAMERA_WIDTH / 2, 0, headFont,
				getResources().getString(R.string.about), 100,
				this.vertexBufferObjectManager);
		abthead.setPosition(CAMERA_WIDTH / 2 - abthead.getWidth() / 2, 10);

		// The about text is created with room for 10000 characters, and its setText re-applies the
		// same string after construction.
		Text abtText = new Text(160, 40, helpFont,
				getResources().getString(R.string.abouttext) + "", 10000,
				new TextOptions(HorizontalAlign.CENTER),
				this.vertexBufferObjectManager);
		abtText.setText(getResources().getString(R.string.abouttext));

		final TiledTextureRegion menureg = listTR.get(12);
		final AnimatedSprite menuKey = new AnimatedSprite(CAMERA_WIDTH
				- menureg.getWidth(), CAMERA_HEIGHT - menureg.getHeight(),
				menureg.deepCopy(), this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}
				return true;
			};
		};

		if (aboutbgSprite != null)
			this.aboutScene.attachChild(aboutbgSprite);
		if (abthead != null)
			this.aboutScene.attachChild(abthead);
		if (abtText != null)
			this.aboutScene.attachChild(abtText);
		if (menuKey != null)
			this.aboutScene.attachChild(menuKey);

		this.aboutScene.registerTouchArea(menuKey);

	}

	/**
	 * The activity is the scene-touch listener, so onSceneTouchEvent handles the gravity flip.
	 * loadImages then creates the HUD, dialogs and pause controls.
	 */
	private void loadGameScene() {
		this.gameScene = new Scene();
		this.gameScene.setOnSceneTouchListener(this);
		gameScene.setTouchAreaBindingOnActionDownEnabled(true);
		gameScene.setBackground(new Background(org.andengine.util.color.Color.WHITE));

		this.loadImages();

		// The pause toggles start in step with the flags that were set on the menu.
		if (soundBool) {
			SoundButton.setCurrentTileIndex(0);
		} else {
			SoundButton.setCurrentTileIndex(1);
		}

		if (musicBool) {
			musicButton.setCurrentTileIndex(0);
		} else {
			musicButton.setCurrentTileIndex(1);
		}
		this.gameScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// runGame is skipped while bsuspend is true, which freezes positions, score and
				// distance.
				if (!bsuspend) {
					runGame();
				}
			}

			@Override
			public void reset() {
			}
		});
	}

	/**
	 * Builds the color picker: five color buttons, a rotating ring with the jelly preview, a play
	 * button at bottom-left and a back button at bottom-right.
	 */
	private void loadLevelScene() {
		this.levelScene = new Scene();
		levelScene.setOnSceneTouchListener(this);
		levelScene.setTouchAreaBindingOnActionDownEnabled(true);

		final AnimatedSprite levelBg = new AnimatedSprite(0, 0,
				listTR.get(2), this.vertexBufferObjectManager);

		final TiledTextureRegion mapReg1 = listMenu.get(0);
		levelPlay = new AnimatedSprite(0, CAMERA_HEIGHT - mapReg1.getHeight(),
				mapReg1, this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// On ACTION_UP, the play button calls onKeyDown with KEYCODE_DPAD_CENTER,
					// which builds and starts a run.
					onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}
				return true;
			};
		};
		final TiledTextureRegion ringReg = listMenu.get(5);
		final AnimatedSprite ringSpr = new AnimatedSprite(CAMERA_WIDTH / 2
				- ringReg.getWidth() / 2, CAMERA_HEIGHT / 2 - ringReg.getHeight()
				/ 2, ringReg, this.vertexBufferObjectManager);

		// The preview is placed at the ring's position plus (30,51). It shows aniStart to aniStop
		// from this multi-color strip.
		final TiledTextureRegion jellys = listTR.get(39);
		selectJelly = new AnimatedSprite(ringSpr.getX() + 39, ringSpr.getY()
				+ 51, jellys, this.vertexBufferObjectManager);
		selectJelly.setPosition(ringSpr.getX() + 30, ringSpr.getY() + 51);

		// The buttons sit at x=547, 63 px apart: y = 94, 157, 220, 283 and 346.
		final float yGap = 63f;
		levelMap[0] = new AnimatedSprite(547f, 94f, listTR.get(34),
				this.vertexBufferObjectManager) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// Selecting color n sets frames 5n to 5n+4. changeColorVal stops the preview
					// so the update handler restarts it with the new range.
					charValue = 0;
					aniStart = 0;
					aniStop = 4;
					changeColorVal(charValue);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				return true;
			};
		};
		levelMap[1] = new AnimatedSprite(547f, 94f + yGap, listTR.get(35),
				this.vertexBufferObjectManager) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					charValue = 1;
					aniStart = 5;
					aniStop = 9;
					changeColorVal(charValue);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				return true;
			};
		};
		levelMap[2] = new AnimatedSprite(547f, 94f + 2 * yGap,
				listTR.get(36), this.vertexBufferObjectManager) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					charValue = 2;
					aniStart = 10;
					aniStop = 14;
					changeColorVal(charValue);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				return true;
			};

		};
		levelMap[3] = new AnimatedSprite(547f, 94f + 3 * yGap,
				listTR.get(37), this.vertexBufferObjectManager) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					charValue = 3;
					aniStart = 15;
					aniStop = 19;
					changeColorVal(charValue);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				return true;
			};
		};
		levelMap[4] = new AnimatedSprite(547f, 94f + 4 * yGap,
				listTR.get(38), this.vertexBufferObjectManager) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					charValue = 4;
					aniStart = 20;
					aniStop = 24;
					changeColorVal(charValue);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				return true;
			};
		};

		final TiledTextureRegion menureg = listTR.get(12);
		final AnimatedSprite menuKey = new AnimatedSprite(CAMERA_WIDTH
				- menureg.getWidth(), CAMERA_HEIGHT - menureg.getHeight(),
				menureg.deepCopy(), this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}
				return true;
			};
		};

		AnimatedSprite paintBox = new AnimatedSprite(22, 22, listTR.get(27),
				this.vertexBufferObjectManager);
		if (levelBg != null)
			this.levelScene.attachChild(levelBg);
		if (levelPlay != null)
			this.levelScene.attachChild(levelPlay);

		levelScene.attachChild(levelMap[0]);
		levelScene.attachChild(levelMap[1]);
		levelScene.attachChild(levelMap[2]);
		levelScene.attachChild(levelMap[3]);
		levelScene.attachChild(levelMap[4]);

		this.levelScene.attachChild(ringSpr);
		levelScene.attachChild(selectJelly);
		levelScene.attachChild(paintBox);

		if (menuKey != null)
			this.levelScene.attachChild(menuKey);
		this.levelScene.registerTouchArea(levelPlay);
		this.levelScene.registerTouchArea(levelMap[0]);
		this.levelScene.registerTouchArea(levelMap[1]);
		this.levelScene.registerTouchArea(levelMap[2]);
		this.levelScene.registerTouchArea(levelMap[3]);
		this.levelScene.registerTouchArea(levelMap[4]);
		this.levelScene.registerTouchArea(menuKey);

		this.levelScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				menuMusicPlay();
				if (ringSpr != null) {
					// The ring turns 0.05 degrees per frame and goes back to 0 at 360.
					if (ringSpr.getRotation() < 360)
						ringSpr.setRotation(ringSpr.getRotation() + 0.05f);
					else
						ringSpr.setRotation(0.0f);
				}
				// A loop count of 0 plays the range once. Restarting it whenever it stops keeps
				// the preview looping, and lets changeColorVal switch ranges just by stopping it.
				if (selectJelly != null
						&& !selectJelly.isAnimationRunning())
					selectJelly.animate(new long[] { 100, 100, 100, 100, 100 },
							aniStart, aniStop, 0);
			}

			@Override
			public void reset() {
			}
		});

	}

	private void changeTextReg() {

	}

	/**
	 * Sets tile 1 on the chosen button and tile 0 on the rest. charVal must be 0 to 4, the range
	 * of levelMap.
	 */
	private void changeColorVal(int charVal) {
		for (int i = 0; i < levelMap.length; i++) {
			levelMap[i].setCurrentTileIndex(0);
		}

		levelMap[charVal].setCurrentTileIndex(1);

		// Stopping the preview makes the level update handler restart it on the next frame, using
		// the new aniStart and aniStop.
		if (selectJelly.isAnimationRunning()) {
			selectJelly.stopAnimation();
		}

	}

	/**
	 * Creates the HUD, the revive dialog with its Yes and No buttons, and, through
	 * loadPauseImages, the pause controls. These are made once per game scene; the playfield
	 * sprites come from loadGameImages.
	 */
	public void loadImages() {

		final int textLength = 100;

		final TiledTextureRegion scorereg = listTR.get(26);
		scoreBar = new AnimatedSprite(CAMERA_WIDTH - scorereg.getWidth(), 0,
				scorereg, JellyRushActivity.this.vertexBufferObjectManager);

		// The x set here is replaced every frame by runGame, which places the score 40 px into the
		// score bar.
		scoreText = new Text(scoreBar.getX() + scoreBar.getWidth() / 2, 1,
				mFont, ScoreHud + " : " + (int) gameScore, textLength,
				new TextOptions(HorizontalAlign.CENTER),
				vertexBufferObjectManager);

		// Wraps at 720 - 298 = 422 px. It stays hidden until useLife shows a message or gamePause
		// shows the best score.
		this.bestScoreText = new Text(CAMERA_WIDTH / 2, CAMERA_HEIGHT - 120,
				mFont, bsHUD + " : " + bestScore, textLength, new TextOptions(
						AutoWrap.WORDS, CAMERA_WIDTH - 298, HorizontalAlign.CENTER),
				vertexBufferObjectManager);
		bestScoreText.setVisible(false);

		TiledTextureRegion chud = listTR.get(52);
		candyHud = new AnimatedSprite(0, CAMERA_HEIGHT - chud.getHeight(), chud,
				JellyRushActivity.this.vertexBufferObjectManager);

		candyText = new Text(0, 0, mFont, candyCount + "", textLength,
				vertexBufferObjectManager);
		// Placed 80 px right of the candy HUD and centred vertically in it: y = 480 - hudHeight /
		// 2 - lineHeight / 2.
		candyText.setPosition(
				(candyHud.getX() + 80.0f),
				(CAMERA_HEIGHT - candyHud.getHeight() / 2 - mFont
						.getLineHeight() / 2));

		TiledTextureRegion lifereg = listMenu.get(8);
		lifeHud = new AnimatedSprite(CAMERA_WIDTH - lifereg.getWidth() - 100,
				CAMERA_HEIGHT - lifereg.getHeight(), lifereg,
				JellyRushActivity.this.vertexBufferObjectManager);
		lifeText = new Text(0, 0, mFont, jellyLife + "", textLength,
				vertexBufferObjectManager);
		// The life count sits at x=620 on the bottom text line, next to lifeHud.
		lifeText.setPosition(CAMERA_WIDTH - 100,
				(CAMERA_HEIGHT - mFont.getLineHeight()));

		// ground
		ground = new Rectangle(0f, Constants.bottom_Margin, CAMERA_WIDTH, 2f,
				JellyRushActivity.this.vertexBufferObjectManager);
		// ground and roof mark the two surfaces at Constants.bottom_Margin and
		// Constants.top_Margin that the jelly switches between.
		roof = new Rectangle(0, Constants.top_Margin, CAMERA_WIDTH, 2,
				JellyRushActivity.this.vertexBufferObjectManager);
		ground.setColor(0, 0, 0);
		roof.setColor(0, 0, 0);

		// Both power bars are created hidden from view and are shown by powerJellyAnimation.
		powerBar[0] = new AnimatedSprite(80, 23, listMenu.get(7),
				vertexBufferObjectManager);

		powerBar[1] = new AnimatedSprite(80, 23, listMenu.get(6),
				vertexBufferObjectManager);

		TiledTextureRegion sBgreg = listTR.get(5);
		saveBg = new AnimatedSprite(CAMERA_WIDTH / 2 - sBgreg.getWidth() / 2,
				CAMERA_HEIGHT / 2 - sBgreg.getHeight() / 2, sBgreg,
				vertexBufferObjectManager);

		// Yes on the revive dialog spends a life and hides the dialog. It returns the jelly to
		// Active and resumes at speed 4.
		TiledTextureRegion yesreg = listTR.get(50);
		yes_Btn = new AnimatedSprite(0, CAMERA_HEIGHT - yesreg.getHeight(),
				yesreg, vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					// jellyLife does not go below 0.
					if (jellyLife > 0)
						jellyLife--;

					if (dimScreen != null) {
						dimScreen.setAlpha(0.1f);
						dimScreen.setVisible(false);
					}

					if (saveBg != null)
						saveBg.setVisible(false);
					if (bestScoreText != null)
						bestScoreText.setVisible(false);

					if (yes_Btn != null) {
						yes_Btn.setVisible(false);
						gameScene.unregisterTouchArea(yes_Btn);
					}
					if (no_Btn != null) {
						no_Btn.setVisible(false);
						gameScene.unregisterTouchArea(no_Btn);
					}
					myState = PlayerState.Active;
					bsuspend = false;
					removePauseScreen();
					// bgSpeed is lowered to 4 so the run resumes slowly; jellyCheck speeds it up
					// again.
					bgSpeed = 4.0f;
				}
				return true;
			};
		};

		// No hides the dialog and sets tryAgainBool. The next runGame frame then starts
		// tryagain_m's fade toward the try-again panel, and the score text returns to the score
		// bar.
		TiledTextureRegion noreg = listTR.get(51);
		no_Btn = new AnimatedSprite(CAMERA_WIDTH - noreg.getWidth(),
				CAMERA_HEIGHT - noreg.getHeight(), noreg,
				vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (dimScreen != null) {
						dimScreen.setAlpha(0.1f);
						dimScreen.setVisible(false);
					}

					if (saveBg != null)
						saveBg.setVisible(false);
					if (bestScoreText != null)
						bestScoreText.setVisible(false);

					if (yes_Btn != null) {
						yes_Btn.setVisible(false);
						gameScene.unregisterTouchArea(yes_Btn);
					}
					if (no_Btn != null) {
						no_Btn.setVisible(false);
						gameScene.unregisterTouchArea(no_Btn);
					}

					scoreText
							.setPosition(
									(scoreBar.getX() + 40),
									(scoreBar.getY()
											+ scoreBar.getHeight()
											/ 2 - scoreText.getHeight() / 2));
					scoreText.setText(" : " + (int) gameScore);
					// From here on, runGame calls tryagain_m instead of advancing the game.
					tryAgainBool = true;
				}

				return true;
			};
		};

		// loadPauseImages needs gameScene to exist, because it registers inGamePause there.
		loadPauseImages();
	}

	/**
	 * Creates fresh playfield sprites for each run. onKeyDown calls sceneRemove first so the old
	 * ones are detached before these replace them.
	 */
	public void loadGameImages() {

		TiledTextureRegion bgreg = listTR.get(7);
		gameBg[0] = new AnimatedSprite(0, 0, bgreg.deepCopy(),
				this.vertexBufferObjectManager);
		// The second backdrop half starts at x=715, overlapping the first by 5 px.
		gameBg[1] = new AnimatedSprite(CAMERA_WIDTH - 5, 0,
				bgreg.deepCopy(), vertexBufferObjectManager);

		// Slot 8 uses the same region as slots 0 and 1. moveBGS keeps it at slot 0's x.
		gameBg[8] = new AnimatedSprite(0, 0, bgreg.deepCopy(),
				vertexBufferObjectManager);

		TiledTextureRegion bgreg2 = listTR.get(17);
		gameBg[2] = new AnimatedSprite(200, 86, bgreg2.deepCopy(),
				vertexBufferObjectManager);
		TiledTextureRegion bgreg21 = listTR.get(18);

		gameBg[3] = new AnimatedSprite(600, 190, bgreg21.deepCopy(),
				vertexBufferObjectManager);

		TiledTextureRegion bgreg3 = listTR.get(19);
		gameBg[4] = new AnimatedSprite(45, Constants.top_Margin, bgreg3.deepCopy(),
				this.vertexBufferObjectManager);
		// Slots 4 and 6, and slots 5 and 7, start one camera width apart, so one of each pair is
		// on screen while moveBG wraps the other.
		gameBg[6] = new AnimatedSprite(CAMERA_WIDTH + 45, Constants.top_Margin,
				bgreg3.deepCopy(), vertexBufferObjectManager);

		TiledTextureRegion bgreg31 = listTR.get(20);
		gameBg[5] = new AnimatedSprite(CAMERA_WIDTH - bgreg31.getWidth(),
				Constants.bottom_Margin - bgreg31.getHeight(), bgreg31.deepCopy(),
				this.vertexBufferObjectManager);

		gameBg[7] = new AnimatedSprite(CAMERA_WIDTH * 2 - bgreg31.getWidth(),
				Constants.bottom_Margin - bgreg31.getHeight(), bgreg31.deepCopy(),
				this.vertexBufferObjectManager);

		int i;
		for (i = 0; i < obs.length; i++) {
			// All five rectangles start in the same place. randomRect, called from init, sizes and
			// spreads them out.
			obs[i] = new Rectangle(gameBg[0].getX() + 250, Constants.bottom_Margin - 20,
					50, 20, this.vertexBufferObjectManager);
			obs[i].setColor(0, 0, 0);
		}

		hrdParent = new AnimatedSprite(0, 0, listTR.get(9),
				vertexBufferObjectManager);
		TiledTextureRegion h5reg = listTR.get(25);

		for (i = 0; i < hurdles.length; i++) {
			Math.abs(random.nextInt(4));

			// The hurdles start at x = 200, 400, up to 1000. init's resetHPos replaces every one
			// of them.
			hurdles[i] = new AnimatedSprite(i * 200 + 200, Constants.bottom_Margin, h5reg
					.deepCopy(), vertexBufferObjectManager);
		}

		candyParent = new AnimatedSprite(0, 0, listTR.get(9),
				vertexBufferObjectManager);

		TiledTextureRegion c1reg = listTR.get(14);
		TiledTextureRegion c2reg = listTR.get(15);
		TiledTextureRegion c3reg = listTR.get(16);
		TiledTextureRegion c5reg = listTR.get(21);
		TiledTextureRegion c4reg = listTR.get(16);

		for (i = 0; i < candySpr.length; i++) {

			// Candy i uses the region picked in the previous iteration, so candy 0 uses listTR
			// index 16. init's resetCandies replaces all of them before play.
			candySpr[i] = new AnimatedSprite((i + 1) * 56 + 200, 0, c4reg.deepCopy(),
					vertexBufferObjectManager);
			int rWidth = random.nextInt(4);
			rWidth = Math.abs(rWidth);
			if (rWidth == 0)
				c4reg = c1reg;
			else if (rWidth == 1)
				c4reg = c2reg;
			else if (rWidth == 2)
				c4reg = c5reg;
			else
				c4reg = c3reg;

			float cy;
			// One chance in three puts a candy in the top row at y=82; otherwise it rests 3 px
			// above the ground.
			int check = Math.abs(random.nextInt(3));
			check = check % 3;
			if (check == 0)
				cy = 82;
			else
				cy = Constants.bottom_Margin - candySpr[i].getHeight() - 3;
			// The first four candies start at 256, 312, 368 and 424. From candy 4 on, 300 px are
			// added, so candy 4 starts at 780.
			if (i < 4)
				candySpr[i].setPosition((i + 1) * 56 + 200, cy);
			else
				candySpr[i].setPosition((i + 1) * 56 + 500, cy);
		}
		// The jelly uses the color chosen on the level scene through charValue.
		createAntiGravityBody();
		// The dim layer stretches listTR index 2 to the full 720 by 480. Alpha blending lets
		// setAlpha fade it.
		dimScreen = new AnimatedSprite(0, 0, listTR.get(2),
				vertexBufferObjectManager);
		dimScreen.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		dimScreen.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Builds the pause layer and the in-game pause icon. The icon stays registered; the other
	 * controls are registered only while gamePause shows them.
	 */
	public void loadPauseImages() {

		parentSprite1 = new AnimatedSprite(0, 0, listTR.get(9),
				vertexBufferObjectManager);
		TiledTextureRegion pausereg = listTR.get(8);

		pauseBg = new AnimatedSprite(CAMERA_WIDTH / 2 - pausereg.getWidth()
				/ 2, CAMERA_HEIGHT / 2 - pausereg.getHeight() / 2, pausereg,
				vertexBufferObjectManager);

		// The pause icon at top-left pauses a running game on release.
		inGamePause = new AnimatedSprite(10, 2, listTR.get(10),
				vertexBufferObjectManager) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					// Ignored while the game is already paused or in try-again, so a second tap
					// cannot stack pauses.
					if (!bsuspend && !tryAgainBool) {
						bsuspend = true;
						gamePause();

					}
					inGamePause.setCurrentTileIndex(0);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (!bsuspend && !tryAgainBool) {
						inGamePause.setCurrentTileIndex(1);
						clickMusicPlay();
					}
				}

				return true;
			}
		};
		// This is the one pause control registered permanently, because it is part of the HUD.
		gameScene.registerTouchArea(inGamePause);

		pauseButton = new AnimatedSprite(408, 343, listMenu.get(0),
				vertexBufferObjectManager) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					pauseremoveAction();
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					pauseButton.setCurrentTileIndex(1);
					clickMusicPlay();
				}
				return true;
			}
		};

		// The try-again panel's restart button. When tryAgainBool is set, it rebuilds the jelly
		// and playfield for a new run; in both cases it restarts the timer and hides the panel.
		resetButton = new AnimatedSprite(408, 343, listTR.get(4),
				vertexBufferObjectManager) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					bsuspend = false;
					if (tryAgainBool) {
						sceneRemove();
						// The y is read before the reference is dropped. The new normal-form
						// sprite starts at x=200 at that height.
						float yVal = jelly_Spr.getY();
						jelly_Spr = null;
						final TiledTextureRegion jellyRg = listTR.get(28
								+ charValue);
						jelly_Spr = new AnimatedSprite(200, yVal, jellyRg,
								vertexBufferObjectManager);
						init();
						loadScene();
					}
					// Restarts the timer and hides the layer whether or not the panel was for
					// try-again.
					timerStart();
					resetButton.setCurrentTileIndex(0);
					removePauseScreen();
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					resetButton.setCurrentTileIndex(1);
					clickMusicPlay();
				}
				return true;
			}
		};
		final TiledTextureRegion menureg = listTR.get(3);
		// Saves the score and lives, hides the layer, stops the timer and returns to the menu. The
		// game entities stay attached until the next run's sceneRemove.
		menuButton = new AnimatedSprite(336, 360, menureg.deepCopy(),
				vertexBufferObjectManager) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					SaveGame();
					removePauseScreen();
					timerCancel();
					backVal = 0;
					// Clearing bsuspend here lets the game scene update again when the next run
					// starts from try-again.
					if (tryAgainBool)
						bsuspend = false;
					menuButton.setCurrentTileIndex(0);
					gameScene.setVisible(false);
					menuScene.setVisible(true);
					menuScene.clearChildScene();
					mEngine.setScene(menuScene);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					menuButton.setCurrentTileIndex(1);
					clickMusicPlay();
				}
				return true;
			}
		};

		// The pause-screen toggles flip soundBool and musicBool on ACTION_DOWN, just like the menu
		// toggles.
		SoundButton = new AnimatedSprite(267f, 364f, listMenu.get(3),
				JellyRushActivity.this.vertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
					if (SoundButton.getCurrentTileIndex() == 0) {
						SoundButton.setCurrentTileIndex(1);
						soundBool = false;
					} else {
						SoundButton.setCurrentTileIndex(0);
						soundBool = true;
					}
				}
				return true;
			};
		};

		musicButton = new AnimatedSprite(219f, 348f, listTR.get(6),
				JellyRushActivity.this.vertexBufferObjectManager) {
			@Override

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					clickMusicPlay();
					if (musicButton.getCurrentTileIndex() == 0) {
						musicButton.setCurrentTileIndex(1);
						musicBool = false;
					} else {
						musicButton.setCurrentTileIndex(0);
						musicBool = true;
					}
				}
				return true;

			};
		};

		// Every pause control starts hidden; gamePause positions and shows the ones needed.
		if (pauseBg != null)
			pauseBg.setVisible(false);
		if (pauseButton != null)
			pauseButton.setVisible(false);
		if (resetButton != null)
			resetButton.setVisible(false);
		if (menuButton != null)
			menuButton.setVisible(false);

		if (SoundButton != null)
			SoundButton.setVisible(false);
		if (musicButton != null)
			musicButton.setVisible(false);

	}

	/**
	 * Hides the pause and try-again controls, resets the dim layer to alpha 0.1 and hidden, and
	 * shows the score again.
	 */
	public void removePauseScreen() {

		if (dimScreen != null) {
			dimScreen.setAlpha(0.1f);
			dimScreen.setVisible(false);
		}

		if (pauseBg != null)
			pauseBg.setVisible(false);
		if (pauseButton != null) {
			pauseButton.setVisible(false);
			// Each hidden control is also unregistered. gamePause registers it again the next time
			// it is shown.
			gameScene.unregisterTouchArea(pauseButton);
		}

		if (resetButton != null) {
			resetButton.setVisible(false);
			gameScene.unregisterTouchArea(resetButton);
		}
		if (menuButton != null) {
			menuButton.setVisible(false);
			gameScene.unregisterTouchArea(menuButton);
		}
		if (SoundButton != null) {
			SoundButton.setVisible(false);
			gameScene.unregisterTouchArea(SoundButton);
		}
		if (musicButton != null) {
			musicButton.setVisible(false);
			gameScene.unregisterTouchArea(musicButton);
		}

		if (bestScoreText != null)
			bestScoreText.setVisible(false);
		// The score is shown again because a plain pause hides it.
		if (scoreText != null)
			scoreText.setVisible(true);
	}

	/**
	 * Creates the normal-form jelly standing on the ground at x=200, and the hidden collision box
	 * for hurdle hits.
	 */
	private void createAntiGravityBody() {
		final TiledTextureRegion jellyRg = listTR.get(28 + charValue);
		jelly_Spr = new AnimatedSprite(200, Constants.bottom_Margin - jellyRg.getHeight(),
				jellyRg, vertexBufferObjectManager);
		// The box starts at (0,0). init and jellyCheck place it next to the jelly.
		jelly_Col = new Rectangle(0, 0, 48, 52, vertexBufferObjectManager);

	}

	/**
	 * Attach order is draw order: backdrops, ground and roof, pause icon, HUD, candies with the
	 * jelly, hurdles, rectangles, power bars, score bar, dim layer, then the pause layer on top.
	 * AndEngine refuses to attach an entity that already has a parent, so sceneRemove must run
	 * before this when reattaching.
	 */
	private void loadScene() {
		int i;
		for (i = 0; i < gameBg.length - 1; i++) {
			if (gameBg[i] != null) {
				this.gameScene.attachChild(gameBg[i]);
			}
			// Slot 8 is drawn right after slot 1. The loop stops before index 8 so slot 8 is not
			// attached twice.
			if (i == 1 && gameBg[8] != null) {
				this.gameScene.attachChild(gameBg[8]);
			}
		}

		if (ground != null)
			this.gameScene.attachChild(ground);
		if (roof != null)
			this.gameScene.attachChild(roof);
		if (inGamePause != null)
			this.gameScene.attachChild(inGamePause);

		if (candyHud != null)
			this.gameScene.attachChild(candyHud);

		if (candyText != null)
			this.gameScene.attachChild(candyText);

		if (lifeText != null)
			this.gameScene.attachChild(lifeText);

		if (lifeHud != null)
			this.gameScene.attachChild(lifeHud);

		if (candyParent != null)
			this.gameScene.attachChild(candyParent);

		for (i = 0; i < candySpr.length; i++) {
			if (candySpr[i] != null)
				this.candyParent.attachChild(candySpr[i]);
		}

		if (jelly_Spr != null)
			this.candyParent.attachChild(jelly_Spr);
		if (jelly_Col != null)
			this.candyParent.attachChild(jelly_Col);

		this.gameScene.attachChild(hrdParent);

		for (i = 0; i < hurdles.length; i++) {
			if (hurdles[i] != null)
				this.hrdParent.attachChild(hurdles[i]);
		}

		for (i = 0; i < obs.length; i++) {
			if (obs[i] != null)
				this.gameScene.attachChild(obs[i]);
		}

		for (i = 0; i < powerBar.length; i++) {
			if (powerBar[i] != null)
				this.gameScene.attachChild(powerBar[i]);
		}
		this.gameScene.attachChild(scoreBar);
		this.gameScene.attachChild(dimScreen);

		if (parentSprite1 != null)
			this.gameScene.attachChild(parentSprite1);

		// The pause and dialog sprites go under parentSprite1, which gamePause sorts by z-index.
		parentSprite1.attachChild(pauseBg);
		parentSprite1.attachChild(pauseButton);
		parentSprite1.attachChild(resetButton);
		parentSprite1.attachChild(menuButton);
		parentSprite1.attachChild(SoundButton);
		parentSprite1.attachChild(musicButton);
		parentSprite1.attachChild(saveBg);
		parentSprite1.attachChild(bestScoreText);
		parentSprite1.attachChild(scoreText);
		parentSprite1.attachChild(yes_Btn);
		parentSprite1.attachChild(no_Btn);

	}

	/**
	 * Mirrors loadScene. Detaching an entity that is not a child does nothing, so this can run
	 * before the first loadScene.
	 */
	public void sceneRemove() {
		int i;
		for (i = 0; i < gameBg.length - 1; i++) {
			if (gameBg[i] != null)
				this.gameScene.detachChild(gameBg[i]);
			if (i == 1 && gameBg[8] != null) {
				this.gameScene.detachChild(gameBg[8]);
			}
		}

		if (ground != null)
			this.gameScene.detachChild(ground);
		if (roof != null)
			this.gameScene.detachChild(roof);

		if (inGamePause != null)
			this.gameScene.detachChild(inGamePause);

		if (candyHud != null)
			this.gameScene.detachChild(candyHud);

		if (candyText != null)
			this.gameScene.detachChild(candyText);

		if (lifeText != null)
			this.gameScene.detachChild(lifeText);

		if (lifeHud != null)
			this.gameScene.detachChild(lifeHud);

		if (candyParent != null)
			this.gameScene.detachChild(candyParent);

		for (i = 0; i < candySpr.length; i++) {
			if (candySpr[i] != null)
				this.candyParent.detachChild(candySpr[i]);
		}

		if (jelly_Spr != null)
			this.candyParent.detachChild(jelly_Spr);

		if (jelly_Col != null)
			this.candyParent.detachChild(jelly_Col);

		if (hrdParent != null)
			this.gameScene.detachChild(hrdParent);

		for (i = 0; i < hurdles.length; i++) {
			if (hurdles[i] != null)
				this.hrdParent.detachChild(hurdles[i]);
		}

		for (i = 0; i < obs.length; i++) {
			if (obs[i] != null)
				this.gameScene.detachChild(obs[i]);
		}

		for (i = 0; i < powerBar.length; i++) {
			if (powerBar[i] != null)
				this.gameScene.detachChild(powerBar[i]);
		}
		this.gameScene.detachChild(scoreBar);
		this.gameScene.detachChild(dimScreen);

		if (parentSprite1 != null)
			this.gameScene.detachChild(parentSprite1);

		// scoreText is the only child here with a null check.
		parentSprite1.detachChild(pauseBg);
		parentSprite1.detachChild(pauseButton);
		parentSprite1.detachChild(resetButton);
		parentSprite1.detachChild(menuButton);
		parentSprite1.detachChild(SoundButton);
		parentSprite1.detachChild(musicButton);
		parentSprite1.detachChild(saveBg);
		parentSprite1.detachChild(bestScoreText);
		if (scoreText != null)
			parentSprite1.detachChild(scoreText);
		parentSprite1.detachChild(yes_Btn);
		parentSprite1.detachChild(no_Btn);

	}

	/**
	 * Shows the revive offer: full dim, the life message, the life count as " x n" at offset
	 * (379,149) from the dialog, and the registered Yes and No buttons. No life is spent here; Yes
	 * spends it.
	 */
	private void useLife() {

		if (dimScreen != null) {
			dimScreen.setAlpha(1.0f);
			dimScreen.setVisible(true);
		}

		if (bestScoreText != null) {
			bestScoreText.setText(getResources().getString(R.string.lifeup1));
			// The message is placed at offset (21,240) from the revive dialog.
			bestScoreText.setPosition(saveBg.getX() + 21, saveBg.getY() + 240);
			bestScoreText.setVisible(true);
		}

		if (saveBg != null)
			if (!saveBg.isVisible()) {

				saveBg.setVisible(true);
				// While the dialog is visible, runGame leaves scoreText alone, so this life count
				// stays on screen.
				this.scoreText.setPosition((saveBg.getX() + 379),
						(saveBg.getY() + 149));
				this.scoreText.setText(" x " + jellyLife);
			}
		if (yes_Btn != null)
			if (!yes_Btn.isVisible()) {
				yes_Btn.setVisible(true);
				gameScene.registerTouchArea(yes_Btn);
			}
		if (no_Btn != null)
			if (!no_Btn.isVisible()) {
				no_Btn.setVisible(true);
				gameScene.registerTouchArea(no_Btn);
			}

		// The jelly moves back to Constants.jelly_X and keeps its height.
		jelly_Spr.setPosition(Constants.jelly_X, jelly_Spr.getY());

	}

	/**
	 * Shows the pause layer or, when tryAgainBool is set, the try-again layer with the best score.
	 * Callers stop the game through bsuspend or tryAgainBool.
	 * Some call it on the UI thread, so it holds the engine lock to keep the engine's update and
	 * drawing off the entities it detaches and attaches.
	 */
	public void gamePause() {
		mEngine.getEngineLock().lock();

		timerCancel();
		menuMusicStop();
		powerMusicStop();
		tryMusicStop();
		// Only bsuspend or tryAgainBool stops runGame; animations would keep playing, so the
		// hurdle and jelly animations are stopped explicitly.
		for (int i = 0; i < obs.length; i++) {
			if (hurdles[i] != null && hurdles[i].isAnimationRunning()) {
				hurdles[i].stopAnimation();
			}
		}
		if (jelly_Spr != null && jelly_Spr.isAnimationRunning())
			jelly_Spr.stopAnimation();

		if (saveBg != null)
			saveBg.setVisible(false);
		if (bestScoreText != null)
			bestScoreText.setVisible(false);

		if (yes_Btn != null) {
			yes_Btn.setVisible(false);
			gameScene.unregisterTouchArea(yes_Btn);
		}
		if (no_Btn != null) {
			no_Btn.setVisible(false);
			gameScene.unregisterTouchArea(no_Btn);
		}
		if (dimScreen != null) {
			dimScreen.setAlpha(1.0f);
			dimScreen.setVisible(true);
		}
		if (pauseBg != null) {

			// A new pauseBg is built with region 11 for try-again or region 8 for pause, centred
			// on screen. It replaces the old one under parentSprite1.
			TiledTextureRegion pausereg;
			if (tryAgainBool)
				pausereg = listTR.get(11);
			else
				pausereg = listTR.get(8);

			parentSprite1.detachChild(pauseBg);

			pauseBg = null;
			pauseBg = new AnimatedSprite(CAMERA_WIDTH / 2 - pausereg.getWidth()
					/ 2, CAMERA_HEIGHT / 2 - pausereg.getHeight() / 2, pausereg,
					vertexBufferObjectManager);

			parentSprite1.attachChild(pauseBg);

			// The new pauseBg is attached last. The z-indices and sortChildren put it back at the
			// bottom of the layer, under the buttons and texts.
			pauseBg.setZIndex(0);
			pauseButton.setZIndex(1);
			resetButton.setZIndex(2);
			menuButton.setZIndex(3);
			SoundButton.setZIndex(4);
			musicButton.setZIndex(5);
			saveBg.setZIndex(6);
			bestScoreText.setZIndex(7);
			scoreText.setZIndex(8);
			yes_Btn.setZIndex(9);
			no_Btn.setZIndex(10);

			parentSprite1.sortChildren();
			pauseBg.setVisible(true);
		}
		// The try-again panel is moved to the top of the screen.
		if (tryAgainBool)
			pauseBg.setPosition(pauseBg.getX(), 0);

		// Resume appears only for a plain pause, restart only for try-again, and menu for both, at
		// (193,339) on try-again and (354,324) on pause.
		if (pauseButton != null) {
			if (!tryAgainBool) {
				pauseButton.setPosition(435, 218);
				pauseButton.setVisible(true);
				gameScene.registerTouchArea(pauseButton);
			}
		}

		if (tryAgainBool)
			if (resetButton != null) {
				resetButton.setPosition(309, 326);
				resetButton.setVisible(true);
				gameScene.registerTouchArea(resetButton);
			}

		if (menuButton != null) {
			if (tryAgainBool)
				menuButton.setPosition(193, 339);
			else
				menuButton.setPosition(354, 324);
			menuButton.setVisible(true);
			gameScene.registerTouchArea(menuButton);
		}

		if (SoundButton != null) {
			if (!tryAgainBool) {
				if (soundBool) {
					SoundButton.setCurrentTileIndex(0);
				} else {
					SoundButton.setCurrentTileIndex(1);
				}

				SoundButton.setPosition(253, 312);
				SoundButton.setVisible(true);
				gameScene.registerTouchArea(SoundButton);
			}
		}
		if (musicButton != null) {
			if (!tryAgainBool) {
				musicButton.setPosition(187, 260);
				if (musicBool) {
					musicButton.setCurrentTileIndex(0);
				} else {
					musicButton.setCurrentTileIndex(1);
				}
				musicButton.setVisible(true);
				gameScene.registerTouchArea(musicButton);
			}
		}

		if (tryAgainBool)
			if (bestScoreText != null) {
				// The displayed best score includes this run. It reaches preferences only when
				// SaveGame runs.
				if (bestScore < (int) gameScore) {

					bestScore = (int) gameScore;
				}
				bestScoreText.setText(bsHUD + " : " + bestScore);
				bestScoreText.setPosition(
						pauseBg.getX() + pauseBg.getWidth() / 2
								- bestScoreText.getWidth() / 2,
						192 - bestScoreText.getHeight() / 2);

				// The score is shown on the panel, centred at y=258, under the best score centred
				// at y=192.
				scoreText.setText(ScoreHud + " : " + (int) gameScore);
				scoreText.setPosition(pauseBg.getX() + pauseBg.getWidth() / 2
						- scoreText.getWidth() / 2,
						258 - scoreText.getHeight() / 2);
				bestScoreText.setVisible(true);

			}

		// A plain pause hides the score; removePauseScreen shows it again.
		if (!tryAgainBool)
			if (scoreText != null) {
				scoreText.setVisible(false);
			}
		mEngine.getEngineLock().unlock();
	}

	/**
	 * Called every frame while tryAgainBool is set. It shows the dim layer at 0.1 and adds 0.01
	 * per frame, so it reaches 1.0 after about 90 frames, and then gamePause shows the try-again
	 * panel.
	 */
	public void tryagain_m() {

		if (dimScreen != null) {

			if (!dimScreen.isVisible()) {
				dimScreen.setAlpha(0.1f);
				dimScreen.setVisible(true);
			}
			if (dimScreen.getAlpha() < 1.0f)
				dimScreen.setAlpha(dimScreen.getAlpha() + 0.01f);
		}
		// A visible pauseBg means the panel is already up, so gamePause is not called again.
		if (pauseBg != null && !pauseBg.isVisible())
			if (dimScreen.getAlpha() >= 1.0f)
				gamePause();

	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class TestTimerTask extends TimerTask {

		/**
		 * Runs once a second on the Timer's own thread. On the splash scene it adds 1 to gameTime,
		 * which shortens the splash.
		 */
		@Override
		public final void run() {
			if (mEngine.getScene() == splashScene)
				gameTime += 1;
			if (mEngine.getScene() == gameScene) {

			}

		}
	}

	/**
	 * In a running game, each ACTION_DOWN flips gravity unless the jelly is dying. jellyCheck
	 * moves the jelly to the new Constants.jelly_Y on the following frames. The level scene also
	 * uses this listener, but the gameScene check makes it do nothing there.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (mEngine.getScene() == gameScene && !bsuspend) {
			switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				touchX = (int) pSceneTouchEvent.getX();
				touchY = (int) pSceneTouchEvent.getY();
				// While dying, taps are ignored, so gravity does not change during a death
				// animation.
				if (myState != PlayerState.die) {
					gravity_Ch = !gravity_Ch;
					flipMusicPlay();
					if (jelly_Spr != null) {
						if (myState == PlayerState.Active) {
							if (jelly_Spr.isAnimationRunning()) {
								jelly_Spr.stopAnimation();
							}
							jelly_Spr.setCurrentTileIndex(Constants.upDown_Frame);

						}
					}
					// Only the target surface changes here. collisionDetection may later lower it
					// to the top of a rectangle the jelly lands on.
					if (gravity_Ch) {
						Constants.jelly_Y = Constants.top_Margin;
					} else {
						Constants.jelly_Y = Constants.bottom_Margin;
					}

				}
				break;
			}
		}
		return true;
	}

	/**
	 * Handles the back key for every scene and the center key for starting a run. The on-screen
	 * back and play buttons call this method too, with a null event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEngine.getScene() == helpScene) {
				helpSprite.setCurrentTileIndex(0);
				menuScene.clearChildScene();
				backVal = 0;
				menuScene.setVisible(true);
				mEngine.setScene(menuScene);
			} else if (mEngine.getScene() == aboutScene) {
				menuScene.reset();
				backVal = 0;
				menuScene.setVisible(true);
				menuScene.clearChildScene();
				mEngine.setScene(menuScene);
			} else if (mEngine.getScene() == levelScene) {
				menuScene.reset();
				bsuspend = false;
				backVal = 0;
				levelScene.setVisible(false);
				menuScene.setVisible(true);
				menuScene.clearChildScene();
				mEngine.setScene(menuScene);
			} else if (mEngine.getScene() == menuScene) {
				// The first press shows the exit toast and the second finishes. Going to any other
				// scene and back resets the count, so two presses are needed again.
				backVal++;
				if (backVal == 1) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.exit),
							Toast.LENGTH_SHORT).show();
				}
				if (backVal == 2) {
					finish();
				}
			} else if (mEngine.getScene() == gameScene) {
				// In game, back pauses a running game, resumes a paused one, and leaves the
				// try-again layer for the menu the same way menuButton does.
				// Keys come on the UI thread, so the engine lock is held while the scene changes.
				mEngine.getEngineLock().lock();
				// A running game pauses, a paused game resumes through pauseremoveAction, and a
				// try-again panel returns to the menu.
				if (!bsuspend && !tryAgainBool) {
					bsuspend = true;
					gamePause();
				} else {
					if (!tryAgainBool) {
						pauseremoveAction();
					} else if (tryAgainBool) {

						SaveGame();
						removePauseScreen();
						timerCancel();
						backVal = 0;
						if (tryAgainBool)
							bsuspend = false;
						menuButton.setCurrentTileIndex(0);
						gameScene.setVisible(false);
						menuScene.setVisible(true);
						menuScene.clearChildScene();
						mEngine.setScene(menuScene);
					}
				}
				mEngine.getEngineLock().unlock();

			}
		}
		// Starts a run from the level scene. sceneRemove detaches the previous run's sprites,
		// loadGameImages replaces them, init resets state and positions, and loadScene attaches
		// everything. The order matters because attaching a sprite that still has a parent fails.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (mEngine.getScene() == levelScene) {
				bsuspend = false;
				menuMusicStop();
				sceneRemove();
				timerCancel();
				timerStart();
				loadGameImages();
				init();
				loadScene();
				levelScene.setVisible(false);
				gameScene.setVisible(true);
				mEngine.setScene(gameScene);
			}

		}
		if (keyCode == KeyEvent.KEYCODE_0) {
			if (mEngine.getScene() == gameScene) {

			}
		}

		return false;
	}

	/**
	 * Resumes from pause or, when tryAgainBool is set, rebuilds the run the way resetButton does.
	 * It then restarts the animation that gamePause interrupted: power mode, the death animation,
	 * the hurdle hit animation or the revive offer.
	 */
	private void pauseremoveAction() {
		bsuspend = false;
		if (tryAgainBool) {
			sceneRemove();
			float yVal = jelly_Spr.getY();
			jelly_Spr = null;
			final TiledTextureRegion jellyRg = listTR.get(28 + charValue);
			jelly_Spr = new AnimatedSprite(200, yVal, jellyRg,
					vertexBufferObjectManager);
			init();
			loadScene();
		}
		timerStart();
		pauseButton.setCurrentTileIndex(0);
		removePauseScreen();
		// A 4-tile powered jelly that has stopped restarts its power animation, so powerTime keeps
		// counting.
		if (myState == PlayerState.Specpower && jelly_Spr != null
				&& !jelly_Spr.isAnimationRunning()) {
			if (jelly_Spr.getTileCount() == 4) {
				powerJellyAnimation();
			}
		}

		// A 10-tile jelly restarts jellyDie. Otherwise, a hidden hurdle means its hit animation
		// had finished, so the outcome (try-again or revive) is applied now; a visible hurdle
		// replays its hit animation.
		if (myState == PlayerState.die && !tryAgainBool) {

			if (jelly_Spr != null && jelly_Spr.getTileCount() == 10) {
				jellyDie(jCount);
			} else {
				if (!hurdles[hival].isVisible()) {
					if (jellyLife <= 0) {
						tryAgainBool = true;
					} else {
						useLife();
						jelly_Spr.setVisible(true);
						hurdles[hival].setVisible(false);

					}
				} else
					hurdlesDieAni(hival, hdieFr);
			}
		}
	}

	/**
	 * Leaving the app mid-run pauses it and saves. A run that is already paused or in try-again is
	 * left as it is.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		menuMusicStop();
		if (mEngine.getScene() == gameScene && !bsuspend && !tryAgainBool) {
			bsuspend = true;
			SaveGame();
			gamePause();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Resets a run's state. randomRect must run before resetHPos, because each hurdle's size and
	 * side come from its rectangle's visibility and obsY.
	 */
	private void init() {
		gameScore = 0;
		lifeAdd = 100;
		candyCount = 0;
		distanceVal = 500;
		maxWidth = 500;
		disCoverd = 0;

		bgSpeed = 4;
		bckSpeed[0] = 0.2f;
		bckSpeed[1] = 0.5f;
		bckSpeed[2] = 0.6f;
		bckSpeed[3] = 0.8f;

		obsCleard = 0;
		gravity_Ch = false;
		highLevel = false;
		isBgMove = true;

		// randomRect uses maxWidth and distanceVal, which were reset just above.
		randomRect();

		int i;
		for (i = 0; i < hurdles.length; i++) {
			resetHPos(i);
		}

		for (i = 0; i < candySpr.length; i++) {
			resetCandies(i);
		}

		// resetHPos adds one per hurdle, leaving obsCleard at 5, so it is reset to 0 again here.
		obsCleard = 0;
		gravity_Ch = false;
		Constants.jelly_Y = Constants.bottom_Margin;

		if (jelly_Spr != null) {
			jelly_Spr.setPosition(Constants.jelly_X, Constants.jelly_Y - jelly_Spr.getHeight());
			jelly_Spr.setVisible(true);
		}
		// The collision box starts at x=190, 32 px below the jelly's top.
		if (jelly_Col != null)
			jelly_Col.setPosition(190, jelly_Spr.getY() + 32);

		if (bestScoreText != null)
			bestScoreText.setVisible(false);

		if (dimScreen != null) {
			dimScreen.setAlpha(0.1f);
			dimScreen.setVisible(false);
		}

		for (i = 0; i < powerBar.length; i++) {
			if (powerBar[i] != null)
				powerBar[i].setVisible(false);
		}

		if (saveBg != null)
			saveBg.setVisible(false);
		if (yes_Btn != null)
			yes_Btn.setVisible(false);
		if (no_Btn != null)
			no_Btn.setVisible(false);

		// The backdrop halves start at x=-10 and at -10 + width - 10, overlapping by 10 px.
		if (gameBg[0] != null && gameBg[1] != null) {
			gameBg[0].setPosition(-10, 0);
			gameBg[1].setPosition(gameBg[0].getX() + gameBg[0].getTiledTextureRegion().getWidth() - 10, 0);
		}

		myState = PlayerState.Active;
		tryAgainBool = false;

	}

	/**
	 * Sizes and spreads out all rectangles at the start of a run. obs[0] is visible at x=240; each
	 * later rectangle follows the previous one's end by distanceVal plus a random spread below
	 * maxWidth.
	 */
	private void randomRect() {
		int RMin = 50;
		int RHsz = 20;
		int rWidth = 0;

		int High = (int) maxWidth;
		int Low = RMin;

		int Low1 = RHsz;

		int i;
		for (i = 0; i < obs.length; i++) {
			// Width is in [50, maxWidth). With maxWidth 500 that is nextInt(450) + 50, giving 50
			// to 499.
			rWidth = random.nextInt(High - Low) + Low;
			rWidth = Math.abs(rWidth);

			// Height is in [20, 100).
			int rheight = random.nextInt(80) + Low1;
			rheight = Math.abs(rheight);
			if (obs[i] != null) {
				obs[i].setSize(rWidth, rheight);// reset
												// width &
												// height

			}
		}

		// Placeholder heights for every slot. The loop below overwrites obsY for index 1 onward,
		// and obsY[0] is picked at the end.
		float[] tempy = new float[] { Constants.bottom_Margin - obs[0].getHeight(),
				Constants.top_Margin, Constants.bottom_Margin - obs[2].getHeight(),
				Constants.top_Margin, Constants.bottom_Margin - obs[0].getHeight(),
				Constants.top_Margin, Constants.bottom_Margin - obs[2].getHeight(),
				Constants.top_Margin, Constants.bottom_Margin - obs[0].getHeight(),
				Constants.top_Margin, };

		obsY = tempy;
		obsX[0] = 240;
		obs[0].setVisible(true);
		obs[0].setPosition(obsX[0], obsY[0]);

		int xStart, xend, tempV, rY, rY1;
		for (i = 1; i < obs.length; i++) {

			// Example: obs[0] at 240 with width 100, distanceVal 500 and maxWidth 500 give xStart
			// = 840, so obs[1] lands between 840 and 1339.
			xStart = (int) (obsX[i - 1] + obs[i - 1].getWidth() + distanceVal);
			xend = (int) (xStart + maxWidth);

			tempV = random.nextInt(xend - xStart) + xStart;
			tempV = Math.abs(tempV);
			obsX[i] = tempV;

			rY = random.nextInt(2);

			rY = Math.abs(rY);

			if (rY == 0)
				obsY[i] = Constants.top_Margin;
			else
				obsY[i] = Constants.bottom_Margin - obs[i].getHeight();

			// An even value from 0 to 9 hides the rectangle, so half of rectangles 1 to 4 start
			// hidden.
			rY1 = random.nextInt(10);
			rY1 = Math.abs(rY1);
			if (rY1 % 2 == 0) {
				obs[i].setVisible(false);
			} else {
				obs[i].setVisible(true);
			}

			obs[i].setPosition(obsX[i], obsY[i]);

		}

		// obs[0] was already placed with the first y. This new obsY[0] takes effect on the first
		// runGame frame, which sets the y from obsY.
		rY = random.nextInt(2);

		rY = Math.abs(rY);

		if (rY == 0)
			obsY[0] = Constants.top_Margin;
		else
			obsY[0] = Constants.bottom_Margin - obs[0].getHeight();

	}

	/**
	 * One game step per frame. It updates the HUD and life rewards, moves the world and checks
	 * collisions while Active or powered; in try-again it fades instead.
	 */
	public void runGame() {
		if (isLoaded) {
			if (!tryAgainBool) {

				if (saveBg != null) {

					// The HUD and jellyCheck are skipped while the revive dialog is up, because
					// scoreText then shows the life count.
					if (!saveBg.isVisible()) {
						this.scoreText.setPosition((scoreBar.getX() + 40),
								(scoreBar.getY() + scoreBar.getHeight() / 2 - scoreText
										.getHeight() / 2));
						this.scoreText.setText(" : " + (int) gameScore);

						// Example: with lifeAdd at 100, candy 101 grants a life, resets the count
						// to 0 and raises the threshold to 200. Lives stop at 10, but the
						// threshold keeps doubling.
						if (candyCount > lifeAdd) {
							lifeAdd = lifeAdd * 2;

							if (jellyLife < 10)
								jellyLife = jellyLife + 1;
							lifeHud.animate(new long[] { 250, 250, 250, 250 },
									0, 3, 0);
							candyCount = 0;
						}
						candyText.setText(candyCount + "");
						lifeText.setText(" x " + jellyLife);
						jellyCheck();
					}
				}

				// In the die state the world stops moving while the hit or death animation plays.
				if (myState == PlayerState.Active
						|| myState == PlayerState.Specpower) {

					moveBgBck();

					for (int i = 0; i < obs.length; i++) {

						// Only the hurdleWidths[1] type moves vertically. It starts at the roof (see
						// resetHPos) and falls once it gets close enough.
						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[1]) {
							// The threshold is redrawn every frame from 10 to 209. Once the
							// hurdle's x is below 480 minus that value, it drops 4 to 7 px per
							// frame until its y reaches bottom - h + h / 5.
							float hFull = Math.abs(random.nextInt(200)) + 10;

							if (hY[i] <= Constants.bottom_Margin - hurdles[i].getHeight() + hurdles[i].getHeight() / 5
									&& hurdles[i].getX() < 480 - hFull) {

								float hMove = Math.abs(random.nextInt(4) + 4);
								hY[i] += hMove;

								if (hY[i] >= Constants.bottom_Margin - hurdles[i].getHeight() + hurdles[i].getHeight() / 5) {
									if (hurdles[i].isAnimationRunning())
										hurdles[i].stopAnimation();
								}

							}
						}

						// Hurdles and rectangles move left by bgSpeed. Their y comes from hY and
						// obsY every frame.
						hurdles[i].setPosition(hurdles[i].getX() - bgSpeed,
								hY[i]);
						obs[i].setPosition(obs[i].getX() - bgSpeed, obsY[i]);

						// Past high_LV, and until highLevel is set, the last rectangle widens to
						// 250 and is shown, and its hurdle is hidden.
						if (disCoverd > high_LV && i == obs.length - 1
								&& !highLevel) {
							obs[i].setWidth(250);
							hurdles[i].setWidth(250);
							obs[i].setVisible(true);
							hurdles[i].setVisible(false);
						}

						// A loop count of 0 plays a range once. The isAnimationRunning check
						// restarts it, so these hurdle types keep looping.
						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[4]) {
							if (!hurdles[i].isAnimationRunning()) {
								hurdles[i].animate(new long[] { 100, 100, 100,
										100, 100, 100 }, 0, 5, 0);
							}
						}

						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[0]) {
							if (!hurdles[i].isAnimationRunning()) {
								hurdles[i].animate(new long[] { 100, 100, 100,
										100, 100, 100 }, 0, 5, 0);
							}
						}

						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[1]) {

							// The falling type plays frames 0 to 2 while within a third of its
							// height of the roof, frames 3 to 4 while falling, and frames 5 to 6
							// once landed.
							if (hY[i] < Constants.top_Margin + hurdles[i].getHeight() / 3) {
								if (!hurdles[i].isAnimationRunning()) {
									hurdles[i].animate(new long[] { 100, 100,
											100 }, 0, 2, 0);
								}
								if (hY[i] >= Constants.top_Margin + hurdles[i].getHeight() / 3) {
									if (hurdles[i].isAnimationRunning())
										hurdles[i].stopAnimation();
								}
							} else if (hY[i] < Constants.bottom_Margin - hurdles[i].getHeight()
									+ hurdles[i].getHeight() / 5) {
								if (!hurdles[i].isAnimationRunning()) {
									hurdles[i].animate(new long[] { 100, 100 },
											3, 4, 0);
								}
								if (hY[i] >= Constants.bottom_Margin - hurdles[i].getHeight()
										+ hurdles[i].getHeight() / 5) {
									if (hurdles[i].isAnimationRunning())
										hurdles[i].stopAnimation();
								}

							} else {
								if (!hurdles[i].isAnimationRunning()
										&& hurdles[i].getCurrentTileIndex() < 5) {
									hurdles[i].animate(new long[] { 200, 200 },
											5, 6, 0);
								}
							}
						}

						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[2]) {
							if (!hurdles[i].isAnimationRunning()) {
								hurdles[i].animate(new long[] { 100, 100, 100,
										100 }, 0, 3, 0);
							}
						}

						// This type turns 4 degrees counter-clockwise per frame about its centre.
						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[3]) {
							hurdles[i].setRotationCenter(
									hurdles[i].getWidth() / 2, hurdles[i]
											.getHeight() / 2);
							if (hurdles[i].getRotation() < 360)
								hurdles[i].setRotation(hurdles[i].getRotation() - 4);
							else
								hurdles[i].setRotation(0.0f);
						}

						// && binds tighter than ||. A rectangle is recycled when it leaves the
						// screen before high level, or whenever its hurdle has fully left.
						if (!highLevel && obs[i].getX() < -obs[i].getWidth()
								|| hurdles[i].getX() < -hurdles[i].getWidth()) {

							// Each recycling of obs[0] marks one pass of the five rectangles. It
							// shrinks the gap and switches to high level past high_LV.
							if (i == 0) {
								if (distanceVal > 180) {
									distanceVal -= 30;
								}
								if (disCoverd > high_LV && !highLevel)
									highLevel = true;
							}
							resetRect(i);

						}

					}

					collisionDetection();

					// Distance and score both grow by 0.1 per running frame.
					disCoverd = disCoverd + 0.1f;
					gameScore += 0.1f;

				}
			} else
				tryagain_m();
		}
	}

	/**
	 * Parallax speeds: backdrop 0.2, slots 2 and 3 at 0.5, slots 5 and 7 at 0.6, and slots 4 and 6
	 * at 0.8 px per frame.
	 */
	private void moveBgBck() {
		moveBGS(gameBg[0], bckSpeed[0]);
		moveBGS(gameBg[1], bckSpeed[0]);
		moveMoon(gameBg[2], bckSpeed[1]);
		moveMoon(gameBg[3], bckSpeed[1]);
		moveBG(gameBg[4], bckSpeed[3]);
		moveBG(gameBg[6], bckSpeed[3]);
		moveBG(gameBg[5], bckSpeed[2]);
		moveBG(gameBg[7], bckSpeed[2]);
	}

	/**
	 * Once fully off the left edge, the layer reappears at x=720, keeping its height.
	 */
	private void moveBG(Sprite bgArea, float speed) {
		if (bgArea != null) {
			bgArea.setPosition(bgArea.getX() - speed, bgArea.getY());
			if (bgArea.getX() < -bgArea.getWidth()) {
				bgArea.setPosition(CAMERA_WIDTH, bgArea.getY());
			}
		}
	}

	/**
	 * After passing x=-250, the layer reappears between 720 and 919.
	 */
	private void moveMoon(Sprite bgArea, float speed) {
		if (bgArea != null) {
			bgArea.setPosition(bgArea.getX() - speed, bgArea.getY());

			if (bgArea.getX() < -250) {
				int xval = random.nextInt(200);
				xval = Math.abs(xval);
				bgArea.setPosition(CAMERA_WIDTH + xval, bgArea.getY());
			}
		}

	}

	/**
	 * Called once for each backdrop half. Each call moves its own half, then checks both halves
	 * and re-chains whichever has passed -716 to the right end of the other, overlapping by 5 px.
	 */
	private void moveBGS(Sprite bgArea, float speed) {
		if (bgArea != null) {
			bgArea.setPosition(bgArea.getX() - speed, bgArea.getY());

			int xStart;
			// -CAMERA_WIDTH + 4 = -716.
			if (gameBg[0].getX() <= -CAMERA_WIDTH + 4) {
				xStart = (int) (gameBg[1].getX() + gameBg[1]
						.getTiledTextureRegion().getWidth()) - 5;
				gameBg[0].setPosition(xStart, 0);
			}
			if (gameBg[1].getX() <= -CAMERA_WIDTH + 4) {
				xStart = (int) (gameBg[0].getX() + gameBg[0]
						.getTiledTextureRegion().getWidth()) - 5;
				gameBg[1].setPosition(xStart, 0);
			}
			// Slot 8 copies slot 0's x, truncated to int, and is visible only while slot 0 starts
			// right of x=0.
			if (gameBg[8] != null) {
				gameBg[8].setPosition((int) gameBg[0].getX(), 0);
				if (gameBg[8].getX() > 0)
					gameBg[8].setVisible(true);
				else
					gameBg[8].setVisible(false);
			}
		}

	}

	/**
	 * Each frame it restarts the jelly's run, flip or stop animation, puts the jelly against its
	 * surface, handles being pushed off the left edge, updates speed and spacing by distance, and
	 * moves the collision box.
	 */
	private void jellyCheck() {
		if (myState == PlayerState.Active) {
			if (jelly_Spr != null && !jelly_Spr.isAnimationRunning()) {
				if (jelly_Spr.getTileCount() > 15)
				{
					if (jelly_Spr.getCurrentTileIndex() >= Constants.stop_Frame) {
						if (!isBgMove || jelly_Spr.getCurrentTileIndex() == Constants.upDown_Frame) {
							if (jelly_Spr.getCurrentTileIndex() == Constants.upDown_Frame)
								jelly_Spr.animate(new long[] { 50, 50 }, Constants.upDown_Frame,
										16, 0);
						} else
							jelly_Spr.animate(new long[] { 100, 100, 100, 100,
									100 }, Constants.run_Frame, 10, 0);
					} else
						jelly_Spr.animate(new long[] { 100, 100, 100, 100, 100 },
								Constants.run_Frame, 10, 0);
				}

			}

		}

		// The jelly is sunk into its surface by 22 px for the 4-tile form and by 5 px otherwise.
		int ygap = 3;
		if (jelly_Spr.getTileCount() == 4)
			ygap = 22;
		else
			ygap = 5;

		// On the roof, the sprite is flipped and its top is set at jelly_Y - ygap. On the ground,
		// its bottom is set at jelly_Y + ygap.
		if (gravity_Ch) {
			jelly_Spr.setPosition(jelly_Spr.getX(), Constants.jelly_Y - ygap);
			jelly_Spr.setFlippedVertical(true);
		} else {
			jelly_Spr.setPosition(jelly_Spr.getX(), Constants.jelly_Y
					- jelly_Spr.getHeight() + ygap);
			jelly_Spr.setFlippedVertical(false);
		}

		// The jelly never gets ahead of Constants.jelly_X.
		if (jelly_Spr.getX() >= Constants.jelly_X) {
			jelly_Spr.setPosition(Constants.jelly_X, jelly_Spr.getY());
		}

		// While blocked, the jelly moves back with the world by bgSpeed per frame and plays the
		// stop frames. Once fully off the left edge, it either ends the run or offers a revive,
		// and enters the die state.
		if (!isBgMove && jelly_Spr != null) {

			jelly_Spr.setPosition(jelly_Spr.getX() - bgSpeed, jelly_Spr.getY());
			if (myState == PlayerState.Active) {
				if (!jelly_Spr.isAnimationRunning()
						|| jelly_Spr.getCurrentTileIndex() < Constants.stop_Frame) {

					if (jelly_Spr.getTileCount() > 15)
						jelly_Spr.animate(new long[] { 100, 100, 100, 100 },
								Constants.stop_Frame, 14, 0);
				}

				// Sliding off the left edge costs a run or a revive, the same as a hurdle hit.
				if (jelly_Spr.getX() < -jelly_Spr.getWidth()) {
					if (jellyLife <= 0) {
						tryAgainBool = true;

					} else {
						useLife();
					}
					isBgMove = true;
					myState = PlayerState.die;
				}

			}

		} else if (jelly_Spr != null && myState == PlayerState.Active) {

			// Once free, the jelly creeps forward 1 px per frame back to Constants.jelly_X, using
			// run frames.
			if (jelly_Spr.getX() < Constants.jelly_X) {
				jelly_Spr.setPosition(jelly_Spr.getX() + 1, jelly_Spr.getY());

				if (jelly_Spr.getCurrentTileIndex() >= Constants.stop_Frame) {
					jelly_Spr.setCurrentTileIndex(Constants.run_Frame);
				}
			}

		}

		// Example: init sets bgSpeed to 4, and under distance 100 it gains 0.05 per frame,
		// reaching 5 after 20 frames. Later bands add 0.5 per frame up to the band's floor, then
		// 0.01 or 0.001 up to its cap, while maxWidth shrinks by 1 per frame.
		if (disCoverd < 100) {
			if (bgSpeed < 5)
				bgSpeed += 0.05f;
			maxWidth = 500;
		} else if (disCoverd < 250) {
			if (bgSpeed < 5)
				bgSpeed += 0.5f;
			else if (bgSpeed < 6)
				bgSpeed += 0.01f;
			if (maxWidth > 400)
				maxWidth -= 1;
		} else if (disCoverd < 500) {
			if (bgSpeed < 6)
				bgSpeed += 0.5f;
			else if (bgSpeed < 7)
				bgSpeed += 0.01f;
			if (maxWidth > 300)
				maxWidth -= 1;
		} else if (disCoverd < 700) {
			if (bgSpeed < 7)
				bgSpeed += 0.5f;
			else if (bgSpeed < 8)
				bgSpeed += 0.001f;
			if (maxWidth > 200)
				maxWidth -= 1;
		} else if (disCoverd < 1000) {
			if (bgSpeed < 8)
				bgSpeed += 0.5f;
			else if (bgSpeed < 10)
				bgSpeed += 0.001f;

			if (maxWidth > 100)
				maxWidth -= 1;
		} else {
			if (bgSpeed < 8)
				bgSpeed += 0.5f;
			else if (bgSpeed < 10)
				bgSpeed += 0.001f;

			maxWidth = 100;
		}

		// The box stays 40 px right of the jelly. On the ground it sits 32 px lower, since the
		// sprite's upper part overhangs there.
		if (jelly_Col != null) {
			if (gravity_Ch)
				jelly_Col.setPosition(jelly_Spr.getX() + 40, jelly_Spr.getY());
			else
				jelly_Col.setPosition(jelly_Spr.getX() + 40,
						jelly_Spr.getY() + 32);
			jelly_Col.setVisible(false);
		}
	}

	/**
	 * Recycles rectangle rectNum past the last one, then rebuilds its hurdle. Before high level,
	 * sizes and gaps are random; at high level, rectangles chain end to end and alternate sides.
	 */
	private void resetRect(int rectNum) {
		if (!highLevel) {
			int rV = 0;
			int rWidth = 0;
			int xEnd, xStart;

			int High = (int) maxWidth;
			int Low = 50;

			int High1 = 100;
			int RHsz = 20;
			int Low1 = RHsz;

			// Heights are in [20, 100), or [20, 60) once past 850.
			if (disCoverd > 850)
				High1 = 60;
			rWidth = random.nextInt(High - Low) + Low;
			rWidth = Math.abs(rWidth);

			int rheight = random.nextInt(High1 - Low1) + Low1;
			rheight = Math.abs(rheight);

			// This matches the widening done in runGame, so the last rectangle keeps width 250
			// until highLevel is set.
			if (disCoverd > high_LV && rectNum == obs.length - 1
					&& !highLevel) {

				rWidth = 250;
			}
			obs[rectNum].setSize(rWidth, rheight);
			// Rectangles form a ring: each follows the one before it, and obs[0] follows obs[4].
			if (rectNum != 0) {
				xStart = (int) (obs[rectNum - 1].getX()
						+ obs[rectNum - 1].getWidth() + distanceVal);
				xEnd = (int) (xStart + maxWidth);

				rV = random.nextInt(xEnd - xStart) + xStart;
				rV = Math.abs(rV);
				obsX[rectNum] = rV;
			} else {
				xStart = (int) (obs[obs.length - 1].getX()
						+ obs[obs.length - 1].getWidth() + distanceVal);
				xEnd = (int) (xStart + maxWidth);

				rV = random.nextInt(xEnd - xStart) + xStart;
				rV = Math.abs(rV);
				obsX[rectNum] = rV;
			}

			// One draw from 0 to 11 decides both side and visibility. Multiples of 3 (4 of 12) go
			// on the roof, and even values (6 of 12) hide the rectangle, which then takes its
			// hurdle's width.
			rV = random.nextInt(12);

			rV = Math.abs(rV);
			if (rV % 3 == 0) {
				obsY[rectNum] = Constants.top_Margin;
			} else {
				obsY[rectNum] = Constants.bottom_Margin - obs[rectNum].getHeight();
			}

			// A hidden rectangle matches its hurdle's width, so resetHPos can place a hurdle
			// there.
			if (rV % 2 == 0) {
				obs[rectNum].setVisible(false);
				obs[rectNum].setWidth(hurdles[rectNum].getWidth());
			} else {
				obs[rectNum].setVisible(true);
			}
		} else {

			// Heights are in [20, 50). Widths are the previous hurdle's width plus gapX times half
			// a jelly width, with gapX 8, 6 or 4 depending on distance.
			int rWidth = 0;

			int gapX = 0;
			int Low1 = 20;

			int rheight = random.nextInt(30) + Low1;
			rheight = Math.abs(rheight);

			if (rectNum != 0) {

				if (disCoverd < 1300)
					gapX = 8;
				else if (disCoverd < 1500)
					gapX = 6;
				else
					gapX = 4;

				// Example: a previous hurdle 200 px wide with gapX 8 and a 60 px jelly gives 200 +
				// 8 * 60 / 2 = 440.
				rWidth = (int) (hurdles[rectNum - 1].getWidth() + gapX
						* jelly_Spr.getWidth() / 2);

				obs[rectNum].setSize(rWidth, rheight);

				// At high level, each rectangle takes the opposite side from the one before it.
				if (obsY[rectNum - 1] == Constants.bottom_Margin - obs[rectNum - 1].getHeight()) {
					obsY[rectNum] = Constants.top_Margin;
				} else
					obsY[rectNum] = Constants.bottom_Margin - obs[rectNum].getHeight();

				// gapX / 4 is integer division (8→2, 6→1, 4→1), so each rectangle starts that many
				// jelly widths before the previous one ends.
				obsX[rectNum] = obs[rectNum - 1].getX()
						+ obs[rectNum - 1].getWidth() - gapX / 4
						* jelly_Spr.getWidth();
			} else {
				if (disCoverd < 1300)
					gapX = 8;
				else if (disCoverd < 1500)
					gapX = 6;
				else
					gapX = 4;

				rWidth = (int) (hurdles[hurdles.length - 1].getWidth() + gapX
						* jelly_Spr.getWidth() / 2);

				obs[rectNum].setSize(rWidth, rheight);

				if (obsY[obs.length - 1] == Constants.top_Margin) {
					obsY[rectNum] = Constants.bottom_Margin - obs[rectNum].getHeight();
				} else
					obsY[rectNum] = Constants.top_Margin;

				obsX[rectNum] = obs[obs.length - 1].getX()
						+ obs[obs.length - 1].getWidth() - gapX / 4
						* jelly_Spr.getWidth();

			}

			obs[rectNum].setVisible(true);

		}
		// resetHrd runs after the rectangle is placed, because the hurdle's size and side come
		// from it.
		obs[rectNum].setPosition(obsX[rectNum], obsY[rectNum]);

		// The hurdle is swapped under hrdParent around the rebuild.
		resetHrd(rectNum);
	}

	/**
	 * Builds a new hurdle for slot rectNum. The caller must detach the old sprite before this and
	 * attach the new one after. A visible rectangle hides the hurdle; otherwise the hurdle is
	 * scaled at random and the rectangle takes its size as the hurdle's platform.
	 */
	private void resetHPos(int rectNum) {
		obsCleard = obsCleard + 1;

		TiledTextureRegion h6reg;
		int Ypos;
		// hV lists the listTR index of each of the five hurdle types.
		hurdles[rectNum] = null;
		int[] hV = new int[] { 23, 24, 25, 13, 22 };

		int High = 0, Low = 0;
		int chV = 7;
		int rValue;
		// With Low and High as set below, nextInt(High - Low) + Low picks only type 0 for the
		// first 6 resets, then only type 1, type 2 and type 3 in turn, then type 4 (or any of 0 to
		// 3 at high level), and after 70 any type.
		if (obsCleard < chV) {
			High = 1;
			Low = 0;
		} else if (obsCleard < 21) {
			High = 2;
			Low = 1;
		} else if (obsCleard < 35) {
			High = 3;
			Low = 2;
		} else if (obsCleard < 49) {
			High = 4;
			Low = 3;
		} else if (obsCleard < 70) {
			Low = 4;
			if (!highLevel)
				High = 5;
			else {
				High = 4;
				Low = 0;
			}
		} else {
			if (!highLevel)
				High = 5;
			else
				High = 4;
			Low = 0;
		}

		rValue = random.nextInt(High - Low) + Low;
		rValue = Math.abs(rValue);
		// Ypos is how far the hurdle sinks into its surface: 0 for the first two types and 3 for
		// the rest.
		if (rValue == 0) {
			h6reg = listTR.get(hV[0]);
			Ypos = 0;
		} else if (rValue == 1) {
			h6reg = listTR.get(hV[1]);
			Ypos = 0;
		} else if (rValue == 2) {
			h6reg = listTR.get(hV[2]);
			Ypos = 3;
		} else if (rValue == 3) {
			h6reg = listTR.get(hV[3]);
			Ypos = 3;
		} else {
			h6reg = listTR.get(hV[4]);
			Ypos = 3;
		}

		hurdles[rectNum] = new AnimatedSprite(0, Constants.bottom_Margin, h6reg.deepCopy(),
				vertexBufferObjectManager);

		int rSiz = 0;
		if (!highLevel) {
			// A visible rectangle takes over the slot: the hurdle is hidden and given the
			// rectangle's size.
			if (obs[rectNum].isVisible()) {
				hurdles[rectNum].setVisible(false);
				hurdles[rectNum].setSize(obs[rectNum].getWidth(),
						obs[rectNum].getHeight());
			} else {

				if (hurdles[rectNum].getTiledTextureRegion().getWidth() == hurdleWidths[1]) {
					if (obsY[rectNum] != Constants.top_Margin) {
						obsY[rectNum] = Constants.top_Margin;
						hY[rectNum] = Constants.top_Margin - Ypos;
					}
				}

				// Scales the hurdle to full, 2/3 or 1/2 size, scaling Ypos too with integer math
				// (3 becomes 2 or 1).
				rSiz = random.nextInt(3);
				rSiz = Math.abs(rSiz);
				float texregW = hurdles[rectNum].getTiledTextureRegion()
						.getWidth();
				float texregH = hurdles[rectNum].getTiledTextureRegion()
						.getHeight();

				if (rSiz == 2)
					hurdles[rectNum].setSize(texregW, texregH);
				else if (rSiz == 1) {
					hurdles[rectNum].setSize(2 * texregW / 3, 2 * texregH / 3);
					Ypos = 2 * Ypos / 3;
				} else {
					hurdles[rectNum].setSize(texregW / 2, texregH / 2);
					Ypos = Ypos / 2;
				}
				hurdles[rectNum].setVisible(true);
				obs[rectNum].setSize(hurdles[rectNum].getWidth(),
						hurdles[rectNum].getHeight());
			}
			// hX follows obsX, which resetRect or randomRect set first.
			hX[rectNum] = obsX[rectNum];
		} else {

			if (hurdles[rectNum].getTiledTextureRegion().getWidth() == hurdleWidths[1]) {
				if (obsY[rectNum] != Constants.top_Margin) {
					obsY[rectNum] = Constants.top_Margin;
					hY[rectNum] = Constants.top_Margin - Ypos;
				}
			}

			hurdles[rectNum].setVisible(true);
			// At high level, the hurdle sits at the right end of its rectangle.
			hX[rectNum] = obs[rectNum].getX() + obs[rectNum].getWidth();
		}

		// Roof hurdles are flipped, except the falling type, which keeps its orientation. Ground
		// hurdles rest with their bottom Ypos px below the surface.
		if (obsY[rectNum] == Constants.top_Margin) {
			hY[rectNum] = Constants.top_Margin - Ypos;
			if (hurdles[rectNum].getTiledTextureRegion().getWidth() != hurdleWidths[1])
				hurdles[rectNum].setFlippedVertical(true);
		} else {
			hY[rectNum] = Constants.bottom_Margin - hurdles[rectNum].getHeight() + Ypos;
			hurdles[rectNum].setFlippedVertical(false);
		}

		hurdles[rectNum].setPosition(hX[rectNum], hY[rectNum]);

	}

	/**
	 * The old hurdle is detached before resetHPos replaces the array entry, since that entry is
	 * the only reference to it.
	 */
	private void resetHrd(int rectNum) {
		hrdParent.detachChild(hurdles[rectNum]);
		resetHPos(rectNum);
		hrdParent.attachChild(hurdles[rectNum]);
	}

	/**
	 * Rebuilds candy candyNum off screen to the right, picking one of four kinds at random, or
	 * rarely the special candy. It chooses the row and chains its x after the preceding candy.
	 */
	private void resetCandies(int candyNum) {
		candySpr[candyNum] = null;
		TiledTextureRegion c1reg = listTR.get(14);
		TiledTextureRegion c2reg = listTR.get(15);
		TiledTextureRegion c3reg = listTR.get(16);
		TiledTextureRegion c5reg = listTR.get(21);

		TiledTextureRegion cSreg = listTR.get(33);
		int rWidth = random.nextInt(4);
		rWidth = Math.abs(rWidth);
		TiledTextureRegion c4reg;
		if (rWidth == 0)
			c4reg = c1reg;
		else if (rWidth == 1)
			c4reg = c2reg;
		else if (rWidth == 2)
			c4reg = c5reg;
		else
			c4reg = c3reg;

		// One draw in 200 (the value 170) gives a special candy, unless the jelly is already
		// powered.
		int check = Math.abs(random.nextInt(200));
		if (check == 170 && myState != PlayerState.Specpower)
			c4reg = cSreg;

		candySpr[candyNum] = new AnimatedSprite(CAMERA_WIDTH, Constants.bottom_Margin, c4reg.deepCopy(),
				JellyRushActivity.this.vertexBufferObjectManager);

		// Recycling candy 0 draws a new row boundary from 2 to 5. Candies with an index above
		// twice that value go in the top row.
		if (candyNum == 0)
			gameTime = Math.abs(random.nextInt(4) + 2);

		float cy;
		// Example: gameTime 3 puts candies 0 to 6 on the bottom and 7 to 13 on top. Multi-tile
		// candies are flipped on top.
		if (candyNum > gameTime * 2) {
			cy = 82;
			if (candySpr[candyNum].getTileCount() > 1) {
				candySpr[candyNum].setFlippedVertical(true);
			}
		} else {
			cy = Constants.bottom_Margin - candySpr[candyNum].getHeight() - 3;

			if (candySpr[candyNum].getTileCount() > 1) {
				candySpr[candyNum].setFlippedVertical(false);
			}

		}
		candySpr[candyNum].setPosition(CAMERA_WIDTH, cy);

		int xStart;
		// Candies form a ring like the rectangles. Each starts right after the preceding candy if
		// that candy is still beyond x=720, and at 720 otherwise.
		if (candyNum != 0) {
			xStart = (int) (candySpr[candyNum - 1].getX() + candySpr[candyNum - 1]
					.getWidth());
			if (xStart > CAMERA_WIDTH) {

				candySpr[candyNum].setPosition(xStart, cy);
			} else
				candySpr[candyNum].setPosition(CAMERA_WIDTH, cy);
		} else {
			xStart = (int) (candySpr[candySpr.length - 1].getX() + candySpr[candySpr.length - 1]
					.getWidth());
			if (xStart > CAMERA_WIDTH) {
				candySpr[candyNum].setPosition(xStart, cy);
			} else
				candySpr[candyNum].setPosition(CAMERA_WIDTH, cy);
		}

		candySpr[candyNum].setVisible(true);

		if (candySpr[candyNum].getTileCount() > 1) {
			// Multi-tile candies loop at 500 ms per frame.
			candySpr[candyNum].animate(500);
		}

	}

	/**
	 * The old candy is detached before resetCandies replaces the array entry.
	 */
	private void resetCandy(int candyNum) {
		candyParent.detachChild(candySpr[candyNum]);
		resetCandies(candyNum);
		candyParent.attachChild(candySpr[candyNum]);
	}

	/**
	 * Tests the jelly against rectangles, then the collision box against hurdles, then every candy
	 * against the jelly and the obstacles. It also moves and recycles the candies.
	 */
	private void collisionDetection() {
		int count = 0;

		int i;
		for (i = 0; i < obs.length; i++) {
			if (obs[i] != null) {

				// For a visible rectangle, hitting its front blocks the jelly; otherwise, while
				// the world moves, the jelly rides on top of it, or under it when flipped.
				if (this.jelly_Spr.collidesWith(obs[i]) && obs[i].isVisible()) {

					// The jelly's right edge minus this frame's step at or left of the rectangle's
					// left edge means it hit the front.
					if (myState == PlayerState.Active
							&& jelly_Spr.getX() + jelly_Spr.getWidth()
									- bgSpeed <= obs[i].getX()) {

						isBgMove = false;

						if (!gravity_Ch)
							Constants.jelly_Y = Constants.bottom_Margin;
						else
							Constants.jelly_Y = Constants.top_Margin;

					} else if (isBgMove) {
						// The jelly sinks 22 px into the rectangle for the 4-tile form and 3 px
						// otherwise, then sets its new resting surface.
						int zY = 3;
						if (this.jelly_Spr.getTileCount() == 4)
							zY = 22;
						else
							zY = 3;
						if (!gravity_Ch) {
							Constants.jelly_Y = obs[i].getY();
							jelly_Spr.setPosition(jelly_Spr.getX(),
									Constants.jelly_Y - jelly_Spr.getHeight()
											+ zY);
							jelly_Spr.setFlippedVertical(false);
						} else {
							Constants.jelly_Y = obs[i].getY()
									+ obs[i].getHeight();
							jelly_Spr.setPosition(jelly_Spr.getX(),
									Constants.jelly_Y - zY);

							jelly_Spr.setFlippedVertical(true);
						}
					}
				}

				else
					count += 1;

				// Hurdle hits use the collision box, only in the Active state, only while the
				// box's left part has not passed the hurdle, and only for visible hurdles.
				if (myState == PlayerState.Active
						&& jelly_Col.collidesWith(hurdles[i])
						&& jelly_Spr.getX() + 36 <= hurdles[i].getX()
								+ hurdles[i].getWidth() && hurdles[i].isVisible()) {

					// Touching a visible rectangle as well means the jelly is on its platform, so
					// no hit is counted.
					if (!obs[i].isVisible() || !jelly_Col.collidesWith(obs[i])) {

						// the falling hurdle only hits once the jelly reaches its middle
						if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[1]
								&& jelly_Col.getX() + jelly_Col.getWidth() < hurdles[i]
										.getX()
										+ hurdles[i].getWidth()
										/ 2 - 40) {

						} else {
							// The types at hurdleWidths[2] and [0] play their own hit animation,
							// starting at frame 4 or 6. Other types swap in the dying jelly sprite
							// and run jellyDie.
							if (hurdles[i].getTiledTextureRegion().getWidth() == hurdleWidths[2]
									|| hurdles[i].getTiledTextureRegion()
											.getWidth() == hurdleWidths[0]) {
								hdieFr = 0;
								if (hurdles[i].getTiledTextureRegion()
										.getWidth() == hurdleWidths[2])
									hdieFr = 4;
								else
									hdieFr = 6;

								hival = i;
								hurdlesDieAni(hival, hdieFr);
								myState = PlayerState.die;
							} else {

								// The running animation is stopped before the sprite is replaced
								// with the region at listTR index 45 + charValue.
								if (jelly_Spr.isAnimationRunning()) {
									jelly_Spr.stopAnimation();
								}
								jCount = i;

								tryMusicPlay();

								candyParent.detachChild(jelly_Spr);
								float yVal = jelly_Spr.getY();
								jelly_Spr = null;
								final TiledTextureRegion jellyRg = listTR
										.get(45 + charValue);
								jelly_Spr = new AnimatedSprite(200, yVal,
										jellyRg, vertexBufferObjectManager);
								candyParent.attachChild(jelly_Spr);
								jellyDie(jCount);
								myState = PlayerState.die;
							}
						}

					}
				}
			}
		}

		// Touching none of the five rectangles clears the block and returns the jelly to the
		// ground or roof.
		if (count >= obs.length) {
			if (!gravity_Ch)
				Constants.jelly_Y = Constants.bottom_Margin;
			else
				Constants.jelly_Y = Constants.top_Margin;
			isBgMove = true;

		}

		// Eating a candy plays eat frames 0 to 5 once. A multi-tile candy starts power mode, and
		// the count rises.
		for (int j = 0; j < candySpr.length; j++) {

			if (candySpr[j].collidesWith(jelly_Spr) && candySpr[j].isVisible()) {

				// An eat animation interrupts run frames, from run_Frame up to but not including
				// upDown_Frame, but not flip or stop frames.
				if (jelly_Spr != null && jelly_Spr.isAnimationRunning()
						&& jelly_Spr.getCurrentTileIndex() >= Constants.run_Frame
						&& jelly_Spr.getCurrentTileIndex() < Constants.upDown_Frame) {
					jelly_Spr.stopAnimation();
				}
				if (jelly_Spr != null && !jelly_Spr.isAnimationRunning()
						&& jelly_Spr.getTileCount() > 15) {
					jelly_Spr.animate(new long[] { 40, 40, 40, 40, 40, 10 }, 0,
							5, 0);
				}

				// A candy with more than one tile is the special one.
				if (candySpr[j].getTileCount() > 1) {// special
					powerUpJelly();

				}

				candyCount += 1;
				if (myState != PlayerState.Specpower)
					eatMusicPlay();

				candySpr[j].setVisible(false);
			}
			candySpr[j].setPosition(candySpr[j].getX() - bgSpeed,
					candySpr[j].getY());
			if (candySpr[j].getX() < -candySpr[j].getWidth()) {
				resetCandy(j);
			}

			// A candy overlapping a visible rectangle is lifted onto it, or pushed under it on the
			// roof. A candy overlapping a hurdle is hidden.
			for (i = 0; i < obs.length; i++) {
				if (obs[i] != null) {
					if (hurdles[i] != null) {
						if (candySpr[j].collidesWith(obs[i])
								&& obs[i].isVisible()) {

							if (obs[i].getY() != Constants.top_Margin)
								candySpr[j].setPosition(candySpr[j].getX(),
										obs[i].getY() - candySpr[j].getHeight());
							else
								candySpr[j].setPosition(candySpr[j].getX(),
										obs[i].getY() + obs[i].getHeight());
						} else if (candySpr[j].collidesWith(hurdles[i])) {
							candySpr[j].setVisible(false);
						}
					}
				}
			}

		}
	}

	/**
	 * Plays 9 frames of the dying form, which needs more than 4 frames. Afterwards it either ends
	 * the run or hides hurdle hurdleNum, offers a revive and restores the normal form.
	 */
	private void jellyDie(final int hurdleNum) {
		// Any running animation is stopped first so the death animation starts from frame 0.
		if (jelly_Spr.isAnimationRunning())
			jelly_Spr.stopAnimation();

		if (!jelly_Spr.isAnimationRunning()) {
			if (jelly_Spr.getTileCount() > 4) {

				// Nine frames at 100 ms each, played once, for 0.9 s in total.
				jelly_Spr.animate(new long[] { 100, 100, 100, 100, 100, 100,
						100, 100, 100 }, 0, 8, 0,
						new AnimatedSprite.IAnimationListener() {

							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {

							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount,
									int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFinished(
									AnimatedSprite pAnimatedSprite) {

								if (jellyLife <= 0) {

									tryAgainBool = true;

								} else {
									if (jellyLife > 0)
										hurdles[hurdleNum].setVisible(false);

									useLife();
									// The normal-form sprite replaces the dying one at x=200, at
									// the same height.
									candyParent.detachChild(jelly_Spr);
									float yVal = jelly_Spr.getY();
									jelly_Spr = null;
									final TiledTextureRegion jellyRg = listTR
											.get(28 + charValue);
									jelly_Spr = new AnimatedSprite(200, yVal,
											jellyRg, vertexBufferObjectManager);
									candyParent.attachChild(jelly_Spr);

								}
							}
						});

			}
		}
	}

	/**
	 * Plays hurdle i's hit frames anistr to anistr + 2 at 400 ms each, 1.2 s in total, with the
	 * jelly hidden. It then ends the run or offers a revive and hides the hurdle. A hidden hurdle
	 * plays nothing.
	 */
	private void hurdlesDieAni(int i, int anistr) {
		if (hurdles[i].isAnimationRunning()) {
			hurdles[i].stopAnimation();
		}

		if (!hurdles[i].isAnimationRunning() && hurdles[i].isVisible()) {
			tryMusicPlay();

			final int Hco = i;
			hurdles[i].animate(new long[] { 400, 400, 400 }, anistr, anistr + 2,
					0, new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {

							// The jelly is hidden while the hurdle's hit frames play.
							jelly_Spr.setVisible(false);
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {

						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {

						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {

							if (jellyLife <= 0) {

								tryAgainBool = true;

							} else {

								useLife();
								jelly_Spr.setVisible(true);
								hurdles[Hco].setVisible(false);
							}
						}
					});

		}
	}

	/**
	 * Swaps in the powered sprite (listTR index 40 + charValue), restores the bar to full width
	 * and starts the power animation.
	 */
	private void powerUpJelly() {
		myState = PlayerState.Specpower;
		if (jelly_Spr.isAnimationRunning()) {
			jelly_Spr.stopAnimation();
		}
		candyParent.detachChild(jelly_Spr);

		// The old bottom edge is kept: the new sprite's y is the old bottom minus the new region's
		// height.
		float yVal = jelly_Spr.getY() + jelly_Spr.getHeight();
		jelly_Spr = null;

		final TiledTextureRegion jellyRg = listTR.get(40 + charValue);
		jelly_Spr = new AnimatedSprite(200, yVal - jellyRg.getHeight(),
				jellyRg, vertexBufferObjectManager);
		candyParent.attachChild(jelly_Spr);

		powerTime = 0;
		if (powerBar[0] != null) {
			powerBar[0].setWidth(powerBar[0].getTiledTextureRegion().getWidth());
		}
		// Only a 4-tile powered region starts the power animation.
		if (!jelly_Spr.isAnimationRunning())
			if (jelly_Spr.getTileCount() == 4)
				powerJellyAnimation();
	}

	/**
	 * Loops the powered sprite at 100 ms per frame. Each frame change while running adds to
	 * powerTime and shrinks the bar by 2 px. Once powerTime passes 100 (about 10 s, a 202 px
	 * shrink), the next loop end restores the normal form.
	 */
	private void powerJellyAnimation() {

		for (int i = 0; i < powerBar.length; i++) {
			if (powerBar[i] != null)
				powerBar[i].setVisible(true);
		}
		jelly_Spr.animate(100, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				powerBar[0].setPosition(84, 23);
				if (!bsuspend)
					powerMusicPlay();

			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {

				// Nothing counts during a pause, so the time left in power mode is kept.
				if (!bsuspend && powerTime <= 100
						&& myState == PlayerState.Specpower) {

					powerMusicPlay();
					powerTime += 1;
					if (powerBar[0] != null)
						powerBar[0].setWidth(powerBar[0].getWidth() - 2);

				}
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
				// The powered form is swapped back only at a loop end, so it can outlast the count
				// by up to one loop.
				if (!bsuspend && powerTime > 100) {
					if (jelly_Spr.isAnimationRunning()) {
						jelly_Spr.stopAnimation();
					}
					candyParent.detachChild(jelly_Spr);

					float yVal = jelly_Spr.getY();
					jelly_Spr = null;

					final TiledTextureRegion jellyRg = listTR.get(28
							+ charValue);
					jelly_Spr = new AnimatedSprite(200, yVal, jellyRg,
							vertexBufferObjectManager);
					candyParent.attachChild(jelly_Spr);

					powerTime = 0;
					for (int i = 0; i < powerBar.length; i++) {
						if (powerBar[i] != null)
							powerBar[i].setVisible(false);
					}
					powerMusicStop();
					myState = PlayerState.Active;

				}
			}

			// If the looping animation is stopped, the power music stops with it.
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

				powerMusicStop();
			}

		});

	}

	/**
	 * Called every frame from the menu and level handlers. resume continues from where
	 * menuMusicStop paused it.
	 */
	public void menuMusicPlay() {
		if (this.menuMusic != null)
			if (this.musicBool)
				if (!this.menuMusic.isPlaying()) // 4.플레이 안되고 있는 상태면
				{
					this.menuMusic.resume(); // 5.음악 시작
				}

	}

	/**
	 * Pausing keeps the position, so the next menuMusicPlay continues the track.
	 */
	public void menuMusicStop() {
		if (this.menuMusic != null)
			if (this.menuMusic.isPlaying())
			{
				this.menuMusic.pause();
			}

	}

	/**
	 * The eat effect is paused before the crash effect starts.
	 */
	public void tryMusicPlay() {
		eatMusicStop();
		if (this.tryMusic != null)
			if (this.soundBool)
				if (!this.tryMusic.isPlaying()) // 4.플레이 안되고 있는 상태면
				{
					this.tryMusic.resume(); // 5.음악 시작
				}

	}

	public void tryMusicStop() {
		if (this.tryMusic != null)
			if (this.tryMusic.isPlaying())
			{
				this.tryMusic.pause();
			}

	}

	/**
	 * A candy eaten while the effect is still playing makes no new sound.
	 */
	public void eatMusicPlay() {
		if (this.eatMusic != null)
			if (this.soundBool)
				if (!this.eatMusic.isPlaying()) // 4.플레이 안되고 있는 상태면
				{
					this.eatMusic.resume(); // 5.음악 시작
				}

	}

	public void eatMusicStop() {
		if (this.eatMusic != null)
			if (this.eatMusic.isPlaying())
			{
				this.eatMusic.pause();
			}

	}

	public void powerMusicPlay() {
		if (this.powerMusic != null)
			if (this.soundBool)
				if (!this.powerMusic.isPlaying()) // 4.플레이 안되고 있는 상태면
				{
					this.powerMusic.resume(); // 5.음악 시작
				}

	}

	public void powerMusicStop() {
		if (this.powerMusic != null)
			if (this.powerMusic.isPlaying())
			{
				this.powerMusic.pause();
			}

	}

	/**
	 * flipMusic is a Sound, so each tap starts a new playback even if the last one has not ended.
	 */
	public void flipMusicPlay() {
		if (this.flipMusic != null)
			if (this.soundBool)
				this.flipMusic.play();

	}

	public void flipMusicStop() {
		if (this.flipMusic != null)
			this.flipMusic.stop();

	}

	/**
	 * Runs each callback's workToDo in doInBackground, then each onComplete in onPostExecute.
	 */
	public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

		IAsyncCallback[] _params;

		/**
		 * The context argument is not stored.
		 */
		public AsyncTaskLoader(Context context) {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The callbacks are kept in _params so onPostExecute can reach them after the background
		 * work.
		 */
		@Override
		protected Boolean doInBackground(IAsyncCallback... params) {

			int count = params.length;
			this._params = params;
			for (int i = 0; i < count; i++) {
				params[i].workToDo();
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			int count = _params.length;

			for (int i = 0; i < count; i++) {
				_params[i].onComplete();
			}
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Plays the click effect when sound is on and it is not already playing.
	 */
	public void clickMusicPlay() {
		if (this.clickSound != null)
			if (this.soundBool)
				if (!this.clickSound.isPlaying()) // 4.플레이 안되고 있는 상태면
				{
					this.clickSound.resume(); // 5.음악 시작
				}

	}

	/**
	 * Schedules a new TestTimerTask to run at once and then every 1000 ms.
	 */
	public void timerStart() {
		if (timer != null)
			timer = null;
		if (timer == null) {
			timer = new Timer();
			task = new TestTimerTask();
			timer.schedule(task, 0, 1000);
		}

	}

	/**
	 * Cancelling stops future runs of the task, and the reference is then dropped.
	 */
	public void timerCancel() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Folds this run's score into bestScore. It stores bestScore as a string only when it beats
	 * the stored value, always stores jellyLife, and commits synchronously.
	 */
	public void SaveGame() {
		if (bestScore < (int) gameScore) {

			bestScore = (int) gameScore;
		}

		// store value in shared prefernce
		String s2;
		int checkScore = 0;
		myPrefs = getSharedPreferences("JellyRush", MODE_PRIVATE);
		if (myPrefs != null) {
			try {
				// A missing or unparsable stored value counts as 0, so any positive best score
				// replaces it.
				s2 = myPrefs.getString("BestScore_M1", null);
				if (s2 != null)
					checkScore = Integer.parseInt(s2);
			} catch (Exception e) {

			}
		}
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		if (checkScore < bestScore) {
			prefsEditor.remove("BestScore_M1");
			prefsEditor.putString("BestScore_M1", bestScore + "");
		}
		// The life count is rewritten on every save.
		prefsEditor.remove("Life");
		prefsEditor.putString("Life", jellyLife + "");
		prefsEditor.commit();

	}

	/**
	 * Reads both values as strings. A missing key leaves the field at its default of 0.
	 */
	public void ReadGamedata() {
		// get value from sharedpreference
		myPrefs = getSharedPreferences("JellyRush", MODE_PRIVATE);
		if (myPrefs != null) {
			String s1, s2;
			s1 = myPrefs.getString("BestScore_M1", null);
			s2 = myPrefs.getString("Life", null);
			if (s1 != null)
				bestScore = Integer.parseInt(s1);
			if (s2 != null)
				jellyLife = Integer.parseInt(s2);
		}

	}

	/**
	 * Any focus change during an unsuspended run pauses and saves it. Unlike onPause, this does
	 * not check tryAgainBool.
	 */
	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
		super.onWindowFocusChanged(pHasWindowFocus);
		if (mEngine.getScene() == gameScene && !bsuspend) {
			bsuspend = true;
			SaveGame();
			gamePause();
		}
	}

	/**
	 * A rotation or other configuration change mid-run pauses and saves, with the same checks as
	 * onPause.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		menuMusicStop();
		if (mEngine.getScene() == gameScene && !bsuspend && !tryAgainBool) {
			bsuspend = true;
			SaveGame();
			gamePause();
		}
	}

}
