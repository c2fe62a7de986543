/*
 * Keeps note backgrounds as soft references in a map keyed by model index and reloads them lazily.
 * Each component created here registers the cache as its frame listener, so a frame change calls
 * loadBitmap. loadBitmap reuses a live, unrecycled bitmap or submits a BitmapLoadTask to a
 * three-thread pool. refreshBitmap and reloadFrames instead load synchronously on the calling
 * thread and overwrite the map entry. After shutdown, the executor rejects new load tasks.
 */
package com.elrilia.nextlauncher.widget.cache;

import android.graphics.Bitmap;

import com.elrilia.nextlauncher.widget.util.BitmapLoader;
import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.component.FrameListener;
import com.elrilia.nextlauncher.widget.note.NoteView;
import com.elrilia.nextlauncher.widget.storage.PictureStorage;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoteBitmapCache extends NoteCacheBase implements FrameListener {
	/**
	 * Keyed by model index, one entry per index; BitmapLoadTask writes it while holding its
	 * monitor, and the UI thread reads and writes it without waiting for a load.
	 */
	Map<Integer, SoftReference<Bitmap>> bitmapRefs;
	/**
	 * Fixed pool of three threads built by PriorityThreadFactory; further load tasks queue until a
	 * thread is free.
	 */
	private ExecutorService loader;
	
	public NoteBitmapCache(NoteView view, String modelPath) {
		super(view, modelPath);
		bitmapRefs = new ConcurrentHashMap<Integer, SoftReference<Bitmap>>();
		loader = Executors.newFixedThreadPool(3,
				new PriorityThreadFactory(this));
	}

	@Override
	public AnimatedModel createComponent(int index) {
		// The true flag and the one-element listener flags set this component up to report frame
		// changes. The first bitmap comes from bgIndices rather than from the view, so index must
		// be below four.
		components[index] = new AnimatedModel(index, view,
				modelPath, true);

		Bitmap bitmap;
		bitmap = BitmapLoader.loadBitmap(view.getContext(),
				"note_background_" + bgIndices[index]);
		boolean[] listenerFlags = new boolean[] { true };
		components[index].setListenerFlags(listenerFlags);
		components[index].setBitmap(bitmap);
		// Seeding the map lets the first onFrameChanged reuse this bitmap instead of queuing a
		// load.
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
		bitmapRefs.put(index, reference);
		components[index].setFrameListener(this);
		return components[index];
	}

	@Override
	public void onFrameChanged(int index) {
		loadBitmap(index);
	}

	@Override
	public void reloadFrames(int index) {
		if (view.getModel(index) == null) {
			return;
		}
		int groupCount = components[index].getGroupCount();
		Bitmap[] bitmaps = new Bitmap[groupCount];
		boolean[] flags = new boolean[groupCount];
		// Each group gets its own load of the same asset, and each non-null result overwrites the
		// single map entry for index, so the map ends up holding the last group's bitmap.
		for (int i = 0; i < groupCount; ++i) {
			bitmaps[i] = BitmapLoader.loadBitmap(view.getContext(),
					"note_background_" + view.getBackground(index));
			if (bitmaps[i] != null) {
				SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmaps[i]);
				bitmapRefs.put(index, reference);	
			}
			flags[i] = true;
		}
		components[index].setListenerFlags(flags);
		components[index].setBitmaps(bitmaps);
	}
	
	public void loadBitmap(int index) {
		SoftReference<Bitmap> reference = bitmapRefs.get(index);
		// A missing entry, a cleared soft reference or a recycled bitmap all lead to an async
		// load; for example, once the GC clears the reference, get() returns null and a task is
		// submitted.
		Bitmap bitmap = reference != null ? reference.get() : null;
		if (bitmap != null && !bitmap.isRecycled()) {
			components[index].setBitmap(bitmap);
		} else {
			// The task calls setBitmap later on a pool thread, not on the caller's thread.
			BitmapLoadTask task = new BitmapLoadTask(this, index);
			loader.submit(task);
		}
	}

	/**
	 * Ends the pool's threads once the widget is cleaned up.
	 */
	public void shutdown() {
		loader.shutdown();
	}

	@Override
	public void refreshBitmap(int index) {
		Bitmap bitmap;
		boolean sdcardMounted = PictureStorage.isSdCardMounted();
		// Uses the view's texture path whenever storage is mounted, with no empty-path check, and
		// runs entirely on the caller's thread.
		if(sdcardMounted){
			bitmap = view.loadBitmap(view.getTexturePath(index));
			if (bitmap == null) {
				bitmap = BitmapLoader.loadBitmap(view.getContext(),
						"note_background_" + view.getBackground(index));
			}
		}else {
			bitmap = BitmapLoader.loadBitmap(view.getContext(), "note_background_"
					+ view.getBackground(index));
		}
		
		// When both loads return null, the component keeps its previous bitmap and the map is left
		// untouched.
		if (bitmap != null) {
			bitmapRefs.remove(index);
			bitmapRefs.put(index, new SoftReference<Bitmap>(bitmap));
	        components[index].setBitmap(bitmap);
		}
	}
}
