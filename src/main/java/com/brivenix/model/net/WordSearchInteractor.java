/*
 * Fetches search-suggestion words for a city and keyword and publishes them on the default
 * EventBus instead of returning them. A lazily created singleton runs each search; every request
 * is tagged with the class, and cancelTag on that tag runs before a new one is sent. Subscribers
 * receive a SearchResultHolder with the parsed list on success, a holder with null on a transport
 * error, and nothing at all when the reply reports failure or lacks data or suggests.
 */
package com.brivenix.model.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivenix.event.SearchResultHolder;
import com.brivenix.model.entity.SearchResultInfo;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class WordSearchInteractor {
    public static WordSearchInteractor sWordSearchInteractor = null;

    private static final String TAG = WordSearchInteractor.class.getSimpleName();

    private WordSearchInteractor() {
    }

    /**
     * Double-checked creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static WordSearchInteractor getInstance() {
        if (sWordSearchInteractor == null) {
            synchronized (WordSearchInteractor.class) {
                if (sWordSearchInteractor == null) {
                    sWordSearchInteractor = new WordSearchInteractor();
                }
            }
        }
        return sWordSearchInteractor;
    }

    public void search(final String cityCode, final String keyWord, String count) {
        // Cancelling by the shared tag first means a quick series of calls leaves only the latest
        // lookup active, so an older keyword's suggestions are not posted after a newer one's.
        OkHttpUtils.getInstance().cancelTag(WordSearchInteractor.class);
        OkHttpUtils.get()
                .url(JwnAPI.getWordSearchUrl())
                .tag(WordSearchInteractor.class)
                .addParams("city_id", cityCode)
                .addParams("key", keyWord)
                .addParams("count", count)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.t(TAG).e(e, "搜索提示词失败，city_id=%s key=%s", cityCode, keyWord);
                        EventBus.getDefault().post(new SearchResultHolder(null));
                    }

                    @Override
                    public void onResponse(Call call, JSONObject response, int id) {
                        // A missing ret reads as -1 and so counts as failure; only ret 0 proceeds.
                        // Example: {"ret":0,"data":{"suggests":[...]}} posts a list, while
                        // {"ret":2,"msg":"x"} is only logged.
                        int ret = response.optInt("ret", -1);
                        if (ret != 0) {
                            String msg = response.optString("msg");
                            Logger.t(TAG).e("搜索提示词失败，msg=%s key=%s", msg, keyWord);
                        } else {
                            JSONObject data = response.optJSONObject("data");
                            if (data == null) {
                                Logger.t(TAG).e("搜索提示词失败 data为空");
                            } else {
                                JSONArray suggests = data.optJSONArray("suggests");
                                if (suggests == null) {
                                    Logger.t(TAG).e("搜索提示词失败，suggests为空");
                                } else {
                                    // The suggests array is turned back into text and parsed by
                                    // Gson into SearchResultInfo objects, matching item keys to
                                    // that class's fields.
                                    Type listType = new TypeToken<List<SearchResultInfo>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    List<SearchResultInfo> searchResultInfoList = gson.fromJson(suggests.toString(), listType);
                                    EventBus.getDefault().post(new SearchResultHolder(searchResultInfoList));
                                }
                            }
                        }
                    }
                });
    }
}
