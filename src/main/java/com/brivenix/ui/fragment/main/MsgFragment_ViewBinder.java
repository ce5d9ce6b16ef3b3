package com.brivenix.ui.fragment.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds MsgFragment through a new MsgFragmentBinder over the given target.
 */
public final class MsgFragment_ViewBinder implements ViewBinder<MsgFragment> {
  /**
   * Each call makes its own binder, and each binding is unbound on its own.
   */
  @Override
  public Unbinder bind(Finder finder, MsgFragment target, Object source) {
    return new MsgFragmentBinder<>(target, finder, source);
  }
}
