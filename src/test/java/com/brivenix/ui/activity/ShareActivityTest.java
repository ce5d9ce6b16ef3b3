/*
 * Opens the share chooser twice with Robolectric. The first time it picks a channel and checks
 * that the chooser finishes with an OK result whose SHARE_TYPE extra names that channel. The
 * second time it taps the backdrop and checks for a cancelled result with no intent.
 */
package com.brivenix.ui.activity;

import android.app.Activity;

import com.brivenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share chooser hands the chosen channel back to the page that opened it; the backdrop closes it
 * with no choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aChannelComesBackAsTheShareTypeAndTheBackdropCancels() {
        // setupActivity creates, starts and resumes the chooser, so its views take clicks.
        ShareActivity chooser = Robolectric.setupActivity(ShareActivity.class);
        // This row's result is "weixin_circle", even though the view id names something else.
        chooser.findViewById(R.id.linearLayout_happyhour).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("weixin_circle", shadowOf(chooser).getResultIntent().getStringExtra(ShareActivity.SHARE_TYPE));

        ShareActivity cancelled = Robolectric.setupActivity(ShareActivity.class);
        // Tapping the backdrop view sets no result, so the code stays RESULT_CANCELED.
        cancelled.findViewById(R.id.view).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
