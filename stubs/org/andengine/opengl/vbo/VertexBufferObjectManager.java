// Plain stand-in for AndEngine, written from the app's calls: a type only; there are no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
