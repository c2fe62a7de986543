/*
 * Loads one note's background bitmap on a pool thread for a NoteBitmapCache. While holding the
 * cache's bitmapRefs lock, it uses the view's texture file when a path is set and storage is
 * mounted. Otherwise it uses the bundled "note_background_" asset for the view's background
 * number. It then stores a soft reference to the result and hands the bitmap to that index's
 * component.
 */
package com.elrilia.nextlauncher.widget.cache;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.widget.util.BitmapLoader;
import com.elrilia.nextlauncher.widget.storage.PictureStorage;

import java.lang.ref.SoftReference;

class BitmapLoadTask implements Runnable {
	final NoteBitmapCache owner;
	
	private final int index;

	BitmapLoadTask(NoteBitmapCache owner, int index) {
		super();
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		synchronized (owner.bitmapRefs) {
			Bitmap bitmap;
			boolean sdcardMounted = PictureStorage.isSdCardMounted();

			if (owner.view.getTexturePath(index) != "") {// the bitmap of the NoteView not default				
				if (sdcardMounted) {// if the sdcard is mounted
					bitmap = owner.view.loadBitmap(owner.view.getTexturePath(index));
					// If the texture file yields no bitmap, the bundled background is used
					// instead, so the note still gets an image.
					if (bitmap == null){
						bitmap = BitmapLoader.loadBitmap(owner.view.getContext(), "note_background_"
								+ owner.view.getBackground(index));
					}
				} else {
					bitmap = BitmapLoader.loadBitmap(owner.view.getContext(), "note_background_"
							+ owner.view.getBackground(index));
				}
			} else {
				bitmap = BitmapLoader.loadBitmap(owner.view.getContext(), "note_background_"
						+ owner.view.getBackground(index));
			}
			
			// A null bitmap leaves the old map entry in place, but setBitmap below still receives
			// null.
			if (bitmap != null) {
				owner.bitmapRefs.remove(index);
				owner.bitmapRefs.put(index, new SoftReference<Bitmap>(bitmap));
				
			}
			owner.components[index].setBitmap(bitmap);
		}
	}
}
