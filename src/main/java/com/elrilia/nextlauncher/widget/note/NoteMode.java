/*
 * The two editing modes a note can be in: text or doodle.
 */
package com.elrilia.nextlauncher.widget.note;

public enum NoteMode {
    textmode, doodlemode
};
