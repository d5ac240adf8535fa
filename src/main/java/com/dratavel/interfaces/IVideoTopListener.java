/*
 * Callback with no arguments, invoked through its single method onVideoTop.
 */
package com.dratavel.interfaces;

public interface IVideoTopListener {

    void onVideoTop();
}
