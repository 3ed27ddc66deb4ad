package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The local stand-in server's endpoints of the store part: the buy screen's chapter questions (first chapter
 * to buy, chapters left, price of a run of chapters) and its order submission. The books and the member's
 * e-point balance are the home data set's (home_store.json, home_member.json), the recharge levels are
 * store.json's. Also: the book detail screen's recommendations, the detail by book id that the buy screen
 * reads, the recharge levels and recharge orders, the book lists' headers, the zero-buy list, the limited-time
 * floor, taking an activity's gift and the daily sign-in (the activities and credits are store.json's). An order paid from the
 * balance is granted when the balance covers it; an order for the cashier (SNPay) or Alipay is only
 * created here, unpaid, and grants nothing until the pay server reports it paid ({@link #cashierPaid},
 * which its stand-in does only when a test said paid).
 */
final class StoreEndpoints {

    /** Chapters bought from the balance here, by 18-digit product code. */
    private static final Map<String, Set<Integer>> BOUGHT = new HashMap<>();
    private static long nextOrderId = 70001;
    /** What each unpaid cashier order grants once the pay server reports it paid, by order id. */
    private static final Map<String, Runnable> CASHIER_ORDERS = new HashMap<>();
    /** E-points recharged through paid cashier orders. */
    private static int recharged;
    /** Activities (ads) whose gift was taken, by activity id. */
    private static final Set<String> TAKEN = new HashSet<>();
    /** The day (yyyy-MM-dd) of the member's last daily sign-in. */
    private static String signedOn;

    private StoreEndpoints() {
    }

    static void register() {
        // a book's detail by its id (the buy screen's title)
        LocalServer.add("/rbs-web/book/hon_", r -> {
            JsonObject book = book(r.path.substring(r.path.lastIndexOf('_') + 1).replace(".html", ""));
            return book == null ? fail("book.not.exist", "book not found") : ok(detail(book));
        });
        // recommendations for a book: the other books of its category, then the rest
        LocalServer.add("/rbs/xsBook.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            JsonArray same = new JsonArray();
            JsonArray other = new JsonArray();
            for (JsonElement e : books()) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("bookId").getAsLong() != book.get("bookId").getAsLong()) {
                    (b.get("categoryId").equals(book.get("categoryId")) ? same : other).add(productInfo(b));
                }
            }
            same.addAll(other);
            return ok(same);
        });
        // a column's (book list's) header
        LocalServer.add("/rbs-web/activity/activityDetail.do", r -> {
            JsonObject act = store().getAsJsonObject("activities").getAsJsonObject(String.valueOf(r.param("activityId")));
            if (act == null) {
                return fail("activity.not.exist", "no such activity");
            }
            JsonObject info = act.deepCopy();
            info.addProperty("id", r.param("activityId"));
            return ok(info);
        });
        // the zero-buy list: the books a share lets a friend read free (the paid ones), a page at a time
        LocalServer.add("/rbs-web/share/queryList.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : books()) {
                if (e.getAsJsonObject().get("price").getAsInt() > 0) {
                    all.add(detail(e.getAsJsonObject()));
                }
            }
            int size = Math.max(1, intParam(r, "size", 10));
            int from = Math.max(0, intParam(r, "page", 0)) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                page.add(all.get(i));
            }
            JsonObject answer = JsonParser.parseString(ok(page)).getAsJsonObject();
            answer.addProperty("realCount", all.size());
            return answer.toString();
        });
        // the limited-time floor: the books on promotion and the time left
        LocalServer.add("/rbs-web/activity/promotionProduct", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : books()) {
                if (e.getAsJsonObject().get("promotionType").getAsInt() > 0) {
                    list.add(detail(e.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("restTime", secondsToMidnight());
            data.add("bookList", list);
            return ok(data);
        });
        // taking an activity's gift: once per activity
        LocalServer.add("/rbs-web/activity/private/takeActivity.do", r -> {
            synchronized (TAKEN) {
                return TAKEN.add(String.valueOf(r.param("actId"))) ? ok(new JsonObject())
                        : fail("activity.has.receive", "already taken");
            }
        });
        // the daily sign-in
        LocalServer.add("/rbs-web/user/private/isSignIn.do", r -> ok(today().equals(signedOn)));
        LocalServer.add("/rbs-web/user/private/signIn.do", r -> {
            synchronized (TAKEN) {
                if (today().equals(signedOn)) {
                    return fail("repeat.sign.in", "signed in today");
                }
                signedOn = today();
            }
            return ok(String.valueOf(store().get("signInCredits").getAsInt()));
        });
        // the recharge levels
        LocalServer.add("/rbs-web/card/findUsablePresent.do", r ->
                ok(store().get("rechargeLevels")));
        // a recharge order: only the cashier (1) or Alipay (2) can pay it; it is created unpaid
        LocalServer.add("/rbs-web/userDeposit/private/submitOrder.do", r -> {
            JsonObject order = r.params.containsKey("depositLevel") ? fromParams(r.params)
                    : JsonParser.parseString(r.bodyText()).getAsJsonObject();
            JsonObject level = null;
            for (JsonElement e : store().getAsJsonArray("rechargeLevels")) {
                if (e.getAsJsonObject().get("id").getAsInt() == num(order, "depositLevel")) {
                    level = e.getAsJsonObject();
                }
            }
            if (level == null) {
                return fail("v1101", "no such recharge level");
            }
            String payMode = str(order, "payMode");
            if (!"1".equals(payMode) && !"2".equals(payMode)) {
                return fail("v1104", "unknown pay mode");
            }
            int points = level.get("preset").getAsInt() * 100;
            return newOrder(payMode, points, () -> recharged += points);
        });
        // the first chapter after the free ones that is not bought yet
        LocalServer.add("/rbs-web/body/private/usablePriceNo.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            int first = firstToBuy(book, book.get("lastFreeChapter").getAsInt() + 1);
            return first < 0 ? fail("v1107", "no chapter to buy") : ok(purchaseInfo(book, first));
        });
        // from a chapter on: how many chapters are left to buy
        LocalServer.add("/rbs-web/body/private/remainingChapter.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            int from = Math.max(book.get("lastFreeChapter").getAsInt() + 1, intParam(r, "chapterNo", 1));
            int first = firstToBuy(book, from);
            return first < 0 ? fail("v1107", "no chapter to buy") : ok(purchaseInfo(book, first));
        });
        // the price of a run of chapters (bought ones cost nothing)
        LocalServer.add("/rbs-web/bookPrice/private/queryChapterPrice.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            int start = intParam(r, "startChapterNo", 1);
            int count = intParam(r, "chapterNum", 1);
            return ok(runPrice(book, start, count));
        });
        // an order: from the balance (payMode 5) it is granted when the balance covers it; for the cashier
        // (1) or Alipay (2) it is created unpaid
        LocalServer.add("/rbs-web/bookOrder/private/submitOrder.do", r -> {
            JsonObject order = r.params.containsKey("productCode") ? fromParams(r.params)
                    : JsonParser.parseString(r.bodyText()).getAsJsonObject();
            JsonObject book = book(str(order, "productCode"));
            if (book == null) {
                return fail("v1101", "order for no book");
            }
            String payMode = str(order, "payMode");
            int count = num(order, "chapterNum");
            int start = num(order, "startChapterNo");
            int cost = count > 0 ? runPrice(book, start, count).get("promotionPrice").getAsInt() : wholePrice(book);
            if ("5".equals(payMode)) {
                if (balance() < cost) {
                    return fail("v1108", "balance too low");
                }
                grant(book, start, count);
                return ok(true);
            } else if ("1".equals(payMode) || "2".equals(payMode)) {
                return newOrder(payMode, cost, () -> grant(book, start, count));
            }
            return fail("v1104", "unknown pay mode");
        });
    }

    /** An unpaid order for the cashier (1: the order the cashier takes) or for Alipay (2: the order string). */
    private static String newOrder(String payMode, int cost, Runnable onPaid) {
        long orderId;
        synchronized (BOUGHT) {
            orderId = nextOrderId++;
            CASHIER_ORDERS.put(String.valueOf(orderId), onPaid);
        }
        if ("2".equals(payMode)) {
            return ok("app_id=local&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\""
                    + String.format(Locale.US, "%.2f", cost / 100.0) + "\"}");
        }
        return ok(cashierOrder(orderId, cost));
    }

    /** The pay server's word that a cashier order is paid: the order grants its chapters or its e-points. */
    static void cashierPaid(String orderId) {
        Runnable grant;
        synchronized (BOUGHT) {
            grant = CASHIER_ORDERS.remove(orderId);
        }
        if (grant != null) {
            grant.run();
        }
    }

    // ---- chapters and prices

    private static int firstToBuy(JsonObject book, int from) {
        Set<Integer> bought = bought(book);
        for (int no = Math.max(1, from); no <= book.get("chapterNums").getAsInt(); no++) {
            if (no > book.get("lastFreeChapter").getAsInt() && !bought.contains(no)) {
                return no;
            }
        }
        return -1;
    }

    private static JsonObject purchaseInfo(JsonObject book, int first) {
        int left = 0;
        Set<Integer> bought = bought(book);
        for (int no = first; no <= book.get("chapterNums").getAsInt(); no++) {
            if (!bought.contains(no)) {
                left++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("chapterNums", first);
        info.addProperty("chapterName", "Chapter " + first);
        info.addProperty("remainder", left);
        info.addProperty("purchase", Math.min(10, left));
        return info;
    }

    /** A chapter's price: the book's price is per thousand words, a chapter has the book's mean length. */
    private static int chapterPrice(JsonObject book) {
        int words = book.get("wordNums").getAsInt() / Math.max(1, book.get("chapterNums").getAsInt());
        return book.get("price").getAsInt() * words / 1000;
    }

    private static JsonObject runPrice(JsonObject book, int start, int count) {
        Set<Integer> bought = bought(book);
        int chapters = 0;
        for (int no = Math.max(1, start); no < start + count && no <= book.get("chapterNums").getAsInt(); no++) {
            if (no > book.get("lastFreeChapter").getAsInt() && !bought.contains(no)) {
                chapters++;
            }
        }
        int price = chapters * chapterPrice(book);
        JsonObject p = new JsonObject();
        p.addProperty("productCode", code(book));
        p.add("pricingMode", book.get("pricingMode"));
        p.addProperty("price", price);
        p.addProperty("promotionPrice", book.get("promotionType").getAsInt() > 0
                ? chapters * book.get("promotionPrice").getAsInt() * chapterPrice(book) / Math.max(1, book.get("price").getAsInt())
                : price);
        p.add("promotionType", book.get("promotionType"));
        p.addProperty("insPrice", chapters * book.get("insPrice").getAsInt() * chapterPrice(book) / Math.max(1, book.get("price").getAsInt()));
        p.addProperty("restTime", 0);
        p.addProperty("userType", member().getAsJsonObject("member").get("type").getAsInt());
        return p;
    }

    private static int wholePrice(JsonObject book) {
        int promotion = book.get("promotionPrice").getAsInt();
        return book.get("promotionType").getAsInt() > 0 && promotion > 0 ? promotion : book.get("price").getAsInt();
    }

    private static void grant(JsonObject book, int start, int count) {
        Set<Integer> bought = bought(book);
        int last = count > 0 ? start + count - 1 : book.get("chapterNums").getAsInt();
        synchronized (BOUGHT) {
            for (int no = count > 0 ? Math.max(1, start) : 1; no <= last; no++) {
                bought.add(no);
            }
        }
    }

    private static Set<Integer> bought(JsonObject book) {
        synchronized (BOUGHT) {
            return BOUGHT.computeIfAbsent(code(book), k -> new HashSet<>());
        }
    }

    /** The order as the cashier takes it (UnifiedOrderResponse), signed with nothing: the cashier stand-in pays nothing. */
    private static JsonObject cashierOrder(long orderId, int cost) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "0000");
        o.addProperty("responseMsg", "order created");
        o.addProperty("merchantNo", "local");
        o.addProperty("merchantDomain", "local");
        o.addProperty("publicKeyIndex", "0");
        o.addProperty("signature", "");
        o.addProperty("signAlgorithm", "none");
        o.addProperty("inputCharset", "UTF-8");
        o.addProperty("notifyUrl", "");
        o.addProperty("returnUrl", "");
        o.addProperty("submitTime", String.valueOf(System.currentTimeMillis()));
        o.addProperty("version", "1.0");
        o.addProperty("orders", orderId + "_" + cost);
        o.addProperty("buyerAlias", "");
        o.addProperty("buyerMerchantUserNo", member().getAsJsonObject("member").get("custno").getAsString());
        return o;
    }

    // ---- data

    /** A book as the detail calls answer it (BookItem). */
    private static JsonObject detail(JsonObject b) {
        JsonObject d = b.deepCopy();
        d.addProperty("productCode", code(b));
        d.remove("shelf");
        return d;
    }

    /** A book as the recommendation list answers it (ProductInfo). */
    private static JsonObject productInfo(JsonObject b) {
        JsonObject p = new JsonObject();
        p.addProperty("partnumber", code(b));
        p.add("catentdesc", b.get("title"));
        p.add("author", b.get("author"));
        p.addProperty("price", String.valueOf(b.get("price").getAsInt()));
        JsonObject ext = new JsonObject();
        ext.addProperty("id", code(b));
        ext.add("description", b.get("description"));
        ext.add("image_url", b.get("imageUrl"));
        ext.addProperty("pricing_mode", String.valueOf(b.get("pricingMode").getAsInt()));
        p.add("extenalFileds", ext);
        return p;
    }

    private static JsonObject store() throws IOException {
        return JsonParser.parseString(LocalServer.data("store.json")).getAsJsonObject();
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
    }

    private static long secondsToMidnight() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        return (c.getTimeInMillis() - now) / 1000;
    }

    private static JsonArray books() throws IOException {
        return JsonParser.parseString(LocalServer.data("home_store.json")).getAsJsonObject().getAsJsonArray("books");
    }

    private static int balance() {
        return member().getAsJsonObject("wallet").get("eponint").getAsInt() + recharged;
    }

    private static JsonObject member() {
        try {
            return JsonParser.parseString(LocalServer.data("home_member.json")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A book of the home data set by its id or product code. */
    private static JsonObject book(String id) throws IOException {
        if (id == null || !id.trim().matches("\\d+")) {
            return null;
        }
        long bookId = Long.parseLong(id.trim());
        for (JsonElement e : books()) {
            if (e.getAsJsonObject().get("bookId").getAsLong() == bookId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String code(JsonObject book) {
        return String.format(Locale.US, "%018d", book.get("bookId").getAsLong());
    }

    // ---- helpers

    private static JsonObject fromParams(Map<String, String> params) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(JsonObject o, String key) {
        try {
            return o.has(key) ? Integer.parseInt(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(LocalServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.addProperty("msg", "");
        if (data instanceof JsonElement) {
            answer.add("data", (JsonElement) data);
        } else if (data instanceof Boolean) {
            answer.addProperty("data", (Boolean) data);
        } else {
            answer.addProperty("data", String.valueOf(data));
        }
        return answer.toString();
    }

    private static String fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }
}
