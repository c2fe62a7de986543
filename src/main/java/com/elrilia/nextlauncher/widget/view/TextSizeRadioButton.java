/*
 * Radio button that draws one of two resource bitmaps, chosen by its checked state, scaled and
 * centred inside the view. Each constructor decodes both bitmaps, setScale and setChecked request
 * a redraw, and onDraw sizes the image from scale and the checked bitmap's dimensions.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.widget.note.R;

/**
 * 
 * 项目内定制文本大小设置页面的Rbtn<br>
 * 功能简述:
 * 该类主要用于便签设置尺寸的按钮
 * 功能详细描述:
 * 添加描边效果,可通过设置scale达到按钮缩放的效果
 * 
 */
public class TextSizeRadioButton extends RadioButton {
	
	private int index;
	
	private static Paint strokePaint;//描边效果画笔
	private static Paint fillPaint; //填充效果画笔
	
	private float scale;//按钮缩放的比例
	
	private int alpha;//按钮透明度
	
	private Bitmap checkedBitmap = null;//按钮被选中的状态的fg_bitmap
	private Bitmap uncheckedBitmap = null;//按钮没被选中的状态的fg_bitmap

	/**
	 * Full source rectangle of the checked bitmap; onDraw also uses it as the source rectangle for
	 * the unchecked bitmap, so both images are expected to share one size.
	 */
	private Rect bounds = null;

	static {
		// The static block runs once when the class loads, so every instance shares these two
		// paints.
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(0xff535353);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeWidth(4);
			strokePaint.setStyle(Paint.Style.STROKE);
		}
		
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setColor(0xff000000);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setAntiAlias(true);
		}
	}
	
	public TextSizeRadioButton(Context context) {
		super(context);
		initBitmaps();
	}
	
	public TextSizeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}


	public TextSizeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	
	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
		// postInvalidate rather than invalidate allows the scale to be changed from a thread other
		// than the UI thread.
		postInvalidate();
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		postInvalidate();
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	private void initBitmaps() {
		checkedBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.text_size_checked);
		uncheckedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_size_unchecked);
		bounds = new Rect(0, 0, checkedBitmap.getWidth(), checkedBitmap.getHeight());
	}
	
    @Override	
    public void setChecked(boolean checked) {
    	// Redraws after the state change so onDraw switches to the matching bitmap.
    	super.setChecked(checked);
        postInvalidate();
    }


	@Override
	protected void onDraw(Canvas canvas) {
		// The drawn size is scale / 32 of the bitmap: a 64-pixel bitmap at scale 16 becomes 32
		// pixels, and at the default scale of 0 the target is empty, so nothing shows.
		int width = (int) (scale * bounds.right / 32);
		int height = (int) (scale * bounds.bottom / 32);
		// Centres the target in the view: a 48-pixel-wide view and a 32-pixel image give left = 8.
		int left = (getWidth() - width) / 2;
		int top = (getHeight() - height) / 2;
		Rect dest = new Rect(left, top, width + left, height + top);
		if (isChecked()) {
			canvas.drawBitmap(checkedBitmap, bounds, dest, strokePaint);
		} else {
			canvas.drawBitmap(uncheckedBitmap, bounds, dest, strokePaint);
		}
	}

}
