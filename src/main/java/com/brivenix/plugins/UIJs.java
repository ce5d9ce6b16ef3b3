/*
 * Exposes native UI operations to web pages under the plugin name "NUI": loading indicators,
 * toasts, alert and confirm dialogs, pickers, hiding the soft keyboard, and banner and
 * interstitial ads. Results go back to the page by calling the JavaScript function named in a
 * callback argument, mostly wrapped by H5ResponseFactory as a success or failure response. The
 * loading calls first check that the page is still active and report a JS error if it is not. The
 * linkage picker reads its tree from an asset file on a pool thread, then switches to the UI
 * thread to show it. The banner field holds the banner from the latest show call until hideBanner
 * releases it.
 */
package com.brivenix.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.AppNavigator;
import com.brivenix.common.view.BannerAd;
import com.brivenix.common.view.InterstitialAd;
import com.brivenix.features.picker.Picker;
import com.brivenix.features.picker.model.LinkageNode;
import com.brivenix.features.picker.model.PickedItemInfo;
import com.brivenix.features.picker.model.PickerInfo;
import com.brivenix.framework.basiclibrary.utils.ThreadPoolManager;
import com.brivenix.framework.hybrid.plugin.absPlugins.AbsBasePlugin;
import com.brivenix.framework.hybrid.utils.H5ResponseFactory;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.model.entity.methodparam.ConfirmDialogInfo;
import com.brivenix.model.entity.methodparam.LinkagePikerInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIJs extends AbsBasePlugin {

    public static final String NAME = "NUI";
    /**
     * Container activity captured at construction and used as the context for dialogs, toasts,
     * pickers and ads.
     */
    private Activity mActivity;
    /**
     * Set by showTopBanner or showBelowBanner and cleared by hideBanner; each show call replaces
     * the reference, so hideBanner can reach only the latest banner.
     */
    private BannerAd jwnBannerAd;

    public UIJs(IWebPage webPage) {
        super(webPage);
        mActivity = webPage.getContainerActivity();
    }

    /**
     * 展示loading
     */
    public void loadingBegin() {
        // Uses the localized loading string as the default message; the next overload then turns
        // the mask on.
        loadingBegin(mActivity.getString(R.string.loading));
    }

    /**
     * 展示loading
     */
    public void loadingBegin(String message) {
        // Passing "true" selects the mask layer.
        loadingBegin(message, "true");
    }

    /**
     * 展示loading
     *
     * @param showMask 是否要mask层
     */
    public void loadingBegin(String message, String showMask) {
        if (mWebPage.isActive()) {
            // Any showMask other than exactly "false", including null, shows the mask; for example
            // "False" still masks because equals is case-sensitive.
            mWebPage.showLoading(message, !"false".equals(showMask));
        } else {
            // The page is no longer active, so no UI is touched and an error goes back to the page
            // instead.
            onJsError("\u9875\u9762\u5df2\u9500\u6bc1\uff0c\u7981\u6b62\u64cd\u4f5cUI");
        }
    }


    /**
     * 去掉加载动画
     */
    public void loadingFinish() {
        // Same guard as loadingBegin, so closing is only attempted on an active page.
        if (mWebPage.isActive()) {
            mWebPage.closeLoading();
        } else {
            onJsError("\u9875\u9762\u5df2\u9500\u6bc1\uff0c\u7981\u6b62\u64cd\u4f5cUI");
        }
    }

    /**
     * 弹出提示
     *
     * @param message 提示内容，为空时不提示
     */
    public void tip(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Native 唤起Alert
     */
    public void alert(final String url, String message, String buttonText, final String btnCallback) {
        // The dialog cannot be cancelled, so pressing its single button is the only way to dismiss
        // it and fire the callback.
        new AlertDialog.Builder(mActivity).setMessage(message).setCancelable(false).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Concatenating with "" turns a null url into the string "null" instead of passing
                // null to the callback.
                callJS(btnCallback, "" + url);
            }
        }).show();
    }

    /*
    *
    * confirm
    * 功能：显示一个对话框提示用户.
    *
    * */
    public void confirm(String jsonString) {

        // A null result ends the call here, with no dialog and no callback.
        final ConfirmDialogInfo dialogInfo = checkParamObjectFormat(jsonString, ConfirmDialogInfo.class);
        if (dialogInfo == null) {
            return;
        }

        // Only "Y" in any letter case makes the dialog cancelable; any other value, such as "n" or
        // "yes", keeps it modal.
        boolean isCancelable = "Y".equals(dialogInfo.getIsCancel().toUpperCase());

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(dialogInfo.getTitle())
                .setMessage(dialogInfo.getMessage())
                .setCancelable(isCancelable);

        // A missing button is reported to the page as an error, but the dialog is still shown with
        // whichever buttons were supplied.
        if (dialogInfo.getLeftBtn() != null) {
            builder.setNegativeButton(dialogInfo.getLeftBtn().getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The left button uses the negative slot, and its callback is called with no
                    // arguments.
                    callJS(dialogInfo.getLeftBtn().getCallback());
                }
            });
        } else {
            onJsError("js\u8bbe\u7f6e\u7684\u5de6\u4fa7\u6309\u94ae\u4e3a\u7a7a");
        }

        if (dialogInfo.getRightBtn() != null) {
            // The right button uses the positive slot, mirroring the left button.
            builder.setPositiveButton(dialogInfo.getRightBtn().getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callJS(dialogInfo.getRightBtn().getCallback());
                }
            });
        } else {
            onJsError("js\u8bbe\u7f6e\u7684\u53f3\u4fa7\u6309\u94ae\u4e3a\u7a7a");
        }

        builder.show();
    }

    /**
     * 展示选择框，传入的参数为PickerInfo格式的JSON
     *
     * @param jsonString 传入的参数数据
     * @param callback   展示picker成功或者失败的回调接口
     */
    public void showPicker(String jsonString, final String callback) {

        // A null result means no picker is shown and the callback is not called.
        PickerInfo pickerInfo = checkParamObjectFormat(jsonString, PickerInfo.class);
        if (pickerInfo == null) {
            return;
        }

        Picker.show(mActivity, pickerInfo, new Picker.OnPickerResultListener() {
            @Override
            public void onSelected(PickedItemInfo[] pickedItemInfos) {
                // A null or empty selection is reported as a failure rather than as a success with
                // empty data.
                if (pickedItemInfos == null || pickedItemInfos.length == 0) {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("\u672a\u77e5\u5f02\u5e38\uff0c\u9009\u62e9\u7ed3\u679c\u4e3a\u7a7a"));
                    return;
                }

                // The first item decides how the whole result is encoded; the loops below treat
                // the remaining items as the same kind.
                PickedItemInfo itemInfo = pickedItemInfos[0];
                if (itemInfo == null) {
                    callJS(callback, H5ResponseFactory.createFailedH5Response("\u9009\u62e9\u7ed3\u679c\u5f02\u5e38"));
                } else if (itemInfo instanceof PickedItemInfo.TimeItem) {
                    //塞入JS所需时间的数据，以类型为键
                    JSONObject timeInfoObj = new JSONObject();
                    try {
                        // Each time item becomes one key of a single object, keyed by its type, so
                        // items of types A and B give an object with keys A and B; two items with
                        // the same type keep only the last value.
                        for (PickedItemInfo item : pickedItemInfos) {
                            PickedItemInfo.TimeItem timeItem = (PickedItemInfo.TimeItem) item;
                            timeInfoObj.put(timeItem.getType(), timeItem.getValue());
                        }
                        callJS(callback, H5ResponseFactory.createSuccessH5Response(timeInfoObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callJS(callback, H5ResponseFactory.createFailedH5Response(e));
                    }
                } else if (itemInfo instanceof PickedItemInfo.ColumnItem) {
                    //塞入各列的选择结果
                    JSONArray columnItemInfoArray = new JSONArray();
                    // Column items are serialized in the order the picker returned them, one array
                    // element per item.
                    for (PickedItemInfo item : pickedItemInfos) {
                        columnItemInfoArray.put(item.toJsonObject());
                    }
                    callJS(callback, H5ResponseFactory.createSuccessH5Response(columnItemInfoArray));
                } else {
                    // A first item that is neither a time nor a column item is reported as an
                    // unsupported type.
                    callJS(callback, H5ResponseFactory.createFailedH5Response("\u4e0d\u652f\u6301\u7684\u9009\u62e9\u6846\u7c7b\u578b"));
                }
            }

            @Override
            public void onCancel() {
                callJS(callback, H5ResponseFactory.createFailedH5Response("\u7528\u6237\u70b9\u51fb\u4e86\u53d6\u6d88"));
            }

            @Override
            public void onError(String errorMessage) {
                callJS(callback, H5ResponseFactory.createFailedH5Response(errorMessage));
            }
        });
    }

    /**
     * 展示联动选择框，传入的参数包含Picker标题(pikerTitle)和城市id(cityId)
     *
     * @param jsonString 传入的参数数据
     * @param callback   展示picker成功或者失败的回调接口
     */
    public void showLinkagePicker(String jsonString, final String callback) {

        // A null result means no background work is queued and the callback is not called.
        final LinkagePikerInfo linkageInfo = checkParamObjectFormat(jsonString, LinkagePikerInfo.class);
        if (linkageInfo == null) {
            return;
        }

        //从assetes中获取本地数据
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Asset reading and parsing run on a pool thread to keep file I/O off the UI
                // thread; the cityId selects the file, and a read failure gives "" plus a JS
                // error.
                final String jsonStr = getFromAssets(BriveNix.getInstance(), linkageInfo.getCityId());
                final LinkageNode linkageRootNode = checkParamObjectFormat(jsonStr, LinkageNode.class);

                // If parsing fails, or the page became inactive while reading, nothing is shown
                // and the callback is never called.
                if (linkageRootNode == null || !mWebPage.isActive()) {
                    return;
                }

                // This task runs on a pool thread, so the picker has to be built back on the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Picker.showLinkage(mActivity, linkageInfo.getPikerTitle(), linkageRootNode, new Picker.OnLinkagePickerResultListener<LinkageNode>() {

                            @Override
                            public void onSelected(LinkageNode firstObj, LinkageNode secondObj, LinkageNode thirdObj) {
                                // A missing first or second level raises a JS error instead of
                                // calling the callback.
                                if (firstObj == null || secondObj == null) {
                                    onJsError("Native \u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5");
                                    return;
                                }

                                // The response array holds the first and second levels in that
                                // order; thirdObj is not included.
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(firstObj.toJSONObject());
                                jsonArray.put(secondObj.toJSONObject());
                                callJS(callback, H5ResponseFactory.createSuccessH5Response(jsonArray));
                            }

                            @Override
                            public void onCancel() {
                                callJS(callback, H5ResponseFactory.createFailedH5Response("\u7528\u6237\u70b9\u51fb\u4e86\u53d6\u6d88"));
                            }

                            @Override
                            public void onError(String errorMsg) {
                                callJS(callback, H5ResponseFactory.createFailedH5Response(errorMsg));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 读取本地资源的省市区联动JSON，读取失败时返回空字符串
     */
    public String getFromAssets(Context context, String file) {
        // Stays "" when the asset cannot be opened or read.
        String result = "";

        // Path example: cityId "10" opens business_circle_city/10.json. The reader is closed on
        // every path.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("business_circle_city/" + file + ".json"));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // readLine strips line endings, so lines are joined without separators and the file's
            // newlines disappear from the result.
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onJsError("Native \u83b7\u53d6\u6570\u636e\u5931\u8d25" + e.getMessage());
            // Discards any partly read text, so a failure mid-read returns "" rather than
            // truncated JSON.
            result = "";
        }

        return result;
    }

    /**
     * 结束编辑
     */
    public void endEdit() {
        // Looks up the container activity at call time instead of using the cached mActivity.
        AppNavigator.ActivityNavigator.hideSoftInput(mWebPage.getContainerActivity());
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    /**
     * 在顶部插入横幅
     */
    public void showTopBanner() {
        // Same constructor as showBelowBanner; only the boolean differs, false here and true
        // there.
        jwnBannerAd = new BannerAd(mActivity, mWebPage.getWebView().getWebviewParent(), false);
    }

    /**
     * 在底部插入横幅
     */
    public void showBelowBanner() {
        jwnBannerAd = new BannerAd(mActivity, mWebPage.getWebView().getWebviewParent(), true);
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBanner() {
        if (jwnBannerAd != null) {
            // Clearing the field makes a repeat call do nothing.
            jwnBannerAd.hide();
            jwnBannerAd = null;
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial() {
        // No reference is kept, so this ad cannot be hidden from this plugin.
        new InterstitialAd(mActivity).show();
    }

}
