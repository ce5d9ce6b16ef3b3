/*
 * Implements ButterKnife's ViewBinder for RegisterFragment. bind delegates to bindFragment, which
 * returns a new RegisterFragmentBinder that performs the lookups and click wiring.
 */
package com.brivenix.ui.fragment.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterFragment_ViewBinder implements ViewBinder<RegisterFragment> {

    @Override
    public Unbinder bind(Finder finder, RegisterFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, RegisterFragment target, Object source) {
        return new RegisterFragmentBinder<>(target, finder, source);
    }
}
