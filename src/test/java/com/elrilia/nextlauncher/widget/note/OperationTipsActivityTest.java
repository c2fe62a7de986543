/*
 * Walks the operation tips activity through its three pages by clicking each next button, with
 * every page found as the parent view of its button.
 */
package com.elrilia.nextlauncher.widget.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationTipsActivityTest {
    @Test
    public void nextButtonsWalkTheThreePagesToTheFinish() {
        // setup takes the activity through its start-up callbacks, so the starting visibilities
        // are the ones the activity sets up by itself.
        OperationTipsActivity activity = Robolectric.buildActivity(OperationTipsActivity.class).setup().get();
        View page1 = (View) activity.findViewById(R.id.next_1).getParent();
        View page2 = (View) activity.findViewById(R.id.next_2).getParent();
        View page3 = (View) activity.findViewById(R.id.next_3).getParent();
        assertEquals(View.VISIBLE, page1.getVisibility());
        assertEquals(View.GONE, page2.getVisibility());
        assertEquals(View.GONE, page3.getVisibility());

        activity.findViewById(R.id.next_1).performClick();
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals(View.VISIBLE, page2.getVisibility());
        activity.findViewById(R.id.next_2).performClick();
        assertEquals(View.GONE, page2.getVisibility());
        assertEquals(View.VISIBLE, page3.getVisibility());
        assertFalse(activity.isFinishing());
        // Only the last next button finishes the activity; the first two only swap which page is
        // visible.
        activity.findViewById(R.id.next_3).performClick();
        assertTrue(activity.isFinishing());
    }
}
