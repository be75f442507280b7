/*
 * The book server's replacement: the server J0ReaderUtil downloads books from is not available. This one
 * serves the books of a folder by id as .tbfm files, packed at the time of the request from a plain book
 * and its chapter list:
 *   <bookid>.epub and/or <bookid>.pdf   the book
 *   <bookid>.txt                        first line the book's name, then one chapter a line:
 *                                       level TAB page TAB title [TAB href (ePub)]
 *   <bookid>.png                        the cover (optional)
 * GET /book/download?bookid=…&file_type=ePub|PDF (userid, key and deviceid are taken, not checked):
 *   200 the .tbfm; 404 {"msg":"not found"} for a book it lacks; 404 {"msg":"no ePub","has_epub":"0"}
 *   when an ePub is asked of a book it has only as PDF (the app then asks again for the PDF).
 * On its own: java -cp target/classes server.BookServer <folder> [port]; the port defaults to 18081, the
 * one of the app's setting book_server_url.
 *
 * The .tbfm (little-endian), as cn.j0.pdflibrary.bean.BookDataParse reads it: bytes 0-1 "TB", 2 the
 * encryption byte (2 = encrypted; books are served plain: 0), 3-4 the book type (0 PDF, 0x1029 ePub),
 * 5 the block count, then from 6 one 9-byte entry a block (type, start, size): 1 cover, 2 chapters
 * (zlib), 3 body (so its start and size lie at offsets 25 and 29), 4 the name (UTF-8).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public class BookServer extends LocalServer {
    public static final int PORT = 18081;
    private final File dir;

    public BookServer(File dir, int port) throws IOException {
        super(port);
        this.dir = dir;
        handle("/book/download", this::download);
    }

    public static void main(String[] args) throws IOException {
        BookServer server = new BookServer(new File(args.length > 0 ? args[0] : "."),
                args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        server.start();
        System.out.println("Book server at " + server.url() + " serving " + server.dir.getAbsolutePath());
    }

    private void download(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String id = query.getOrDefault("bookid", "");
        boolean epub = !"PDF".equalsIgnoreCase(query.get("file_type"));
        File body = new File(dir, id + (epub ? ".epub" : ".pdf"));
        File toc = new File(dir, id + ".txt");
        if (id.isEmpty() || id.contains("/") || id.contains("..") || !toc.isFile()) {
            notFound(exchange, "{\"msg\":\"not found\"}");
        } else if (!body.isFile() && epub && new File(dir, id + ".pdf").isFile()) {
            notFound(exchange, "{\"msg\":\"no ePub\",\"has_epub\":\"0\"}");
        } else if (!body.isFile()) {
            notFound(exchange, "{\"msg\":\"not found\"}");
        } else {
            send(exchange, 200, "application/octet-stream", pack(body, epub, toc, new File(dir, id + ".png")));
        }
    }

    private static void notFound(HttpExchange exchange, String json) throws IOException {
        send(exchange, 404, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Packs a book as a .tbfm. */
    public static byte[] pack(File body, boolean epub, File toc, File cover) throws IOException {
        List<String> lines = Files.readAllLines(toc.toPath(), StandardCharsets.UTF_8);
        lines.removeIf(String::isEmpty);
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        le(list, lines.size() - 1, 4);
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t");
            le(list, Integer.parseInt(f[1].trim()), 2);
            list.write(Integer.parseInt(f[0].trim()));
            byte[] title = f[2].getBytes(StandardCharsets.UTF_8);
            if (epub) {
                byte[] href = (f.length > 3 ? f[3] : "").getBytes(StandardCharsets.UTF_8);
                le(list, title.length, 2);
                list.write(title);
                le(list, href.length, 2);
                list.write(href);
                list.write(0);
            } else {
                list.write(title);
                list.write(0);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            list.writeTo(out);
        }
        byte[][] blocks = {
                cover.isFile() ? Files.readAllBytes(cover.toPath()) : new byte[0],
                zipped.toByteArray(),
                Files.readAllBytes(body.toPath()),
                lines.get(0).getBytes(StandardCharsets.UTF_8)};
        ByteArrayOutputStream tbfm = new ByteArrayOutputStream();
        tbfm.write('T');
        tbfm.write('B');
        tbfm.write(0);
        le(tbfm, epub ? 0x1029 : 0, 2);
        tbfm.write(blocks.length);
        int start = 6 + 9 * blocks.length;
        for (int i = 0; i < blocks.length; i++) {
            tbfm.write(i + 1);
            le(tbfm, start, 4);
            le(tbfm, blocks[i].length, 4);
            start += blocks[i].length;
        }
        for (byte[] block : blocks) {
            tbfm.write(block);
        }
        return tbfm.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
