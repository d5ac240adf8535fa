/*
 * Supplies Room with the SQLite open helper, invalidation tracker and DAO for AppDataBase, whose
 * one table holds favourite posts. createOpenHelper wraps a RoomOpenHelper delegate at schema
 * version 1 in the configured SQLite factory. The delegate creates or drops that table and, on
 * each open, hands the database to the base class and starts the invalidation tracker. The tracker
 * watches the same table, clearAllTables empties it, and favouriteDao lazily builds one
 * FavouriteInterface_Impl that all callers share.
 */
package com.dratavel.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Written by hand in place of what room-compiler would generate for AppDataBase; Room finds it by
 * name from Room.databaseBuilder.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Written into the master table when the tables are created and passed as both expected hashes,
   * so a database file holding another value fails Room's identity check on open.
   */
  private static final String IDENTITY_HASH = "favourite-table-1";

  /**
   * Volatile so the double-checked lock in favouriteDao hands other threads a fully built DAO.
   */
  private volatile FavouriteInterface _favouriteInterface;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favouriteSatyamChannel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `idLike` TEXT)");
        // The master table is created and filled in the same step as the favourites table, so
        // every later open finds the hash to compare.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favouriteSatyamChannel`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts, because the tracker works through this
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        // Reports every schema as valid, so no table or column is compared with the entity.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean there are no shadow tables and no views, so only the favourites table is
    // tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(), new HashMap<String, Set<String>>(), "favouriteSatyamChannel");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows but keeps the table, so no schema work is needed afterwards.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `favouriteSatyamChannel`");
  }

  @Override
  public FavouriteInterface favouriteDao() {
    // The second null check inside the lock stops two threads that both saw null from building two
    // DAOs.
    if (_favouriteInterface == null) {
      synchronized (this) {
        if (_favouriteInterface == null) {
          _favouriteInterface = new FavouriteInterface_Impl(this);
        }
      }
    }
    return _favouriteInterface;
  }
}
