/*
 * Callback that receives the id string of a clicked pager item.
 */
package com.dratavel.interfaces;

public interface ClickListener {
    void onItemPagerClick(String id);
}
