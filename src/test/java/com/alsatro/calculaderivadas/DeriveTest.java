/*
 * Checks MainActivity's derivative flow under Robolectric against Calc101Server. derive fills both
 * inputs, clicks the button and keeps running the main looper until the image view shows a bitmap
 * other than main.bitmap or a toast appears. The tests then check the height of the shown result,
 * the toast for an empty function and for a page whose image fails, and that downloadFile gives
 * null for an image id the server has not stored.
 */
package com.alsatro.calculaderivadas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import com.calc101.Calc101Server;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeriveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns at once if the server is already running, so this class and Arranque can
        // share one server on port 80 in the same JVM.
        Calc101Server.start();
    }

    static MainActivity derive(String function, String variable) throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.et.setText(function);
        main.et2.setText(variable);
        main.buton.performClick();
        // Until puente shows the result in place of the placeholder, or the toast comes.
        for (int i = 0; i < 300 && ((BitmapDrawable) main.iv.getDrawable()).getBitmap() != main.bitmap
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Waits at most 300 rounds of 50 ms, about 15 seconds, and then returns without
            // failing. The sleep gives background work time to finish, and idle runs whatever it
            // has posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    @Test
    public void resultImageLosesItsBottom100Pixels() throws Exception {
        MainActivity main = derive("x^2*sin(x)", "x");
        // Each successful derivation appends one PNG to IMAGES, so the last entry is the one made
        // for this call.
        byte[] png = Calc101Server.IMAGES.get(Calc101Server.IMAGES.size() - 1);
        BufferedImage made = ImageIO.read(new ByteArrayInputStream(png));
        // The server draws every result 150 pixels high, so the shown bitmap is expected to be 150
        // - 100 = 50 pixels high.
        assertEquals(made.getHeight() - 100, ((BitmapDrawable) main.iv.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void emptyFunctionEndsInTheToast() throws Exception {
        // Calc101Server rejects an empty Arg1 and answers with an error page that holds no image
        // tag.
        derive("", "x");
        assertEquals("Asegurese de estar conectado a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWhoseImageIsMissingEndsInTheToast() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            // The page links to /nada, for which this server has no handler, so fetching the image
            // fails.
            byte[] body = "<img src='/nada'>".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        String given = MainActivity.URL;
        MainActivity.URL = "http://calc101.com:" + page.getAddress().getPort() + "/";
        try {
            derive("x^2", "x");
        } finally {
            // Restoring the static URL in finally keeps later tests on the default server even if
            // derive throws.
            MainActivity.URL = given;
            page.stop(0);
        }
        assertEquals("Asegurese de estar conectado a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadFileAnswersNullWithoutAnImage() {
        assertNull(MainActivity.downloadFile("http://calc101.com/webMathematica/MSP?MSPStoreID=999"));
    }
}
