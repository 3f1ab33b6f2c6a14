package com.cydavio.library.activity;

import android.support.v4.app.Fragment;

/**
 * Base of the plain fragments.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
}
