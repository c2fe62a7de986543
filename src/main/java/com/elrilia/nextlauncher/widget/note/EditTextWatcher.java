/*
 * Only afterTextChanged acts: it sets the layer's savePending flag and then calls
 * updateButtonStates, so the flag is already set when the refresh runs. Text set by code passes
 * through here just as typing does.
 */
package com.elrilia.nextlauncher.widget.note;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A change of the note text marks a save pending and refreshes the buttons.
 */
class EditTextWatcher implements TextWatcher {
    final NoteFullLayer layer;

    EditTextWatcher(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        layer.savePending = true;
        layer.updateButtonStates();
    }
}
