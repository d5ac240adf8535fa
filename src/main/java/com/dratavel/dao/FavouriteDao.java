package com.dratavel.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One favourite post stored on the device. FavouriteInterface_Impl binds uid, id and likeId in
 * that order; a uid of 0 lets SQLite choose the key.
 */
@Entity(tableName = "favouriteSatyamChannel")
public class FavouriteDao {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "idLike")
    private String likeId;

    public int getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }
}
