package com.mivaro.stubs;

import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.f.a.b.e.reader.CommandPacket;
import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.b.e.reader.IntField;
import com.mivaro.f.a.b.e.reader.Packet;
import com.mivaro.f.a.c.text.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the local stand-in server: makes a book's .su file (and an EPUB's DRM certificate) the
 * way the book server would, with the app's own su writer (EpubWriter, CommandPacket) and ciphers
 * (CryptoHelper). The content key is wrapped with the book key kp under the default cipher; each
 * chapter is encrypted with the content key under the book's cipher. No user key (keyKeu) is
 * written: the app adds it when it binds the book to a user (SubookDrmHelper.localizeSubook). A chapter
 * file of a book read online (no kp) holds the content key itself, which the reader decrypts it with
 * (SubookDrmHelper.cipherSubookBytes).
 */
public final class SuBookMaker {

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private SuBookMaker() {
    }

    /** chapters: title, text, title, text, ... */
    public static byte[] su(String title, String author, String digest, String version, String kp, String contentKey,
                            List<String> chapters) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EpubWriter w = new EpubWriter(bytes);
        String algorithm = CryptoHelper.hash(TRANSFORMATION);
        drmHeader(w, title, author, digest, version, algorithm, kp, contentKey);
        // labels: the chapter titles
        w.writeTag(Packet.RECORD_TAG);
        w.writeType(15);
        w.writeByte(0);
        w.writeByte(0);
        w.writeInt(chapters.size() / 2);
        for (int i = 0; i < chapters.size(); i += 2) {
            w.writeInt(chapters.get(i).length() * 2 + 5);
            w.writeChars(chapters.get(i));
        }
        for (int i = 0; i < chapters.size(); i += 2) {
            byte[] piece = CryptoHelper.getCipher(algorithm)
                    .encrypt(contentKey, chapters.get(i + 1).getBytes(StandardCharsets.UTF_8));
            String name = chapters.get(i);
            w.writeTag(Packet.RECORD_TAG);
            w.writeType(18);
            w.writeInt(i / 2);
            w.writeInt(0);
            w.writeInt(1 * 2 + 3);
            w.writeInt(piece.length);
            w.writeInt(name.length() * 3 + 6);
            w.writeChars(name);
            w.writeInt(0);
            w.writeInt(piece.length);
            w.writeBytes(piece);
        }
        w.flush();
        return bytes.toByteArray();
    }

    /** The DRM certificate of an EPUB book: header and DRM records. */
    public static byte[] certificate(String title, String author, String digest, String version, String kp,
                                     String contentKey) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EpubWriter w = new EpubWriter(bytes);
        drmHeader(w, title, author, digest, version, CryptoHelper.hash(TRANSFORMATION), kp, contentKey);
        w.flush();
        return bytes.toByteArray();
    }

    private static void drmHeader(EpubWriter w, String title, String author, String digest, String version,
                                  String algorithm, String kp, String contentKey) throws Exception {
        text(2, title).write(w);
        text(3, author).write(w);
        w.writeTag(Packet.RECORD_TAG);
        w.writeType(223);
        w.writeTag(version.length() * 2 + 5);
        w.writeChars(version);
        w.writeInt(0);
        w.writeType(1);
        text(10, digest).write(w);
        String keyKe = kp == null ? contentKey : ByteCodec.encode(CryptoHelper.getDefaultCipher()
                .encryptWith(kp, contentKey.getBytes(StandardCharsets.UTF_8)));
        w.writeTag(Packet.RECORD_TAG);
        w.writeType(13);
        w.writeTag(algorithm.length() * 2 + 5);
        w.writeChars(algorithm);
        w.writeTag(keyKe.length() * 2 + 5);
        w.writeChars(keyKe);
    }

    private static Packet text(int type, String value) {
        return new CommandPacket(type, value).withFields(new ArrayList<Object>(
                Arrays.asList(new IntField(1), new IntField(value.length() * 2 + 5))));
    }
}
