/*
 * Binds four views from the source to a ShareActivity target and forwards each of their clicks to
 * target.onClick through a debouncing listener. The share view is also stored in target.view. The
 * constructor does all the binding, and unbind reverses it: it removes the listeners and clears
 * the target's field and this object's own references. Because unbind nulls target at its end, a
 * second unbind call throws instead of running again.
 */
package com.brivenix.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;

public class ShareActivityUnbinder<T extends ShareActivity> implements Unbinder {
  protected T target;

  /**
   * Bound views are kept here only so that unbind can detach their click listeners later.
   */
  private View shareView;

  private View cancelView;

  private View wechatView;

  private View happyHourView;

  public ShareActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string goes into the error that findRequiredView raises when the id is
    // absent from the source.
    view = finder.findRequiredView(source, R.id.view, "field 'view' and method 'onClick'");
    target.view = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_wechat, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_happyhour, "method 'onClick'");
    happyHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so this check turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.view = null;

    shareView.setOnClickListener(null);
    this.shareView = null;
    cancelView.setOnClickListener(null);
    this.cancelView = null;
    wechatView.setOnClickListener(null);
    this.wechatView = null;
    happyHourView.setOnClickListener(null);
    this.happyHourView = null;

    this.target = null;
  }
}
