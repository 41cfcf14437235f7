/* Stand-in for AndEngine's FontFactory, written from the game's calls, not from AndEngine's
 * source: a font is the asset's typeface. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static Font createFromAsset(FontManager fontManager, ITexture texture,
			AssetManager assets, String name, float size, boolean antiAlias, int color) {
		return new Font(Typeface.createFromAsset(assets, assetBasePath + name), size, antiAlias,
				color);
	}

	public static StrokeFont createStrokeFromAsset(FontManager fontManager, ITexture texture,
			AssetManager assets, String name, float size, boolean antiAlias, int color,
			float strokeWidth, int strokeColor) {
		return new StrokeFont(Typeface.createFromAsset(assets, assetBasePath + name), size,
				antiAlias, color);
	}
}
