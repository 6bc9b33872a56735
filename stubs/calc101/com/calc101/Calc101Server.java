// Replacement for the calc101.com derivative form, which can't be had here: on 127.0.0.1:80 it
// differentiates with matheclipse-core and serves the result drawn into a PNG.
package com.calc101;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.matheclipse.core.eval.ExprEvaluator;

public class Calc101Server {
    /** The PNGs made so far; MSPStoreID is the index. */
    public static final List<byte[]> IMAGES = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/webMathematica/derivadas.jsp", Calc101Server::derive);
        server.createContext("/webMathematica/MSP", Calc101Server::image);
        server.start();
    }

    private static void derive(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "ISO-8859-1") : "");
        }
        String page;
        try {
            String f = form.getOrDefault("Arg1", "").trim();
            if (f.isEmpty()) throw new IllegalArgumentException("falta la función");
            String d = new ExprEvaluator().eval("D(" + f + ",{" + form.get("Arg2") + "," + form.get("Arg3") + "})").toString();
            IMAGES.add(draw(d));
            page = "<img src='/webMathematica/MSP?MSPStoreID=" + (IMAGES.size() - 1) + "&amp;MSPStoreType=image/png'>";
        } catch (Exception e) {
            page = "<p>Error: " + e.getMessage() + "</p>";
        }
        send(ex, 200, "text/html", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] draw(String text) throws IOException {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 28);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        int w = probe.createGraphics().getFontMetrics(font).stringWidth(text) + 20;
        BufferedImage img = new BufferedImage(w, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, 50);
        g.setColor(Color.GRAY);
        g.fillRect(0, 50, w, 100);
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.drawString(text, 10, 36);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private static void image(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getQuery().replaceAll(".*MSPStoreID=(\\d+).*", "$1");
        try {
            send(ex, 200, "image/png", IMAGES.get(Integer.parseInt(id)));
        } catch (RuntimeException e) {
            send(ex, 404, "text/plain", "no existe".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
