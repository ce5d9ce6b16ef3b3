/*
 * Butter Knife entry point for SystemMessageFragment: bind delegates to createBinder, which
 * constructs a SystemMessageFragmentBinder that assigns the views and is returned as the Unbinder.
 */
package com.brivenix.features.im.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SystemMessageFragment_ViewBinder implements ViewBinder<SystemMessageFragment> {

  @Override
  public Unbinder bind(Finder finder, SystemMessageFragment target, Object source) {
    return createBinder(finder, target, source);
  }

  public Unbinder createBinder(Finder finder, SystemMessageFragment target, Object source) {
    return new SystemMessageFragmentBinder<>(target, finder, source);
  }
}
