// Stand-in for the media service, which can't be had here: it answers the one call that
// Tools.photoAuthentication makes, POST /api/v1/media/url, from the request it is given.
// Run: java stubs/MediaServer.java 8089   (the port is the first argument)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MediaServer {

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/api/v1/media/url", exchange -> answer(exchange, port));
    server.start();
    System.out.println("Media service stand-in on http://localhost:" + port + "/api/v1/media/url");
  }

  private static void answer(HttpExchange exchange, int port) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String mediaId = formField(body, "media_id");
    String tenant = exchange.getRequestHeaders().getFirst("x-tenant");
    boolean given = mediaId != null && !mediaId.isEmpty() && tenant != null && !tenant.isEmpty();
    if (given && isBasic(exchange.getRequestHeaders().getFirst("Authorization"))) {
      String url = "http://localhost:" + port + "/media/" + tenant + "/" + mediaId;
      send(exchange, "{\"success\": true, \"url\": \"" + escape(url) + "\"}");
    } else {
      send(exchange, "{\"success\": false}");
    }
  }

  /** The value of a field in an application/x-www-form-urlencoded body, or null. */
  private static String formField(String body, String name) {
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
      if (key.equals(name)) {
        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  /** True for "Basic " followed by base64 of a non-empty user and password joined by ':'. */
  private static boolean isBasic(String authorization) {
    if (authorization == null || !authorization.startsWith("Basic ")) {
      return false;
    }
    try {
      String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
          StandardCharsets.UTF_8);
      int colon = pair.indexOf(':');
      return colon > 0 && colon < pair.length() - 1;
    } catch (IllegalArgumentException notBase64) {
      return false;
    }
  }

  private static String escape(String text) {
    return text.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  private static void send(HttpExchange exchange, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
