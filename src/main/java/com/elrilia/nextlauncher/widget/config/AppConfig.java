/*
 * Process-wide settings kept as mutable static fields that widget classes read and overwrite
 * directly, with no accessors; anything assigned at runtime, such as density or sharedModel, lasts
 * until the process ends and is shared by every widget instance in it.
 */
package com.elrilia.nextlauncher.widget.config;

import com.elrilia.nextlauncher.widget.model.AbsMS3DModel;

/**
 * Global settings of the note widget.
 */
public class AppConfig {
	/** Note height over width; the note frame's height is its width times this. */
	public static float aspectRatio = 1.0f;
	/** Pixel unit of the 2D page flip's inset. */
	public static float borderWidth = 1.0f;
	public static boolean debugLog = false;
	/** Screen density, set by NoteView. */
	public static float density = 1.0f;
	/** True until the full layer is shown for the first time. */
	public static boolean firstShow = true;
	public static float scale = 1.5f;
	/** Note model shared by every widget, built once by TextureLoadTask. */
	public static AbsMS3DModel sharedModel = null;
	public static boolean showHints = true;
	public static boolean showTips = true;
	/** True until a note database is found. */
	public static boolean useDatabase = true;
}
