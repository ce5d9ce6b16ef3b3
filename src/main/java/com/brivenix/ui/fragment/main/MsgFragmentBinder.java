/*
 * Fills MsgFragment's view fields from the source layout and sets the click listeners, then clears
 * both in unbind. The constructor looks up each required view by id, so a missing view fails the
 * whole bind. It keeps the two clickable views so unbind can remove their listeners. unbind works
 * once; a second call throws because target is already cleared.
 */
package com.brivenix.ui.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;
import com.brivenix.common.view.head.GeneraHeadView;

/**
 * Binds MsgFragment's views and routes the clicks of its @OnClick ids (the failed-login panel and
 * its retry text) to target.onClick.
 */
public class MsgFragmentBinder<T extends MsgFragment> implements Unbinder {
  protected T target;
  private View failedView;
  private View retryView;

  public MsgFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.linearLayoutContainer = finder.findRequiredViewAsType(source, R.id.im_linearLayout_container, "field 'linearLayoutContainer'", LinearLayout.class);
    target.msgHeader = finder.findRequiredViewAsType(source, R.id.msg_header, "field 'msgHeader'", GeneraHeadView.class);
    target.titleSelfState = finder.findRequiredView(source, R.id.title_self_state, "field 'titleSelfState'");
    target.tvLoginTip = finder.findRequiredViewAsType(source, R.id.tv_login_tip, "field 'tvLoginTip'", TextView.class);
    View view;
    // The description names both the field and the method, so an error for a missing view covers
    // both uses.
    view = finder.findRequiredView(source, R.id.linearLayout_login_failed, "field 'linearLayout_failed' and method 'onClick'");
    target.linearLayout_failed = finder.castView(view, R.id.linearLayout_login_failed, "field 'linearLayout_failed'", LinearLayout.class);
    // Kept because the local variable is reused below; unbind needs this view to detach its
    // listener.
    failedView = view;
    // DebouncingOnClickListener ignores clicks that follow one it has just handled, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The retry text has no field, only a click binding.
    view = finder.findRequiredView(source, R.id.textView_retry, "method 'onClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target also marks whether the bindings are live; a second unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearLayoutContainer = null;
    target.msgHeader = null;
    target.titleSelfState = null;
    target.tvLoginTip = null;
    target.linearLayout_failed = null;

    failedView.setOnClickListener(null);
    failedView = null;
    retryView.setOnClickListener(null);
    retryView = null;

    this.target = null;
  }
}
