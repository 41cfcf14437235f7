/* Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory, written from the game's calls,
 * not from AndEngine's source. A region takes its size from the asset image's bounds. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Reads only the image's bounds and ignores the atlas and x, y, whereas AndEngine adds the image
 * to the atlas at that place.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String assetBasePath = "";

	public static void setAssetBasePath(String path) {
		assetBasePath = path;
	}

	public static ITextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context,
			String path, int x, int y) {
		return createTiledFromAsset(atlas, context, path, x, y, 1, 1);
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas atlas,
			Context context, String name, int x, int y, int columns, int rows) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(assetBasePath + name)) {
			BitmapFactory.decodeStream(in, null, bounds);
		} catch (IOException e) {
			throw new IllegalArgumentException("No image asset " + assetBasePath + name, e);
		}
		return new TiledTextureRegion(bounds.outWidth, bounds.outHeight, columns, rows);
	}
}
