/*
 * A small working replacement for the reading-record SDK's API server (not available), on LocalServer.
 * Every call is a POST of {"sessionId": ..., "data": <bean>} answered with {"code", "message", "data"}
 * (code 200: done, 400: refused, 500: the server failed). It issues and checks the QR codes of the
 * web login, keeps the music types and musics of its data folder (sdk/catalog.json) and serves their
 * files under /music/, lists the activities, stores uploaded work files and serves them under /opus/,
 * stores saved works with a new opusId, and serves the SDK's page under /sdk/.
 * Run on its own: mvn -o -q compile exec:java -Dexec.mainClass=server.SdkServer (port of sdk_base_url).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer extends LocalServer {
    /** Issued QR codes: code -> the user who logged in with it ("" while unused). */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> works = new CopyOnWriteArrayList<>();
    private final AtomicInteger opusIds = new AtomicInteger();
    private final JsonObject catalog;
    private final File opusDir;

    /** A refused call: answered with code 400 and the message. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public SdkServer(int port, File data, File store) throws IOException {
        super(port);
        catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        opusDir = new File(store, "opus");
        files("/sdk/", new File(data, "page"));
        files("/music/", new File(data, "music"));
        files("/opus/", opusDir);
        api("/v1/thirduser/qrcode", d -> issueQrCode());
        api("/v1/thirduser/qrcodeState", d -> {
            String user = qrCodes.get(text(d, "qrCode"));
            if (user == null) throw new Refused("Unknown QR code");
            return user;
        });
        api("/v1/thirduser/ldtlogin", d -> {
            String code = text(d, "qrCode"), user = text(d, "baseUserId");
            if (user.isEmpty() || !qrCodes.replace(code, "", user)) throw new Refused("Unknown or used QR code");
            return "0";
        });
        api("/v1/bgmusic/getDefaultBgMusic", d -> {
            for (JsonElement m : catalog.getAsJsonArray("musics")) {
                if (m.getAsJsonObject().has("isDefault")) return music(m.getAsJsonObject());
            }
            throw new Refused("No default music");
        });
        api("/v1/bgmusic/queryBgMusicType", d -> page(catalog.getAsJsonArray("types"), d).get("rows"));
        api("/v1/bgmusic/queryBgMusicsByType", d -> {
            JsonArray musics = new JsonArray();
            for (JsonElement m : catalog.getAsJsonArray("musics")) {
                if (m.getAsJsonObject().get("typeId").getAsInt() == d.get("id").getAsInt()) musics.add(music(m.getAsJsonObject()));
            }
            return page(musics, d);
        });
        api("/v1/plan/queryActivityLists", d -> page(catalog.getAsJsonArray("activities"), d));
        api("/v1/opus/saveOpus", d -> {
            if (text(d, "yunUrl").isEmpty()) throw new Refused("The work has no uploaded file");
            JsonObject work = d.deepCopy();
            work.addProperty("opusId", opusIds.incrementAndGet());
            works.add(work);
            JsonObject answer = new JsonObject();
            answer.addProperty("opusId", work.get("opusId").getAsInt());
            return answer;
        });
        handle("/v1/opus/uploadOpusFile", exchange -> answer(exchange, () -> upload(exchange)));
    }

    /** A new unused QR code, as the web login page would show it. */
    public String issueQrCode() {
        String code = UUID.randomUUID().toString();
        qrCodes.put(code, "");
        return code;
    }

    /** The saved works, each with its opusId. */
    public List<JsonObject> works() {
        return works;
    }

    private void api(String path, Function<JsonObject, Object> call) {
        handle(path, exchange -> answer(exchange, () -> {
            JsonElement body = JsonParser.parseString(new String(body(exchange), StandardCharsets.UTF_8));
            JsonElement data = body.getAsJsonObject().get("data");
            return call.apply(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
        }));
    }

    private interface Call {
        Object run() throws IOException;
    }

    private static void answer(HttpExchange exchange, Call call) throws IOException {
        JsonObject result = new JsonObject();
        try {
            Object data = call.run();
            result.addProperty("code", 200);
            result.addProperty("message", "success");
            result.add("data", new Gson().toJsonTree(data));
        } catch (Refused e) {
            result.addProperty("code", 400);
            result.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            result.addProperty("code", 500);
            result.addProperty("message", String.valueOf(e));
        }
        sendJson(exchange, result.toString());
    }

    private static String text(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject music(JsonObject m) {
        JsonObject music = new JsonObject();
        music.addProperty("musicId", m.get("id").getAsInt());
        music.addProperty("musicName", m.get("musicName").getAsString());
        music.addProperty("musicUrl", url() + "music/" + m.get("file").getAsString());
        music.addProperty("duration", m.get("duration").getAsInt());
        return music;
    }

    /** The page pageNum (from 1) of pageSize rows: {"rows": [...], "total": n}. */
    private static JsonObject page(JsonArray all, JsonObject d) {
        int size = d.has("pageSize") ? d.get("pageSize").getAsInt() : all.size();
        int from = d.has("pageNum") ? (d.get("pageNum").getAsInt() - 1) * size : 0;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) rows.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        page.addProperty("total", all.size());
        return page;
    }

    /** Stores the multipart part "opusFile" under opus/<baseUserId>/ and answers its URL. */
    private String upload(HttpExchange exchange) throws IOException {
        String user = query(exchange.getRequestURI(), "baseUserId");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (user.isEmpty() || user.contains("/") || user.contains("..") || !boundary.find()) throw new Refused("Not a work upload");
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"opusFile\"; filename=\"([^\"/\\\\]+)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && !name.group(1).contains("..")) {
                File file = new File(new File(opusDir, user), name.group(1));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return url() + "opus/" + user + "/" + file.getName();
            }
        }
        throw new Refused("No opusFile part");
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            String values = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
            Matcher url = Pattern.compile("name=\"sdk_base_url\">http://[^:/]+:(\\d+)").matcher(values);
            port = url.find() ? Integer.parseInt(url.group(1)) : 18080;
        }
        SdkServer server = new SdkServer(port, new File("stubs/server/sdk"), new File("target/sdk-store"));
        server.start();
        System.out.println("SDK server at " + server.url());
    }
}
