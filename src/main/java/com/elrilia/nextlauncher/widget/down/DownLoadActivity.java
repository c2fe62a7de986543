/*
 * Shows the DownloadShowView guide full screen. Unless AppStateHelper reports the launcher
 * packages installed, it styles the download button from the numeric type string and passes clicks
 * to DownloadClickListener.
 */
package com.elrilia.nextlauncher.widget.down;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrilia.nextlauncher.common.util.AppStateHelper;
import com.elrilia.nextlauncher.widget.note.R;

/**
 * 引导下载Next桌面的activity
 *
 */
public class DownLoadActivity extends Activity {
	private Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadShowView downloadShowView = new DownloadShowView(this);
        downloadShowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The content is set before the installed check, so the guide and its auto-scroll are
        // built even when the activity finishes at once.
        setContentView(downloadShowView);
        if(AppStateHelper.isAppExist(getApplicationContext(), "com.elrilia.nextlauncher", "com.elrilia.nextlauncher.trial")) {
        	finish();
        } else {
	        downloadButton = downloadShowView.findViewById(R.id.download_button);
	        // A non-numeric type string throws NumberFormatException; values other than 0 and 1
	        // keep the layout's button background but still reach the listener.
	        final int type =  Integer.valueOf(getString(R.string.type));
	        if (type == 0) {
	        	downloadButton.setBackgroundResource(R.drawable.down_load_next_launcher_button_selector);
	        } else if (type == 1) {
	        	downloadButton.setBackgroundResource(R.drawable.down_load_next_launcher_free_button_selector);
	        }
	        //设置下载点击事件
	        downloadButton.setOnClickListener(new DownloadClickListener(this, type));
        }
    }

    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    }
}
