/* Stand-in for AndEngine's TiledTextureRegion, written from the game's calls, not from
 * AndEngine's source: an image cut into columns x rows tiles, numbered row by row. Its width and
 * height are one tile's. */
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITextureRegion {
	private final float imageWidth;
	private final float imageHeight;
	private final int columns;
	private final int rows;

	public TiledTextureRegion(float imageWidth, float imageHeight, int columns, int rows) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.columns = columns;
		this.rows = rows;
	}

	@Override
	public float getWidth() {
		return imageWidth / columns;
	}

	@Override
	public float getHeight() {
		return imageHeight / rows;
	}

	public int getTileCount() {
		return columns * rows;
	}

	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(imageWidth, imageHeight, columns, rows);
	}
}
