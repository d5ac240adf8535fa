/*
 * Callback with no arguments, invoked through its single method onCinemaTop.
 */
package com.dratavel.interfaces;

public interface ICinemaListener {

    void onCinemaTop();
}
