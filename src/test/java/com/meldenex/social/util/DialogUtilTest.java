/*
 * Builds the quit-confirm dialog on a Robolectric activity and checks three things: an empty title
 * and an empty left label hide their views, the content text is shown, and a right-button click
 * dismisses the dialog before that button's listener runs.
 */
package com.meldenex.social.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void emptyTitleAndLeftLabelAreHiddenAndRightButtonClosesBeforeItsListenerRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is held in an array so the right listener, created before the dialog exists,
        // can read isShowing from it.
        Dialog[] dialog = new Dialog[1];
        // Starts true, so the last assertion fails unless the listener ran and saw the dialog
        // closed.
        boolean[] showingWhenRun = {true};
        // The left listener fails the test if it is ever called.
        dialog[0] = DialogUtil.showQuitConfirmDialog(activity, "", "内容", "", "确定",
                () -> fail("left listener ran"), () -> showingWhenRun[0] = dialog[0].isShowing());

        assertEquals(View.GONE, dialog[0].findViewById(R.id.dialog_title).getVisibility());
        assertEquals(View.GONE, dialog[0].findViewById(R.id.left_btn).getVisibility());
        assertEquals("内容", ((TextView) dialog[0].findViewById(R.id.content_tv)).getText().toString());

        dialog[0].findViewById(R.id.right_btn).performClick();
        assertFalse(dialog[0].isShowing());
        assertFalse(showingWhenRun[0]);
    }
}
