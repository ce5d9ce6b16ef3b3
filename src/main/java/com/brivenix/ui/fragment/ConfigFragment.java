/*
 * Builds a list of configuration rows each time the view is created. The rows are a hint, the app
 * version, one version row per module stored by ModuleDao, and two editable rows for the online-H5
 * switch and the framework environment. A tap calls the item's onClicked. For the two editable
 * rows, the shared listener opens a dialog of allowed values, and the chosen value is saved
 * through JwnConfigMgr.resetConfig. In a production environment a message is shown instead of the
 * dialog.
 */
package com.brivenix.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivenix.R;
import com.brivenix.common.utils.MessageHelper;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.ModuleDao;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.model.entity.ConfigDetailedItem;
import com.brivenix.presenter.contract.ConfigContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.adapter.EnvConfigAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * APP配置信息：app版本号、各模块资源包版本号、在线H5资源开关与框架环境，后两项点击可修改
 */
public class ConfigFragment extends BaseFragment implements ConfigContract.View {

    private static final String IS_ONLINE_FOR_H5 = "IS_ONLINE_FOR_H5";

    private ConfigContract.Presenter mPresenter;
    private EnvConfigAdapter adapter;

    public static ConfigFragment newInstance() {
        return new ConfigFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_config, container, false);
        ListView lvConfig = (ListView) root.findViewById(R.id.lv_config);
        adapter = new EnvConfigAdapter(getActivity());
        // The values are read only here, so a value changed through the dialog is not shown until
        // the view is created again.
        adapter.setData(createItems());
        lvConfig.setAdapter(adapter);
        lvConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item decides what a click does; only the last two rows were given a
                // listener.
                adapter.getItem(position).onClicked();
            }
        });
        return root;
    }

    private List<ConfigDetailedItem> createItems() {
        List<ConfigDetailedItem> items = new ArrayList<>();
        items.add(new ConfigDetailedItem("提示：修改配置后要重启app才能生效"));
        items.add(new ConfigDetailedItem("app版本号", ApplicationUtil.getAppVersion(getActivity())));
        // Adds one row per module the DAO returns, labelled with its module id; no modules add no
        // rows.
        for (ModuleInfo module : new ModuleDao(getActivity(), null).queryModule()) {
            items.add(new ConfigDetailedItem(module.getMid() + "资源包版本号", module.getVersion()));
        }
        ConfigDetailedItem.onItemClickedListener chooseListener = new ConfigDetailedItem.onItemClickedListener() {
            @Override
            public void onItemClicked(ConfigDetailedItem item) {
                chooseValue(item);
            }
        };
        // The first argument becomes the item's mid, which chooseValue uses as the config key. The
        // environment row also uses its key as its title.
        items.add(new ConfigDetailedItem(IS_ONLINE_FOR_H5, "是否加载在线H5资源",
                JwnConfigMgr.getConfig(IS_ONLINE_FOR_H5), chooseListener));
        items.add(new ConfigDetailedItem(JwnConfigMgr.JWN_ENV, JwnConfigMgr.JWN_ENV,
                JwnConfigMgr.getJwnEnv(), chooseListener));
        return items;
    }

    /**
     * The item's mid is the config key; the choice is saved for the next start of the app.
     */
    private void chooseValue(ConfigDetailedItem item) {
        final String key = item.getMid();
        // The online-H5 key offers "true" and "false"; any other key asks JwnConfigMgr for its
        // environment list.
        final String[] values = IS_ONLINE_FOR_H5.equals(key)
                ? new String[]{"true", "false"} : JwnConfigMgr.getEnvironments(key);
        // Checked on every tap, so while the current environment is production no dialog opens.
        if (JwnConfigMgr.isPrdEnv()) {
            MessageHelper.showMessage(getActivity(), "生产环境禁止修改环境配置");
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(item.getName())
                .setItems(values, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry. The value is only stored here,
                        // and the message asks for a process restart.
                        JwnConfigMgr.resetConfig(getActivity(), key, values[which]);
                        MessageHelper.showMessage(getActivity(), key + "设为" + values[which] + "，杀进程重启app后生效");
                    }
                })
                .show();
    }

    @Override
    public void setPresenter(ConfigContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
