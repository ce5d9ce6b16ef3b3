/*
 * Launches the app with native graphics and steps through role choice and the city picker until
 * the main screen, choosing Beijing by search. It then opens the search screen and types into the
 * header box. The test checks when the suggestion drop-down stays hidden and the order of the
 * suggestions from the backend. It also checks that a pick fills the box and hides the list, that
 * a keyboard search sent before the answer keeps the list hidden, and how the header reports its
 * second left button.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.event.SearchResultHolder;
import com.brivenix.ui.activity.login.LoginActivity;
import com.brivenix.ui.activity.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search screen's suggestions for the city the user chose at the start, from the backend.
 * Native graphics, as the start command uses: the header asks for suggestions only while its window
 * shows, and Robolectric shows windows only then.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    /**
     * Each test instance gets its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void typingSuggestsTheChosenCitysWordsAndAPickFillsTheBox() throws Exception {
        // Gets the test backend before launch, so the app's first requests are answered.
        Backends.get();
        Activity top = host.launch();
        // Gives up after ten rounds; the loop ends early once the main screen is on top.
        for (int i = 0; i < 10 && !(top instanceof MainActivity); i++) {
            // The role dialog appears on the login screen; the tenant row closes it.
            if (top instanceof LoginActivity && ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().findViewById(R.id.rl_renter).performClick();
            } else if (top instanceof AreaActivity) {
                ((EditText) top.findViewById(R.id.et_search)).setText("beijing");
                // Lets the picker filter "beijing" before its first result row is read.
                host.settle();
                ((ListView) top.findViewById(R.id.lv_search)).getChildAt(0).findViewById(R.id.tv_city_name).performClick();
            }
            // Each round ends by settling and taking the new top screen, which may be the same
            // screen again.
            top = host.settle();
        }
        SearchActivity.start(top);
        Activity search = host.settle();
        EditText box = (EditText) search.findViewById(R.id.et_header_center);
        View dropDown = search.findViewById(R.id.linearLayout);
        ListView suggestions = (ListView) search.findViewById(R.id.listView);

        // With Beijing chosen, "陆家嘴" gets no suggestions, so the drop-down stays hidden.
        box.setText("陆家嘴");
        host.settle();
        assertEquals(View.GONE, dropDown.getVisibility());

        box.setText("望京");
        // The suggestions arrive in the background, so this waits until the drop-down becomes
        // visible.
        Backends.await(() -> dropDown.getVisibility() == View.VISIBLE);
        host.settle();
        List<String> words = new ArrayList<>();
        // Reads the title of each shown row in list order.
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            words.add(((TextView) suggestions.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals("[望京, 望京SOHO, 望京西]", words.toString());

        // Position 1 is the second suggestion, "望京SOHO".
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        assertEquals("望京SOHO", box.getText().toString());
        host.settle();
        assertEquals(View.GONE, dropDown.getVisibility());
        // A pick keeps the search screen on top.
        assertTrue(search == host.top());

        // the keyboard's search action before the suggestions come: they stay hidden
        Suggestions answer = new Suggestions();
        // The subscriber lets the test know when the backend's answer has been posted.
        EventBus.getDefault().register(answer);
        box.setText("望京");
        // The search action is fired right after typing, before any suggestions have come back.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backends.await(() -> answer.arrived);
        host.settle();
        // Unregisters so the subscriber does not outlive this test on the shared default bus.
        EventBus.getDefault().unregister(answer);
        assertEquals(View.GONE, dropDown.getVisibility());

        // the second left button is reported as itself
        String[] clicked = {null};
        ((SearchActivity) search).getHeaderView().setOnHeaderItemClickedListener((id, view, item) -> clicked[0] = id);
        // The header listener receives the id "left_2" for this button.
        search.findViewById(R.id.tv_header_left_2).performClick();
        assertEquals("left_2", clicked[0]);
    }

    /**
     * Records that a SearchResultHolder event reached the main thread.
     */
    public static class Suggestions {
        /**
         * volatile, so a thread other than the main one sees the write made in onSearchFinished.
         */
        volatile boolean arrived;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSearchFinished(SearchResultHolder holder) {
            arrived = true;
        }
    }
}
