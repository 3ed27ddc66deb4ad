/*
 * Answers any non-POST request with a small upload form and treats a POST as a multipart upload.
 * NanoHTTPD parses the body into temporary files, and each part whose file name ends in .txt or
 * .epub is copied into dir under that name and announced on the event bus. The form is returned
 * again when at least one book was saved.
 */
package com.mivaro.reader.bookshelf.ui;

import com.mivaro.reader.bookshelf.event.WifiBookEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The Wi-Fi import's upload receiver: a browser on the same network opens the address the screen shows and
 * sends TXT or EPUB files; each is saved in the import folder and announced with a {@link WifiBookEvent}.
 */
final class WifiUploadServer extends NanoHTTPD {

    private static final String FORM = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Send books</title></head>"
            + "<body><form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"book\" "
            + "accept=\".txt,.epub\" multiple><input type=\"submit\" value=\"Send\"></form></body></html>";

    private final File dir;

    WifiUploadServer(int port, File dir) {
        super(port);
        this.dir = dir;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!Method.POST.equals(session.getMethod())) {
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, FORM);
        }
        Map<String, String> files = new HashMap<>();
        try {
            // parseBody maps each form field name to a temporary file path; the sent file names
            // come from the parameters under the same key.
            session.parseBody(files);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
        int saved = 0;
        for (Map.Entry<String, String> file : files.entrySet()) {
            List<String> names = session.getParameters().get(file.getKey());
            // getName keeps only the last path part, so "a/b/x.txt" is saved as "x.txt" in dir,
            // and a part without a name gives "" and fails the extension check.
            String name = names == null || names.isEmpty() ? "" : new File(names.get(0)).getName();
            String lower = name.toLowerCase(Locale.US);
            if (!lower.endsWith(".txt") && !lower.endsWith(".epub")) {
                continue;
            }
            // A file with the same name in dir is overwritten.
            File book = new File(dir, name);
            try (InputStream in = new FileInputStream(file.getValue()); OutputStream out = new FileOutputStream(book)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A copy error ends the request at once; books copied before it stay saved and
                // their events have already been posted.
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
            saved++;
            EventBusProvider.postEvent(new WifiBookEvent(book.getAbsolutePath()));
        }
        return saved == 0 ? newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Only TXT and EPUB books")
                : newFixedLengthResponse(Response.Status.OK, MIME_HTML, FORM);
    }
}
