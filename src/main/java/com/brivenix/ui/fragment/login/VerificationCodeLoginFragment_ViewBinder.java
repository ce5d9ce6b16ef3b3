/*
 * Implements ButterKnife's ViewBinder for VerificationCodeLoginFragment. bind delegates to
 * bindFragment, which returns a new VerificationCodeLoginFragmentBinder for the given target,
 * finder and source.
 */
package com.brivenix.ui.fragment.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerificationCodeLoginFragment_ViewBinder implements ViewBinder<VerificationCodeLoginFragment> {

    @Override
    public Unbinder bind(Finder finder, VerificationCodeLoginFragment target, Object source) {
        return bindFragment(finder, target, source);
    }

    public Unbinder bindFragment(Finder finder, VerificationCodeLoginFragment target, Object source) {
        return new VerificationCodeLoginFragmentBinder<>(target, finder, source);
    }
}
