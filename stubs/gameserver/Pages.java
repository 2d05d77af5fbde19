/*
 * Part of the stand-in for the game's server (see GameServer): the small web pages (site,
 * privacy, fan page) and the activity pictures that the config and gift answers point at. The
 * pictures are plain coloured PNGs drawn here at run time.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

public class Pages {
    private static final Map<String, String> PAGES = Map.of(
            "/page/site", "Papa's game: official site",
            "/page/privacy", "Privacy policy: we keep your account e-mail and your orders to run the game.",
            "/page/fanpage", "Papa's game fan page");
    private static final Map<String, Color> PICTURES = Map.of(
            "/img/like.png", new Color(0x3b5998),
            "/img/share.png", new Color(0x2e7d32));

    static void register(HttpServer http) {
        http.createContext("/page/", Pages::page);
        http.createContext("/img/", Pages::picture);
    }

    private static void page(HttpExchange exchange) throws IOException {
        String text = PAGES.get(exchange.getRequestURI().getPath());
        String html = "<html><head><title>" + text + "</title></head><body><h1>" + text + "</h1></body></html>";
        send(exchange, text == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void picture(HttpExchange exchange) throws IOException {
        Color color = PICTURES.get(exchange.getRequestURI().getPath());
        if (color == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 240, 120);
        g.setColor(Color.WHITE);
        g.fillOval(90, 30, 60, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println("Server <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + status + " " + type + " (" + body.length + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
