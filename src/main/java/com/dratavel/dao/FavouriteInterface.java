/*
 * Operations on stored favourite ids: add, remove by id, look up, list all.
 */
package com.dratavel.dao;

import java.util.List;

public interface FavouriteInterface {

    void insert(FavouriteDao favouriteDao);

    void delete(String id);

    String getAddedId(String id);

    List<String> getFavoriteList();

}
