/*
 * A search-box page header: it lays out two left items, an editable centre field and a right item
 * from a SearchHeadModel, and reports taps and search keywords to listeners. Typing either hands
 * each keyword straight to the search listener or starts a suggestion lookup, depending on flags
 * read from the model. Suggestion results reach this view through an EventBus subscription on the
 * main thread, fill the adapter and show the full-height panel under the header. Picking a
 * suggestion fills the field, notifies the listener and hides the panel. The view registers with
 * EventBus on construction and in onStart, unregisters in onStop, and closes the panel on stop and
 * on detach.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.event.SearchResultHolder;
import com.brivenix.app.BriveNix;
import com.brivenix.features.im.MessageListManager;
import com.brivenix.features.picker.util.DisplayUtils;
import com.brivenix.framework.basiclibrary.utils.DensityUtil;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.model.Injection;
import com.brivenix.model.entity.SearchResultInfo;
import com.brivenix.model.net.WordSearchInteractor;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.scheduler.UseCase;
import com.brivenix.scheduler.UseCaseHandler;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHeadView extends BaseHeaderView<SearchHeadModel> implements View.OnClickListener {

    private static final String TAG = SearchHeadView.class.getSimpleName();
    /**
     * Handed to the adapter when the panel is dismissed. setData keeps the reference it is given,
     * so this one list is shared by every instance.
     */
    private static final List<SearchResultInfo> EMPTY = new ArrayList<>();
    private TextView tvHeaderLeft1;
    private TextView tvHeaderLeft2;
    private EditText etHeaderCenter;
    private TextView tvHeaderRight;
    private LinearLayout linearLayout;
    private ListView listView;
    private View toolBar;
    /**
     * Read from the model in update. A value of "1" makes onTextChanged pass the typed keyword
     * straight to the search listener instead of fetching suggestions.
     */
    private String showResult;
    /**
     * A value of "1", read in update, turns off every keyword-driven action in onTextChanged.
     */
    private String continuousSearch;
    /**
     * Last suggestion picked from the list. Text equal to it starts no new lookup, so filling the
     * field with the pick does not search again.
     */
    private String selectedPopTextContent;
    /**
     * Kept for the view's whole life; update copies the incoming model into it instead of
     * replacing the reference.
     */
    private SearchHeadModel mModel = new SearchHeadModel();
    private Activity mActivity;
    /**
     * Starts as the contract's default listener, so onClick can call it without a null check.
     */
    private HeadVVMContract.OnHeaderItemClickedListener mOnHeaderItemClickedListener
            = HeadVVMContract.DEFAULT_LISTENER;
    private ImageButton btnSearchCancel;
    private SearchTextWatcher myTextWatcher = new SearchTextWatcher();
    private MyOnEditorActionListener myOnEditorActionListener = new MyOnEditorActionListener();
    private MyArrayAdapter mAdapter;
    private final UseCaseHandler mUseCaseHandler;
    private ImageView imageView_unRead;
    private final GetSelectedAreaTask mGetSelectedAreaTask;
    /**
     * Set through setContent; typed text equal to it triggers no lookup and no listener call.
     */
    private String content = "";

    private OnEditorSearchActionListener mOnEditorSearchActionListener;
    /**
     * Set after an IME search action. While true, suggestion results that arrive only close the
     * panel. Picking a suggestion or typing new text clears it.
     */
    private boolean isSearch;

    /**
     * 头部搜索框的处理类
     */
    public SearchHeadView(Activity activity, AttributeSet attrs) {
        // initView runs before the use-case fields are assigned. Its own code touches neither the
        // use-case fields nor the search path.
        super(activity, attrs);
        mActivity = activity;
        initView(mActivity);
        mUseCaseHandler = Injection.provideUseCaseHandler();
        mGetSelectedAreaTask = Injection.provideGetSelectedArea(activity.getApplicationContext());
        EventBus.getDefault().register(this);
    }

    public SearchHeadView(Activity activity, String style, AttributeSet attrs) {
        super(activity, attrs);
        mActivity = activity;
        // Stored on the base class before initView, so the style is in place once the layout is
        // built.
        headStyle = style;
        initView(mActivity);
        mUseCaseHandler = Injection.provideUseCaseHandler();
        mGetSelectedAreaTask = Injection.provideGetSelectedArea(activity.getApplicationContext());
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化头部 view
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar_search, this);
        tvHeaderLeft1 = (TextView) view.findViewById(R.id.tv_header_left_1);
        tvHeaderLeft2 = (TextView) view.findViewById(R.id.tv_header_left_2);
        etHeaderCenter = (EditText) view.findViewById(R.id.et_header_center);
        btnSearchCancel = (ImageButton) view.findViewById(R.id.btn_search_cancel);
        tvHeaderRight = (TextView) view.findViewById(R.id.tv_header_right);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        // Inflating with this view as root returns this view, so findViewById here searches the
        // same tree as view.findViewById.
        imageView_unRead = (ImageView) findViewById(R.id.imageView_unread);
        listView = (ListView) view.findViewById(R.id.listView);

        tvHeaderLeft1.setOnClickListener(this);
        tvHeaderLeft2.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
        tvHeaderRight.setOnClickListener(this);
        etHeaderCenter.setOnClickListener(this);
        etHeaderCenter.addTextChangedListener(myTextWatcher);
        etHeaderCenter.setOnEditorActionListener(myOnEditorActionListener);

        // Needs listView and linearLayout, which are looked up above.
        initListPopupWindow();
    }

    static final class ViewHolder {
        TextView titleView;
    }

    private void initListPopupWindow() {
        mAdapter = new MyArrayAdapter(mActivity);
        listView.setAdapter(mAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSearch = false;
                selectedPopTextContent = mAdapter.getItem(position);
                etHeaderCenter.setText(selectedPopTextContent);
                etHeaderCenter
                        .setSelection(selectedPopTextContent != null ? selectedPopTextContent.length() : 0);
                notifySearchListener(selectedPopTextContent);
                ActivityNavigator.hideSoftInput(mActivity);
                dismissDropDown();
            }
        });
        // Height of the panel under the header. For example, at density 3.0 the header is 48 × 3 =
        // 144 px; with a 72 px status bar the panel becomes the screen height minus 216 px. The
        // cast truncates fractional pixels.
        int headerHeight = (int) (48 * DensityUtil.getDensity(BriveNix.getInstance()));
        int statusHeight = DisplayUtils.getStatusBarHeight(BriveNix.getInstance());
        int height = headerHeight + statusHeight;
        if(linearLayout != null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = DensityUtil.getScreenHeight(mActivity) - height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);
        }
        linearLayout.setVisibility(GONE);
    }

    /**
     * Lists the words of the current suggestion results; the item id is the result's index.
     */
    private class MyArrayAdapter extends BaseAdapter {

        Context mContext;

        List<SearchResultInfo> mSearchResultInfoList = new ArrayList<>();

        public MyArrayAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mSearchResultInfoList.size();
        }

        @Override
        public String getItem(int position) {
            return mSearchResultInfoList.get(position).getWord();
        }

        @Override
        public long getItemId(int position) {
            return mSearchResultInfoList.get(position).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through the tag, so each row is inflated and searched for its title
            // only once.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .item_area_list_fragment_new, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String item = getItem(position);
            viewHolder.titleView.setText(item);

            return convertView;
        }

        /**
         * Stores the given list as is and redraws; passing EMPTY clears the rows.
         */
        public void setData(List<SearchResultInfo> data) {
            this.mSearchResultInfoList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setToolBar(View toolBarView) {
        this.toolBar = toolBarView;
    }

    @Override
    public void update(SearchHeadModel headModel) {
        if (headModel == null) {
            Logger.t(TAG).w("设置的 Model 为null， 请检查");
            return;
        }
        reset();  //清空所有
        this.mModel.replaceItems(headModel);
        int color = headModel.getHeaderBackgroundColor(HeadResources.getColorMap());
        if (color != 0 && toolBar != null) {
            toolBar.setBackgroundColor(color);
        }
        setHeaderLeft(mModel.g(), mModel.h());
        setHeaderLeft2(mModel.i(), mModel.j());
        // Both flags are read before setTitle, because setTitle's setText fires onTextChanged,
        // which already uses them.
        showResult = mModel.d();
        continuousSearch = mModel.e();
        setTitle(mModel.c(),
                mModel.getTitleText(),
                mModel.a(),
                mModel.b());
        setHeaderRight(mModel.k(), mModel.l());
        // The unread count is read when the model is applied; later changes arrive only through
        // calls to redDotState.
        redDotState(MessageListManager.chatUnreadCount);
    }

    @Override
    public SearchHeadModel getModel() {
        return mModel;
    }

    @Override
    public void hide() {
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnHeaderItemClickedListener(HeadVVMContract.OnHeaderItemClickedListener listener) {
        this.mOnHeaderItemClickedListener = listener;
    }

    @Override
    public boolean hasTitle() {
        return !TextUtils.isEmpty(mModel.getTitleText());
    }

    @Override
    public void onStart() {
        // onStop unregisters, so suggestions need the registration back when the page returns.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        Logger.t(TAG).i("onStop search view");
        EventBus.getDefault().unregister(this);
        dismissDropDown();
    }

    @Override
    public void reset() {
        tvHeaderLeft1.setText("");
        tvHeaderLeft2.setText("");
        etHeaderCenter.setText("");
        tvHeaderLeft1.setText("");
        tvHeaderRight.setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.t(TAG).i("onDetachedFromWindow search view");
        ActivityNavigator.closeSoftInput(mActivity);
        dismissDropDown();
    }

    /**
     * Clears the rows as well as hiding the panel, so a later tap on the field does not reopen
     * stale suggestions.
     */
    public void dismissDropDown() {
        if(mAdapter != null){
            mAdapter.setData(EMPTY);
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread. Results are dropped after an explicit search, while the window
     * is gone, or without an activity or event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFinishedEvent(SearchResultHolder search) {
        Logger.t(TAG).i("接收到搜索结果");
        if (isSearch) {
            dismissDropDown();
            return;
        }
        if (getWindowVisibility() == View.GONE)
            return;
        if (mActivity == null) return;
        if (search == null) return;
        List<SearchResultInfo> list = search.getResults();

        // A null or empty result leaves the panel in its current state rather than closing it.
        if (list != null && list.size() > 0) {
            mAdapter.setData(list);
            showDropDown();
        }
    }

    /**
     * Does nothing if the panel view is missing or the activity is finishing; otherwise it makes a
     * hidden panel visible.
     */
    public void showDropDown() {
        if (linearLayout == null) {
            Logger.t(TAG).i("无法显示提示词：mListPop已销毁");
            return;
        }
        if (mActivity == null || mActivity.isFinishing()) {
            Logger.t(TAG).i("无法显示提示词：Activity已销毁");
            return;
        }
        if (linearLayout != null && linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(VISIBLE);
        }
        Logger.t(TAG).i("showDropDown");
    }

    @Override
    public boolean isStyle(String style) {
        return HeadResources.STYLE_SEARCH.equals(style);
    }

    /**
     * On the right, an image key takes priority over text; both left setters below prefer text.
     * With neither, the item is hidden.
     */
    private void setHeaderRight(String urlDrawable, String text) {
        if (!TextUtils.isEmpty(urlDrawable)) {
            HeadResources.setDrawableBackground(tvHeaderRight, urlDrawable);
        } else if (!TextUtils.isEmpty(text)) {
            HeadResources.setTextIfNotNull(tvHeaderRight, text);
        } else {
            tvHeaderRight.setVisibility(View.GONE);
        }
    }

    private void setHeaderLeft(String urlDrawable, String text) {
        if (!TextUtils.isEmpty(text)) {
            HeadResources.setTextIfNotNull(tvHeaderLeft1, text);
        } else if (!TextUtils.isEmpty(urlDrawable)) {
            HeadResources.setDrawableBackground(tvHeaderLeft1, urlDrawable);
        } else {
            tvHeaderLeft1.setVisibility(View.GONE);
        }
    }

    private void setHeaderLeft2(String urlDrawable, String text) {
        if (!TextUtils.isEmpty(text)) {
            HeadResources.setTextIfNotNull(tvHeaderLeft2, text);
        } else if (!TextUtils.isEmpty(urlDrawable)) {
            HeadResources.setDrawableBackground(tvHeaderLeft2, urlDrawable);
        } else {
            tvHeaderLeft2.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-focus is on only for "Y" in any case. For example, "y" becomes "Y" after toUpperCase
     * and focuses the field with the keyboard open, while null becomes "" and hides the keyboard.
     * A null title or placeholder leaves the current text or hint unchanged.
     */
    private void setTitle(String style, String title, String placeHolder, String autoFocus) {
        String focus = autoFocus == null ? "" : autoFocus;
        boolean auto = "Y".equals(focus.toUpperCase());
        if (auto) {
            etHeaderCenter.setFocusable(true);
            etHeaderCenter.setFocusableInTouchMode(true);
            etHeaderCenter.requestFocus();
            etHeaderCenter.findFocus();
            ActivityNavigator.showSoftInput(mActivity, etHeaderCenter);
        } else {
            ActivityNavigator.hideSoftInput(mActivity);
        }
        if (title != null) {
            etHeaderCenter.setText(title);
            etHeaderCenter.setSelection(title.length());
        }
        if (placeHolder != null) {
            etHeaderCenter.setHint(placeHolder);
        }
    }

    @Override
    public void onClick(View v) {
        String id = "";
        HeaderInfo info = mModel.getHeaderInfo();
        switch (v.getId()) {
            case R.id.tv_header_left_1:
                id = "left_1";
                break;
            case R.id.tv_header_left_2:
                id = "left_2";
                break;
            case R.id.tv_header_right:
                id = "right_1";
                break;
            case R.id.et_header_center:
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    showDropDown();
                }
                id = "center_1";
                break;
            case R.id.btn_search_cancel:
                etHeaderCenter.setText("");
                break;
        }
        if(!TextUtils.isEmpty(id))
            mOnHeaderItemClickedListener.onHeaderItemClick(id, this, info == null ? null : info.getHeaderItemById(id));
    }

    @Override
    public void redDotState(int unreadCount) {
        super.redDotState(unreadCount);
        if ("im_chat_icon".equals(mModel.k())) {
            if(unreadCount > 0) {
                imageView_unRead.setVisibility(VISIBLE);
            } else{
                imageView_unRead.setVisibility(GONE);
            }
        } else {
            imageView_unRead.setVisibility(GONE);
        }
    }

    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String content = v.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    ActivityNavigator.hideSoftInput(mActivity);
                    notifySearchListener(content);
                    isSearch = true;
                    break;
            }
            return false;
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getWindowVisibility() == View.GONE)
                return;
            if (TextUtils.isEmpty(s)) {
                btnSearchCancel.setVisibility(View.GONE);
            } else {
                btnSearchCancel.setVisibility(View.VISIBLE);
            }
            String searchKey = s.toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                dismissDropDown();
            } else {
                if (!searchKey.equals(selectedPopTextContent) && !content.equals(searchKey)) {
                    isSearch = false;
                    if (!"1".equals(continuousSearch)) {
                        if ("1".equals(showResult)) {
                            notifySearchListener(searchKey);
                        } else {
                            search(searchKey);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (getWindowVisibility() == View.GONE)
                return;
            if (TextUtils.isEmpty(selectedPopTextContent)) return;
            if (selectedPopTextContent.equals(s.toString())) {
                Logger.t(TAG).i("用户点击了搜索提示词：content=%s", selectedPopTextContent);
            }
        }
    }

    public void setOnEditorSearchActionListener(OnEditorSearchActionListener listener) {
        mOnEditorSearchActionListener = listener;
    }

    /**
     * Looks up the selected area first. Only a non-empty area code leads to a word search; the
     * suggestion list is filled only later, by onSearchFinishedEvent. Failures are logged and
     * nothing else happens.
     */
    private void search(String word) {
        mUseCaseHandler.execute(mGetSelectedAreaTask, new GetSelectedAreaTask.RequestValues(),
                new UseCase.UseCaseCallback<GetSelectedAreaTask.ResponseValue>() {
                    @Override
                    public void onSuccess(GetSelectedAreaTask.ResponseValue response) {
                        handleAreaResponse(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        Logger.t(TAG).i("获取城市编码失败,%s", error);
                    }

                    void handleAreaResponse(GetSelectedAreaTask.ResponseValue response) {
                        String cityCode;
                        cityCode = response.getSelectedArea().getCode();
                        if (!TextUtils.isEmpty(cityCode)) {
                            WordSearchInteractor.getInstance().search(cityCode, word, "");
                        } else {
                            Logger.t(TAG).i("获取城市编码失败");
                        }
                    }
                });
    }

    /**
     * Passes the centre item of the current header info, or null if there is none, together with
     * the word. Without a registered listener the call does nothing.
     */
    private void notifySearchListener(String word) {
        if (mOnEditorSearchActionListener != null) {
            HeaderInfo info = mModel.getHeaderInfo();
            mOnEditorSearchActionListener.onActionSearch(info == null ? null : info.getHeaderItemById("center_1"), word);
        }
    }

    public interface OnEditorSearchActionListener {
        void onActionSearch(HeaderItemInfo itemInfo, String keyword);
    }

    /**
     * Text equal to this value triggers no lookup in onTextChanged; it starts as an empty string.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
