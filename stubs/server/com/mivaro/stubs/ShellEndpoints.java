package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The local stand-in server's endpoints of the shell part: the client update check
 * (channelpack/queryClientPackNewB_1066_VERSIONCODE_2__1_VERSIONNAME_0_.html). The client sends its
 * version code in the path; when the newest package of stubs/data/shell_version.json is newer it gets
 * that package (its download address on this server), otherwise the same answer without a download
 * address, which the app reads as "already newest". The package itself (download/...): a stand-in file made
 * from that entry, served from a requested byte on (Range), 404 for any other name.
 * The discover tab's endpoints (rbs/fxHome.do, rbs/fxHome2.do, rbs-web/bookComment/getNewComment.do,
 * rbs-web/bookRead/getNewPostil.do): its sections of books of the store's data set (stubs/data/home_store.json),
 * listed in stubs/data/shell_discover.json and turned by the requested page ("w"); what the readers near the
 * requester ("jd"/"wd", without the requester "custno") read, with their distance; and the newest comments
 * (home_store.json) and postils (shell_discover.json, their text cut from the chapter of stubs/data/books.json),
 * newest first, a page ("page", "size") at a time.
 */
final class ShellEndpoints {

    private static final String VERSION_CHECK = "/channelpack/queryClientPackNewB_";

    private ShellEndpoints() {
    }

    static void register() {
        LocalServer.add(VERSION_CHECK, ShellEndpoints::versionCheck);
        LocalServer.add("/download/", ShellEndpoints::download);
        LocalServer.add("/rbs/fxHome.do", ShellEndpoints::discoverHome);
        LocalServer.add("/rbs/fxHome2.do", ShellEndpoints::discoverHome);
        LocalServer.add("/rbs-web/bookComment/getNewComment.do", ShellEndpoints::newComments);
        LocalServer.add("/rbs-web/bookRead/getNewPostil.do", ShellEndpoints::newPostils);
    }

