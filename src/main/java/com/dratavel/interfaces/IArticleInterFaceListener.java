/*
 * Callback with no arguments, invoked through its single method onArticleTop.
 */
package com.dratavel.interfaces;

public interface IArticleInterFaceListener {

    void onArticleTop();
}
