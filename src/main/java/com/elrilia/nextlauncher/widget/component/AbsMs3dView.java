/*
 * GL view base that draws a fixed set of animated models. Subclasses fill models in initModels,
 * onDraw draws them after the view's own content, and cleanup releases them. The static modelCount
 * and modelScale are shared by every instance, and models must hold at least modelCount entries.
 */
package com.elrilia.nextlauncher.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public abstract class AbsMs3dView extends GLView {
	public static float modelScale = 1.0f;
	public static int modelCount = 4;
	protected AnimatedModel model;
	public AnimatedModel[] models;
	private int currentIndex = 0;
	
	protected abstract void initModels();
	
	

	public int getCurrentIndex() {
		return currentIndex;
	}



	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}



	/**
	 * currentIndex is reset here after the three-argument constructor has run initModels, so any
	 * index set there is overwritten.
	 */
	public AbsMs3dView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		currentIndex = 0;
	}
	
	public AbsMs3dView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initModels();
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		drawModels(canvas);
	}
	
	protected void drawModels(GLCanvas canvas){
		// If any model is missing, the whole pass is skipped before any canvas state changes.
		for (int i=0; i<modelCount; i++){
			if(models[i] == null)return;
		}
		canvas.setDepthEnable(true);
        canvas.setCullFaceEnabled(false);
        // Translate comes before scale, so the half-width and half-height offset is not itself
        // scaled.
        canvas.translate(getWidth() * 0.5f, -getHeight() * 0.5f, 0.0f);
        canvas.scale(modelScale, modelScale, modelScale);
        
        for (int i=0; i < modelCount; i++){
        	models[i].draw(canvas);
        }
        
        canvas.setDepthEnable(false);
        canvas.setCullFaceEnabled(true);
	}
	
	@Override
	public void cleanup() {
		for (int i=0; i < modelCount; i++){
			if(models[i] != null){
				models[i].release(true);
			}
		}
        
        super.cleanup();
	}

}
