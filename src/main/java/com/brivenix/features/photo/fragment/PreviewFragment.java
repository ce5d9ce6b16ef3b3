/*
 * Shows a swipeable full-screen preview of PhotoPreviewInfo items passed in the fragment
 * arguments, starting at an optional position given as a string. onCreate reads the arguments and
 * finishes the host activity when the list is empty. onCreateView builds a HackyViewPager fed by
 * PicturePagerAdapter, keeps an "n/total" counter in step with the pager, and reports the first
 * item and each newly selected item to the host. The host must implement
 * OnFragmentInteractionListener, or onAttach throws. All pages share one ProgressBar, which is
 * shown when a page that has not loaded yet is created and is hidden by ImageLoadCallback.
 */
package com.brivenix.features.photo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.photo.activity.HackyViewPager;
import com.brivenix.features.photo.zoom.PhotoView;
import com.brivenix.model.entity.methodparam.PhotoPreviewInfo;
import com.brivenix.ui.BaseFragment;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 * Use the {@link PreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PreviewFragment extends BaseFragment {

    /**
     * Argument key; the position is stored as a String and parsed in onCreate.
     */
    public static final String CURRENT_SELECT_POSITION = "current_select_position";
    /**
     * 使用常量类关联 arguments
     */
    public static final String EXTRA_PICTURE_LIST = "param_pic_list";
    //日志标签
    private static final String TAG = PreviewFragment.class.getSimpleName();
    //传递过来图片信息列表
    private List<PhotoPreviewInfo> mPicList;
    private OnFragmentInteractionListener mListener;
    private TextView textView_position;
    private int currentPosition;
    public boolean[] loadImageStates;
    private ProgressBar progressBar;

    public PreviewFragment() {

    }

    /**
     * No position argument is set, so the preview opens at position 0.
     */
    public static PreviewFragment newInstance(ArrayList<PhotoPreviewInfo> picList) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_PICTURE_LIST, picList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param picList         图片信息列表
     * @param currentPosition 当前选中的位置
     */
    public static PreviewFragment newInstance(ArrayList<PhotoPreviewInfo> picList, String currentPosition) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_PICTURE_LIST, picList);
        args.putString(CURRENT_SELECT_POSITION, currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
	        mPicList = getArguments().getParcelableArrayList(EXTRA_PICTURE_LIST);
	        String position = getArguments().getString(CURRENT_SELECT_POSITION);
	        // The position must be a decimal integer within the list: "2" opens the third picture,
	        // and an empty or missing value means 0.
	        currentPosition = TextUtils.isEmpty(position) ? 0 : Integer.valueOf(position);
	        // finish() does not stop this method, so it returns here; onCreateView then shows nothing.
	        if (mPicList == null || mPicList.isEmpty()) {
                Logger.t(TAG).i("要预览的内容为空");
	            getActivity().finish();
	            return;
	        }
        }
        // Holds one flag per picture; the pager adapter keeps its own separate array for its load
        // states.
        loadImageStates = new boolean[mPicList.size()];
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Covers the case where onCreate has already finished the activity; returning null leaves
        // the fragment without a view.
        if (mPicList == null || mPicList.isEmpty()) {
            return null;
        }
        //加载fragment_preview.xml 布局
        View rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        //传递参数回调到activity
        onPhotoPreviewInfoSelected(mPicList.get(currentPosition));
        //加载点击支持的ViewPager
        HackyViewPager viewPager = (HackyViewPager) rootView.findViewById(R.id.view_pager);
        textView_position = (TextView) rootView.findViewById(R.id.textView_position);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        //设置适配器
        viewPager.setAdapter(new PicturePagerAdapter(mPicList, progressBar));
        //设置当前条目
        viewPager.setCurrentItem(currentPosition);
        // Keeps one page alive on each side, so at most three PhotoViews exist and neighbouring
        // images load before a swipe reaches them.
        viewPager.setOffscreenPageLimit(1);
        // The counter is 1-based: position 0 of 5 pictures shows "1/5".
        textView_position.setText((currentPosition + 1) + "/" + mPicList.size());
        //添加监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                textView_position.setText((position + 1) + "/" + mPicList.size());
                //传递参数回调到activity
                onPhotoPreviewInfoSelected(mPicList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        return rootView;
    }

    /**
     * Reports nothing while mListener is null, which is the case after onDetach and before the
     * next onAttach.
     */
    public void onPhotoPreviewInfoSelected(PhotoPreviewInfo info) {
        if (mListener != null) {
            mListener.onPhotoSelected(info);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 通过接口回调传递值到activity，要求activity必须实现这个接口
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment stops referring to its host after detaching.
        mListener = null;
    }

    /**
     * 当前被选中的图片
     */
    public interface OnFragmentInteractionListener {
        void onPhotoSelected(PhotoPreviewInfo photoPreviewInfo);
    }


    /**
     * The class is static and holds no reference to the fragment; it receives the list and
     * progress bar through its constructor instead.
     */
    static class PicturePagerAdapter extends PagerAdapter {
        private List<PhotoPreviewInfo> mPicList = null;
        private boolean[] loadImageState;
        private ProgressBar progressBar;

        PicturePagerAdapter(List<PhotoPreviewInfo> picList, ProgressBar progressBar) {
            mPicList = picList;
            this.progressBar = progressBar;
            // One loaded flag per position, set by ImageLoadCallback on success, so a page that is
            // created again later does not show the progress bar again.
            loadImageState = new boolean[mPicList.size()];
        }

        @Override
        public int getCount() {
            return mPicList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for each page; views are never reused, and destroyItem only
            // removes them.
            PhotoView photoView = new PhotoView(container.getContext());
            String url = mPicList.get(position).getUrl();
            if (!loadImageState[position]) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // http, https and file URLs go to Picasso as strings, and any other value is treated
            // as a plain file path. Both paths decode with RGB_565, which uses half the memory per
            // pixel of ARGB_8888, and show the default house picture on failure.
            if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url) || URLUtil.isFileUrl(url)) {
                Picasso.with(BriveNix.getInstance()).load(url).config(Bitmap.Config.RGB_565).error(R.drawable.house_default_pic).into(photoView, new ImageLoadCallback(progressBar, loadImageState, position));
            } else {
                // An empty value loads nothing and creates no callback.
                if (!TextUtils.isEmpty(url)) {
                    File file = new File(url);
                    Picasso.with(BriveNix.getInstance()).load(file).config(Bitmap.Config.RGB_565).error(R.drawable.house_default_pic).into(photoView, new ImageLoadCallback(progressBar, loadImageState, position));
                }
                // This line logs every value that is not a URL, including file paths that were
                // just loaded above.
                Logger.t(TAG).i("图片路径格式不正确:%s", url);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is its own key, because instantiateItem returns the view itself.
            return view == o;
        }
    }
}
