/*
 * City picker screen hosting an AreaFragment driven by an AreaPresenter. The static start methods
 * either skip the picker or launch it with intent extras: the area, a from-login flag and, for
 * fragment callers, a save-city flag. onCreate reads them back with defaults and passes them to
 * the presenter, together with the use cases from Injection. When opened from login, the header
 * shows no back icon and key-up events are consumed.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.model.Injection;
import com.brivenix.model.db.Controller;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.presenter.AreaPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.activity.main.MainActivity;
import com.brivenix.ui.fragment.AreaFragment;

/**
 * 地区选择
 */

public class AreaActivity extends HeaderActivity<GeneraHeadView> {
    /**
     * When coming from login, a non-null CURRENT_CITY setting sends the user straight to
     * MainActivity instead of the picker. Otherwise the picker opens with the area and flag. No
     * KEY_SAVE_CITY extra is set here, so onCreate falls back to true.
     */
    public static void start(Activity activity, AreaInfo areaInfo, boolean isFromLogin){
        SettingInfo info = Controller.getInstance().getSettingDB().getSetting("CURRENT_CITY");
        if(isFromLogin && info != null) {
            MainActivity.start(activity);
        } else {
            Intent intent = new Intent(activity, AreaActivity.class);
            intent.putExtra("KEY_AREA_INFO", areaInfo);
            intent.putExtra("KEY_OPEN_FROM_LOGIN", isFromLogin);
            ActivityNavigator.startActivity(activity, intent);
        }
    }

    /**
     * Entries of the "area" route (ActivityRouter), called by reflection with or without the
     * page's data; the picker opens with no area given.
     */
    public static void start(Activity activity) {
        start(activity, AreaInfo.EMPTY, false);
    }

    public static void start(Activity activity, String data) {
        start(activity);
    }

    /**
     * Starts the picker for a result that comes back to this fragment under requestCode, then
     * applies the slide-in transition on the host activity. Unlike the activity entry, it never
     * checks the saved city.
     */
    public static void start(Fragment fragment, AreaInfo areaInfo, boolean isFromLogin, boolean isSaveCity, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AreaActivity.class);
        intent.putExtra("KEY_AREA_INFO", areaInfo);
        intent.putExtra("KEY_OPEN_FROM_LOGIN", isFromLogin);
        intent.putExtra("KEY_SAVE_CITY", isSaveCity);
        fragment.startActivityForResult(intent, requestCode);

        fragment.getActivity().overridePendingTransition(R.anim.new_push_left_in,
                R.anim.old_push_left_out);
    }

    private boolean isFromLogin;
    /**
     * onCreate always overwrites this from the intent, whose default is also true.
     */
    private boolean isSaveCity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after recreation is reused, so it gets the presenter below.
        AreaFragment fragment = (AreaFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = AreaFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        // Missing extras fall back to AreaInfo.EMPTY, false and true. For example, the activity
        // entry sends no save-city extra, which gives isSaveCity true.
        AreaInfo areaInfo = getIntent().getParcelableExtra("KEY_AREA_INFO");
        areaInfo = areaInfo != null ? areaInfo : AreaInfo.EMPTY;
        isFromLogin = getIntent().getBooleanExtra("KEY_OPEN_FROM_LOGIN", false);
        isSaveCity = getIntent().getBooleanExtra("KEY_SAVE_CITY", true);

            // Takes the area and both flags, so it must be built after the extras are read above.
            AreaPresenter presenter = new AreaPresenter(fragment,
                    Injection.provideUseCaseHandler(),
                    Injection.provideGetAreas(getApplicationContext()),
                    Injection.provideGetSelectedArea(getApplicationContext()),
                    Injection.provideSaveSelectedArea(getApplicationContext()),
                    areaInfo, isFromLogin, isSaveCity);

        initHeader();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return new HeadFactory<GeneraHeadView>() {
            @Override
            public GeneraHeadView create(Activity activity) {
                return createHeadView(activity);
            }

            public GeneraHeadView createHeadView(Activity activity) {
                return new GeneraHeadView(activity, null);
            }
        };
    }

    protected void initHeader(){
        getHeaderView().setActionBarColor(R.color.head_view_bg_color);
        getHeaderView().update(createGeneraHeadModel());
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                    // There is no left-item check, so a click on any header item finishes the
                    // screen.
                    finish();
            }

        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // From login, every key-up, the back key included, is reported as handled and never
        // reaches the default handling.
        if(isFromLogin) return true;
        return super.onKeyUp(keyCode, event);
    }

    private GeneraHeadModel createGeneraHeadModel() {
        // From login the back icon is hidden; the title is the same either way.
        if(isFromLogin) {
            return new GeneraHeadModel().setBackIcon(false).setTitleTextRaw("选择城市");
        }
        return new GeneraHeadModel().setBackIcon(true).setTitleTextRaw("选择城市");
    }

}
