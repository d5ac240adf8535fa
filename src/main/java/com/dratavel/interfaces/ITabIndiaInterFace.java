/*
 * Callback with no arguments, invoked through its single method onTabIndiaInterFace.
 */
package com.dratavel.interfaces;

public interface ITabIndiaInterFace {

    void onTabIndiaInterFace();

}
