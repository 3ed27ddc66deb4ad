package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local stand-in server's endpoints of the shelf part: the reader's notes and marked passages
 * (postils) of a signed-in user, kept while the server runs: adding one gives its id, deleting removes
 * it, the list answers a book's notes page by page.
 */
final class ShelfEndpoints {

    /** postil id to its fields (custno, productCode, chapterNum, text, description, ...) */
    private static final Map<Long, Map<String, String>> POSTILS = new LinkedHashMap<>();
    private static long nextId = 1;

    private ShelfEndpoints() {
    }

    static void register() {
        LocalServer.add("/rbs-web/bookRead/private/addPostil.do", r -> {
            String custno = BooksEndpoints.custno(r);
            if (custno == null || custno.isEmpty()) {
                return fail("not logged in");
            }
            synchronized (POSTILS) {
                Map<String, String> postil = new LinkedHashMap<>(r.params);
                postil.put("custno", custno);
                long id = nextId++;
                POSTILS.put(id, postil);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "1");
                answer.addProperty("data", id);
                return answer.toString();
            }
        });
        LocalServer.Endpoint delete = r -> {
            String custno = BooksEndpoints.custno(r);
            synchronized (POSTILS) {
                for (String id : String.valueOf(r.param("postilIds") != null ? r.param("postilIds") : r.param("postilId")).split(",")) {
                    try {
                        Map<String, String> postil = POSTILS.get(Long.parseLong(id.trim()));
                        if (postil != null && postil.get("custno").equals(custno)) {
                            POSTILS.remove(Long.parseLong(id.trim()));
                        }
                    } catch (NumberFormatException e) {
                        return fail("bad postil id");
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            return answer.toString();
        };
        LocalServer.add("/rbs-web/bookRead/private/delPostil.do", delete);
        LocalServer.add("/rbs-web/bookRead/private/batchDelPostil.do", delete);
        LocalServer.add("/rbs-web/bookRead/private/postilList.do", r -> {
            String custno = BooksEndpoints.custno(r);
            if (custno == null || custno.isEmpty()) {
                return fail("not logged in");
            }
            String productCode = r.param("productCode");
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            int size = r.param("size") == null ? 10 : Integer.parseInt(r.param("size"));
            List<JsonObject> all = new ArrayList<>();
            synchronized (POSTILS) {
                for (Map.Entry<Long, Map<String, String>> e : POSTILS.entrySet()) {
                    Map<String, String> p = e.getValue();
                    if (!p.get("custno").equals(custno) || (productCode != null && !productCode.equals(p.get("productCode")))) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("id", e.getKey());
                    for (String key : new String[]{"productCode", "chapterTitle", "text", "description"}) {
                        item.addProperty(key, p.get(key));
                    }
                    for (String key : new String[]{"chapterNum", "startParagraphNo", "startPos", "endParagraphNo", "endPos", "publicity"}) {
                        item.addProperty(key, p.get(key) == null ? 0 : Integer.parseInt(p.get(key)));
                    }
                    all.add(item);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
                data.add(all.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            answer.add("data", data);
            answer.addProperty("realCount", data.size());
            return answer.toString();
        });
    }

    private static String fail(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", code);
        return answer.toString();
    }
}
