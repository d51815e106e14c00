/*
 * Contract through which a host learns which BackHandledFragment is currently selected.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

/**
 * 监听fragment回退按钮
 */

public interface BackHandledInterface {
     void setSelectedFragment(BackHandledFragment selectedFragment);
}
