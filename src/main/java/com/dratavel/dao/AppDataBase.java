/*
 * Room database that exposes the favourites DAO through one lazily built, process-wide instance.
 */
package com.dratavel.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {

    private static AppDataBase INSTANCE;

    public abstract FavouriteInterface favouriteDao();

    /**
     * Checks INSTANCE once without locking and again inside the class lock, so concurrent first
     * calls build only one database; building uses the application context rather than the
     * caller's context.
     */
    public static AppDataBase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDataBase.class) {
                if (INSTANCE == null) {
                    // A schema version change drops and recreates the tables, losing stored
                    // favourites, and queries are allowed on the main thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "satyamDataBase")
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Clears the cached reference only, so the next getDatabase call builds a new instance.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

}
