/*
 * Handler that turns message codes into short toasts built with the layer's context, so they
 * appear on the thread this handler is bound to rather than the sender's.
 */
package com.elrilia.nextlauncher.widget.note;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SaveFailureHandler extends Handler {
    final NoteFullLayer layer;

    SaveFailureHandler(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Shows a short save-failure (500) or no-SD (501) toast on this handler's thread;
            // other codes are ignored.
            case 500:
                Toast.makeText(layer.mContext, R.string.savefailure, Toast.LENGTH_SHORT).show();
                break;
            case 501:
                Toast.makeText(layer.mContext, R.string.notSDCard, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
