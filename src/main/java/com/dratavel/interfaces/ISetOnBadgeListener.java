/*
 * Callback with no arguments, invoked through its single method onBadgeInterface.
 */
package com.dratavel.interfaces;

public interface ISetOnBadgeListener {

    void onBadgeInterface();
}
