/*
 * Supplies the unbinder for LoginFragment: bind delegates to createUnbinder, which builds a
 * LoginFragmentBinder from the same target, finder and source.
 */
package com.brivenix.ui.fragment.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginFragment_ViewBinder implements ViewBinder<LoginFragment> {
  @Override
  public Unbinder bind(Finder finder, LoginFragment target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, LoginFragment target, Object source) {
    return new LoginFragmentBinder<>(target, finder, source);
  }
}
