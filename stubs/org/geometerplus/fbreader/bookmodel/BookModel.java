/* Stand-in for the FBReader engine's book model (the engine is not served, and nothing is rendered): reads
   an ePub (a zip) for its spine and its table of contents (the NCX, or the ePub 3 nav page), and gives the
   plain text of a section. */
package org.geometerplus.fbreader.bookmodel;

import android.text.Html;

import org.geometerplus.fbreader.book.Book;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

public final class BookModel {
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    public final Book Book;
    public final TOCTree TOCTree = new TOCTree(null);
    /** Zip entry names of the spine items, in reading order. */
    private final List<String> mySpine = new ArrayList<>();

    /**
     * Only an ePub zip is read, and any other file ends in an IOException; the FBReader engine's
     * model also opens FB2 and other formats and builds text models for rendering, which this stub
     * does not.
     */
    public static BookModel createModel(Book book) throws IOException {
        final BookModel model = new BookModel(book);
        try (ZipFile zip = new ZipFile(book.File.getPath())) {
            final Element container = parse(zip, "META-INF/container.xml");
            final String opfPath = ((Element) container.getElementsByTagName("rootfile").item(0)).getAttribute("full-path");
            final Element opf = parse(zip, opfPath);
            final Map<String, String> hrefs = new HashMap<>();
            String navPath = null;
            final NodeList items = opf.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                final Element item = (Element) items.item(i);
                final String path = resolve(opfPath, item.getAttribute("href"));
                hrefs.put(item.getAttribute("id"), path);
                if (item.getAttribute("properties").contains("nav")) {
                    navPath = path;
                }
            }
            final Element spine = (Element) opf.getElementsByTagName("spine").item(0);
            final NodeList itemrefs = spine.getElementsByTagName("itemref");
            for (int i = 0; i < itemrefs.getLength(); i++) {
                model.mySpine.add(hrefs.get(((Element) itemrefs.item(i)).getAttribute("idref")));
            }
            final String ncxPath = hrefs.get(spine.getAttribute("toc"));
            if (ncxPath != null) {
                model.readNavPoints(parse(zip, ncxPath).getElementsByTagName("navMap").item(0), model.TOCTree, ncxPath);
            } else if (navPath != null) {
                final NodeList navs = parse(zip, navPath).getElementsByTagName("nav");
                for (int i = 0; i < navs.getLength(); i++) {
                    final Element nav = (Element) navs.item(i);
                    if ("toc".equals(nav.getAttribute("epub:type"))) {
                        model.readNavList(child(nav, "ol"), model.TOCTree, navPath);
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("not an ePub: " + book.File.getPath(), e);
        }
        return model;
    }

    private BookModel(Book book) {
        Book = book;
    }

    public int getSectionCount() {
        return mySpine.size();
    }

    /** The plain text of the spine item at this index. */
    public String getSectionText(int index) throws IOException {
        try (ZipFile zip = new ZipFile(Book.File.getPath())) {
            final String xhtml = new String(read(zip, mySpine.get(index)), "UTF-8");
            final Matcher body = BODY.matcher(xhtml);
            return Html.fromHtml(body.find() ? body.group(1) : xhtml, Html.FROM_HTML_MODE_COMPACT).toString().trim();
        }
    }

    private void readNavPoints(Node parent, TOCTree tree, String base) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("navPoint".equals(node.getNodeName())) {
                final TOCTree subtree = new TOCTree(tree);
                final Element label = child((Element) node, "navLabel");
                subtree.setText(child(label, "text").getTextContent().trim());
                subtree.setReference(mySpine.indexOf(resolve(base, child((Element) node, "content").getAttribute("src"))));
                readNavPoints(node, subtree, base);
            }
        }
    }

    private void readNavList(Element list, TOCTree tree, String base) {
        if (list == null) {
            return;
        }
        for (Node node = list.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("li".equals(node.getNodeName())) {
                final Element link = child((Element) node, "a");
                final TOCTree subtree = new TOCTree(tree);
                subtree.setText(link.getTextContent().trim());
                subtree.setReference(mySpine.indexOf(resolve(base, link.getAttribute("href"))));
                readNavList(child((Element) node, "ol"), subtree, base);
            }
        }
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The zip entry a link points at, from the entry that holds the link (without any #fragment). */
    private static String resolve(String base, String href) {
        return URI.create(base).resolve(href).normalize().getPath();
    }

    private static Element parse(ZipFile zip, String name) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        try (InputStream stream = new java.io.ByteArrayInputStream(read(zip, name))) {
            final Document document = factory.newDocumentBuilder().parse(stream);
            return document.getDocumentElement();
        }
    }

    private static byte[] read(ZipFile zip, String name) throws IOException {
        final ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("missing in the ePub: " + name);
        }
        try (InputStream stream = zip.getInputStream(entry)) {
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
