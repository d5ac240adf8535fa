/*
 * Callback with no arguments, invoked through its single method onLoadMore.
 */
package com.dratavel.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
