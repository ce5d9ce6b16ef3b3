/*
 * Keeps the stack of open web pages as a static list of WebRecord, bottom at index 0 and top at
 * the end, reached through a lazily created singleton. Pages push themselves with addRecord and
 * leave with removeRecord; the top-of-stack accessors return null or an empty string when the list
 * is empty. Back navigation is computed as a BackAction: how many records to close from the top
 * and how far to step back in the history of the record left on top. getBackSteps picks the search
 * by whether a target URL is given, and both searches walk from top to bottom.
 */
package com.brivenix.framework.hybrid.webview.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;

import com.brivenix.framework.hybrid.entity.BackAction;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.framework.hybrid.webview.IWebView;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebManager implements Serializable {

    private final String TAG = WebManager.class.getSimpleName();

    /**
     * Static, so the stack is shared by every caller and is not part of serialized state.
     */
    private static List<WebRecord> records = new ArrayList<WebRecord>();

    private static WebManager mWebManager = null;

    private WebManager() {
    }

    /**
     * Top of the stack is the last element; null when there are no records.
     */
    public WebRecord getTopRecord() {
        if (records == null || records.isEmpty()) {
            return null;
        }
        return records.get(records.size() - 1);
    }

    public IWebPage getTopWebPage() {
        WebRecord webRecord = getTopRecord();
        if (webRecord != null) {
            return webRecord.getWebPage();
        } else {
            return null;
        }
    }

    public String getTopUrl() {
        IWebPage webPage = getTopWebPage();
        if (webPage != null) {
            return webPage.getWebInfo().getUrlForJump();
        } else {
            return "";
        }
    }

    /**
     * 执行返回前正在显示的url地址
     *
     * @return
     */
    public String getShowingUrl() {
        IWebPage webPage = getTopWebPage();
        if (webPage != null) {
            return webPage.getWebInfo().getUrlShowing();
        } else {
            return "";
        }
    }

    public void setTopUrl(String url) {
        IWebPage webPage = getTopWebPage();
        if (webPage != null) {
            webPage.getWebInfo().setUrlForJump(url);
        }
    }

    public String getTopMid() {
        IWebPage webPage = getTopWebPage();
        if (webPage != null) {
            return webPage.getWebInfo().getMid();
        } else {
            return "";
        }
    }

    public List<WebRecord> getRecords() {
        return records;
    }

    public void addRecord(IWebPage webPage) {

        Logger.t(TAG).i("添加一个WebRecord，%s", webPage.getContainerActivity());

        // The record keeps the page's mid as it is at this moment.
        WebRecord record = new WebRecord(webPage.getWebInfo().getMid(),
                webPage);

        records.add(record);

    }

    /**
     * webApp直接退出调用
     *
     * @param webPage
     */
    public void removeRecord(IWebPage webPage) {

        Logger.t(TAG).i("移除一个WebRecord，%s", webPage.getContainerActivity());
        for (WebRecord record : records) {
            // Only the first matching record is removed; its page and URL history are released
            // first, and the loop stops right after remove because iterating on over the changed
            // list could throw ConcurrentModificationException.
            if (record.webPageEquals(webPage)) {
                //释放web页面资源
                record.setWebPage(null);
                if (record.getCurWebRecords() != null) {
                    record.getCurWebRecords().clear();
                }
                int index = records.indexOf(record);
                records.remove(index);
                break;
            }
        }
    }

    /**
     * 关闭当前模块所在容器（WebPage/Activity），或者容器（WebPage/Activity）前显示的几层容器（WebPage/Activity）
     *
     * @param closeNum
     */
    public void removeTopRecords(int closeNum) {
        Logger.t(TAG).i("关闭" + closeNum + "个WebPage");

        if (closeNum > 0) {
            int size = records.size();
            // When closeNum covers the whole stack, every page is closed; close() removes its
            // record, so a copy of the list is walked.
            if (closeNum >= size) {//关闭所有webpage
                Logger.t(TAG).i("关闭全部WebPage");
                for (WebRecord record : new ArrayList<WebRecord>(records)) {
                    record.getWebPage().close();
                }
            } else {
                // index is the lowest record to close and is not advanced: since close() removes
                // its record, the one above slides into index; e.g. size 5, closeNum 2 closes
                // index 3, then the record that was at 4.
                int index = size - closeNum;// 从index为（size - closeNum）的一层开始关闭
                for (int i = 1; i <= closeNum; i++) {
                    records.get(index).getWebPage().close();
                }
            }
        }
    }

    /**
     * 获取返回操作，返回到mid,url指定页面
     *
     * @param mid
     * @param url
     * @return
     */
    public BackAction getBackSteps(String mid, String url) {
        // An empty mid means the top page's module.
        if (TextUtils.isEmpty(mid)) {
            mid = getTopMid();
        }

        Logger.t(TAG).i("执行返回操作，返回到mid＝" + mid + ",url=" + url);

        if (TextUtils.isEmpty(url)) {
            //路由只有mid，未指定返回的url
            return getBackStepsByMid(mid);// 根据mid获取返回信息
        } else {//根据mid,url获取返回步数
            return getBackStepsByMidAndUrl(mid, url);// 根据mid、url获取返回信息
        }
    }

    /**
     * Counts the history steps back to the nearest entry whose URL differs from the current one,
     * e.g. current index 3, index 2 the same URL and index 1 different gives 2. One more step is
     * added when either URL is the no-network page; 0 means no earlier distinct URL or no history
     * list.
     */
    public Integer getEffectUrlForGoBack(IWebView webView) {

        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList != null) {
            String urlCurrent = webBackForwardList.getCurrentItem().getUrl();
            int currentIndex = webBackForwardList.getCurrentIndex();
            for (int i = currentIndex; i >= 0; --i) {
                String urlSearchCache = webBackForwardList.getItemAtIndex(i).getUrl();
                if (!TextUtils.isEmpty(urlSearchCache) && !TextUtils.isEmpty(urlCurrent)
                        && !urlSearchCache.equals(
                        urlCurrent)) {

                    if (urlSearchCache.startsWith("file:///android_res/raw/nowifi.html") ||
                            urlCurrent.startsWith(
                                    "file:///android_res/raw/nowifi.html")) {
                        return currentIndex - i + 1;
                    } else {
                        return currentIndex - i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 根据mid和返回到的url，获取返回信息
     *
     * @param mid
     * @param backToUrl
     * return 返回步数
     */
    private BackAction getBackStepsByMidAndUrl(String mid, String backToUrl) {
        // Walks records from top to bottom: each record of another module, or of this module
        // without backToUrl in its history, adds one close; the first record of mid that has the
        // URL stops the walk with its back step count.
        BackAction result = new BackAction();
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(backToUrl)) {
            return result;
        }

        // 每个容器（WebPage/Activity）都有一个url队列，bottom -> top ，前进页面 -> 后退页面
        int recordsSize = records.size();
        Logger.t(TAG).i("getBackStepsByMidAndUrl,WebRecord栈大小＝" + recordsSize);

        for (int i = recordsSize - 1; i >= 0; i--) {
            Logger.t(TAG).i("getBackStepsByMidAndUrl,在第" + i + "个WebView中查找是否存在url:"
                    + backToUrl);
            // records中的每个都是一个webview的url队列

            WebRecord curRecord = records.get(i);

            // 判断正在查找的WebRecord是否和要返回的url处在同一模块
            if (curRecord.midEquals(mid)) {
                //历史浏览记录中是否存在指定url
                int backsteps = curRecord.getBackSteps(backToUrl);
                if (backsteps != -1) {
                    //返回步数
                    Logger.t(TAG).i("getBackStepsByMidAndUrl,同模块找到历史纪录");

                    result.backSteps = backsteps;

                    // 要被关闭的WebPage/Activity层级数=当前关闭的层级数-相同Activity页面数
                    int sameActivitySteps = checkIsSameActivity(records, result.actionCloseWebSteps);
                    Logger.t(TAG).i("要减少关闭的个数为 %s", sameActivitySteps);
                    // Records sharing the revealed record's activity are not counted as closes;
                    // e.g. with [A, B, C] where B has the URL and C shares B's activity, the close
                    // count drops from 1 to 0.
                    result.actionCloseWebSteps -= sameActivitySteps;
                    return result;
                } else {
                    //历史浏览记录中不存在指定url
                    Logger.t(TAG).i("getBackStepsByMidAndUrl,同模块未找到");

                    result.actionCloseWebSteps++;
                }
            } else {
                Logger.t(TAG).i("getBackStepsByMidAndUrl,非同模块");

                result.actionCloseWebSteps++;
            }
        }

        //都没找到匹配url时，或者已经是栈底webview，则关闭所有除初始化webview之外的webview
        if (result.actionCloseWebSteps == records.size()) {
            result.actionCloseWebSteps = 1;
            result.backSteps = 0;
        }
        return result;
    }


    /**
     * 根据mid获取返回信息
     *
     * @param mid
     * return 返回步数
     */
    private BackAction getBackStepsByMid(String mid) {
        Logger.t(TAG).i("getBackStepsByMid，mid=" + mid);

        // Going back within the top module: if the top page still shows its first-opened URL
        // (compared via getSimpleUrl) it returns BackAction(1, 0), otherwise it searches by URL
        // with the top record's last URL.
        if (TextUtils.isEmpty(mid) || getTopMid().equals(mid)) {
            if (UrlUtils.getSimpleUrl(getTopUrl()).equals(UrlUtils.getSimpleUrl(getTopWebPage()
                    .getWebInfo().getUrlFirstOpen()))) {
                return new BackAction(1, 0);
            } else {
                return getBackStepsByMidAndUrl(mid, getTopRecord().getTheLastUrl());
            }
        }
        BackAction result = new BackAction();

        int totalSize = records.size();
        for (int index = totalSize - 1; index >= 0; index--) {
            //遍历records（原生路由栈），找目标mid的webrecord
            WebRecord record = records.get(index);

            //判断是否是目标webrecord
            if (record.midEquals(mid)) {
                // Closes every record above the topmost one of mid, e.g. 5 records with the match
                // at index 2 gives 2. A match gives at most size - 1, so the reset below can apply
                // only when none was found.
                result.actionCloseWebSteps = totalSize - 1 - index;
                break;
            }
        }

        //都没找到匹配url时，或者已经是栈底webview，则关闭所有除初始化webview之外的webview
        if (result.actionCloseWebSteps == records.size()) {
            result.actionCloseWebSteps = 1;
            result.backSteps = 0;
        }
        return result;
    }

    /**
     * Counts how many of the closeNum top records share, by reference, the activity of the record
     * just below them, from the lowest upward until the first different one; e.g. size 4, closeNum
     * 2 compares indices 2 and 3 with index 1. Returns 0 when closeNum is not less than the size.
     */
    public int checkIsSameActivity(List<WebRecord> webRecords, int closeNum) {
        int samebackStep = 0;
        int webRecordsSize = webRecords.size();

        if (webRecordsSize > closeNum) {
            Activity fromActivity = webRecords.get(
                    webRecordsSize - closeNum - 1).getWebPage()
                    .getContainerActivity();

            for (int j = webRecordsSize - closeNum; j < webRecordsSize; j++) {
                Activity toActivity = webRecords.get(j).getWebPage()
                        .getContainerActivity();
                if (fromActivity == toActivity) {
                    samebackStep++;
                } else {
                    break;
                }
            }
        }
        return samebackStep;
    }

    /**
     * Offsets the current history index by backStep, negative meaning back, e.g. current 4 and
     * backStep -2 give the URL at index 2; an index below 0 falls back to the top page's jump URL.
     */
    public String getUrlByBackStep(IWebView webView, int backStep) {
        WebBackForwardList list = webView.copyBackForwardList();
        int index = list.getCurrentIndex() + backStep;
        String result;

        if (index >= 0) {
            result = list.getItemAtIndex(index).getUrl();
        } else {
            Logger.t(TAG).d("无法根据返回的步数得到返回操作后的url，越界了");
            result = getTopUrl();
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized WebManager getInstance() {
        if (mWebManager == null) {// 判断是否需要创建实例
            mWebManager = new WebManager();// 创建WebManager对象
        }
        return mWebManager;
    }
}
