package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The local stand-in server's endpoints of the store part: the buy screen's chapter questions (first chapter
 * to buy, chapters left, price of a run of chapters) and its order submission. The books and the member's
 * e-point balance are the home data set's (home_store.json, home_member.json), the recharge levels are
 * store.json's. Also: the book detail screen's recommendations, the recharge levels and recharge orders, the book lists' headers, the zero-buy list, the limited-time
 * floor, taking an activity's gift and the daily sign-in (the activities and credits are store.json's). An order paid from the
 * balance is granted when the balance covers it; an order for the cashier (SNPay) or Alipay is only
 * created here, for what the balance and coupons leave (they pay their part once it is paid), unpaid, and grants nothing: its payment would be confirmed by the pay server, whose
 * stand-in answers unpaid ({@link #grantPaid} is what it calls for an order that a test made paid).
 * The state is each signed-in member's (the session of the base part's sign-in): a copy of the member's record in
 * home_member.json (balance, coupons, orders, recharges, messages), changed by the orders granted here; a paid chapter
 * belongs to a member whose order covers it.
 */
final class StoreEndpoints {

    /** Each member's record as this run changed it, by customer number. */
    private static final Map<String, JsonObject> MEMBERS = new HashMap<>();
    /** Cashier orders not paid yet, by order id: the member, the book or recharge level, the chapters. */
    private static final Map<Long, JsonObject> PENDING = new HashMap<>();
    private static long nextOrderId = 70001;

    private StoreEndpoints() {
    }

    static void register() {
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
            info.addProperty("imageUrl", LocalServer.address(act.get("imageUrl").getAsString()));
            info.addProperty("headUrl", LocalServer.address(act.get("headUrl").getAsString()));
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
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            synchronized (rec) {
                if (!rec.has("taken")) {
                    rec.add("taken", new JsonArray());
                }
                JsonArray taken = rec.getAsJsonArray("taken");
                String actId = String.valueOf(r.param("actId"));
                for (JsonElement e : taken) {
                    if (e.getAsString().equals(actId)) {
                        return fail("activity.has.receive", "already taken");
                    }
                }
                taken.add(actId);
                return ok(new JsonObject());
            }
        });
        // the daily sign-in
        LocalServer.add("/rbs-web/user/private/isSignIn.do", r -> {
            JsonObject rec = record(r);
            return rec == null ? notLoggedIn() : ok(today().equals(str(rec, "signedOn")));
        });
        LocalServer.add("/rbs-web/user/private/signIn.do", r -> {
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            synchronized (rec) {
                if (today().equals(str(rec, "signedOn"))) {
                    return fail("repeat.sign.in", "signed in today");
                }
                rec.addProperty("signedOn", today());
                rec.getAsJsonObject("member").addProperty("totalSign", String.valueOf(num(rec.getAsJsonObject("member"), "totalSign") + 1));
            }
            return ok(String.valueOf(store().get("signInCredits").getAsInt()));
        });
        // the recharge levels
        LocalServer.add("/rbs-web/card/findUsablePresent.do", r ->
                ok(store().get("rechargeLevels")));
        // a recharge order: only the cashier (1) or Alipay (2) can pay it; it is created unpaid
        LocalServer.add("/rbs-web/userDeposit/private/submitOrder.do", r -> {
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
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
            JsonObject pending = new JsonObject();
            pending.add("depositLevel", level.get("id"));
            return newOrder(rec, payMode, level.get("preset").getAsInt() * 100, pending);
        });
        // the first chapter after the free ones that is not bought yet
        LocalServer.add("/rbs-web/body/private/usablePriceNo.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            int first = firstToBuy(rec, book, book.get("lastFreeChapter").getAsInt() + 1);
            return first < 0 ? fail("v1107", "no chapter to buy") : ok(purchaseInfo(rec, book, first));
        });
        // from a chapter on: how many chapters are left to buy
        LocalServer.add("/rbs-web/body/private/remainingChapter.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            int from = Math.max(book.get("lastFreeChapter").getAsInt() + 1, intParam(r, "chapterNo", 1));
            int first = firstToBuy(rec, book, from);
            return first < 0 ? fail("v1107", "no chapter to buy") : ok(purchaseInfo(rec, book, first));
        });
        // the price of a run of chapters (bought ones cost nothing)
        LocalServer.add("/rbs-web/bookPrice/private/queryChapterPrice.do", r -> {
            JsonObject book = book(r.param("productCode"));
            if (book == null) {
                return fail("book.not.exist", "book not found");
            }
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            int start = intParam(r, "startChapterNo", 1);
            int count = intParam(r, "chapterNum", 1);
            return ok(runPrice(rec, book, start, count));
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
            JsonObject rec = record(r);
            if (rec == null) {
                return notLoggedIn();
            }
            String payMode = str(order, "payMode");
            int count = num(order, "chapterNum");
            int start = num(order, "startChapterNo");
            int cost = memberPrice(rec, count > 0 ? runPrice(rec, book, start, count) : price(rec, book));
            JsonObject bought = new JsonObject();
            bought.addProperty("bookId", book.get("bookId").getAsLong());
            bought.add("pricingMode", book.get("pricingMode"));
            bought.addProperty("startChapterNo", count > 0 ? start : 1);
            bought.addProperty("chapterNum", count);
            bought.addProperty("payment", cost);
            if ("5".equals(payMode)) {
                if (!spend(rec, cost)) {
                    return fail("v1108", "balance too low");
                }
                grant(rec, bought, 5);
                return ok(true);
            } else if ("1".equals(payMode) || "2".equals(payMode)) {
                // the order is for what the balance and coupons leave (the buy sheet's amount); they pay the rest once it is paid
                int covered;
                synchronized (rec) {
                    covered = Math.min(cost, rec.getAsJsonObject("wallet").get("eponint").getAsInt() + coupons(rec));
                }
                bought.addProperty("fromBalance", covered);
                return newOrder(rec, payMode, cost - covered, bought);
            }
            return fail("v1104", "unknown pay mode");
        });
    }

    /**
     * An unpaid order for the cashier (1: the order the cashier takes) or for Alipay (2: the order string); what it
     * buys (a book's chapters, or a recharge level with depositLevel) waits for {@link #grantPaid}. A recharge is
     * listed in the member's recharges as unpaid.
     */
    private static String newOrder(JsonObject rec, String payMode, int cost, JsonObject what) {
        long orderId;
        synchronized (PENDING) {
            orderId = nextOrderId++;
            what.addProperty("custno", custno(rec));
            what.addProperty("payMode", Integer.parseInt(payMode));
            PENDING.put(orderId, what);
        }
        if (what.has("depositLevel")) {
            JsonObject deposit = new JsonObject();
            deposit.addProperty("depositId", orderId);
            deposit.add("depositLevel", what.get("depositLevel"));
            deposit.addProperty("depositState", 0);
            deposit.addProperty("orderTime", now());
            deposit.addProperty("payMode", Integer.parseInt(payMode));
            deposit.addProperty("payment", cost);
            deposit.addProperty("eponint", 0);
            synchronized (rec) {
                rec.getAsJsonArray("deposits").add(deposit);
            }
        }
        if ("2".equals(payMode)) {
            return ok("app_id=local&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\""
                    + String.format(Locale.US, "%.2f", cost / 100.0) + "\"}");
        }
        return ok(cashierOrder(rec, orderId, cost));
    }

    /**
     * What the pay server calls when it reports a cashier order paid (only a test's own setPaid(true) makes one
     * paid): the member gets the order's chapters, or a recharge's e-points and its coupon bonus. orderInfo is the
     * order's "orders" field (orderId_cost) or the cashier's query string that holds it. False when the member has no
     * such unpaid order.
     */
    static boolean grantPaid(String member, String orderInfo) {
        String text = String.valueOf(orderInfo);
        text = text.contains("orders=") ? text.substring(text.indexOf("orders=") + 7) : text;
        JsonObject what;
        try {
            long orderId = Long.parseLong(text.split("[_&]")[0]);
            synchronized (PENDING) {
                what = PENDING.get(orderId);
                if (what == null || !str(what, "custno").equals(member)) {
                    return false;
                }
                PENDING.remove(orderId);
            }
            JsonObject rec = record(member, null);
            if (!what.has("depositLevel")) {
                spend(rec, what.get("fromBalance").getAsInt());
                grant(rec, what, what.get("payMode").getAsInt());
                return true;
            }
            JsonObject level = null;
            for (JsonElement e : store().getAsJsonArray("rechargeLevels")) {
                level = e.getAsJsonObject().get("id").equals(what.get("depositLevel")) ? e.getAsJsonObject() : level;
            }
            synchronized (rec) {
                for (JsonElement e : rec.getAsJsonArray("deposits")) {
                    if (e.getAsJsonObject().get("depositId").getAsLong() == orderId) {
                        e.getAsJsonObject().addProperty("depositState", 1);
                        e.getAsJsonObject().add("eponint", level.get("epoint"));
                    }
                }
                JsonObject wallet = rec.getAsJsonObject("wallet");
                wallet.addProperty("eponint", wallet.get("eponint").getAsInt() + level.get("epoint").getAsInt());
                if (level.get("realCoupon").getAsInt() > 0) {
                    JsonObject coupon = new JsonObject();
                    coupon.addProperty("id", orderId);
                    coupon.add("denomination", level.get("realCoupon"));
                    coupon.addProperty("useDenomination", 0);
                    coupon.addProperty("viewType", 2);
                    coupon.addProperty("sourceText", "Recharge bonus");
                    coupon.addProperty("expire", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            .format(new java.util.Date(System.currentTimeMillis() + 365L * 86400000)));
                    coupon.addProperty("createTime", now());
                    rec.getAsJsonArray("coupons").add(coupon);
                }
            }
            return true;
        } catch (NumberFormatException | IOException e) {
            return false;
        }
    }

    /** The pay server's word that a cashier order is paid: its member is granted what it buys ({@link #grantPaid}). */
    static void cashierPaid(String orderId) {
        JsonObject what;
        synchronized (PENDING) {
            what = orderId.matches("\\d+") ? PENDING.get(Long.parseLong(orderId)) : null;
        }
        if (what != null) {
            grantPaid(str(what, "custno"), orderId);
        }
    }

    // ---- chapters and prices

    private static int firstToBuy(JsonObject rec, JsonObject book, int from) {
        for (int no = Math.max(1, from); no <= book.get("chapterNums").getAsInt(); no++) {
            if (!owns(rec, book, no)) {
                return no;
            }
        }
        return -1;
    }

    private static JsonObject purchaseInfo(JsonObject rec, JsonObject book, int first) {
        int left = 0;
        for (int no = first; no <= book.get("chapterNums").getAsInt(); no++) {
            if (!owns(rec, book, no)) {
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

    private static JsonObject runPrice(JsonObject rec, JsonObject book, int start, int count) {
        int chapters = 0;
        for (int no = Math.max(1, start); no < start + count && no <= book.get("chapterNums").getAsInt(); no++) {
            if (!owns(rec, book, no)) {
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
        p.addProperty("userType", userType(rec));
        return p;
    }

    /**
     * A book's price as the detail and the buy screen read it (PriceDetail): with no promotion, the promotion price is
     * the full price; userType is the member's (0 for a guest).
     */
    static JsonObject price(JsonObject rec, JsonObject b) {
        JsonObject p = new JsonObject();
        p.add("bookId", b.get("bookId"));
        p.addProperty("productCode", code(b));
        for (String key : new String[]{"pricingMode", "price", "promotionPrice", "promotionType", "insPrice"}) {
            p.add(key, b.get(key));
        }
        if (b.get("promotionType").getAsInt() == 0) {
            p.add("promotionPrice", b.get("price"));
        }
        p.addProperty("restTime", b.get("promotionType").getAsInt() == 0 ? 0 : 86400);
        p.addProperty("userType", userType(rec));
        return p;
    }

    /** What the member pays for a price: a member (userType > 0) pays the member price where it is lower. */
    private static int memberPrice(JsonObject rec, JsonObject price) {
        int promotion = price.get("promotionPrice").getAsInt();
        int ins = price.get("insPrice").getAsInt();
        return userType(rec) > 0 && ins < promotion ? ins : promotion;
    }

    private static int userType(JsonObject rec) {
        return rec == null ? 0 : rec.getAsJsonObject("member").get("type").getAsInt();
    }

    /** The member's unspent coupons. */
    static int coupons(JsonObject rec) {
        int left = 0;
        synchronized (rec) {
            for (JsonElement e : rec.getAsJsonArray("coupons")) {
                left += e.getAsJsonObject().get("denomination").getAsInt() - e.getAsJsonObject().get("useDenomination").getAsInt();
            }
        }
        return left;
    }

    /** Takes a cost off the member's coupons first, then the e-points; false, taking nothing, when they don't cover it. */
    private static boolean spend(JsonObject rec, int cost) {
        synchronized (rec) {
            JsonObject wallet = rec.getAsJsonObject("wallet");
            if (wallet.get("eponint").getAsInt() + coupons(rec) < cost) {
                return false;
            }
            int left = cost;
            for (JsonElement e : rec.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                int take = Math.min(left, c.get("denomination").getAsInt() - c.get("useDenomination").getAsInt());
                c.addProperty("useDenomination", c.get("useDenomination").getAsInt() + take);
                left -= take;
            }
            wallet.addProperty("eponint", wallet.get("eponint").getAsInt() - left);
            return true;
        }
    }

    /** Adds a paid order (bookId, startChapterNo, chapterNum: 0 for the whole book, payment) to the member's orders. */
    private static void grant(JsonObject rec, JsonObject bought, int payMode) {
        JsonObject order = new JsonObject();
        synchronized (PENDING) {
            order.addProperty("orderId", nextOrderId++);
        }
        for (String key : new String[]{"bookId", "pricingMode", "startChapterNo", "chapterNum", "payment"}) {
            order.add(key, bought.get(key));
        }
        order.addProperty("orderState", 1);
        order.addProperty("orderTime", now());
        order.addProperty("payMode", payMode);
        order.addProperty("type", "0");
        synchronized (rec) {
            rec.getAsJsonArray("orders").add(order);
        }
    }

    /**
     * Whether a member may read a chapter: a free book's or a free chapter, or one that a paid order of the member
     * covers (an order with no chapter count is for the whole book). A guest (null) reads only free ones.
     */
    static boolean owns(JsonObject rec, JsonObject book, int chapterNo) {
        if (book.get("price").getAsInt() == 0 || chapterNo <= book.get("lastFreeChapter").getAsInt()) {
            return true;
        }
        if (rec == null) {
            return false;
        }
        synchronized (rec) {
            for (JsonElement e : rec.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("bookId").getAsLong() == book.get("bookId").getAsLong() && o.get("orderState").getAsInt() == 1) {
                    int start = o.has("startChapterNo") ? o.get("startChapterNo").getAsInt() : 1;
                    int count = o.has("chapterNum") ? o.get("chapterNum").getAsInt() : 0;
                    if (count == 0 || chapterNo >= start && chapterNo < start + count) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the signed-in member may read a book's chapter (by product code); see {@link #owns}. */
    static boolean owns(LocalServer.Request r, String productCode, int chapterNo) throws IOException {
        JsonObject book = book(productCode);
        return book != null && owns(record(r), book, chapterNo);
    }

    /** Whether the member owns every chapter of the book. */
    static boolean ownsBook(JsonObject rec, JsonObject book) {
        for (int no = 1; no <= book.get("chapterNums").getAsInt(); no++) {
            if (!owns(rec, book, no)) {
                return false;
            }
        }
        return true;
    }

    /** The order as the cashier takes it (UnifiedOrderResponse), signed with nothing: the cashier stand-in pays nothing. */
    private static JsonObject cashierOrder(JsonObject rec, long orderId, int cost) {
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
        o.addProperty("buyerMerchantUserNo", custno(rec));
        return o;
    }

    // ---- data

    /** A book as the detail calls answer it (BookItem). */
    private static JsonObject detail(JsonObject b) {
        JsonObject d = b.deepCopy();
        d.addProperty("productCode", code(b));
        d.addProperty("imageUrl", LocalServer.address(b.get("imageUrl").getAsString()));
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
        ext.addProperty("image_url", LocalServer.address(b.get("imageUrl").getAsString()));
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

    /** The signed-in member's record (member, wallet, coupons, orders, deposits, news), or null for a guest. */
    static JsonObject record(LocalServer.Request r) {
        JsonObject account = BaseEndpoints.session(r);
        return account == null ? null : record(account.get("custNum").getAsString(), account.get("nickName").getAsString());
    }

    /** A member's record: home_member.json's copy, or an empty one for an account that it lacks. */
    private static JsonObject record(String custno, String nick) {
        synchronized (MEMBERS) {
            JsonObject rec = MEMBERS.get(custno);
            if (rec == null) {
                try {
                    rec = JsonParser.parseString(LocalServer.data("home_member.json")).getAsJsonObject()
                            .getAsJsonObject("members").getAsJsonObject(custno);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                if (rec == null) {
                    rec = JsonParser.parseString("{\"member\":{\"type\":0,\"readTimeAll\":0,\"readTimeToday\":0},"
                            + "\"wallet\":{\"eponint\":0},\"coupons\":[],\"orders\":[],\"deposits\":[],\"news\":[]}").getAsJsonObject();
                    rec.getAsJsonObject("member").addProperty("custno", custno);
                    rec.getAsJsonObject("member").addProperty("nick", nick == null ? custno : nick);
                }
                MEMBERS.put(custno, rec);
            }
            return rec;
        }
    }

    private static String custno(JsonObject rec) {
        return rec.getAsJsonObject("member").get("custno").getAsString();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }

    /** A book of the home data set by its id or product code. */
    static JsonObject book(String id) throws IOException {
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

    static String notLoggedIn() {
        return fail("not.login", "not logged in");
    }

    private static String fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer.toString();
    }
}
