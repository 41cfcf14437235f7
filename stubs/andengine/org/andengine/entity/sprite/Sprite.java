/* Stand-in for AndEngine's Sprite, written from the game's calls, not from AndEngine's source:
 * a shape that shows a texture region, sized from it. */
package org.andengine.entity.sprite;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Shape {
	private final ITextureRegion textureRegion;

	public Sprite(float x, float y, ITextureRegion textureRegion,
			VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, textureRegion.getWidth(), textureRegion.getHeight());
		this.textureRegion = textureRegion;
	}

	public ITextureRegion getTextureRegion() {
		return textureRegion;
	}

	/** Nothing is drawn here, so the flip is not kept. */
	public void setFlippedVertical(boolean flippedVertical) {
	}
}
