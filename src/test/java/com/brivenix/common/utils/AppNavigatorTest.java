/*
 * Fills the shared ActivityStack with three plain activities, then calls clearTask and finishAll
 * on it. clearTask on the middle one finishes the others and leaves the stack holding only that
 * one, which is also the current activity. finishAll then finishes it and empties the stack.
 */
package com.brivenix.common.utils;

import android.app.Activity;

import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppNavigator.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The one activity stack that exit, push clicks and the pre-login step work on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    @Test
    public void preLoginKeepsOnlyTheCallerAndExitFinishesEveryScreen() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity login = Robolectric.buildActivity(Activity.class).create().get();
        Activity last = Robolectric.buildActivity(Activity.class).create().get();
        // Added in this order, so the last one added is the top.
        for (Activity activity : Arrays.asList(first, login, last)) {
            stack.addActivity(activity);
        }
        assertSame(last, stack.getTopActivity());

        // login sits in the middle, so clearTask has to remove screens on both sides of it.
        ActivityNavigator.clearTask(login);
        assertTrue(first.isFinishing() && last.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals(Collections.singletonList(login), stack.getActivities());
        assertSame(login, stack.getCurrentActivity());

        stack.finishAll();
        assertTrue(login.isFinishing());
        assertTrue(stack.isEmpty());
    }
}
