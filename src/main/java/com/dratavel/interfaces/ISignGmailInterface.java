/*
 * Callback with no arguments, invoked through its single method onGmailInterface.
 */
package com.dratavel.interfaces;

public interface ISignGmailInterface {
    void onGmailInterface();
}
