/*
 * Entry point Butter Knife uses for ContactSettingFragment: bind passes its arguments to
 * createBinder, which builds the ContactSettingFragmentBinder that does the lookups and returns it
 * as the Unbinder.
 */
package com.brivenix.features.im.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ContactSettingFragment_ViewBinder implements ViewBinder<ContactSettingFragment> {

  @Override
  public Unbinder bind(Finder finder, ContactSettingFragment target, Object source) {
    return createBinder(finder, target, source);
  }

  public Unbinder createBinder(Finder finder, ContactSettingFragment target, Object source) {
    return new ContactSettingFragmentBinder<>(target, finder, source);
  }
}
