package com.ab.base.param;

/**
 * A fragment push: the fragment class and the data given to its onEnter.
 */
public class FragmentJumpParam {
    public Class<?> cls;
    public FragmentParam data;
}
