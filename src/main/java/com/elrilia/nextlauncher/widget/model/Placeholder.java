/*
 * An empty public class with no fields or methods.
 */
package com.elrilia.nextlauncher.widget.model;

public class Placeholder {
}