    private static Object discoverHome(LocalServer.Request r) throws IOException {
        JsonObject discover = JsonParser.parseString(LocalServer.data("shell_discover.json")).getAsJsonObject();
        JsonObject sections = discover.getAsJsonObject("sections");
        JsonArray readers = discover.getAsJsonArray("readers");
        int turn = Math.max(0, number(r.param("w")) - 1);
        JsonObject home = new JsonObject();
        for (String name : sections.keySet()) {
            JsonObject given = sections.getAsJsonObject(name);
            JsonObject section = new JsonObject();
            for (String key : new String[]{"sort", "title", "description"}) {
                section.add(key, given.get(key));
            }
            JsonArray data = new JsonArray();
            if (given.has("books")) {
                JsonArray ids = given.getAsJsonArray("books");
                for (int i = 0; i < ids.size(); i++) {
                    JsonObject book = bookItem(ids.get((i + turn) % ids.size()).getAsLong(), readers);
                    book.add("handWork", given.get("handWork"));
                    book.add("supplierCode", given.get("supplierCode"));
                    data.add(book);
                }
            } else {
                double lat = decimal(r.param("wd"));
                double lng = decimal(r.param("jd"));
                List<JsonObject> near = new ArrayList<>();
                for (JsonElement e : readers) {
                    JsonObject reader = e.getAsJsonObject();
                    if (reader.get("custno").getAsString().equals(r.param("custno"))) {
                        continue;
                    }
                    JsonObject record = new JsonObject();
                    record.add("custno", reader.get("custno"));
                    record.add("userInfoDto", user(reader));
                    record.add("bookDto", bookItem(reader.get("bookId").getAsLong(), readers));
                    record.addProperty("userDistance", String.format(Locale.US, "%.1f", kilometres(lat, lng,
                            reader.get("latitude").getAsDouble(), reader.get("longitude").getAsDouble())));
                    near.add(record);
                }
                near.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("userDistance").getAsString())));
                near.forEach(data::add);
            }
            section.add("data", data);
            home.add(name, section);
        }
        return answer(home, -1);
    }

    private static Object newComments(LocalServer.Request r) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"commentId", "productCode", "custno", "star", "content", "createTime"}) {
                item.add(key, c.get(key));
            }
            item.add("id", c.get("commentId"));
            item.add("updateTime", c.get("createTime"));
            item.addProperty("state", 1);
            item.add("userInfoDto", user(c));
            item.add("bookSimpleDto", bookSummary(c.get("productCode").getAsLong()));
            all.add(item);
        }
        return newestPage(all, r);
    }

    private static Object newPostils(LocalServer.Request r) throws IOException {
        JsonArray chapterBooks = JsonParser.parseString(LocalServer.data("books.json")).getAsJsonObject().getAsJsonArray("books");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(LocalServer.data("shell_discover.json")).getAsJsonObject().getAsJsonArray("postils")) {
            JsonObject p = e.getAsJsonObject();
            long bookId = p.get("bookId").getAsLong();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "custno", "chapterNum", "startPos", "endPos", "description", "createTime"}) {
                item.add(key, p.get(key));
            }
            item.addProperty("productCode", String.format(Locale.US, "%018d", bookId));
            item.addProperty("state", 1);
            for (JsonElement b : chapterBooks) {
                if (Long.parseLong(b.getAsJsonObject().get("productCode").getAsString()) == bookId) {
                    JsonObject chapter = b.getAsJsonObject().getAsJsonArray("chapters")
                            .get(p.get("chapterNum").getAsInt() - 1).getAsJsonObject();
                    String text = chapter.get("text").getAsString();
                    item.add("chapterTitle", chapter.get("title"));
                    item.addProperty("text", text.substring(Math.min(p.get("startPos").getAsInt(), text.length()),
                            Math.min(p.get("endPos").getAsInt(), text.length())));
                }
            }
            item.add("userInfoDto", user(p));
            item.add("bookSimpleDto", bookSummary(bookId));
            all.add(item);
        }
        return newestPage(all, r);
    }

    /** One page (1-based "page" of "size") of the items, newest first; realCount is the page's own count. */
    private static String newestPage(List<JsonObject> all, LocalServer.Request r) {
        all.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
        int size = Math.max(1, number(r.param("size")));
        int from = Math.max(0, number(r.param("page")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return answer(page, page.size());
    }

    private static String answer(JsonElement data, int realCount) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        answer.add("data", data);
        if (realCount >= 0) {
            answer.addProperty("realCount", realCount);
        }
        return answer.toString();
    }

    private static JsonObject store() throws IOException {
        return JsonParser.parseString(LocalServer.data("home_store.json")).getAsJsonObject();
    }

    private static JsonObject book(long bookId) throws IOException {
        for (JsonElement e : store().getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("bookId").getAsLong() == bookId) {
                return e.getAsJsonObject();
            }
        }
        throw new IOException("no book " + bookId);
    }

    /** A book of the store as a discover item; its reading count is how many of the readers read it. */
    private static JsonObject bookItem(long bookId, JsonArray readers) throws IOException {
        JsonObject b = book(bookId);
        JsonObject item = new JsonObject();
        for (String key : new String[]{"bookId", "title", "author", "description", "imageUrl", "price", "fileType",
                "chapterNums", "wordNums", "continueState", "promotionType"}) {
            item.add(key, b.get(key));
        }
        item.addProperty("imageUrl", LocalServer.address(b.get("imageUrl").getAsString()));
        item.addProperty("productCode", String.format(Locale.US, "%018d", bookId));
        int reading = 0;
        for (JsonElement e : readers) {
            reading += e.getAsJsonObject().get("bookId").getAsLong() == bookId ? 1 : 0;
        }
        item.addProperty("readingCount", reading);
        return item;
    }

    private static JsonObject bookSummary(long bookId) throws IOException {
        JsonObject b = book(bookId);
        JsonObject summary = new JsonObject();
        summary.add("title", b.get("title"));
        summary.add("author", b.get("author"));
        summary.addProperty("coverUrl", LocalServer.address(b.get("imageUrl").getAsString()));
        return summary;
    }

    private static JsonObject user(JsonObject someone) {
        JsonObject user = new JsonObject();
        user.add("custno", someone.get("custno"));
        user.add("nick", someone.get("nick"));
        user.addProperty("faceUrl", LocalServer.address("/img/face_" + someone.get("custno").getAsString() + ".png"));
        return user;
    }

    /** Great-circle distance between two points given in degrees. */
    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    private static int number(String text) {
        return (int) decimal(text);
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Object versionCheck(LocalServer.Request r) throws Exception {
        // queryClientPackNewB_<appId>_<versionCode>_2__1_<versionName>_0_.html
        String[] parts = r.path.substring(VERSION_CHECK.length()).split("_");
        int clientCode;
        try {
            clientCode = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            JsonObject fail = new JsonObject();
            fail.addProperty("code", "0");
            fail.addProperty("msg", "bad version code");
            return fail.toString();
        }
        JsonObject latest = JsonParser.parseString(LocalServer.data("shell_version.json"))
                .getAsJsonObject().getAsJsonObject("latest").deepCopy();
        boolean newer = Integer.parseInt(latest.get("packnversion").getAsString()) > clientCode;
        String base = System.getProperty(LocalServer.SETTING, "");
        latest.addProperty("resourceaddrall", newer ? base + latest.get("resourceaddrall").getAsString() : "");
        latest.addProperty("currentTime", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", latest);
        return answer.toString();
    }

    private static Object download(LocalServer.Request r) throws Exception {
        JsonObject latest = JsonParser.parseString(LocalServer.data("shell_version.json"))
                .getAsJsonObject().getAsJsonObject("latest");
        if (!r.path.equals("/" + latest.get("resourceaddrall").getAsString())) {
            return new LocalServer.Answer(404, "text/plain", ("no package " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 64 * 1024; i++) {
            text.append("stand-in package ").append(latest.get("packversion").getAsString()).append(" (")
                    .append(latest.get("remark").getAsString()).append(") line ").append(i).append('\n');
        }
        byte[] all = text.toString().getBytes(StandardCharsets.UTF_8);
        String range = r.headers.get("range");
        // Only the start byte of a "bytes=start-end" Range is read, so the answer always runs from
        // that byte to the package's last byte, unlike an HTTP server, which stops at the
        // requested end byte. A start of 0 gets a plain 200 with the whole package and no
        // Content-Range.
        int start = range == null || !range.startsWith("bytes=") ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
        LocalServer.Answer answer = new LocalServer.Answer(start > 0 ? 206 : 200, "application/vnd.android.package-archive",
                java.util.Arrays.copyOfRange(all, start, all.length));
        return start > 0 ? answer.header("Content-Range", "bytes " + start + "-" + (all.length - 1) + "/" + all.length) : answer;
    }
}
