/*
 * A bare BaseFragment subclass with a factory method that adds nothing of its own.
 */
package com.brivenix.ui.fragment;

import com.brivenix.ui.BaseFragment;

/**
 * 搜索页的内容区：搜索框和提示词列表都在 SearchHeadView 里，这里没有自己的视图
 */
public class SearchFragment extends BaseFragment {

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }
}
