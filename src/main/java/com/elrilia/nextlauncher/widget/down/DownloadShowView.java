/*
 * Inflates the launcher layout into this view, builds one indicator dot per page of the scroll
 * group and registers itself as the group's scroll listener. Page selections move the highlighted
 * dot and update currentPage, while scroll start and end set and clear scrolling;
 * AutoScrollRunnable is built with this view.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.widget.note.R;
import com.elrilia.nextlauncher.widget.scroller.OnScrollListener;
import com.elrilia.nextlauncher.widget.scroller.WeatherDetailScrollGroup;

/**
 * Circular page group with a dot indicator. autoScrollTask is posted 2000 ms after construction
 * and again 2000 ms after each scroll ends, until the view leaves its window.
 */
public class DownloadShowView extends LinearLayout implements OnScrollListener{

	/**
	 * 自定义的view
	 */
	WeatherDetailScrollGroup scrollGroup;
	
	 /**
     * 滚动的小白块指示图层的容器
     */
    private LinearLayout indicatorContainer;
    
    /**
     * 小白块图
     */
    private Indicator indicator;
    /**
     * 当前的页数
     */
    int currentPage = 0;
    /**
     * 自动滚动
     */
    private Handler handler = new Handler();
    
    /**
     * Built with this view; the Handler above is bound to the Looper of the thread that constructs
     * the view.
     */
    private Runnable autoScrollTask = new AutoScrollRunnable(this);
    
    boolean scrolling = false;
	
    private Context context;
	public DownloadShowView(Context context) {
		super(context);
		initViews(context);
	}
	public DownloadShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	private void initViews(Context context){
		this.context = context;
		
		// With a null root the layout's own layout_ attributes are dropped, and addView below
		// gives it this LinearLayout's default params.
		View view = LayoutInflater.from(context).inflate(R.layout.launcher, null);
		scrollGroup = view.findViewById(R.id.download_show_image);
		scrollGroup.setCircular(true);
		scrollGroup.initPages();
		
		indicatorContainer = view.findViewById(R.id.indicator_container);
		
		// The dot count is read after initPages, from the group's children at that moment.
		indicator = new Indicator(context, scrollGroup.getChildCount());
		LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(linearParams);
        indicator.setGravity(Gravity.CENTER);
        indicatorContainer.addView(indicator);
        addView(view);
        scrollGroup.setOnScrollListener(this);
        // Dot 0 is highlighted to match the starting value of currentPage.
        indicator.setCurrentIndex(0);
        handler.postDelayed(autoScrollTask, 2000);
	}
	@Override
	public void onScrollStart(WeatherDetailScrollGroup layout, int scrollX) {
		scrolling = true;
		
	}
	@Override
	public void onPageSelected(WeatherDetailScrollGroup scrollView, int index) {
		this.indicator.setCurrentIndex(index);
		currentPage = index;
	}
	@Override
	public void onScrollEnd(WeatherDetailScrollGroup layout, int scrollX) {
		scrolling = false;
		// Removing before posting leaves at most one task pending: two scroll ends 500 ms apart
		// give one run 2000 ms after the second.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 2000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The guide is gone with its activity, so no page turn stays posted.
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

}
