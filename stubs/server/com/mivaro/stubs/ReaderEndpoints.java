package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local stand-in server's reading record of a signed-in member, kept while the server runs: the seconds
 * read (addReadTime.do), the place reached in each book (savePosNew.do, read back by batchReadPos.do) and the
 * device the member reads on (refresh.do). The member's "read today" is what the app sent today, "read in all"
 * the data set's total plus what was sent.
 */
final class ReaderEndpoints {

    /** custno to {the day, seconds read that day, seconds read in all} */
    private static final Map<String, Object[]> TIME = new HashMap<>();
    /** custno to product code to the place reached */
    private static final Map<String, Map<String, JsonObject>> PLACES = new HashMap<>();
    /** custno to the device it registered last */
    private static final Map<String, String> DEVICES = new HashMap<>();

    private ReaderEndpoints() {
    }

    static void register() {
        LocalServer.add("/rbs-web/user/private/addReadTime.do", r -> {
            String custno = BooksEndpoints.custno(r);
            long seconds;
            try {
                seconds = Long.parseLong(String.valueOf(r.param("second")));
            } catch (NumberFormatException e) {
                return answer("read.time.invalid", null);
            }
            if (custno == null || custno.isEmpty() || seconds < 0) {
                return answer(custno == null || custno.isEmpty() ? "not logged in" : "read.time.invalid", null);
            }
            synchronized (TIME) {
                Object[] time = time(custno);
                time[1] = (Long) time[1] + seconds;
                time[2] = (Long) time[2] + seconds;
                return answer("1", String.valueOf(time[1]));
            }
        });
        LocalServer.add("/rbs-web/footprint/private/savePosNew.do", r -> {
            String custno = BooksEndpoints.custno(r);
            String code = r.param("productCode");
            if (custno == null || custno.isEmpty() || code == null || code.isEmpty()) {
                return answer(custno == null || custno.isEmpty() ? "not logged in" : "no book", null);
            }
            JsonObject place = new JsonObject();
            place.addProperty("productCode", code);
            for (String key : new String[]{"chapterNo", "paragraphNo", "readPos", "progress"}) {
                place.addProperty(key, r.param(key) == null ? "0" : r.param(key));
            }
            synchronized (PLACES) {
                PLACES.computeIfAbsent(custno, c -> new LinkedHashMap<>()).put(code, place);
            }
            return answer("1", null);
        });
        LocalServer.add("/rbs-web/footprint/private/batchReadPos.do", r -> {
            String custno = BooksEndpoints.custno(r);
            if (custno == null || custno.isEmpty()) {
                return answer("not logged in", null);
            }
            JsonArray list = new JsonArray();
            synchronized (PLACES) {
                Map<String, JsonObject> places = PLACES.getOrDefault(custno, new HashMap<>());
                for (String code : String.valueOf(r.param("productCodes")).split(",")) {
                    if (places.containsKey(code.trim())) {
                        list.add(places.get(code.trim()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            answer.add("data", list);
            return answer.toString();
        });
        LocalServer.add("/rbs-web/user/private/refresh.do", r -> {
            String custno = BooksEndpoints.custno(r);
            if (custno == null || custno.isEmpty()) {
                return answer("not logged in", null);
            }
            JsonObject device = new JsonObject();
            device.addProperty("custno", custno);
            device.addProperty("deviceId", r.param("deviceId"));
            device.addProperty("clientType", r.param("clientType"));
            synchronized (DEVICES) {
                DEVICES.put(custno, r.param("deviceId"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            answer.add("data", device);
            return answer.toString();
        });
    }

    /** The member's info with the reading time computed from what the app sent and the device it registered. */
    static JsonObject withReadTime(JsonObject member, String custno) {
        JsonObject info = member.deepCopy();
        synchronized (TIME) {
            Object[] time = TIME.get(custno);
            boolean today = time != null && LocalDate.now().equals(time[0]);
            info.addProperty("readTimeToday", today ? (Long) time[1] : 0L);
            info.addProperty("readTimeAll", member.get("readTimeAll").getAsLong() + (time == null ? 0L : (Long) time[2]));
        }
        synchronized (DEVICES) {
            if (DEVICES.get(custno) != null) {
                info.addProperty("deviceId", DEVICES.get(custno));
            }
        }
        return info;
    }

    private static Object[] time(String custno) {
        Object[] time = TIME.get(custno);
        if (time == null) {
            time = new Object[]{LocalDate.now(), 0L, 0L};
            TIME.put(custno, time);
        } else if (!LocalDate.now().equals(time[0])) {
            time[0] = LocalDate.now();
            time[1] = 0L;
        }
        return time;
    }

    private static String answer(String code, String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (data != null) {
            answer.addProperty("data", data);
        } else if (!"1".equals(code)) {
            answer.addProperty("msg", code);
        }
        return answer.toString();
    }
}
