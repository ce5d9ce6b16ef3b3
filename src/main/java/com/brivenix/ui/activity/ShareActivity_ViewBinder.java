/*
 * ButterKnife binder for ShareActivity: bind delegates to bindActivity, which returns a
 * ShareActivityUnbinder built from the target, finder and source.
 */
package com.brivenix.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareActivity_ViewBinder implements ViewBinder<ShareActivity> {
  @Override
  public Unbinder bind(Finder finder, ShareActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ShareActivity target, Object source) {
    return new ShareActivityUnbinder<>(target, finder, source);
  }
}
