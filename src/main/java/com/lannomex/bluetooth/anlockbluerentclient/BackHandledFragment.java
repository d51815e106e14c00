/*
 * Base for pages that can claim the back key: on start each registers itself with the host, so the
 * most recently started page is asked first.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import android.app.Fragment;

/**
 * 可以拦截返回键的fragment:显示时告诉宿主Activity,返回键先交给它处理
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true 已经处理了返回键
     */
    protected abstract boolean onBackPressed();

    /**
     * The host activity must implement BackHandledInterface, or the cast in onStart throws
     * ClassCastException.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }
}
