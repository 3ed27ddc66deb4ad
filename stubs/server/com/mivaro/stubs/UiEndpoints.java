/*
 * Registers handlers on LocalServer by path prefix that build answers from the request alone or
 * from the area tree in ui_areas.json. The image handler encodes a solid-colour PNG, and the file
 * handler sends bytes from the Range start with 206 and Content-Range. The area handlers deep-copy
 * province or city objects without their child arrays, and the push handlers check parameters,
 * body text or an md5 "auth" header. HELD and ARRIVED share one-shot latches per file name. A test
 * calls awaitHeld once the held request arrives, then release lets it answer. Latches are never
 * removed, so each name holds at most once per run.
 */
package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The local stand-in server's endpoints of the ui part:
 * <ul>
 * <li>/ui/image/NAME_WxH_RRGGBB.png: a PNG of that size in that colour;</li>
 * <li>/ui/page/NAME: an HTML page titled "NAME:subtitle" that names its path;</li>
 * <li>/ui/file/NAME?size=N: a file of N bytes (byte i is i mod 251), with Range support for resumed downloads; with
 * hold=1 the first ranged request of NAME waits until a test calls {@link #release} (so a download can be paused
 * while it runs);</li>
 * <li>/provinceList.json, /app/getAllCityDataByCode_CODE_.htm, /app/getAllDistrict_CODE_.htm: the provinces, the cities of a
 * province and the districts of a city, from the area tree in stubs/data/ui_areas.json;</li>
 * <li>/yxpush/*: the push service's device and user gathering, push switch and push statistics; the device
 * gathering checks the md5 "auth" header against the base64 body and answers a token made from the device's push
 * token.</li>
 * </ul>
 */
public final class UiEndpoints {

    private static final Map<String, CountDownLatch> HELD = new HashMap<>();
    private static final Map<String, CountDownLatch> ARRIVED = new HashMap<>();

    private static final Pattern IMAGE = Pattern.compile(".*_(\\d+)x(\\d+)_([0-9a-fA-F]{6})\\.png");

    private UiEndpoints() {
    }

    static void register() {
        LocalServer.add("/ui/image/", r -> {
            Matcher m = IMAGE.matcher(r.path);
            if (!m.matches()) {
                return new LocalServer.Answer(404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
            return new LocalServer.Answer(200, "image/png",
                    png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3), 16)));
        });
        LocalServer.add("/ui/page/", r -> {
            String name = r.path.substring("/ui/page/".length());
            return new LocalServer.Answer(200, "text/html;charset=UTF-8", ("<html><head><title>" + name + ":page</title></head>"
                    + "<body><p>" + r.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        LocalServer.add("/ui/file/", UiEndpoints::file);
        LocalServer.add("/provinceList.json", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement province : areas().getAsJsonArray("provinces")) {
                list.add(without(province.getAsJsonObject(), "cities"));
            }
            JsonObject answer = new JsonObject();
            answer.add("provinceList", list);
            return answer;
        });
        LocalServer.add("/app/getAllCityDataByCode_", r -> {
            String code = codeOf(r.path, "/app/getAllCityDataByCode_");
            JsonArray list = new JsonArray();
            for (JsonElement province : areas().getAsJsonArray("provinces")) {
                if (province.getAsJsonObject().get("provinceCode").getAsString().equals(code)) {
                    for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                        list.add(without(city.getAsJsonObject(), "districts"));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return answer;
        });
        LocalServer.add("/app/getAllDistrict_", r -> {
            String code = codeOf(r.path, "/app/getAllDistrict_");
            JsonArray list = new JsonArray();
            for (JsonElement province : areas().getAsJsonArray("provinces")) {
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                    if (city.getAsJsonObject().get("cityCode").getAsString().equals(code)) {
                        list.addAll(city.getAsJsonObject().getAsJsonArray("districts"));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return answer;
        });
        LocalServer.add("/yxpush/deviceGather.do", r -> {
            String body = r.bodyText();
            JsonObject answer = new JsonObject();
            if (!md5(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8)).equals(r.headers.get("auth"))) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "auth mismatch");
                return answer;
            }
            JsonObject device = JsonParser.parseString(
                    new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("suningToken", "SN" + md5(device.get("appCode").getAsString()
                    + device.get("devicePushToken").getAsString()).substring(0, 16));
            answer.addProperty("code", 0);
            answer.addProperty("data", data.toString());
            return answer;
        });
        LocalServer.add("/yxpush/userGather.do", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", r.param("custNo") == null || r.param("devicePushToken") == null ? 1 : 0);
            return answer;
        });
        LocalServer.add("/yxpush/pushSwitch.do", r -> {
            JsonObject answer = new JsonObject();
            String s = r.param("pushSwitch");
            answer.addProperty("result", "1".equals(s) || "0".equals(s) ? "success" : "bad pushSwitch");
            return answer;
        });
        LocalServer.add("/yxpush/collect.do", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", r.bodyText().contains("\"msgId\"") ? 0 : 1);
            return answer;
        });
    }

    private static synchronized CountDownLatch latch(Map<String, CountDownLatch> map, String name) {
        CountDownLatch latch = map.get(name);
        if (latch == null) {
            latch = new CountDownLatch(1);
            map.put(name, latch);
        }
        return latch;
    }

    /** Waits until the first ranged request of the held file NAME has arrived; false on timeout. */
    public static boolean awaitHeld(String name, long seconds) throws InterruptedException {
        return latch(ARRIVED, name).await(seconds, TimeUnit.SECONDS);
    }

    /** Lets the held request of NAME be answered. */
    public static void release(String name) {
        latch(HELD, name).countDown();
    }

    /** N bytes, from the Range header's start on when there is one (206), else all (200). */
    private static Object file(LocalServer.Request r) throws InterruptedException {
        String name = r.path.substring("/ui/file/".length());
        if ("1".equals(r.param("hold")) && r.headers.get("range") != null && latch(ARRIVED, name).getCount() > 0) {
            latch(ARRIVED, name).countDown();
            latch(HELD, name).await(30, TimeUnit.SECONDS);
        }
        String sizeParam = r.param("size");
        int size = sizeParam == null ? 0 : Integer.parseInt(sizeParam);
        int start = 0;
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-'));
            start = from.isEmpty() ? 0 : Integer.parseInt(from);
        }
        byte[] body = new byte[Math.max(0, size - start)];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) ((start + i) % 251);
        }
        LocalServer.Answer answer = new LocalServer.Answer(start > 0 ? 206 : 200, "application/octet-stream", body);
        return start > 0 ? answer.header("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size) : answer;
    }

    private static JsonObject areas() throws IOException {
        return JsonParser.parseString(LocalServer.data("ui_areas.json")).getAsJsonObject();
    }

    /** the code in a path like PREFIX + CODE + "_" + VERSION + ".htm" */
    private static String codeOf(String path, String prefix) {
        String rest = path.substring(prefix.length());
        return rest.substring(0, rest.indexOf('_'));
    }

    private static JsonObject without(JsonObject object, String member) {
        JsonObject copy = object.deepCopy();
        copy.remove(member);
        return copy;
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16 & 0xff);
                    z.write(rgb >> 8 & 0xff);
                    z.write(rgb & 0xff);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
