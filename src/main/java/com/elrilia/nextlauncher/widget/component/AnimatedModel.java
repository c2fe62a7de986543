/*
 * Wraps a textured model loaded from an asset and moves it on each draw call in one of two modes.
 * One is continuous advance timed by the measured frame rate; the other is timed playback between
 * two frames, started by playAnimation. A draw call may move the model and then invalidate the
 * view to request the next frame, so animation continues only while draw keeps being called. The
 * model's end and redraw events are passed on to an AnimationEndListener and to a FrameListener,
 * the latter tagged with this instance's id.
 */
package com.elrilia.nextlauncher.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.widget.model.AbsMS3DModel;
import com.elrilia.nextlauncher.widget.model.AnimationListener;
import com.elrilia.nextlauncher.widget.model.Bone;
import com.elrilia.nextlauncher.widget.model.RedrawCallback;
import com.elrilia.nextlauncher.widget.model.TexturedPlane;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedModel implements AnimationListener, RedrawCallback {
	private int id;
	private FrameListener frameListener;
    private GLView view;
    protected String name;
    protected AbsMS3DModel model = null;
    private boolean running = false;
    private long lastFrameTime;
    private int frameDelay;
    private int frameCounter;
    private AnimationEndListener endListener;
    private int currentFrame;
    
    /**Animation*************/
    private boolean animating;
    private int startFrame, endFrame;
    private long startTime, duration; 
    
    
    /**
     * createModel must return a model here, because the listener and callback are registered on it
     * without a null check.
     */
    public AnimatedModel(int id, GLView view, String name, boolean sharedTextures){
    	super();
    	this.id = id;
    	this.view = view;
    	this.name = name;
    	model = createModel(view.getContext(), name, sharedTextures);
    	model.setAnimationListener(this);
    	model.setCallback(this);
    }
    
    public Bone[] getBones(){
    	return model != null ? model.getBones() : null;
    }
    
    public void setListenerFlags(boolean[] listenerFlags){
    	if (model != null) {
    		model.setListenerFlags(listenerFlags);
		}
    	
    }
    
    public void setBitmap(Bitmap bitmap){
    	if (model != null) {
    		Bitmap[] bm = new Bitmap[1];
    		bm[0] = bitmap;
        	model.setBitmaps(bm);
		}
    	
    }
    
    public void setBitmaps(Bitmap[] bitmaps){
    	if (model != null) {
        	model.setBitmaps(bitmaps);
		}
    	
    }
    
    /**
     * frameCounter is compared before it is incremented, so the delay is measured again every 11
     * calls. For example, 11 calls spanning 220 ms give frameDelay 22 ms, roughly the milliseconds
     * per frame.
     */
    private void updateFrameTimer() {
        long now = SystemClock.uptimeMillis();

        if (frameCounter++ == 10) {
            frameCounter = 0;
            
            long elapsed = now - lastFrameTime;
            lastFrameTime = now;
            frameDelay = (int) (0.1f * elapsed);
        }
    }
    
    public void setFrame(int frame) {
    	// Repeating the current frame only requests a redraw and skips recomputing the vertices.
    	if(currentFrame == frame){
    		view.invalidate();
    	}else{
	        currentFrame = frame;
	        
	        model.setFrame(currentFrame);
	        model.updateVertices();
	        
	        view.invalidate();
    	}
    }
    
    public void playAnimation(int startFrame, int endFrame, long duration) {
        if (view != null) {
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.duration = duration;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            animating = true;
            view.invalidate();
        }
    }
    
    private void advanceAnimation() {
        // Progress is clamped to 0..1. For example, frames 0 to 30 over 1000 ms, checked 500 ms
        // in, give 0.5 and frame 15. On reaching 1, the listener hears endFrame before the final
        // frame is set.
        float normalizedTime = Math.max(0.0f, Math.min((
	                (float) (AnimationUtils.currentAnimationTimeMillis() - startTime)) / 
	                (float) duration, 1.0f));
        
        if (normalizedTime == 1.0f) {
            animating = false;
            if (endListener != null) {
            	endListener.onAnimationEnd(endFrame);
            }
        }
        setFrame((int) ((endFrame - startFrame) * normalizedTime + startFrame));
    }
    
    public void stop(){
    	animating = false;
    	setFrame(0);
    }
    
    public void draw(GLCanvas canvas) {
      // Continuous mode takes precedence over timed playback, and neither runs unless the model
      // has animation data.
      if (running && model.hasAnimation()) {
    	  // frameDelay stays 0 until the first measurement, so the model does not advance before
    	  // then. The delay is converted from milliseconds to seconds.
    	  if (frameDelay > 0) {
              model.advance(frameDelay * 0.001f);
          }            
          model.updateVertices();
          updateFrameTimer();            
          view.invalidate();
      } else if (animating && model.hasAnimation()) {
          advanceAnimation();
      }
      model.draw(canvas);
      
      if (model != null && model.visible) {
    	  model.draw(canvas);
      }
  }
    
    public AbsMS3DModel createModel(Context context, String modelPath, boolean sharedTextures){
    	AbsMS3DModel model = null;
    	InputStream is = null;
    	// If the asset fails to open, the stream stays null and TexturedPlane is still constructed
    	// with it.
    	try {
			is = context.getResources().getAssets().open(modelPath);
		} catch (IOException e) {
			e.printStackTrace();
			is = null;
		}
    	
		// Returns null if TexturedPlane construction throws. The stream is closed whenever it was
		// opened.
		try {
			model = new TexturedPlane(sharedTextures, is);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return model;
    }
    
    @Override
    public void onAnimationEnd() {
    	running = false;
    	if (endListener != null) {
    		endListener.onAnimationEnd(endFrame);
    	}
    }
    
    public float getSizeX(){
    	// -1 signals that no model was loaded.
    	return model != null ? model.getSizeX() : -1;
    }
    
    public float getSizeY(){
    	return model != null ? model.getSizeY() : -1;
    }
    
    public int getGroupCount(){
    	return model != null ? model.getGroupCount() : -1;
    }
    
    public void setAnimationListener(AnimationEndListener endListener){
    	this.endListener = endListener;
    }
    
    public void release(boolean unregister){
    	if (model != null) {
			model.release(unregister);
		}
    }
    
    public void setFrameListener(FrameListener frameListener){
    	this.frameListener = frameListener;
    }

	@Override
	public void onRedraw() {
		if (frameListener != null) {
			frameListener.onFrameChanged(id);
		}
	}
    
    
    
}
