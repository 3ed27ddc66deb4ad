package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The local stand-in server's endpoints of the books part: the book server's chapter lists, chapter lock
 * rules, chapter and book download addresses, the chapter slices and book files they point at, book keys and
 * the user's shelf. Answers are computed from stubs/data/books.json and the request: a book's files are made
 * on request from its chapters (an SU file with the app's own su writer, see SuBookMaker; an EPUB zip; plain
 * text). A free book (price 0), a book's free chapters and the chapters that the signed-in member bought
 * (StoreEndpoints.owns) download (a copy in the book's format once a paid chapter is bought, or its trial copy, an
 * EPUB: each holds the chapters that may be read); anything else answers "book.download.nopermission", which leads
 * the app to buying.
 * A book's store facts (title, author, price, free chapters) are home_store.json's. The book key (licence) endpoint always refuses.
 * Shelf additions and removals are kept while the server runs.
 */
final class BooksEndpoints {

    private static final int PAGE_SIZE = 800;
    private static JsonObject data;
    private static final Map<String, Set<String>> SHELVES = new LinkedHashMap<>();
    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();

    private BooksEndpoints() {
    }

    static void register() {
        LocalServer.add("/rbs-web/body/epubChapter_", BooksEndpoints::chapterList);
        LocalServer.add("/rbs-web/bookBuy/gateway/chapterLock.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("no such book");
            }
            JsonObject lock = new JsonObject();
            if (free(book)) {
                lock.addProperty("lockType", 2);
            } else {
                StringBuilder open = new StringBuilder();
                for (int i = 1; i <= book.get("lastFreeChapter").getAsInt(); i++) {
                    open.append(open.length() > 0 ? "," : "").append(i);
                }
                lock.addProperty("lockType", open.length() > 0 ? 3 : 1);
                lock.addProperty("lockNo", open.toString());
            }
            return ok(lock.toString());
        });
        LocalServer.Endpoint chapterAddress = BooksEndpoints::chapterAddress;
        LocalServer.add("/rbs-web/body/private/downloadChapter.do", chapterAddress);
        LocalServer.add("/rbs-web/body/chapterSd.do", chapterAddress);
        LocalServer.Endpoint bookAddress = BooksEndpoints::bookAddress;
        LocalServer.add("/rbs-web/body/downloadSd.do", bookAddress);
        LocalServer.add("/rbs-web/body/private/downloadBook.do", bookAddress);
        // the app's word that a member reads a chapter (asked for a member who reads the book free)
        LocalServer.add("/rbs-web/bookRead/private/read.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null || !String.valueOf(r.param("chapterNo")).matches("\\d+")) {
                return fail("no such chapter");
            }
            return StoreEndpoints.record(r) == null ? fail("not.login")
                    : readable(r, book).contains(Integer.parseInt(r.param("chapterNo"))) ? ok(null) : fail("book.download.nopermission");
        });
        LocalServer.add("/rbs-web/books/slice/", BooksEndpoints::slice);
        LocalServer.add("/rbs-web/books/file/", BooksEndpoints::file);
        // the book key (licence) server's stand-in always refuses
        LocalServer.add("/rbs-web/encryption/private/keypairs.do", r -> fail("book.key.refused"));
        LocalServer.add("/rbs-web/bookshelf/private/myBookshelf.do", BooksEndpoints::shelf);
        // adding a book to the member's shelf answers its product code
        LocalServer.add("/rbs-web/bookshelf/private/joinBookshelf.do", r -> {
            String custno = custno(r);
            if (custno == null || custno.isEmpty()) {
                return fail("not.login");
            }
            if (book(String.valueOf(r.param("productCode"))) == null) {
                return fail("no such book");
            }
            shelfOf(custno).add(plain(r.param("productCode")));
            return ok(r.param("productCode"));
        });
        LocalServer.add("/rbs-web/bookshelf/private/batchJoin.do", r -> {
            Set<String> shelf = shelfOf(custno(r));
            for (String code : String.valueOf(r.param("productCodes")).split(",")) {
                if (book(code) != null) {
                    shelf.add(plain(code));
                }
            }
            return ok(null);
        });
        // the books taken off the member's shelf
        LocalServer.add("/rbs-web/bookshelf/private/batchRemove.do", r -> {
            String custno = custno(r);
            if (custno == null || custno.isEmpty()) {
                return fail("not.login");
            }
            for (String code : String.valueOf(r.param("productCodes")).split(",")) {
                shelfOf(custno).remove(plain(code));
            }
            return ok(null);
        });
    }

    /** epubChapter_{productCode}_{page}_800.html: one page of a book's catalogue. */
    private static Object chapterList(LocalServer.Request r) throws IOException {
        String[] parts = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "").split("_");
        JsonObject book = parts.length > 2 ? book(parts[1]) : null;
        if (book == null) {
            return fail("no such book");
        }
        int page = Integer.parseInt(parts[2]);
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(chapters.size(), page * PAGE_SIZE); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", Long.parseLong(plain(parts[1])) * 1000 + i + 1);
            item.addProperty("productCode", padded(parts[1]));
            item.addProperty("chapterNums", i + 1);
            item.addProperty("chapterName", c.get("title").getAsString());
            item.addProperty("freeState", StoreEndpoints.owns(r, book.get("productCode").getAsString(), i + 1) ? 0 : 1);
            item.addProperty("sliceNums", 1);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", list);
        answer.addProperty("realCount", list.size());
        return answer;
    }

    /** A chapter's slice folder (url) and SU chapter file (suUrl), for a chapter the user may read. */
    private static Object chapterAddress(LocalServer.Request r) throws IOException {
        JsonObject book = book(r.param("productCode"));
        if (book == null) {
            return fail("no such book");
        }
        int chapterNo = Integer.parseInt(r.param("chapterNo"));
        if (chapterNo < 1 || chapterNo > book.getAsJsonArray("chapters").size()) {
            return fail("no such chapter");
        }
        if (!free(book) && chapterNo > book.get("lastFreeChapter").getAsInt()
                && !StoreEndpoints.owns(r, book.get("productCode").getAsString(), chapterNo)) {
            return fail("book.download.nopermission");
        }
        String code = plain(r.param("productCode"));
        JsonObject address = new JsonObject();
        // a network book of the new source (an SU book) is read chapter by chapter from SU files: its
        // chapter's address is that chapter's SU file alone
        boolean su = "su".equals(book.get("format").getAsString());
        if (!su) {
            address.addProperty("url", base(r) + "rbs-web/books/slice/" + code + "/" + chapterNo);
        }
        address.addProperty("suUrl", base(r) + "rbs-web/books/" + (su ? "slice/" + code + "/" + chapterNo : "file/" + code) + ".su");
        address.addProperty("sliceNums", 1);
        address.addProperty("fileSize", text(book, chapterNo).length);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", address);
        return answer;
    }

    /**
     * A book's file address: downloadBook (in the book's format) for a member who bought some of it; downloadSd (the
     * trial copy, an EPUB) for anyone; each copy holds the chapters that the member may read, the free ones and the
     * ones bought, and its address names them.
     */
    private static Object bookAddress(LocalServer.Request r) throws IOException {
        JsonObject book = book(r.param("productCode"));
        if (book == null) {
            return fail("no such book");
        }
        boolean trial = r.path.endsWith("downloadSd.do");
        List<Integer> readable = readable(r, book);
        if (readable.isEmpty() || !trial && !free(book) && readable.size() <= book.get("lastFreeChapter").getAsInt()) {
            return fail("book.download.nopermission");
        }
        String format = trial ? "epub" : book.get("format").getAsString();
        String file = base(r) + "rbs-web/books/file/" + plain(r.param("productCode")) + "." + format + "?chapters="
                + readable.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(","));
        JsonObject address = new JsonObject();
        address.addProperty("url", file);
        address.addProperty("suUrl", file);
        address.addProperty("fileSize", bytes(copy(book, readable), format).length);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", address);
        return answer;
    }

    /** The numbers of the book's chapters that the signed-in member (or a guest) may read. */
    private static List<Integer> readable(LocalServer.Request r, JsonObject book) throws IOException {
        List<Integer> readable = new ArrayList<>();
        for (int no = 1; no <= book.getAsJsonArray("chapters").size(); no++) {
            if (free(book) || StoreEndpoints.owns(r, book.get("productCode").getAsString(), no)) {
                readable.add(no);
            }
        }
        return readable;
    }

    /** The book with only the chapters given. */
    private static JsonObject copy(JsonObject book, List<Integer> chapters) {
        JsonObject copy = book.deepCopy();
        JsonArray kept = new JsonArray();
        for (int no : chapters) {
            kept.add(book.getAsJsonArray("chapters").get(no - 1));
        }
        copy.add("chapters", kept);
        return copy;
    }

    /**
     * slice/{productCode}/{chapterNo}/{n}.sli: the chapter's text, encrypted with the book's content key; the
     * chapter's address itself (slice/{productCode}/{chapterNo}) is the chapter's file, its one slice;
     * slice/{productCode}/{chapterNo}.su: the chapter as an SU file whose DRM record holds its content key.
     */
    private static Object slice(LocalServer.Request r) throws Exception {
        String[] parts = r.path.substring("/rbs-web/books/slice/".length()).split("/");
        JsonObject book = parts.length == 3 || parts.length == 2 ? book(parts[0]) : null;
        if (book == null || parts.length == 3 && !"1.sli".equals(parts[2])) {
            return new LocalServer.Answer(404, "text/plain", new byte[0]);
        }
        boolean su = parts[1].endsWith(".su");
        int chapterNo = Integer.parseInt(su ? parts[1].substring(0, parts[1].length() - 3) : parts[1]);
        if (!free(book) && chapterNo > book.get("lastFreeChapter").getAsInt()
                && !StoreEndpoints.owns(r, book.get("productCode").getAsString(), chapterNo)) {
            return new LocalServer.Answer(403, "text/plain", new byte[0]);
        }
        if (su) {
            String title = book.getAsJsonArray("chapters").get(chapterNo - 1).getAsJsonObject().get("title").getAsString();
            return new LocalServer.Answer(200, "application/octet-stream",
                    su(book, null, java.util.Arrays.asList(title, new String(text(book, chapterNo), StandardCharsets.UTF_8))));
        }
        byte[] piece = CryptoHelper.getCipher(CryptoHelper.hash(SuBookMaker.TRANSFORMATION))
                .encrypt(book.get("contentKey").getAsString(), text(book, chapterNo));
        return new LocalServer.Answer(200, "application/octet-stream", piece);
    }

    /**
     * file/{productCode}.{format}: the book's file with the chapters that the member may read (an EPUB when the name
     * says so), or the part of it that a Range header asks for.
     */
    private static Object file(LocalServer.Request r) throws IOException {
        String name = r.path.substring("/rbs-web/books/file/".length());
        JsonObject book = book(name.substring(0, Math.max(0, name.indexOf('.'))));
        List<Integer> readable = book == null ? new ArrayList<>() : readable(r, book);
        if (readable.isEmpty()) {
            return new LocalServer.Answer(book == null ? 404 : 403, "text/plain", new byte[0]);
        }
        byte[] all;
        synchronized (FILES) {
            // made once per book and chapters, so that the parts of one download fit together
            all = FILES.get(name + readable);
            if (all == null) {
                all = bytes(copy(book, readable), name.endsWith(".epub") ? "epub" : book.get("format").getAsString());
                FILES.put(name + readable, all);
            }
        }
        String range = r.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new LocalServer.Answer(200, "application/octet-stream", all);
        }
        // a download thread's part: bytes=FROM-TO (TO inclusive, open or past the end: to the end)
        String[] bounds = range.substring(6).split("-", -1);
        int from = bounds[0].isEmpty() ? 0 : Integer.parseInt(bounds[0].trim());
        int to = bounds.length < 2 || bounds[1].trim().isEmpty() ? all.length - 1
                : Math.min(all.length - 1, Integer.parseInt(bounds[1].trim()));
        byte[] part = java.util.Arrays.copyOfRange(all, Math.min(from, all.length), Math.max(Math.min(from, all.length), to + 1));
        return new LocalServer.Answer(206, "application/octet-stream", part)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
    }

    /** The user's shelf: the product codes and titles of the books on it. */
    private static Object shelf(LocalServer.Request r) throws IOException {
        String custno = custno(r);
        if (custno == null || custno.isEmpty()) {
            return fail("not logged in");
        }
        JsonArray list = new JsonArray();
        for (String code : shelfOf(custno)) {
            JsonObject b = book(code);
            JsonObject item = new JsonObject();
            item.addProperty("productCode", padded(code));
            item.addProperty("title", b.get("title").getAsString());
            item.addProperty("author", b.get("author").getAsString());
            item.addProperty("fileType", fileType(b));
            // the book's kind as the shelf sync reads it: SU books are network books (new source),
            // EPUB and TXT books published ones (buyState 0: the downloadable EPUB copy), audio books audio (5)
            boolean su = "su".equals(b.get("format").getAsString());
            item.addProperty("bookType", AudioEndpoints.isAudio(b) ? 5 : su ? 2 : 1);
            item.addProperty(su ? "dataSource" : "buyState", su ? 1 : 0);
            item.addProperty("chapterNums", b.getAsJsonArray("chapters").size());
            item.addProperty("lastFreeChapter", b.get("lastFreeChapter").getAsInt());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", list);
        answer.addProperty("totalCount", list.size());
        return answer;
    }

    /** The customer number: the signed-in member's, else the custno parameter, else the sign-in's custno cookie. */
    static String custno(LocalServer.Request r) {
        JsonObject account = BaseEndpoints.session(r);
        String custno = account != null ? account.get("custNum").getAsString() : r.param("custno");
        String cookies = r.headers.get("cookie");
        if ((custno == null || custno.isEmpty()) && cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "custno".equals(pair[0])) {
                    custno = pair[1];
                }
            }
        }
        return custno;
    }

    static synchronized Set<String> shelfOf(String custno) throws IOException {
        Set<String> shelf = SHELVES.get(custno);
        if (shelf == null) {
            shelf = new LinkedHashSet<>();
            JsonElement stored = data().getAsJsonObject("shelves").get(custno);
            if (stored != null) {
                for (JsonElement code : stored.getAsJsonArray()) {
                    shelf.add(code.getAsString());
                }
            }
            SHELVES.put(custno, shelf);
        }
        return shelf;
    }

    /**
     * A detail answer with how the app reads the book, for a book of books.json: its kind (bookType: SU books are
     * network books of the new source, the others published ones, as the shelf answers them) and the content key
     * and cipher its chapters are encrypted with.
     */
    static JsonObject readingKeys(JsonObject item, String code) throws Exception {
        JsonObject book = book(code);
        if (AudioEndpoints.isAudio(book)) {
            return AudioEndpoints.detail(item, code);
        }
        if (book != null) {
            boolean su = "su".equals(book.get("format").getAsString());
            item.addProperty("bookType", su ? 2 : 1);
            item.addProperty("dataSource", 1);
            item.addProperty("contentKey", book.get("contentKey").getAsString());
            item.addProperty("encryptionMethod", CryptoHelper.hash(SuBookMaker.TRANSFORMATION));
        }
        return item;
    }

    /** An SU file of the book holding the texts given (titles and chapters), its content key wrapped with kp (none: the key itself). */
    private static byte[] su(JsonObject book, String kp, List<String> texts) throws IOException {
        try {
            return SuBookMaker.su(book.get("title").getAsString(), book.get("author").getAsString(), book.get("digest").getAsString(),
                    book.get("version").getAsString(), kp, book.get("contentKey").getAsString(), texts);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The book's file, made from its chapters in the format given. */
    static byte[] bytes(JsonObject book, String format) throws IOException {
        JsonArray chapters = book.getAsJsonArray("chapters");
        if ("su".equals(format)) {
            List<String> texts = new ArrayList<>();
            for (JsonElement c : chapters) {
                texts.add(c.getAsJsonObject().get("title").getAsString());
                texts.add(c.getAsJsonObject().get("text").getAsString());
            }
            return su(book, book.get("kp").getAsString(), texts);
        }
        if ("epub".equals(format)) {
            return epub(book);
        }
        StringBuilder txt = new StringBuilder();
        for (int i = 1; i <= chapters.size(); i++) {
            txt.append(new String(text(book, i), StandardCharsets.UTF_8)).append("\n\n");
        }
        return txt.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** An EPUB 2 book: container, OPF, NCX table of contents, a style sheet and one XHTML file a chapter. */
    static byte[] epub(JsonObject book) throws IOException {
        JsonArray chapters = book.getAsJsonArray("chapters");
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "mimetype", "application/epub+zip");
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "OEBPS/style.css", "p { text-indent: 2em; margin-top: 0.5em; }\nh1 { font-size: 1.5em; text-align: center; }\n");
            for (int i = 1; i <= chapters.size(); i++) {
                String title = chapters.get(i - 1).getAsJsonObject().get("title").getAsString();
                String text = chapters.get(i - 1).getAsJsonObject().get("text").getAsString();
                entry(zip, "OEBPS/chapter" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html "
                        + "xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title><link rel=\"stylesheet\" "
                        + "type=\"text/css\" href=\"style.css\"/></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
                manifest.append("<item id=\"c").append(i).append("\" href=\"chapter").append(i)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>")
                        .append(title).append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>");
            }
            entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>"
                    + book.get("title").getAsString() + "</dc:title><dc:creator>" + book.get("author").getAsString()
                    + "</dc:creator><dc:language>en</dc:language></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" "
                    + "media-type=\"application/x-dtbncx+xml\"/><item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
                    + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><navMap>" + nav + "</navMap></ncx>");
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static byte[] text(JsonObject book, int chapterNo) {
        JsonObject c = book.getAsJsonArray("chapters").get(chapterNo - 1).getAsJsonObject();
        return (c.get("title").getAsString() + "\n" + c.get("text").getAsString()).getBytes(StandardCharsets.UTF_8);
    }

    private static int fileType(JsonObject book) {
        String format = book.get("format").getAsString();
        return "epub".equals(format) ? 2 : "su".equals(format) ? 3 : 1;
    }

    private static boolean free(JsonObject book) {
        return book.get("price").getAsInt() == 0;
    }

    /** A book of the data set by product code; leading zeros of a padded code are ignored. */
    static JsonObject book(String code) throws IOException {
        if (code == null) {
            return null;
        }
        for (JsonElement b : data().getAsJsonArray("books")) {
            if (b.getAsJsonObject().get("productCode").getAsString().equals(plain(code))) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static String plain(String code) {
        String s = code.replaceFirst("^0+", "");
        return s.isEmpty() ? "0" : s;
    }

    /** A product code in the 18-digit form that the app and the store hand out (BookDetailActivity.padBookId). */
    private static String padded(String code) {
        return String.format(java.util.Locale.US, "%018d", Long.parseLong(plain(code)));
    }

    private static String base(LocalServer.Request r) {
        String host = r.headers.get("host");
        return "http://" + host + "/";
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(LocalServer.data("books.json")).getAsJsonObject();
            // one book, one set of facts: the store's title, author, price and free chapters
            for (JsonElement b : data.getAsJsonArray("books")) {
                JsonObject facts = StoreEndpoints.book(b.getAsJsonObject().get("productCode").getAsString());
                for (String key : facts == null ? new String[0] : new String[]{"title", "author", "price", "lastFreeChapter"}) {
                    b.getAsJsonObject().add(key, facts.get(key));
                }
            }
        }
        return data;
    }

    private static String ok(String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        if (data != null) {
            answer.addProperty("data", data);
        }
        return answer.toString();
    }

    private static String fail(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", code);
        return answer.toString();
    }
}
