package com.mivaro.mobile.subook.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text and image helpers of the reader: a bitmap's hash (the name of a saved picture), the charset
 * of a text file, and sentence tests for reading aloud.
 */
public final class BitmapHasher {

    private BitmapHasher() {
    }

    /** MD5 of the bitmap's pixels, as hex. */
    public static String hash(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer.array());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(bitmap.hashCode());
        }
    }

    /**
     * The charset of a text file: by its byte order mark, else UTF-8 when its head decodes as
     * UTF-8, else GBK.
     */
    public static String detectCharset(File file) {
        byte[] head = new byte[8192];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int r;
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            return "UTF-8";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (n >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
            return "UTF-8";
        }
        if (n >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        if (n >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        // A multi-byte character cut at the end of the head is not an error.
        int end = n;
        while (end > 0 && end > n - 3 && (head[end - 1] & 0xc0) == 0x80) {
            end--;
        }
        if (end > 0 && (head[end - 1] & 0xc0) == 0xc0) {
            end--;
        }
        try {
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    /** The text holds a letter or digit (not only blanks and punctuation). */
    public static boolean hasText(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The last character does not end a sentence. */
    public static boolean isUnfinishedSentence(String lastChar) {
        return lastChar != null && lastChar.length() > 0 && "。！？.!?\n…”\"".indexOf(lastChar.charAt(lastChar.length() - 1)) < 0;
    }
}
