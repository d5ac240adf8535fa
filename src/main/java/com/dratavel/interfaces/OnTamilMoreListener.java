/*
 * Callback with no arguments, invoked through its single method onTamilLoadMore.
 */
package com.dratavel.interfaces;

public interface OnTamilMoreListener {

    void onTamilLoadMore();
}
