/*
 * Callback with no arguments, invoked through its single method onTabIndiaSelect.
 */
package com.dratavel.interfaces;

public interface ITabWorldInterFace {

    void onTabIndiaSelect();

}
