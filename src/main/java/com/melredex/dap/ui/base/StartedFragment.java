package com.melredex.dap.ui.base;

/**
 * A main tab's fragment; the host calls refresh when its tab is selected again.
 */
public abstract class StartedFragment extends BaseFragment {

    public abstract void refresh();
}
