package com.brivenix.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * The runtime class name of the subclass, e.g. "AreaFragment" for an AreaFragment.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Whether the fragment is attached to its activity, so a presenter may still update it.
     */
    public boolean isActive() {
        // True from attach until removal; false after the fragment is removed or its activity is
        // gone.
        return isAdded();
    }
}
