/*
 * TextWatcher that, while its fragment is attached, tells a listener about every text change. It
 * shows the given view when the text is non-empty and hides it when the text is empty, for example
 * a clear button beside an input field.
 */
package com.brivenix.common.view;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 描述:监听EditText输入框内容变化
 *
 */

public class CancelWatcher implements TextWatcher {
    private View view;
    private EditTextContentChangeListener listener;
    private Fragment fragment;
    public CancelWatcher(Fragment fragment, View view, EditTextContentChangeListener listener) {
        this.fragment = fragment;
        this.view = view;
        this.listener = listener;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The isAdded check drops changes that arrive while the fragment is not attached, so
        // neither the listener nor the view is touched then.
        if (fragment.isAdded()) {
            listener.editTextChange();
            if (!TextUtils.isEmpty(s)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface EditTextContentChangeListener {
        void editTextChange();
    }
}
