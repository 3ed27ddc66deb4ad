package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The local stand-in server's endpoints of the store screens: the data set's images (/img/NAME.png, a plain
 * image in a colour made from its name, sized by its kind: "banner" a store banner, "ad_" an activity's full
 * screen, "adbtn_" its floating button, others a book cover) and the store's activity feed
 * (rbs-web/activity/gateway/queryActivity.do): the running activities (state 1) of stubs/data/store_ads.json for
 * the requested "channelId" (all of them without one), highest priority first, their images on this server.
 */
final class ScreensEndpoints {

    private ScreensEndpoints() {
    }

    static void register() {
        LocalServer.add("/img/", r -> {
            String name = r.path.substring("/img/".length());
            if (!name.endsWith(".png")) {
                return new LocalServer.Answer(404, "text/plain", "no such image".getBytes("UTF-8"));
            }
            int w = name.startsWith("banner") || name.startsWith("act_") ? 720 : name.startsWith("ad_") ? 600 : name.startsWith("adbtn_") ? 120 : 150;
            int h = name.startsWith("banner") || name.startsWith("act_") ? 300 : name.startsWith("ad_") ? 800 : name.startsWith("adbtn_") ? 120 : 200;
            int hash = name.hashCode();
            int rgb = (0x60 + (hash & 0x7f)) << 16 | (0x60 + (hash >> 8 & 0x7f)) << 8 | (0x60 + (hash >> 16 & 0x7f));
            return new LocalServer.Answer(200, "image/png", UiEndpoints.png(w, h, rgb));
        });
        LocalServer.add("/rbs-web/activity/gateway/queryActivity.do", r -> {
            String channel = r.param("channelId");
            String base = System.getProperty(LocalServer.SETTING).replaceAll("/$", "");
            List<JsonObject> running = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(LocalServer.data("store_ads.json")).getAsJsonObject().getAsJsonArray("activities")) {
                JsonObject act = e.getAsJsonObject().deepCopy();
                JsonArray channels = act.remove("channels").getAsJsonArray();
                if (act.get("state").getAsInt() == 1 && (channel == null || channels.contains(new com.google.gson.JsonPrimitive(channel)))) {
                    act.addProperty("imageUrl", base + act.get("imageUrl").getAsString());
                    act.addProperty("buttonUrl", base + act.get("buttonUrl").getAsString());
                    running.add(act);
                }
            }
            running.sort((a, b) -> b.get("priority").getAsInt() - a.get("priority").getAsInt());
            JsonArray data = new JsonArray();
            running.forEach(data::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            answer.addProperty("msg", "");
            answer.add("data", data);
            return answer.toString();
        });
    }
}
