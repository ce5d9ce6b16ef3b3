/*
 * Supplies the unbinder for FindPasswordFragment: bind delegates to createUnbinder, which builds a
 * FindPasswordFragmentBinder from the same target, finder and source.
 */
package com.brivenix.ui.fragment.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPasswordFragment_ViewBinder implements ViewBinder<FindPasswordFragment> {
  @Override
  public Unbinder bind(Finder finder, FindPasswordFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, FindPasswordFragment target, Object source) {
    return new FindPasswordFragmentBinder<>(target, finder, source);
  }
}
