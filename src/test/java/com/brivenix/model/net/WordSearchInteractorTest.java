package com.brivenix.model.net;

import com.brivenix.Backends;
import com.brivenix.event.SearchResultHolder;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.model.entity.SearchResultInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Search suggestions as the search header asks for them, from the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class WordSearchInteractorTest {
    private final List<SearchResultHolder> received = new ArrayList<>();

    @Subscribe
    public void onResult(SearchResultHolder holder) {
        received.add(holder);
    }

    @Before
    public void setUp() throws Exception {
        JwnConfigMgr.init(RuntimeEnvironment.getApplication());
        Backends.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void suggestsTheWordsOfTheCityThatHoldTheKey() throws Exception {
        WordSearchInteractor.getInstance().search("110100", "望京", "10");
        Backends.await(() -> !received.isEmpty());

        List<String> words = new ArrayList<>();
        for (SearchResultInfo info : received.get(0).getResults()) {
            words.add(info.getWord());
        }
        assertEquals("[望京, 望京SOHO, 望京西]", words.toString());
    }
}
