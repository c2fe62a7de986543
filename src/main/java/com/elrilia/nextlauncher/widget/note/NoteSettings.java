package com.elrilia.nextlauncher.widget.note;

/**
 * Global flags of the note widget
 */
public class NoteSettings {
    /**
     * Set from the launcher bundle each time the widget is created; false when the key is absent.
     */
    public static boolean residentMemory;
}
