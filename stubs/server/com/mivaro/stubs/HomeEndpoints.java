package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The local stand-in server's endpoints of the home part: the store's book server (client configuration,
 * store floors, categories, columns, book detail, price, purchase state, comments, likes, share), its search and
 * suggestion hosts and the member's pages (profile, wallet, purchase and recharge records, messages). Answers are
 * computed from the data set in stubs/data/home_store.json and home_member.json and from each request's
 * parameters (paging, ids, search words). The member pages, purchase state, shelf state, likes and comments are the
 * signed-in member's (the session of the base part's sign-in; the member's record is StoreEndpoints'); a guest gets
 * "not.login" from them. Comments and likes are kept while the server runs.
 */
final class HomeEndpoints {

    private static JsonObject store;
    /** The comments of all books: those added here (newest first), then the data set's; changes and deletions are kept. */
    private static List<JsonObject> comments;
    /** The books each member likes, by customer number. */
    private static final Map<String, Set<String>> LIKED = new HashMap<>();
    private static long nextCommentId = 6001;

    private HomeEndpoints() {
    }

    static void register() {
        // configuration and store home
        LocalServer.add("/rbs-web/commonCompon/configByJson_clientConfig.html", r -> ok(clientConfig()));
        LocalServer.add("/app/home/P1", r -> ok(floors("floors")));
        LocalServer.add("/app/home/CLS", r -> ok(categoryModels()));
        LocalServer.add("/app/home/SS", r -> ok(floors("searchFloors")));
        // a channel page: /app/home/CH<id>.json, the floors of "channel_<id>"
        LocalServer.add("/app/home/CH", r -> ok(floors("channel_" + between(r.path, "/app/home/CH", ".json"))));
        // columns: bookActivity_<id>_<page>_<size>.html
        LocalServer.add("/rbs-web/activity/bookActivity_", HomeEndpoints::columnPage);
        // a book: its detail (detail_<id>.html) and the one the reader and the buy screen read (hon_<id>.html), one form
        LocalServer.Endpoint detail = r -> {
            String id = between(r.path, "_", ".html");
            JsonObject book = book(id);
            return book == null ? fail("book.not.exist", "book not found") : ok(BooksEndpoints.readingKeys(bookItem(book), id));
        };
        LocalServer.add("/rbs-web/book/detail_", detail);
        LocalServer.add("/rbs-web/book/hon_", detail);
        LocalServer.add("/rbs-web/insider/gateway/price.do", r -> {
            JsonObject book = book(r.param("productCode"));
            return book == null ? fail("book.not.exist", "book not found") : ok(StoreEndpoints.price(StoreEndpoints.record(r), book));
        });
        LocalServer.add("/rbs-web/bookPrice/batchPrice.do", r -> {
            JsonArray list = new JsonArray();
            for (String code : split(r.param("productCodes"))) {
                JsonObject book = book(code);
                if (book != null) {
                    list.add(StoreEndpoints.price(StoreEndpoints.record(r), book));
                }
            }
            return ok(list);
        });
        LocalServer.add("/rbs-web/bookBuy/private/isBuy.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            JsonObject book = book(r.param("productCode"));
            return rec == null ? StoreEndpoints.notLoggedIn() : ok(book != null && StoreEndpoints.ownsBook(rec, book));
        });
        LocalServer.add("/rbs-web/bookshelf/private/inBookshelf.do", r -> {
            String member = member(r);
            return member == null ? StoreEndpoints.notLoggedIn() : ok(book(r.param("productCode")) != null
                    && BooksEndpoints.shelfOf(member).contains(String.valueOf(Long.parseLong(r.param("productCode")))));
        });
        LocalServer.add("/rbs-web/book/batchBookCnt.do", r -> {
            JsonArray list = new JsonArray();
            for (String code : split(r.param("productCodes"))) {
                JsonObject book = book(code);
                if (book != null) {
                    JsonObject cnt = new JsonObject();
                    cnt.addProperty("productCode", productCode(book));
                    cnt.addProperty("likeCnt", book.get("likeCnt").getAsLong() + likes(productCode(book)));
                    cnt.addProperty("commentCnt", comments(productCode(book)).size());
                    list.add(cnt);
                }
            }
            return ok(list);
        });
        // likes of the member
        // likes of the member; like and unlike answer the product code that they changed
        LocalServer.add("/rbs-web/likerel/private/isLike.do", r -> {
            Set<String> liked = liked(r);
            return liked == null ? StoreEndpoints.notLoggedIn() : ok(liked.contains(code(r)));
        });
        LocalServer.add("/rbs-web/likerel/private/like.do", r -> {
            Set<String> liked = liked(r);
            if (liked == null) {
                return StoreEndpoints.notLoggedIn();
            }
            if (book(r.param("productCode")) == null) {
                return fail("book.not.exist", "book not found");
            }
            liked.add(code(r));
            return ok(r.param("productCode"));
        });
        LocalServer.add("/rbs-web/likerel/private/cancel.do", r -> {
            Set<String> liked = liked(r);
            if (liked == null) {
                return StoreEndpoints.notLoggedIn();
            }
            return liked.remove(code(r)) ? ok(r.param("productCode")) : fail("like.not.exist", "not liked");
        });
        // comments
        LocalServer.add("/rbs-web/bookComment/getBookComment.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            List<JsonObject> all = comments(productCode(book));
            JsonArray page = new JsonArray();
            for (JsonObject c : page(all, intParam(r, "page", 1) - 1, intParam(r, "size", 10))) {
                page.add(commentItem(c));
            }
            JsonObject answer = envelope(page);
            answer.addProperty("realCount", all.size());
            return answer.toString();
        });
        LocalServer.add("/rbs-web/bookComment/private/addComment.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            String content = r.param("content");
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            if (book(r.param("productCode")) == null || content == null || content.trim().isEmpty()) {
                return fail("comment.invalid", "no book or no content");
            }
            JsonObject m = rec.getAsJsonObject("member");
            JsonObject c = new JsonObject();
            c.addProperty("productCode", code(r));
            c.addProperty("custno", m.get("custno").getAsString());
            c.addProperty("nick", m.get("nick").getAsString());
            c.addProperty("star", intParam(r, "star", 5));
            c.addProperty("content", content);
            c.addProperty("createTime", now());
            synchronized (HomeEndpoints.class) {
                c.addProperty("commentId", nextCommentId++);
                allComments().add(0, c);
            }
            return ok(c.get("commentId").getAsString());
        });
        // changing and deleting a comment: only the member's own
        LocalServer.add("/rbs-web/bookComment/private/modifyComment.do", r -> {
            JsonObject c = ownComment(r);
            String content = r.param("content");
            if (c == null || content == null || content.trim().isEmpty()) {
                return member(r) == null ? StoreEndpoints.notLoggedIn() : fail("comment.invalid", "no such comment or no content");
            }
            synchronized (HomeEndpoints.class) {
                c.addProperty("content", content);
                c.addProperty("star", intParam(r, "star", c.get("star").getAsInt()));
                c.addProperty("updateTime", now());
            }
            return ok(c.get("commentId").getAsString());
        });
        LocalServer.add("/rbs-web/bookComment/private/deleteComment.do", r -> {
            JsonObject c = ownComment(r);
            if (c == null) {
                return member(r) == null ? StoreEndpoints.notLoggedIn() : fail("comment.invalid", "no such comment");
            }
            synchronized (HomeEndpoints.class) {
                allComments().remove(c);
            }
            return ok(c.get("commentId").getAsString());
        });
        LocalServer.add("/rbs-web/bookComment/private/isCommented.do", r -> {
            String custno = member(r);
            if (custno == null) {
                return StoreEndpoints.notLoggedIn();
            }
            for (JsonObject c : comments(code(r))) {
                if (custno.equals(c.get("custno").getAsString())) {
                    return ok(true);
                }
            }
            return ok(false);
        });
        // search: hot words are a column, suggestions and results are computed from the word
        LocalServer.add("/emall/search/interface/rbs_goodslist.jsonp", HomeEndpoints::search);
        LocalServer.add("/ds/his/new/", HomeEndpoints::suggest);
        // share
        LocalServer.add("/rbs-web/share/zeroShare.do", r -> {
            JsonObject book = book(r.param("productCode"));
            return book == null ? fail("book.not.exist", "book not found") : ok(shareInfo(book));
        });
        LocalServer.add("/rbs-web/share/isShareProduct.do", r -> {
            JsonObject book = book(r.param("productCode"));
            return ok(book != null && book.get("price").getAsInt() > 0);
        });
        LocalServer.add("/rbs-web/share/private/share.do", r -> {
            if (r.param("productCode") == null && "act_share".equals(r.param("shareId"))) {
                return ok(MeEndpoints.inviteCode(r));
            }
            JsonObject book = book(r.param("productCode"));
            return member(r) == null ? StoreEndpoints.notLoggedIn() : book == null ? fail("book.not.exist", "book not found")
                    // a friend share's code: short, one per member and book
                    : "friend_share".equals(r.param("shareId")) ? ok(Integer.toString((member(r) + productCode(book)).hashCode() & 0xfffffff, 36).toUpperCase(Locale.US))
                    : ok(LocalServer.address(store().getAsJsonObject("share").get("targetUrl").getAsString()) + "?id=" + productCode(book));
        });
        // the member's pages
        LocalServer.add("/rbs-web/user/private/myInfo.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            JsonObject info = ReaderEndpoints.withReadTime(rec.getAsJsonObject("member"), BooksEndpoints.custno(r));
            if (info.has("faceUrl")) {
                info.addProperty("faceUrl", LocalServer.address(info.get("faceUrl").getAsString()));
            }
            return ok(info);
        });
        LocalServer.add("/rbs-web/user/private/wallet.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            JsonObject wallet;
            synchronized (rec) {
                wallet = rec.getAsJsonObject("wallet").deepCopy();
            }
            wallet.add("custno", rec.getAsJsonObject("member").get("custno"));
            wallet.addProperty("validCoupons", StoreEndpoints.coupons(rec));
            return ok(wallet);
        });
        LocalServer.add("/rbs-web/user/private/buyRecord.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            List<JsonObject> orders = new ArrayList<>();
            String type = r.param("type");
            for (JsonObject o : list(rec, "orders")) {
                if (type == null || type.equals(o.get("type").getAsString())) {
                    orders.add(order(rec, o));
                }
            }
            return paged(orders, intParam(r, "page", 1) - 1, intParam(r, "size", 10));
        });
        LocalServer.add("/rbs-web/user/private/depositRecord.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            List<JsonObject> deposits = new ArrayList<>();
            for (JsonObject d : list(rec, "deposits")) {
                d.add("custno", rec.getAsJsonObject("member").get("custno"));
                deposits.add(d);
            }
            return paged(deposits, intParam(r, "page", 1) - 1, intParam(r, "size", 10));
        });
        LocalServer.add("/rbs-web/user/private/coupon.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            List<JsonObject> coupons = new ArrayList<>();
            for (JsonObject c : list(rec, "coupons")) {
                c.add("custno", rec.getAsJsonObject("member").get("custno"));
                coupons.add(c);
            }
            return paged(coupons, intParam(r, "page", 1) - 1, intParam(r, "size", 10));
        });
        LocalServer.add("/rbs-web/user/private/news.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            return rec == null ? StoreEndpoints.notLoggedIn() : paged(list(rec, "news"), intParam(r, "page", 1) - 1, intParam(r, "size", 10));
        });
        LocalServer.add("/rbs-web/user/private/newsCount.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            int unread = 0;
            for (JsonObject n : list(rec, "news")) {
                unread += n.get("state").getAsInt() == 0 ? 1 : 0;
            }
            return ok(unread);
        });
    }

    // ---- answers

    private static Object columnPage(LocalServer.Request r) throws IOException {
        // <id>_<page>_<size>.html; the id itself may hold '_' (none in the data set) but not at its end
        String rest = between(r.path, "bookActivity_", ".html");
        String[] parts = rest.split("_");
        if (parts.length < 3) {
            return fail("column.invalid", "no page");
        }
        String id = String.join("_", java.util.Arrays.copyOf(parts, parts.length - 2));
        List<JsonObject> books = column(id);
        if (books == null) {
            return fail("column.not.exist", "no such column");
        }
        int page = Integer.parseInt(parts[parts.length - 2]);
        int size = Integer.parseInt(parts[parts.length - 1]);
        JsonArray data = new JsonArray();
        for (JsonObject b : page(books, page - 1, size)) {
            data.add(bookItem(b));
        }
        JsonObject answer = envelope(data);
        answer.addProperty("realCount", books.size());
        return answer.toString();
    }

    private static Object search(LocalServer.Request r) throws IOException {
        String word = lower(r.param("keyword"));
        String category = r.param("ci");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : books()) {
            boolean match = category != null ? category.equals(b.get("categoryId").getAsString())
                    : !word.isEmpty() && (lower(b.get("title").getAsString()).contains(word)
                    || lower(b.get("author").getAsString()).contains(word));
            if (match) {
                found.add(b);
            }
        }
        if ("2".equals(r.param("st"))) {
            found.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        }
        JsonArray goods = new JsonArray();
        // cp counts pages from 0
        for (JsonObject b : page(found, intParam(r, "cp", 0), intParam(r, "ps", 10))) {
            JsonObject g = new JsonObject();
            g.addProperty("partnumber", productCode(b));
            g.addProperty("catentdesc", b.get("title").getAsString());
            g.addProperty("author", b.get("author").getAsString());
            g.addProperty("auxdescription", b.get("description").getAsString());
            g.addProperty("price", String.format(Locale.US, "%.2f", b.get("price").getAsInt() / 100.0));
            JsonObject ext = new JsonObject();
            ext.addProperty("id", b.get("bookId").getAsString());
            ext.addProperty("description", b.get("description").getAsString());
            ext.addProperty("image_url", LocalServer.address(b.get("imageUrl").getAsString()));
            ext.addProperty("book_type", b.get("fileType").getAsString());
            ext.addProperty("pricing_mode", b.get("pricingMode").getAsString());
            g.add("extenalFileds", ext);
            goods.add(g);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", found.size());
        answer.add("goods", goods);
        return answer.toString();
    }

    private static Object suggest(LocalServer.Request r) throws IOException {
        // <switch>-<word>-<count>-0_0-.json; the word is taken from between the first '-' and "-<count>-0_0-"
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int first = name.indexOf('-');
        int tail = name.lastIndexOf("-0_0-");
        int countDash = tail < 0 ? -1 : name.lastIndexOf('-', tail - 1);
        if (first < 0 || countDash <= first) {
            return fail("word.invalid", "no word");
        }
        String word = lower(java.net.URLDecoder.decode(name.substring(first + 1, countDash), "UTF-8"));
        int count = Integer.parseInt(name.substring(countDash + 1, tail));
        JsonArray words = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject b : books()) {
            for (String field : new String[]{"title", "author"}) {
                String text = b.get(field).getAsString();
                if (!word.isEmpty() && lower(text).contains(word) && !seen.contains(text) && words.size() < count) {
                    seen.add(text);
                    JsonObject w = new JsonObject();
                    w.addProperty("keyword", text);
                    w.addProperty("keyname", text);
                    w.addProperty("isManual", "0");
                    w.addProperty("resultCount", String.valueOf(matches(lower(text))));
                    words.add(w);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("words", words);
        return answer.toString();
    }

    private static int matches(String word) throws IOException {
        int n = 0;
        for (JsonObject b : books()) {
            if (lower(b.get("title").getAsString()).contains(word) || lower(b.get("author").getAsString()).contains(word)) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray floors(String name) throws IOException {
        JsonArray floors = store().getAsJsonArray(name).deepCopy();
        for (JsonElement f : floors) {
            for (JsonElement t : f.getAsJsonObject().has("tag") ? f.getAsJsonObject().getAsJsonArray("tag") : new JsonArray()) {
                // a channel link (2001) names the channel page's address: on this server
                JsonObject tag = t.getAsJsonObject();
                if (tag.has("linkUrl")) {
                    tag.addProperty("linkUrl", tag.get("linkUrl").getAsString().replace("&adid=/", "&adid=" + System.getProperty(LocalServer.SETTING)));
                }
            }
            for (JsonElement n : f.getAsJsonObject().getAsJsonArray("nodes")) {
                JsonObject node = n.getAsJsonObject();
                if (node.has("column")) {
                    JsonArray elements = new JsonArray();
                    int sequence = 1;
                    for (JsonObject b : column(node.remove("column").getAsString())) {
                        JsonObject e = new JsonObject();
                        e.addProperty("partnumber", productCode(b));
                        e.addProperty("elementName", b.get("title").getAsString());
                        e.addProperty("elementDesc", b.get("author").getAsString());
                        e.addProperty("picUrl", b.get("imageUrl").getAsString());
                        e.addProperty("itemPrice", String.valueOf(b.get("price").getAsInt()));
                        e.addProperty("linkUrl", "http://books.example?adTypeCode=2002&adid=" + productCode(b));
                        e.addProperty("sequence", sequence++);
                        elements.add(e);
                    }
                    node.add("elements", elements);
                }
            }
        }
        return floors;
    }

    /** The client configuration; its share links' heads at this server. */
    private static JsonObject clientConfig() throws IOException {
        JsonObject config = store().getAsJsonObject("clientConfig").deepCopy();
        JsonObject share = config.getAsJsonObject("shareModule");
        for (String key : share.keySet()) {
            if (key.endsWith("UrlHead")) {
                share.addProperty(key, LocalServer.address(share.get(key).getAsString()));
            }
        }
        return config;
    }

    private static JsonArray categoryModels() throws IOException {
        JsonArray tags = new JsonArray();
        for (JsonElement c : store().getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonObject tag = new JsonObject();
            tag.addProperty("elementName", category.get("name").getAsString());
            tag.addProperty("elementDesc", category.get("id").getAsString());
            tag.addProperty("picUrl", "/img/category_" + category.get("id").getAsString() + ".png");
            tags.add(tag);
        }
        JsonObject model = new JsonObject();
        model.addProperty("modelFullCode", "L0001");
        model.add("tag", tags);
        model.add("nodes", new JsonArray());
        JsonArray models = new JsonArray();
        models.add(model);
        return models;
    }

    private static JsonObject bookItem(JsonObject b) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"bookId", "title", "author", "description", "imageUrl", "fileType", "chapterNums",
                "wordNums", "continueState", "lastFreeChapter", "lastChapterTitle", "latestChapterTime", "createTime",
                "updateTime", "promotionType"}) {
            item.add(key, b.get(key));
        }
        item.addProperty("imageUrl", LocalServer.address(b.get("imageUrl").getAsString()));
        item.addProperty("productCode", productCode(b));
        item.addProperty("latestChapterNo", b.get("chapterNums").getAsInt());
        item.addProperty("state", 1);
        return item;
    }

    private static JsonObject shareInfo(JsonObject b) throws IOException {
        JsonObject share = store().getAsJsonObject("share");
        JsonObject s = new JsonObject();
        s.addProperty("shareId", "zero_" + productCode(b));
        s.addProperty("name", b.get("title").getAsString());
        s.addProperty("title", b.get("title").getAsString() + " - " + b.get("author").getAsString());
        s.add("subtitle", share.get("subtitle"));
        s.addProperty("imageUrl", LocalServer.address(share.get("bgUrl").getAsString()));
        // the share link's head: the detail appends the book's id
        s.addProperty("targetUrl", LocalServer.address(share.get("targetUrl").getAsString()) + "?id=");
        s.add("extOne", share.get("buttonText"));
        s.add("extTwo", b.get("description"));
        s.addProperty("logoUrl", LocalServer.address(share.get("logoUrl").getAsString()));
        s.addProperty("bottomUrl", LocalServer.address(share.get("bottomUrl").getAsString()));
        s.add("updateTime", b.get("updateTime"));
        return s;
    }

    private static JsonObject commentItem(JsonObject c) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"commentId", "custno", "star", "content", "productCode", "createTime"}) {
            item.add(key, c.get(key));
        }
        String updated = c.get(c.has("updateTime") ? "updateTime" : "createTime").getAsString();
        item.addProperty("updateTime", updated);
        try {
            item.addProperty("updateTimeStamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(updated).getTime());
        } catch (java.text.ParseException e) {
            item.addProperty("updateTimeStamp", 0);
        }
        item.addProperty("state", 1);
        JsonObject user = new JsonObject();
        user.add("custno", c.get("custno"));
        user.add("nick", c.get("nick"));
        user.addProperty("faceUrl", LocalServer.address("/img/face_" + c.get("custno").getAsString() + ".png"));
        item.add("userInfoDto", user);
        return item;
    }

    private static JsonObject order(JsonObject rec, JsonObject o) throws IOException {
        JsonObject b = book(o.get("bookId").getAsString());
        JsonObject order = o.deepCopy();
        order.remove("type");
        order.add("custno", rec.getAsJsonObject("member").get("custno"));
        order.add("title", b.get("title"));
        order.addProperty("bookType", b.get("fileType").getAsString());
        order.addProperty("productCode", productCode(b));
        order.add("price", b.get("price"));
        if (!o.has("chapterNum")) {
            order.add("payment", b.get("price"));
            order.addProperty("chapterNum", 0);
        }
        return order;
    }

    // ---- data set

    private static synchronized JsonObject store() throws IOException {
        if (store == null) {
            store = JsonParser.parseString(LocalServer.data("home_store.json")).getAsJsonObject();
        }
        return store;
    }

    /** The signed-in member's customer number, or null for a guest. */
    private static String member(LocalServer.Request r) {
        JsonObject account = BaseEndpoints.session(r);
        return account == null ? null : account.get("custNum").getAsString();
    }

    /** Copies of a list of the member's record. */
    private static List<JsonObject> list(JsonObject rec, String name) {
        List<JsonObject> items = new ArrayList<>();
        synchronized (rec) {
            for (JsonElement e : rec.getAsJsonArray(name)) {
                items.add(e.getAsJsonObject().deepCopy());
            }
        }
        return items;
    }

    /** The books the signed-in member likes, or null for a guest. */
    private static Set<String> liked(LocalServer.Request r) {
        String member = member(r);
        synchronized (LIKED) {
            return member == null ? null : LIKED.computeIfAbsent(member, k -> java.util.Collections.synchronizedSet(new HashSet<>()));
        }
    }

    /** How many members like a book. */
    private static int likes(String code) {
        int n = 0;
        synchronized (LIKED) {
            for (Set<String> liked : LIKED.values()) {
                n += liked.contains(code) ? 1 : 0;
            }
        }
        return n;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }

    private static List<JsonObject> books() throws IOException {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : store().getAsJsonArray("books")) {
            books.add(e.getAsJsonObject());
        }
        return books;
    }

    /** A book by its id or product code (with or without the leading zeros of the 18-digit code). */
    private static JsonObject book(String id) throws IOException {
        if (id == null || !id.trim().matches("\\d+")) {
            return null;
        }
        long bookId = Long.parseLong(id.trim());
        for (JsonObject b : books()) {
            if (b.get("bookId").getAsLong() == bookId) {
                return b;
            }
        }
        return null;
    }

    private static List<JsonObject> column(String id) throws IOException {
        JsonArray ids = store().getAsJsonObject("columns").getAsJsonArray(id);
        if (ids == null) {
            return null;
        }
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : ids) {
            books.add(book(e.getAsString()));
        }
        return books;
    }

    private static synchronized List<JsonObject> allComments() throws IOException {
        if (comments == null) {
            comments = new ArrayList<>();
            for (JsonElement e : store().getAsJsonArray("comments")) {
                comments.add(e.getAsJsonObject().deepCopy());
            }
        }
        return comments;
    }

    private static synchronized List<JsonObject> comments(String code) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : allComments()) {
            if (c.get("productCode").getAsString().equals(code)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The comment that the request names by commentId, when it is the signed-in member's own. */
    private static synchronized JsonObject ownComment(LocalServer.Request r) throws IOException {
        String member = member(r);
        for (JsonObject c : allComments()) {
            if (c.get("commentId").getAsString().equals(r.param("commentId")) && c.get("custno").getAsString().equals(member)) {
                return c;
            }
        }
        return null;
    }

    /** The comments that a member wrote (the member's reviews). */
    static synchronized List<JsonObject> commentsBy(String custno) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : allComments()) {
            if (c.get("custno").getAsString().equals(custno)) {
                list.add(c);
            }
        }
        return list;
    }

    private static String productCode(JsonObject book) {
        return String.format(Locale.US, "%018d", book.get("bookId").getAsLong());
    }

    /** The request's product code in its 18-digit form (as the app pads it). */
    private static String code(LocalServer.Request r) {
        String code = r.param("productCode");
        return code != null && code.matches("\\d+") ? String.format(Locale.US, "%018d", Long.parseLong(code)) : String.valueOf(code);
    }

    // ---- helpers

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private static String paged(List<JsonObject> all, int index, int size) {
        JsonArray data = new JsonArray();
        for (JsonObject o : page(all, index, size)) {
            data.add(o);
        }
        JsonObject answer = envelope(data);
        answer.addProperty("realCount", all.size());
        return answer.toString();
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    private static String ok(Object data) {
        JsonElement element = data instanceof JsonElement ? (JsonElement) data
                : data instanceof Boolean ? new com.google.gson.JsonPrimitive((Boolean) data)
                : data instanceof Number ? new com.google.gson.JsonPrimitive((Number) data)
                : new com.google.gson.JsonPrimitive(String.valueOf(data));
        return envelope(element).toString();
    }

    private static String fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    items.add(s.trim());
                }
            }
        }
        return items;
    }

    private static int intParam(LocalServer.Request r, String name, int otherwise) {
        String value = r.param(name);
        return value == null || !value.matches("-?\\d+") ? otherwise : Integer.parseInt(value);
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        int to = text.lastIndexOf(end);
        return to < from ? text.substring(from) : text.substring(from, to);
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
