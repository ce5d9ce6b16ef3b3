package com.brivenix.ui.activity.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife binder for MainActivity: its guide overlay through MainActivityBinding.
 */
public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(Finder finder, MainActivity target, Object source) {
    // Returns a new binding on each call; ButterKnife hands it back as the Unbinder.
    return new MainActivityBinding<>(target, finder, source);
  }
}
