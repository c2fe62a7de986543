/*
 * Cache variant with no map and no threads: every bitmap is loaded synchronously on the caller's
 * thread and set straight on the component. Components get false listener flags and no frame
 * listener, so images change only through reloadFrames or refreshBitmap. When a custom texture
 * path exists but storage isn't mounted, refreshBitmap shows the bundled without_sd drawable
 * rather than the default background.
 */
package com.elrilia.nextlauncher.widget.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrilia.nextlauncher.widget.util.BitmapLoader;
import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.note.NoteView;
import com.elrilia.nextlauncher.widget.note.R;
import com.elrilia.nextlauncher.widget.storage.PictureStorage;

public class NoteResourceCache extends NoteCacheBase {

	public NoteResourceCache(NoteView view, String modelPath) {
		super(view, modelPath);
	}

	@Override
	public AnimatedModel createComponent(int index) {
		// The bgIndices lookup below requires index to be below four.
		components[index] = new AnimatedModel(index, view,
				modelPath, false);

		Bitmap bitmap;
		bitmap = BitmapLoader.loadBitmap(view.getContext(),
				"note_background_" + bgIndices[index]);
		boolean[] listenerFlags = new boolean[]{ false };
		components[index].setListenerFlags(listenerFlags);
		components[index].setBitmap(bitmap);		
		return components[index];
	}

	@Override
	public void reloadFrames(int index) {		
		// Indices whose component was never created are skipped.
		if (components[index] != null) {
			int groupCount = components[index].getGroupCount();
			Bitmap[] bitmaps = new Bitmap[groupCount];
			boolean[] flags = new boolean[groupCount];
			// Each group's bitmap is a separate load of the same background asset.
			for (int i = 0; i < groupCount; ++i) {
				bitmaps[i] = BitmapLoader.loadBitmap(view.getContext(),
						"note_background_" + view.getBackground(index));
				flags[i] = false;
			}
			components[index].setListenerFlags(flags);
			components[index].setBitmaps(bitmaps);			
		}	
	}

	@Override
	public void refreshBitmap(int index) {
		Bitmap bitmap;
		boolean sdcardMounted = PictureStorage.isSdCardMounted();

		if (view.getTexturePath(index) != "") {// the bitmap of the NoteView not default				
			if (sdcardMounted) {// if the sdcard is mounted
				// A failed file decode leaves bitmap null, which the check below turns into
				// keeping the old image.
				bitmap = view.loadBitmap(view.getTexturePath(index));
			} else {
				bitmap = BitmapFactory.decodeResource(
			            view.getContext().getResources(), R.drawable.without_sd);
			}
		} else {
			bitmap = BitmapLoader.loadBitmap(view.getContext(), "note_background_"
					+ view.getBackground(index));
		}
		
		// A null result from any branch leaves the component's previous bitmap in place.
		if (bitmap != null) {
	        components[index].setBitmap(bitmap);
		}
	}
}
