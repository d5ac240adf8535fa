/*
 * Launches the main activity under Robolectric with native graphics, waits until the home list has
 * items, then draws the decor view into a PNG and prints the visible texts in view-tree order.
 */
package com.dratavel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavel.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher under Robolectric, as the program starts it, until
 * Home's first page has arrived; then a picture of the screen and the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // True only once the list exists, has an adapter and that adapter holds at least one item;
        // the null checks come first because the view or adapter may not be set yet.
        waitFor("Home's first page", () -> {
            RecyclerView list = activity.findViewById(R.id.dailyNewsLst);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap throws for a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode is what makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped together with all its
     * children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
