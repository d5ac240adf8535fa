/*
 * Runs the favourites DAO against the favourites table through the given RoomDatabase. The
 * constructor prepares one insertion adapter and one shared delete statement, which insert and
 * delete then reuse. insert and delete each run inside a transaction. getAddedId and
 * getFavoriteList acquire a query, read the cursor, and close the cursor and release the query in
 * a finally block.
 */
package com.dratavel.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FavouriteInterface_Impl implements FavouriteInterface {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavouriteDao> __insertionAdapterOfFavouriteDao;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavouriteInterface_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavouriteDao = new EntityInsertionAdapter<FavouriteDao>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict throw; nullif turns a uid of 0 into NULL, so
        // a uid of 0 is never stored as 0.
        return "INSERT OR ABORT INTO `favouriteSatyamChannel`(`uid`,`id`,`idLike`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteDao value) {
        stmt.bindLong(1, value.getUid());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getLikeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLikeId());
        }
      }
    };
    // The delete statement is compiled once and shared between calls to delete.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favouriteSatyamChannel WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FavouriteDao favouriteDao) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavouriteDao.insert(favouriteDao);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String id) {
    // The acquired statement is released in the finally block so later deletes can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and id = NULL matches no row in SQL, so delete(null) removes
      // nothing.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public String getAddedId(final String id) {
    // LIKE treats % and _ in the argument as wildcards, so "a%" matches any id starting with a;
    // SQLite LIKE also ignores ASCII case by default.
    final String _sql = "SELECT id FROM favouriteSatyamChannel WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first matching row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getFavoriteList() {
    final String _sql = "SELECT id FROM favouriteSatyamChannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the row count; an empty table returns an empty list, and with no
      // ORDER BY the row order is whatever SQLite returns.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
