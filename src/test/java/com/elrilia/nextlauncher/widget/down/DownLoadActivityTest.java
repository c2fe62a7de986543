/*
 * Robolectric tests for the download guide activity: its three pages and indicator dots, the
 * two-second auto scroll that wraps and pauses while a touch is in progress, the market button
 * with and without the market app, and closing at once when a launcher package is already
 * installed. Packages are faked through the shadow package manager, so each test starts with none.
 */
package com.elrilia.nextlauncher.widget.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.widget.note.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

    /**
     * Registers a package so getPackageInfo finds it, which is what AppStateHelper.isAppExist
     * checks.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The guide image sits two levels below the DownloadShowView.
     */
    private static DownloadShowView guide(DownLoadActivity activity) {
        return (DownloadShowView) activity.findViewById(R.id.download_show_image).getParent().getParent();
    }

    /**
     * Reads the dots row, the indicator container's first child, and returns the index of the one
     * dot drawn from indicator_select, or -1.
     */
    private static int selectedDot(DownloadShowView view) {
        LinearLayout dots = (LinearLayout) ((LinearLayout) view.findViewById(R.id.indicator_container)).getChildAt(0);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.indicator_select) {
                // A second selected dot fails the test.
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void showsThePagesTheDotsAndTheDownloadButton() {
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadShowView view = guide(activity);
        assertEquals(3, view.scrollGroup.getChildCount());
        assertEquals(0, selectedDot(view));
        Button button = (Button) activity.findViewById(R.id.download_button);
        assertEquals(R.drawable.down_load_next_launcher_button_selector,
                shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void autoScrollTurnsAPageEveryTwoSecondsAndWrapsRound() {
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadShowView view = guide(activity);
        // Width must be known because the expected scroll offset is page times width.
        int width = view.scrollGroup.getWidth();
        assertTrue(width > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, view.currentPage);
        assertEquals(width, view.scrollGroup.getScrollX());
        assertEquals(1, selectedDot(view));
        // Four more seconds are two turns, page 2 and then a wrap to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, view.currentPage);
        assertEquals(0, view.scrollGroup.getScrollX());

        // Reporting a scroll start marks a touch in progress, so the next two seconds turn no
        // page.
        view.onScrollStart(view.scrollGroup, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, view.currentPage);
    }

    @Test
    public void downloadOpensTheMarketOrAsksForIt() {
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.download_button);
        // No market app is installed yet, so the click only toasts.
        button.performClick();
        assertEquals(activity.getString(R.string.install_google_play_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        install("com.android.vending");
        button.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The full-version market link, carrying NEW_TASK as gotoMarket adds it.
        assertTrue(market.getDataString().startsWith("market://details?id=com.elrilia.nextlauncher&"));
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closesWhenTheLauncherIsInstalled() {
        // The trial package alone is enough for the activity to finish during setup.
        install("com.elrilia.nextlauncher.trial");
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
