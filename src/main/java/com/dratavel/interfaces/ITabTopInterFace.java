/*
 * Callback with no arguments, invoked through its single method onTabSelect.
 */
package com.dratavel.interfaces;

public interface ITabTopInterFace {

    void onTabSelect();

}
