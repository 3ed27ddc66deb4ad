package com.mivaro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The local stand-in server's endpoints of the audio part: an audio book's catalogue (chapterList.do), a chapter's
 * play address (private/playUrl.do) and the sound file that it points at (file/{productCode}_{chapterNo}.wav).
 * An audio book is a book of books.json in the format "audio", its chapters a title, a length in seconds and a
 * pitch; the file is made on request, that chapter's tone as 16-bit mono PCM at the sample rate of the quality
 * asked for (ft: 0 fluent, 1 standard, 2 high). A free book's chapters, its free chapters and those that the
 * signed-in member bought (StoreEndpoints.owns) play; any other answers "book.download.nopermission". The book's
 * detail gets its kind (bookType 5, audio) and its anchor from its store facts (home_store.json), see {@link #detail}.
 */
final class AudioEndpoints {

    private static final String BASE = "/rbs-web/audio/";
    /** sample rate by quality (ft) */
    private static final int[] RATES = {8000, 16000, 22050};

    private AudioEndpoints() {
    }

    static void register() {
        LocalServer.add(BASE + "chapterList.do", AudioEndpoints::chapters);
        LocalServer.add(BASE + "private/playUrl.do", AudioEndpoints::playUrl);
        LocalServer.add(BASE + "file/", AudioEndpoints::file);
    }

    static boolean isAudio(JsonObject book) {
        return book != null && "audio".equals(book.get("format").getAsString());
    }

    /** A book detail answer for an audio book: its kind and anchor, as the store has them. */
    static JsonObject detail(JsonObject item, String code) throws IOException {
        JsonObject facts = StoreEndpoints.book(code);
        item.add("bookType", facts.get("bookType"));
        item.add("anchor", facts.get("anchor"));
        return item;
    }

    /** One page (pageNo, pageSize) of an audio book's chapters, with the member's lock state of each. */
    private static Object chapters(LocalServer.Request r) throws IOException {
        JsonObject book = BooksEndpoints.book(r.param("productCode"));
        if (!isAudio(book)) {
            return fail("book.not.exist");
        }
        int size = Integer.parseInt(r.param("pageSize"));
        int from = (Integer.parseInt(r.param("pageNo")) - 1) * size;
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(chapters.size(), from + size); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.addProperty("chapterId", i + 1);
            item.addProperty("chapterNo", i + 1);
            item.addProperty("name", c.get("title").getAsString());
            item.addProperty("url", address(r, book, i + 1) + "?ft=1");
            item.addProperty("qualities", "0,1,2");
            item.addProperty("duration", c.get("seconds").getAsInt());
            item.addProperty("lockState", open(r, book, i + 1) ? 0 : 1);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", list);
        return answer.toString();
    }

    /** The play address of a chapter (chapterId: its number) that the member may hear. */
    private static Object playUrl(LocalServer.Request r) throws IOException {
        JsonObject book = BooksEndpoints.book(r.param("productCode"));
        if (!isAudio(book)) {
            return fail("book.not.exist");
        }
        int no = Integer.parseInt(r.param("chapterId"));
        if (no < 1 || no > book.getAsJsonArray("chapters").size()) {
            return fail("no such chapter");
        }
        if (!open(r, book, no)) {
            return fail("book.download.nopermission");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", address(r, book, no));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("data", data);
        return answer.toString();
    }

    /** file/{productCode}_{chapterNo}.wav?ft=N: the chapter's sound in quality N (standard when not given). */
    private static Object file(LocalServer.Request r) throws IOException {
        String[] name = r.path.substring((BASE + "file/").length()).replace(".wav", "").split("_");
        JsonObject book = name.length == 2 ? BooksEndpoints.book(name[0]) : null;
        int no = isAudio(book) && name[1].matches("\\d+") ? Integer.parseInt(name[1]) : 0;
        if (no < 1 || no > book.getAsJsonArray("chapters").size()) {
            return new LocalServer.Answer(404, "text/plain", new byte[0]);
        }
        if (!open(r, book, no)) {
            return new LocalServer.Answer(403, "text/plain", new byte[0]);
        }
        String ft = r.param("ft");
        int rate = RATES[ft != null && ft.matches("[0-2]") ? Integer.parseInt(ft) : 1];
        JsonObject c = book.getAsJsonArray("chapters").get(no - 1).getAsJsonObject();
        return new LocalServer.Answer(200, "audio/wav", wav(rate, c.get("seconds").getAsInt(), c.get("tone").getAsInt()));
    }

    /** A tone of the given pitch and length as a WAV file (16-bit mono PCM). */
    private static byte[] wav(int rate, int seconds, int tone) {
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * tone * i / rate) * 8000));
        }
        return b.array();
    }

    private static boolean open(LocalServer.Request r, JsonObject book, int no) throws IOException {
        String code = book.get("productCode").getAsString();
        return book.get("price").getAsInt() == 0 || no <= book.get("lastFreeChapter").getAsInt()
                || StoreEndpoints.owns(r, code, no);
    }

    private static String address(LocalServer.Request r, JsonObject book, int no) {
        return "http://" + r.headers.get("host") + BASE + "file/" + book.get("productCode").getAsString() + "_" + no + ".wav";
    }

    private static String fail(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", code);
        return answer.toString();
    }
}
