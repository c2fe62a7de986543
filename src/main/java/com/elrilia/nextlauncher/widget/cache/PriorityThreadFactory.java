/*
 * Supplies NoteBitmapCache's loader pool with threads: each call wraps the given task in a new
 * Thread set to normal priority.
 */
package com.elrilia.nextlauncher.widget.cache;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {
final NoteBitmapCache owner;
	
	PriorityThreadFactory(NoteBitmapCache owner) {
		this.owner = owner;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setPriority(Thread.NORM_PRIORITY);
		return thread;
	}    

}
