/*
 * Filled by Ms3dParser, which accepts only id MS3D000000 with version 4.
 */
package com.elrilia.nextlauncher.widget.model;

/**
 * The file header of a MilkShape 3D model.
 */
public class ModelHeader {
	public String id;
	public int version;
}
