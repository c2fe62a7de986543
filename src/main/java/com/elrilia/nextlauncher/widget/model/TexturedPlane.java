/*
 * Draws an MS3D model as textured triangles through a GLCanvas. draw packs the shader, alpha and
 * final matrix into a RenderContext and queues a TexturedPlaneDrawer. The drawer later issues the
 * GL calls, calling ensureLoaded and restoreBlend to switch blending around each group.
 */
package com.elrilia.nextlauncher.widget.model;

import android.opengl.GLES20;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureShader;

import java.io.InputStream;

public class TexturedPlane extends AbsMS3DModel {

	private GLShaderProgram shader;
	private Renderable sprite;

	public TexturedPlane(boolean sharedTextures, InputStream resource) {
		super(sharedTextures, resource);

		sprite = new TexturedPlaneDrawer(this);

		shader = TextureShader.getShader(16);
	}

	/**
	 * Applies the model's srcBlend and dstBlend factors; the drawer calls it before each group's
	 * draw call.
	 */
	protected void ensureLoaded() {
		GLES20.glBlendFunc(srcBlend, dstBlend);
	}

	/**
	 * Puts back blending with factors ONE and ONE_MINUS_SRC_ALPHA once all groups are drawn.
	 */
	protected void restoreBlend() {
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void draw(GLCanvas canvas) {
		// On the first draw, notify the callback when textures are shared.
		if (!texturesValid) {
			if (sharedTextures && callback != null) {
				callback.onRedraw();
			}
			// Set here so that later draws skip the callback while texturesValid stays true.
			texturesValid = true;
		}

		RenderContext context = RenderContext.acquire();
		context.shader = shader;

		int mixedAlpha = canvas.getAlpha();
		// Canvas alpha on 0..255 becomes 0..1; for example, 128 gives about 0.502, while 255 or
		// above gives exactly 1.
		context.alpha = mixedAlpha < 255 ? mixedAlpha * (1 / 255.f) : 1;
		canvas.getFinalMatrix(context);
		canvas.addRenderable(sprite, context);
	}
}
