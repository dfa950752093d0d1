// Plain stand-in for AndEngine, written from the app's calls: a type only; there is no vertex buffer.
package org.andengine.entity.sprite.vbo;

public interface ISpriteVertexBufferObject {
}
