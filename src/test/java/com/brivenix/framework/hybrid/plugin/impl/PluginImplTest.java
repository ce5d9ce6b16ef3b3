package com.brivenix.framework.hybrid.plugin.impl;

import android.webkit.WebView;

import com.brivenix.AppHost;
import com.brivenix.Backends;
import com.brivenix.model.net.JwnAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivenix.ui.fragment.web.PageScript.answer;
import static com.brivenix.ui.fragment.web.PageScript.openAgreementPage;
import static com.brivenix.ui.fragment.web.PageScript.prompt;
import static com.brivenix.ui.fragment.web.PageScript.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The framework's own plugins NNet and NStorage, called as a page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginImplTest {

    /**
     * Starts the test backends, then opens the agreement page in a new AppHost and returns its
     * WebView.
     */
    private WebView openPage() throws Exception {
        Backends.get();
        return webView(openAgreementPage(new AppHost()));
    }

    @Test
    public void nNetRequestsTheBackendForThePageAndReportsAFailedRequest() throws Exception {
        WebView web = openPage();
        // The arguments are the URL, the method, the header JSON, the query JSON, and then the
        // success and failure callback names.
        prompt(web, "call://NNet.request(\"" + JwnAPI.rootUrl + "/search/suggest\"|\"GET\"|\"{'appTag':'h5'}\""
                + "|\"{'city_id':'110100','key':'望京'}\"|\"onLoad\"|\"onFail\")");
        String loaded = answer(web, "onLoad");
        // The backend's suggest reply reaches the page as JSON with ret 0 and the matching word.
        assertTrue(loaded, loaded.contains("{\"ret\":0,") && loaded.contains("\"word\":\"望京SOHO\""));

        prompt(web, "call://NNet.request(\"" + JwnAPI.rootUrl + "/no/such/api\"|\"GET\"|\"\"|\"\"|\"onLoad\"|\"onFail\")");
        // An unknown path reports 004 as both code and msg, and the value argument is 'null'.
        assertEquals("javascript:$$.platformAdapter.callback(\"onFail\",{\"code\":\"004\",\"msg\":\"004\"},'null')",
                answer(web, "onFail"));
    }

    @Test
    public void nStorageKeepsValuesInMemoryInSqliteAndWishBottles() throws Exception {
        WebView web = openPage();
        prompt(web, "call://NStorage.setData(\"city\"|\"北京\"|\"onSet\")");
        // setData answers with a null error and an empty value.
        assertEquals("javascript:$$.platformAdapter.callback(\"onSet\",null,'')", answer(web, "onSet"));
        prompt(web, "call://NStorage.getData(\"city\"|\"onGet\")");
        assertEquals("javascript:$$.platformAdapter.callback(\"onGet\",null,'北京')", answer(web, "onGet"));

        prompt(web, "call://NStorage.setLocalData(\"draft\"|\"两室一厅\"|\"onSetLocal\")");
        answer(web, "onSetLocal");
        prompt(web, "call://NStorage.getLocalData(\"draft\"|\"onGetLocal\")");
        // Local data is read back through its own getter, separate from the app-wide getData.
        assertEquals("javascript:$$.platformAdapter.callback(\"onGetLocal\",null,'两室一厅')", answer(web, "onGetLocal"));
        // no key to keep: the page's local data goes, the app-wide data stays
        prompt(web, "call://NStorage.clearAppointData(\"[]\"|\"onCleared\")");
        answer(web, "onCleared");
        prompt(web, "call://NStorage.getLocalData(\"draft\"|\"onGetCleared\")");
        // Cleared local data reads back as an empty string, not as null.
        assertEquals("javascript:$$.platformAdapter.callback(\"onGetCleared\",null,'')", answer(web, "onGetCleared"));
        prompt(web, "call://NStorage.getData(\"city\"|\"onGetKept\")");
        assertEquals("javascript:$$.platformAdapter.callback(\"onGetKept\",null,'北京')", answer(web, "onGetKept"));

        prompt(web, "call://NStorage.saveWish(\"{'bottle_gid':'b1','send_time':'1000','user_id':'1001','wish':'近地铁'}\")");
        String wishes = "";
        // saveWish takes no callback, so getWishList is asked up to 50 times. Each try uses a
        // fresh callback name, so answer reads only that round's reply.
        for (int i = 0; i < 50 && !wishes.contains("b1"); i++) {
            prompt(web, "call://NStorage.getWishList(\"1001\"|\"0\"|\"onWishes" + i + "\")");
            wishes = answer(web, "onWishes" + i);
        }
        assertTrue(wishes, wishes.contains("近地铁"));
    }
}
