/* Stand-in for AndEngine's VertexBufferObjectManager, written from the game's calls, not from
 * AndEngine's source. Nothing is drawn here, so there are no vertex buffers to manage. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
