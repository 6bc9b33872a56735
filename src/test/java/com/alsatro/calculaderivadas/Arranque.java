/*
 * Runs the app once under Robolectric against the local derivative server, with the function and
 * variable taken from system properties, then prints the latest toast and saves the drawn window
 * as a PNG.
 */
package com.alsatro.calculaderivadas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.calc101.Calc101Server;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start: mvn -q test -Dtest=Arranque -Dfuncion='x^2*sin(x)' -Dvariable=x; the screen goes to target/pantalla.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        // Sends Android log output to standard output so the app's log lines show in the console
        // during the run.
        ShadowLog.stream = System.out;
        Calc101Server.start();
        // With no -Dfuncion the function is empty, which the local server answers with an error
        // page, so the run ends in the toast.
        MainActivity main = DeriveTest.derive(System.getProperty("funcion", ""), System.getProperty("variable", "x"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, which is only known because
        // setupActivity has already laid the window out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/pantalla.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
