/*
 * A small working replacement, on LocalServer, for the servers the page's NetWorkRequest calls point at
 * (not available): a form POST answered with the fields it received as JSON ({"rtn_code":0,"data":{…}});
 * a GET that checks the access headers and redirects to the user's landing page; the files of a folder
 * (installers) under /files/, and its images under /images/ for requests with a sessionid header.
 * Run on its own: mvn -o -q compile exec:java -Dexec.mainClass=server.NetWorkServer -Dport=18090 -Dfolder=FOLDER
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class NetWorkServer extends LocalServer {

    public NetWorkServer(int port, File folder) throws IOException {
        super(port);
        files("/files/", folder);
        File images = folder;
        handle("/images/", exchange -> {
            if (exchange.getRequestHeaders().getFirst("sessionid") == null) {
                send(exchange, 401, "text/plain", "no session".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = exchange.getRequestURI().getPath().substring("/images/".length());
            File file = new File(images, name);
            if (name.contains("..") || !file.isFile() || !name.matches(".*\\.(jpg|jpeg|png)")) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", java.nio.file.Files.readAllBytes(file.toPath()));
        });
        handle("/form", this::form);
        handle("/fandeng/home", exchange -> send(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + exchange.getRequestURI().getQuery() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        handle("/fandeng", this::fandeng);
    }

    private void form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            send(exchange, 405, "text/plain", "a form POST is expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject data = new JsonObject();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            data.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rtn_code", 0);
        answer.add("data", data);
        sendJson(exchange, answer.toString());
    }

    /** The access value must be a 1024-bit RSA block in Base64 (the server's private key would open it). */
    private void fandeng(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String user = headers.getFirst("clientUserId");
        boolean valid = "ACCESS_KEY".equals(headers.getFirst("accessKey")) && user != null && !user.isEmpty();
        try {
            valid = valid && Base64.getDecoder().decode(headers.getFirst("accessValue")).length == 128;
        } catch (RuntimeException e) {
            valid = false;
        }
        if (!valid) {
            send(exchange, 401, "text/plain", "bad access headers".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = headers.getFirst("clientUserName");
        name = name == null ? "" : new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", "/fandeng/home?userId=" + URLEncoder.encode(user, "UTF-8")
                + "&userName=" + URLEncoder.encode(name, "UTF-8"));
        send(exchange, 302, "text/plain", new byte[0]);
    }

    public static void main(String[] args) throws IOException {
        NetWorkServer server = new NetWorkServer(Integer.getInteger("port", 18090), new File(System.getProperty("folder", ".")));
        server.start();
        System.out.println("NetWorkServer at " + server.url());
    }
}
