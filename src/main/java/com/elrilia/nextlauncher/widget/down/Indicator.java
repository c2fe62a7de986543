/*
 * Draws a centred row of dot ImageViews, one per item, each tagged with its index. onLayout spaces
 * the dots by their own width plus 20 px, and setCurrentIndex gives the chosen dot the selected
 * drawable and every other dot the plain one. The AttributeSet constructor leaves itemCount at 0,
 * so it builds no dots.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.widget.note.R;

/**
 * 滚动的小白块儿，初始化时需要设置size，然后通过{@link Indicator#setCurrentIndex(int)}来设置当前显示的白块
 * @see Indicator#context
 * @see Indicator#itemCount
 * @see Indicator#initDots(Context)
 * @see Indicator#onLayout(boolean, int, int, int, int)
 * @see Indicator#setCurrentIndex(int)
 */
public class Indicator extends LinearLayout {
	private Context context;
	private int itemCount;
	
    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots(context);
    }
    
	public Indicator(Context context,int count) {
        super(context);
        this.itemCount = count;
        initDots(context);
	}
	/**
	 * 初始化一组dots
	 */
	private void initDots(Context context){
		this.context = context;
        // A count of zero or less adds no children, and onLayout then returns early.
        if(itemCount >= 1){
        	 setGravity(Gravity.CENTER);
        	for(int i=0; i<itemCount; i++){
        		ImageView dotView = new ImageView(this.context);
        		dotView.setTag(Integer.valueOf(i));
        		dotView.setImageResource(R.drawable.indicator);
        		addView(dotView);
        	}
        }
	}
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	int childrenCount = getChildCount();
    	if (childrenCount == 0) {
    		return;
    	}
    	// The first dot's width stands for all of them. For a 200 px row of four 12 px dots there
    	// are 48 px of dots and 60 px of gaps, so space = (200 - 48 - 60) / 2 = 46.
    	int dotsWidth = getChildAt(0).getWidth() * childrenCount;
    	//两边的间隔
    	int space = (getWidth() - dotsWidth - (childrenCount - 1) * 20) / 2;
    	int step = getChildAt(0).getWidth() + 20;
    	for(int i=0;i<childrenCount;i++){
    		ImageView dotView = (ImageView) getChildAt(i);
    		// Dots step a dot's width plus 20 px, so 10 px dots sit at 115, 145, 175. Top and
    		// bottom come from the superclass layout.
    		dotView.layout(space + i*step, dotView.getTop(), space + i*step + dotView.getWidth(), dotView.getBottom());
    	}
    }
    /**
     * 设置当前显示的白块底图
     */
    public void setCurrentIndex(int index) {
    	int childrenCount = getChildCount();
    	for(int i=0; i<childrenCount; i++){
    		ImageView dotView = (ImageView) getChildAt(i);
    		// An index outside 0 to count-1 leaves every dot unselected.
    		if(i == index){
    			dotView.setImageResource(R.drawable.indicator_select);
    		}else{
    			dotView.setImageResource(R.drawable.indicator);
    		}
    	}
    }
}
