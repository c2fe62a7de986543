/*
 * Renders a queued TexturedPlane under the model's monitor: it binds the texture shader and sets
 * matrix and alpha. Then, for each non-empty group, it binds a texture, points the shader at that
 * group's vertex and texcoord buffers and draws triangles. Finally it restores the default blend.
 */
package com.elrilia.nextlauncher.widget.model;

import android.opengl.GLES20;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureShader;

class TexturedPlaneDrawer implements Renderable {
	
	final TexturedPlane owner;
	
	TexturedPlaneDrawer(TexturedPlane owner) {
		this.owner = owner;
	}
	
	@Override
	public void run(long drawingTime, RenderContext context) {
		synchronized (owner) {
			TextureShader shader = (TextureShader) context.shader;
			if(shader != null && shader.bind()) {
				// Without textures nothing is drawn; this return happens before any blend change.
				if (owner.textures == null) {
					return;
				}
				shader.setMatrix(context.matrix, 0);
				shader.setAlpha(context.alpha);

				for (int i = 0; i < owner.groups.length; i++) {
					if (owner.groups[i].getIndexCount() != 0) {
						// Textures wrap over groups: with three groups and two textures, group 2
						// uses texture 0.
						Texture texture = owner.textures[i % owner.textures.length];
						if (texture != null) {
							// A failed bind stops drawing the remaining groups and skips
							// restoreBlend.
							if (!texture.bind()) {
								return;
							}
							
							// Both buffers are rewound so the shader reads from their first
							// element.
							owner.vertexBuffers[i].position(0);
							owner.texCoordBuffers[i].position(0);
							
							shader.setPosition(owner.vertexBuffers[i], 3);
							shader.setTexCoord(owner.texCoordBuffers[i], 2);

							owner.ensureLoaded();
							// The vertex count passed is getIndexCount() times three; for example,
							// 4 gives 12.
							GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, owner.groups[i].getIndexCount() * 3);
						}
					}
				}
				owner.restoreBlend();
			}
		}
	}

}
