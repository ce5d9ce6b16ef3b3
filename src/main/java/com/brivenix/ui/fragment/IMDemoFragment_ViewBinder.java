/*
 * Lets ButterKnife bind an IMDemoFragment: bind delegates to bindFragment, which returns a new
 * IMDemoFragmentUnbinder built from target, finder and source.
 */
package com.brivenix.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IMDemoFragment_ViewBinder implements ViewBinder<IMDemoFragment> {
  @Override
  public Unbinder bind(Finder finder, IMDemoFragment target, Object source) {
    return bindFragment(finder, target, source);
  }

  public Unbinder bindFragment(Finder finder, IMDemoFragment target, Object source) {
    return new IMDemoFragmentUnbinder<>(target, finder, source);
  }
}
