/*
 * Shows three tip pages stacked in one frame and steps through them with each page's next button,
 * finishing after the third. Pages are added third, second, first, so the first sits on top and is
 * the only one left visible. Destroying the activity kills its own process.
 */
package com.elrilia.nextlauncher.widget.note;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.widget.view.DeskButton;

public class OperationTipsActivity extends Activity implements View.OnClickListener {
    private DeskButton nextButton1, nextButton2, nextButton3;
    private FrameLayout tipsContainer;
    private LinearLayout page1, page2, page3;
    private LayoutInflater inflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.operation_tips_layout);
        inflater = getLayoutInflater();
        page1 = (LinearLayout) inflater.inflate(R.layout.operation_tips_1, null);
        page2 = (LinearLayout) inflater.inflate(R.layout.operation_tips_2, null);
        page3 = (LinearLayout) inflater.inflate(R.layout.operation_tips_3, null);
        // Adding in reverse order puts page 1 last, on top of the frame, with the pages under it
        // hidden.
        tipsContainer = findViewById(R.id.tips_layout);
        tipsContainer.addView(page3);
        page3.setVisibility(View.GONE);
        tipsContainer.addView(page2);
        page2.setVisibility(View.GONE);
        tipsContainer.addView(page1);
        nextButton1 = page1.findViewById(R.id.next_1);
        nextButton2 = page2.findViewById(R.id.next_2);
        nextButton3 = page3.findViewById(R.id.next_3);
        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        nextButton3.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Killing the process right after super.onDestroy ends everything running in this process,
        // not only this activity.
        Process.killProcess(Process.myPid());
    }

    // ===========================================================
    // Interfaces
    // ===========================================================
    @Override
    public void onClick(View v) {
        // Each next button hides only its own page and shows the following one; the third finishes
        // the activity, which then reaches onDestroy.
        switch (v.getId()) {
            case R.id.next_1:
                page1.setVisibility(View.GONE);
                page2.setVisibility(View.VISIBLE);
                break;
            case R.id.next_2:
                page2.setVisibility(View.GONE);
                page3.setVisibility(View.VISIBLE);
                break;
            case R.id.next_3:
                finish();
                break;
            default:
                break;
        }
    }
}
