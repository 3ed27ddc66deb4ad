package com.mivaro.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The local stand-in server's endpoints of the shell part: the client update check
 * (channelpack/queryClientPackNewB_1066_VERSIONCODE_2__1_VERSIONNAME_0_.html). The client sends its
 * version code in the path; when the newest package of stubs/data/shell_version.json is newer it gets
 * that package (its download address on this server), otherwise the same answer without a download
 * address, which the app reads as "already newest".
 */
final class ShellEndpoints {

    private static final String VERSION_CHECK = "/channelpack/queryClientPackNewB_";

    private ShellEndpoints() {
    }

    static void register() {
        LocalServer.add(VERSION_CHECK, ShellEndpoints::versionCheck);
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
}
