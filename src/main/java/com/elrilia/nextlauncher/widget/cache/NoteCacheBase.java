/*
 * Shared state for the note bitmap caches: the view, the model path, an AnimatedModel slot for
 * each of AbsMs3dView.modelCount models, and default background numbers. Subclasses fill the slots
 * in createComponent and later read them in reloadFrames and refreshBitmap.
 */
package com.elrilia.nextlauncher.widget.cache;

import com.elrilia.nextlauncher.widget.component.AbsMs3dView;
import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.note.NoteView;

public abstract class NoteCacheBase {
	protected AnimatedModel[] components;
	int[] bgIndices;
	protected NoteView view;
	protected String modelPath;

	public NoteCacheBase(NoteView view, String modelPath) {
		// Default background numbers for indices 0 to 3, read only by createComponent.
		bgIndices = new int[] { 1, 3, 2, 5 };
		this.view = view;
		this.modelPath = modelPath;
		components = new AnimatedModel[AbsMs3dView.modelCount];
	}

	public abstract AnimatedModel createComponent(int index);

	public abstract void reloadFrames(int index);

	public abstract void refreshBitmap(int index);
}
