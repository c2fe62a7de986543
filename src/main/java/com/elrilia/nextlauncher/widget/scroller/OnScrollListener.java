/*
 * WeatherDetailScrollGroup calls these with its own scrollX; a snap calls start, then page
 * selected with the new index, then end.
 */
package com.elrilia.nextlauncher.widget.scroller;

/**
 * Told of the paging of a WeatherDetailScrollGroup.
 */
public interface OnScrollListener {
	public void onScrollStart(WeatherDetailScrollGroup group, int scrollX);

	public void onPageSelected(WeatherDetailScrollGroup group, int index);

	public void onScrollEnd(WeatherDetailScrollGroup group, int scrollX);
}
