/*
 * Shows a debug screen of app settings: fixed tip rows, the app version, each stored module's
 * resource package version, the online H5 resource switch and the current environment. onCreate
 * must call initListeners before initData, because each row captures the listener field's value
 * when it is built, and initData before initHeader, because initListView is what looks up
 * resource_header. Tapping a module row starts a resource scan. The scan result comes back through
 * mOnScanFinishedListener and is shown after the default rows. Tapping the switch or environment
 * row opens a single-choice dialog that writes the setting through JwnConfigMgr. In both the row
 * and the dialog, the environment value "stg3" is shown as "prd" and turned back into "stg3"
 * before it is saved.
 */
package com.brivenix.ui.activity.resource;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.utils.MessageHelper;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.ModuleDao;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.framework.hybrid.utils.ModulesSafeScaner;
import com.brivenix.model.entity.ConfigDetailedItem;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.adapter.ResourceVersionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 配置信息：各个模块的版本号、在线资源开关与环境配置
 */
public class ResourceVersionActivity extends HeaderActivity<GeneraHeadView> {

    /**
     * Marks "nothing chosen". It is the same value getIndexInArray returns on a miss, and
     * AlertDialog treats -1 as "no item checked".
     */
    private static int DEFAULT_SELECTED_INDEX = -1;
    private ListView lv;
    private ResourceVersionAdapter adapter;
    /**
     * Filled once in onCreate and passed to the adapter again as the base list each time scan
     * results are shown.
     */
    private ArrayList<ConfigDetailedItem> defaultItems = new ArrayList<>();
    /**
     * Shared by showSingleChoiceItems and its two dialog listeners. The row listener records the
     * tap and the confirm button reads it.
     */
    private int selectedItemIndex = DEFAULT_SELECTED_INDEX;
    private ConfigDetailedItem.onItemClickedListener onH5VersionItemClickedListener;
    private ConfigDetailedItem.onItemClickedListener onOnlineItemClickedListener;
    private ConfigDetailedItem.onItemClickedListener onEnvItemClickedListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ModulesSafeScaner.OnScanFinishedListener mOnScanFinishedListener;
    private GeneraHeadView resource_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
        initData();
        initHeader();
        initScanner();
    }

    private void initScanner() {
        ModulesSafeScaner.getInstance().setOnScanFinishedListener(mOnScanFinishedListener);
    }

    private void initHeader() {
        resource_header.update(createGeneraHeadModel());

        resource_header.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String name, View parent, HeaderItemInfo itemInfo) {
                if (HeaderUtils.isLeftHeaderItem(name)) {
                    finish();
                }
            }
        });
    }

    private void initListeners() {
        //初始化扫描完成的监听
        mOnScanFinishedListener = new ModulesSafeScaner.OnScanFinishedListener() {
            @Override
            public void onScanFinished(final String moduleName, final int total, final int nullMd5FileCount, final List<String> modifiedFiles) {

                // Drops results that arrive after the activity has been destroyed, or that have no
                // module name to report.
                if (isDestroy || TextUtils.isEmpty(moduleName)) {
                    return;
                }

                // A null list and an empty list both count as untouched, so either one leads to
                // the toast instead of a list update.
                boolean hasModified = modifiedFiles != null && modifiedFiles.size() > 0;
                if (hasModified) {
                    ArrayList<ConfigDetailedItem> confList = getModifiedList(moduleName, total, nullMd5FileCount, modifiedFiles);
                    // showModifiedList posts through runOnUiThread, so this callback can run on
                    // any thread.
                    showModifiedList(confList);
                } else {
                    MessageHelper.showMessage(ResourceVersionActivity.this, "模块:" + moduleName + "没有被篡改");
                }
            }
        };

        //点击h5版本的响应事件
        onH5VersionItemClickedListener = new ConfigDetailedItem.onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {
                final String mid = item.getMid();
                // Only starts the scan. The outcome reaches the user through
                // mOnScanFinishedListener, which was registered in initScanner.
                ModulesSafeScaner.getInstance().doScanModuleResource(mid);
            }
        };

        //点击是否在线上调用H5的响应事件
        onOnlineItemClickedListener = new ConfigDetailedItem.onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {
                final String[] items = new String[]{"true", "false"};
                // Checks the current value in advance. For example, "false" gives index 1, and any
                // value other than "true" or "false" gives -1, so nothing is checked.
                int defaultSelectedIndex = getIndexInArray(items, item.getValue());
                showSingleChoiceItems("亲，请选择是否使用在线资源",
                        items, defaultSelectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the selectedItemIndex that the confirm button in
                                // showSingleChoiceItems passes on, not a raw list position.
                                String select = items[which].toString();
                                MessageHelper.showMessage(ResourceVersionActivity.this, "访问在线资源开关设为" + select + "，杀进程重启app后生效");
                                JwnConfigMgr.resetOnlineH5(ResourceVersionActivity.this, select);
                            }
                        });
            }
        };

        //点击环境配置的响应事件
        onEnvItemClickedListener = new ConfigDetailedItem.onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {
                final String envName = item.getName();
                // In the production environment the dialog never opens. Only a toast is shown.
                if (JwnConfigMgr.isPrdEnv()) {
                    MessageHelper.showMessage(ResourceVersionActivity.this, "生产环境禁止修改环境配置");
                } else {
                    // showSingleChoiceItems rewrites this array in place, replacing "stg3" with
                    // "prd". The default index is worked out first, against the raw config value,
                    // so a stored "stg3" is still found and then appears as "prd".
                    final String[] items = JwnConfigMgr.getEnvironments(envName);
                    int defaultSelectedIndex = getIndexInArray(items, JwnConfigMgr.getConfig(envName));
                    showSingleChoiceItems("亲，请选择" + envName + "的环境配置",
                            items, defaultSelectedIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String select = items[which].toString();
                                    MessageHelper.showMessage(ResourceVersionActivity.this, "修改" + envName + "的环境为" + select + ",杀进程重启app后生效");
                                    // After the rewrite, items[which] reads "prd" where the config
                                    // holds "stg3". For example, choosing "prd" shows a toast
                                    // saying "prd", but "stg3" is what gets saved.
                                    select = "prd".equals(select) ? "stg3" : select;
                                    JwnConfigMgr.resetEnv(ResourceVersionActivity.this, select);
                                }
                            });
                }
            }
        };
    }

    /**
     * initListView has to run first, because it creates the adapter used on the next lines.
     */
    private void initData() {
        initListView();
        initDefaultItems();
        adapter.setData(defaultItems);
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        resource_header = (GeneraHeadView) findViewById(R.id.resource_header);
        resource_header.setStatusBarTintEnabled(true);
        resource_header.setStatusBarTintColor(R.color.head_status_bg_color);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new ResourceVersionAdapter(ResourceVersionActivity.this);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its own behavior. Module, switch and environment rows hold the
                // listeners set up in initListeners.
                ConfigDetailedItem item = adapter.getItem(position);
                item.onClicked();
            }
        });
    }

    /**
     * 获取被篡改的内容。主要包括说明和有效信息
     *
     * @param moduleName        模块名称
     * @param total             本地文件总数
     * @param nullMd5FileCount  没有对应Md5值的文件数
     * @param modifiedFiles     被篡改的文件列表
     * @return 说明项加上每个被篡改文件的项
     */
    private ArrayList<ConfigDetailedItem> getModifiedList(String moduleName, int total, int nullMd5FileCount, List<String> modifiedFiles) {
        // The first row explains the scan result. After it comes one row per modified file, with
        // the file path as the key text.
        ArrayList<ConfigDetailedItem> confList = new ArrayList<>();
        // 1.添加说明
        String explain = getModifiedDetailedResult(moduleName, total, nullMd5FileCount, modifiedFiles);
        ConfigDetailedItem explainItem = new ConfigDetailedItem(explain);
        confList.add(explainItem);

        // 2.添加有效信息
        for (final String modifiedFile : modifiedFiles) {
            // An anonymous subclass overrides onInitItemView so the file path is drawn in red,
            // which sets it apart from the normal rows.
            ConfigDetailedItem tamperedItem = new ConfigDetailedItem("" + modifiedFile) {
                @Override
                public void onInitItemView(TextView key, TextView value) {
                    key.setTextColor(Color.RED);
                }
            };
            confList.add(tamperedItem);
        }
        return confList;
    }

    private String getModifiedDetailedResult(String moduleName, int total, int nullMd5FileCount, List<String> modifiedFiles) {
        // For example, module "m1" with 3 modified files, total 120 and 5 files without an MD5
        // gives "模块m1被篡改了3个文件。本地文件数量为120，其中5个没有对应的Md5值".
        return "模块"+ moduleName + "被篡改了" + modifiedFiles.size() + "个文件。本地文件数量为" + total + "，其中" + nullMd5FileCount + "个没有对应的Md5值";
    }

    /**
     * 显示被篡改的结果列表
     * @param confList 追加在默认项之后的被篡改结果，可为null
     */
    private void showModifiedList(final ArrayList<ConfigDetailedItem> confList) {
        // Resets the adapter to the default rows first, so a new scan shows after the base list
        // instead of being stacked on earlier results. A null confList just restores the default
        // rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(defaultItems);
                if (confList != null) {
                    adapter.addData(confList);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The order of these calls sets the row order: tips, app version, modules, online switch,
     * environment.
     */
    private void initDefaultItems() {
        addTips();
        addVersionInfo();
        addOnlineInfo();
        addEnvInfo();
    }

    /**
     * 添加提示
     */
    private void addTips() {
        addToDefaultItems(new ConfigDetailedItem("提示1：更换环境配置后要重启app才能生效"));
        addToDefaultItems(new ConfigDetailedItem("提示2：点击在线配置，可访问本地或在线资源"));
        addToDefaultItems(new ConfigDetailedItem("提示3：点击环境配置，可修改对应环境配置"));
        addToDefaultItems(new ConfigDetailedItem("app版本号", ApplicationUtil.getAppVersion(BriveNix.getInstance())));
    }

    /**
     * 添加各个模块的信息
     */
    private void addVersionInfo() {
        ModuleDao dao = new ModuleDao(ResourceVersionActivity.this, handler);
        List<ModuleInfo> modules = dao.queryModule();
        for (final ModuleInfo module : modules) {
            // Modules with a null or empty mid are skipped, since the mid is both the row key and
            // the id passed to the scanner.
            if (module.getMid() == null || "".equals(module.getMid())) {
                continue;
            }

            // The key is the mid, which onH5VersionItemClickedListener reads back through getMid
            // to pick which module to scan.
            ConfigDetailedItem item = new ConfigDetailedItem("" + module.getMid()
                                                            ,module.getMid() + "资源包版本号"
                                                            ,module.getVersion()
                                                            ,onH5VersionItemClickedListener);
            addToDefaultItems(item);
        }
    }

    /**
     * 添加在线调用H5信息
     */
    private void addOnlineInfo() {
        // The raw stored value is shown unchanged. The online-switch dialog preselects it only if
        // it is exactly "true" or "false".
        String onlineForH5 = JwnConfigMgr.getConfig("IS_ONLINE_FOR_H5");
        ConfigDetailedItem item = new ConfigDetailedItem("是否加载在线H5资源", onlineForH5, onOnlineItemClickedListener);
        addToDefaultItems(item);
    }

    /**
     * 添加环境信息
     */
    private void addEnvInfo() {
        String envName = JwnConfigMgr.JWN_ENV;
        String jwnEnv = JwnConfigMgr.getJwnEnv();
        // Shows "stg3" as "prd", the same way the dialog relabels its options.
        jwnEnv = "stg3".equals(jwnEnv) ? "prd" : jwnEnv;
        ConfigDetailedItem item = new ConfigDetailedItem(envName, jwnEnv, onEnvItemClickedListener);
        addToDefaultItems(item);
    }

    private void addToDefaultItems(ConfigDetailedItem item) {
        defaultItems.add(item);
    }

    /**
     * 显示单选对话框
     * @param title                     标题
     * @param items                     选项
     * @param selectedIndex             默认选中项的索引
     * @param onClickConfirmListener    点击确定的监听事件
     */
    public void showSingleChoiceItems(String title, final CharSequence[] items, int selectedIndex, DialogInterface.OnClickListener onClickConfirmListener) {
        //初始化选中项的索引
        selectedItemIndex = DEFAULT_SELECTED_INDEX;
        //将stg3转换为prd
        for (int i = 0; i < items.length; i++) {
            // Changes the caller's array in place. This is why the environment listener sees "prd"
            // in items[which] and has to map it back.
            if ("stg3".equals(items[i])) {
                items[i] = "prd";
            }
        }

        //对话框
        AlertDialog dialog = new AlertDialog.Builder(ResourceVersionActivity.this)
                //标题设置
                .setTitle(title)
                //logo设置
                .setIcon(R.drawable.icon_jwn_new)
                //确定按钮将选择的项交给监听处理
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm only acts after the user has tapped an option while the dialog
                        // is open. A preselected item that is never tapped leaves
                        // selectedItemIndex at -1, so confirming does nothing.
                        if (selectedItemIndex != DEFAULT_SELECTED_INDEX && onClickConfirmListener != null) {
                            onClickConfirmListener.onClick(dialog, selectedItemIndex);
                        }
                    }
                })
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the tap without closing the dialog. Only the confirm button
                        // passes the choice on.
                        selectedItemIndex = which;
                    }
                })
                //取消按钮的设置
                .setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * Linear search that returns the first index whose element equals key. It returns -1 when the
     * array or key is null or nothing matches.
     */
    private int getIndexInArray(String[] array, String key) {
        if (array != null && key != null) {
            int size = array.length;
            for (int i = 0; i < size; i++) {
                if (key.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the scanner is closed, so no further results can reach
        // this activity.
        ModulesSafeScaner.getInstance().setOnScanFinishedListener(null);
        ModulesSafeScaner.getInstance().close();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        // No header factory is supplied. The header view is instead taken from the layout by id in
        // initListView.
        return null;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.resource_view;
    }

    /**
     * The back icon is a left header item. Tapping it closes the activity through the listener set
     * in initHeader.
     */
    private GeneraHeadModel createGeneraHeadModel() {
        final GeneraHeadModel headModel = new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("APP配置信息");
        return headModel;
    }

}
