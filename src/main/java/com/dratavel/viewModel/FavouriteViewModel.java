package com.dratavel.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.dratavel.dao.AppDataBase;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.dao.FavouriteInterface;

import java.util.List;

/**
 * The favourites stored on the device. Every call runs at once on the caller's thread (the
 * database allows main-thread queries), so a screen can act on the answer right away.
 */
public class FavouriteViewModel extends AndroidViewModel {

    public FavouriteViewModel(@NonNull Application application) {
        super(application);
    }

    private FavouriteInterface favouriteDao() {
        return AppDataBase.getDatabase(getApplication()).favouriteDao();
    }

    /**
     * Returns the stored id matching id, or null when the post is not a favourite.
     */
    public String isAlreadyAdded(String id) {
        return favouriteDao().getAddedId(id);
    }

    public void insert(FavouriteDao favouriteDao) {
        favouriteDao().insert(favouriteDao);
    }

    public void delete(String id) {
        favouriteDao().delete(id);
    }

    /**
     * The stored ids in a new list the caller may change.
     */
    public List<String> getFavoriteList() {
        return favouriteDao().getFavoriteList();
    }
}
