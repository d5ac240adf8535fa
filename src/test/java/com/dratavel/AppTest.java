package com.dratavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.AppDataBase;
import com.dratavel.ui.activity.MainActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app's tests share: a fresh favourites store and a signed-out reader per test, the
 * launcher as the program starts it, and waiting for the news server's replies (they arrive on
 * the main looper).
 */
public abstract class AppTest {

    @Before
    public void freshStart() {
        AppDataBase.destroyInstance();
        AppDataBase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
        // signed out, as on a new install
        FirebaseAuth.getInstance().signOut();
        AccessToken.setCurrentAccessToken(null);
        ConstantValues.userToken = ConstantValues.userName = ConstantValues.userAccount = ConstantValues.userEmail = "";
        ConstantValues.userId = ConstantValues.userWordId = ConstantValues.userImage = ConstantValues.userRole = "";
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
