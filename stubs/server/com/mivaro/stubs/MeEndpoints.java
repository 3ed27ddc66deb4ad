package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local stand-in server's endpoints of the Me tab's screens: the invitation (its count, rule and share
 * text, the member's invite code, the list of friends who joined), marking a message read in the member's
 * record (StoreEndpoints), the member's own reviews and the feedback form. Invitations come from
 * stubs/data/me.json, reviews from the home data set; feedback sent is kept per member (custno) while the
 * server runs.
 */
final class MeEndpoints {

    private static JsonObject data;
    private static final Map<String, List<JsonObject>> FEEDBACK = new HashMap<>();

    private MeEndpoints() {
    }

    static void register() {
        LocalServer.add("/rbs-web/share/actShare.do", r -> {
            if (!"act_share".equals(r.param("shareId"))) {
                return fail("share.not.exist", "no such share");
            }
            JsonObject info = data().getAsJsonObject("invite").deepCopy();
            info.addProperty("takeCount", invited(r).size());
            info.addProperty("imageUrl", LocalServer.address(info.get("imageUrl").getAsString()));
            return ok(info);
        });
        LocalServer.add("/rbs-web/share/private/shareTakeList.do", r -> {
            List<JsonObject> invited = invited(r);
            int coupons = 0;
            for (JsonObject i : invited) {
                coupons += i.get("takeCoupon").getAsInt();
            }
            JsonArray page = new JsonArray();
            for (JsonObject i : page(invited, intParam(r, "page", 1) - 1, intParam(r, "size", 10))) {
                page.add(i);
            }
            JsonObject answer = envelope(page);
            answer.addProperty("realCount", invited.size());
            answer.addProperty("ext", coupons);
            return answer.toString();
        });
        LocalServer.add("/rbs-web/user/private/readNews.do", r -> {
            JsonObject rec = StoreEndpoints.record(r);
            if (rec == null) {
                return StoreEndpoints.notLoggedIn();
            }
            synchronized (rec) {
                for (JsonElement e : rec.getAsJsonArray("news")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(r.param("newsId"))) {
                        e.getAsJsonObject().addProperty("state", 1);
                        return ok(e.getAsJsonObject().get("id"));
                    }
                }
            }
            return fail("news.not.exist", "no such message");
        });
        LocalServer.add("/rbs-web/bookComment/private/getUserComment.do", r -> {
            List<JsonObject> reviews = new ArrayList<>();
            for (JsonObject c : HomeEndpoints.commentsBy(member(r))) {
                reviews.add(review(c));
            }
            JsonArray page = new JsonArray();
            for (JsonObject c : page(reviews, intParam(r, "page", 1) - 1, intParam(r, "size", 10))) {
                page.add(c);
            }
            JsonObject answer = envelope(page);
            answer.addProperty("realCount", reviews.size());
            return answer.toString();
        });
        LocalServer.add("/rbs-web/user/private/feedback.do", r -> {
            String text = r.param("text");
            if (text == null || text.trim().isEmpty()) {
                return fail("feedback.empty", "no text");
            }
            JsonObject f = new JsonObject();
            f.addProperty("text", text);
            f.addProperty("contact", r.param("contact") == null ? "" : r.param("contact"));
            f.addProperty("appVersion", r.param("appVersion"));
            f.addProperty("model", r.param("model"));
            f.addProperty("osVersion", r.param("osVersion"));
            synchronized (FEEDBACK) {
                List<JsonObject> sent = FEEDBACK.computeIfAbsent(member(r), k -> new ArrayList<>());
                sent.add(f);
                f.addProperty("id", sent.size());
            }
            return ok(f);
        });
    }

    /** The member's invite code, as the share call with shareId act_share answers it. */
    static String inviteCode(LocalServer.Request r) throws IOException {
        JsonObject m = data().getAsJsonObject("members").getAsJsonObject(member(r));
        return m == null ? "" : m.get("code").getAsString();
    }

    private static List<JsonObject> invited(LocalServer.Request r) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        JsonObject m = data().getAsJsonObject("members").getAsJsonObject(member(r));
        if (m != null) {
            for (JsonElement e : m.getAsJsonArray("invited")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A comment as the member's review list reads it: with its book's title, author and cover. */
    private static JsonObject review(JsonObject c) throws IOException {
        JsonObject review = c.deepCopy();
        review.addProperty("state", 1);
        String code = c.get("productCode").getAsString();
        for (JsonElement e : JsonParser.parseString(LocalServer.data("home_store.json")).getAsJsonObject().getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("bookId").getAsLong() == Long.parseLong(code)) {
                JsonObject book = new JsonObject();
                book.add("title", b.get("title"));
                book.add("author", b.get("author"));
                book.addProperty("coverUrl", LocalServer.address(b.get("imageUrl").getAsString()));
                review.add("bookSimpleDto", book);
            }
        }
        return review;
    }

    private static String member(LocalServer.Request r) {
        String custno = BooksEndpoints.custno(r);
        return custno == null ? "" : custno;
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(LocalServer.data("me.json")).getAsJsonObject();
        }
        return data;
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, index) * Math.max(1, size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private static int intParam(LocalServer.Request r, String name, int otherwise) {
        String value = r.param(name);
        return value == null || !value.matches("-?\\d+") ? otherwise : Integer.parseInt(value);
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    private static String ok(JsonElement data) {
        return envelope(data).toString();
    }

    private static String fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }
}
