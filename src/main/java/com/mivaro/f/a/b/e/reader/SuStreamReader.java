/*
 * Parses a binary su stream into a SuBook built from a header, a content part and a drm part,
 * filled one record at a time. readFile opens the file and hands the stream to parseStream.
 * parseStream reads a tag, and while that tag is 0xAB it reads a record type and lets the matching
 * case read that record's fields through SuTokenReader. Strings come as a length tag followed by
 * chars; byte blocks and int runs go through readBlock and readIntArray. Chapters are collected
 * along the way and attached to the content after the loop, and the reader is closed in a finally
 * block.
 */
package com.mivaro.f.a.b.e.reader;

import com.mivaro.f.a.b.model.Chapter;
import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.f.a.b.model.SuBookHeader;
import com.mivaro.f.a.b.model.SuContent;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;
import com.mivaro.f.a.c.text.DateParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a help class to parse chapter
 * _content,data-key etc. from the input
 * stream. It's a private common agreement,SUStream means a "su" file
 * in deed
 */
public final class SuStreamReader {
    /**
     * Upper bound, in bytes or ints, for the first buffer that readBlock and readIntArray
     * allocate, so a large declared length is not allocated in full before any data is read.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Reads length bytes in pieces of at most READ_CHUNK_SIZE and returns them joined. A negative
     * length throws SuFileException, and zero returns an empty array without reading. For length
     * 20000 the pieces are 8192, 8192 and 3616; the last one uses a new array of exactly 3616 so
     * readBytes is given only that many bytes.
     */
    private static byte[] readBlock(final SuTokenReader reader, final int length) throws Exception {
        if (length < 0) {
            throw new SuFileException("It's not a su file!", (byte) 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            byte[] part = n == chunk.length ? chunk : new byte[n];
            reader.readBytes(part);
            out.write(part, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Reads count ints in order into a buffer that starts at no more than READ_CHUNK_SIZE and
     * grows by doubling each time it fills, capped at count, so the result has exactly count
     * entries. For count 20000 the buffer goes 8192, 16384, 20000. Callers check that count is
     * positive first, because a negative count would fail the first allocation.
     */
    private static int[] readIntArray(final SuTokenReader reader, final int count) throws Exception {
        int[] values = new int[Math.min(count, READ_CHUNK_SIZE)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                // The doubling is done in long so it cannot overflow int before the cap at count
                // is applied.
                values = Arrays.copyOf(values, (int) Math.min((long) count, (long) values.length * 2));
            }
            values[i] = reader.readInt();
        }
        return values;
    }

    /**
     * Any exception while reading, including a SuFileException from a format check, is replaced by
     * a SuFileException with a fixed message, and no book is returned.
     */
    private static SuBook parseStream(final InputStream inputstream)
            throws SuFileException, SuException {
        BufferedInputStream bis = new BufferedInputStream(inputstream);
        SuBookHeader header = new SuBookHeader();
        SuContent content = new SuContent();
        Drm drm = new Drm();
        int type = 0;
        SuTokenReader reader = null;
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            reader = new SuTokenReader(bis);
            // type is reused throughout: string cases store their length tag in it, and the end of
            // each pass overwrites it with the next record tag.
            type = reader.readTag(); // 读入tagtype 和 classtype
            // isEnd holds whether to keep reading; setting it to false stops the loop after the
            // current pass.
            boolean isEnd = true;
            while (isEnd) {
                // Every record must start with tag 0xAB; any other tag stops the loop, and the
                // book is built from what was read so far.
                switch (type) {
                    case 0xAB: {
                        switch (reader.readType()) {
                            // Record type 1 carries no fields, so nothing more is read for it.
                            case 1: {
                                break;
                            }

                            // String records share one layout: a skipped length byte, a tag v,
                            // then (v - 5) / 2 chars. A tag of 15 gives 5 chars, and any tag below
                            // 7 gives an empty string. This record sets the writer.
                            case 2: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setWriter(subTypeValueSB.toString());

                                break;
                            }

                            // Same layout as case 2, stored as the author.
                            case 3: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setAuthor(subTypeValueSB.toString());

                                break;
                            }

                            // Same layout as case 2. The text goes through
                            // DateParser.parseDefaultDate, which returns null when the trimmed
                            // text is shorter than 10 chars or is not yyyy-MM-dd, so the header
                            // date may be null.
                            case 4: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setDate(DateParser.parseDefaultDate(subTypeValueSB.toString()));

                                break;
                            }

                            // The byte that other string records skip is read here as the cover
                            // flag and passed on together with the cover text.
                            case 5: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                byte isHaveCover = reader.readByte();

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setCover(subTypeValueSB.toString(), isHaveCover);

                                break;
                            }

                            case 6: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setPublisher(subTypeValueSB.toString());

                                break;
                            }

                            case 7: // book header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                header.setCopyright(subTypeValueSB.toString());

                                break;
                            }

                            // Two length bytes come before a single int, the content's total size.
                            case 9: // book content size
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(2); // class length :2byte

                                int contentSize;

                                contentSize = reader.readInt();

                                content.setTotalSize(contentSize);

                                break;
                            }

                            // Same layout as case 2, stored as the book id digest.
                            case 10: // drm
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                drm.setBookIdDigest(subTypeValueSB.toString());

                                break;
                            }

                            // Two strings follow each other with no skipped byte before either:
                            // first the algorithm, then the value passed to setKeyKe.
                            case 13: // drm
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar());
                                }

                                drm.setAlgorithm(subTypeValueSB.toString());
                                subTypeValueSB = new StringBuffer();

                                type = reader.readTag(); // tagtype 和 classtype

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                drm.setKeyKe(subTypeValueSB.toString());

                                break;
                            }

                            // Same layout as case 2, stored through setKeyKeu.
                            case 14: // drm
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                reader.skip(1); // class length :1byte

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                drm.setKeyKeu(subTypeValueSB.toString());

                                break;
                            }

                            // After two skipped bytes comes a label count, then each label as an
                            // int v followed by (v - 5) / 2 chars. Here v is read with readInt
                            // rather than readTag. A count of zero or less gives an empty label
                            // list.
                            case 15: // book content label
                            {
                                int sub_type;
                                int labelSize;
                                StringBuffer subTypeValueSB = null;

                                reader.skip(2); // skip 2 byte : length

                                labelSize = reader.readInt();

                                List<String> labelList = new ArrayList<String>();
                                int i = 0;

                                while (i < labelSize) {
                                    subTypeValueSB = new StringBuffer();
                                    sub_type = reader.readInt();

                                    for (int j = 0; j < (sub_type - 5) / 2; j++) {
                                        subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                    }

                                    labelList.add(subTypeValueSB.toString());
                                    i += 1;
                                }

                                content.setLabels(labelList);

                                break;
                            }

                            // After two skipped bytes and one discarded int, an int v gives the
                            // offset count (v - 9) / 4; for example v = 49 gives 10 offsets. Any v
                            // below 13 gives a count of zero or less and is rejected.
                            case 16: // content slice offsets
                            {
                                int sliceSize;

                                reader.skip(2); // class length :2byte
                                reader.readInt(); // length
                                sliceSize = reader.readInt(); // type
                                sliceSize = (sliceSize - 9) / 4;

                                if (sliceSize <= 0) {
                                    reader.close();
                                    // This exception is caught by the method's own catch and
                                    // rethrown with the generic message.
                                    throw new SuFileException("It's not a su file!", (byte) 0);
                                }

                                int[] sliceSizes = readIntArray(reader, sliceSize);

                                content.setSliceOffsets(sliceSizes);

                                break;
                            }

                            // A chapter record holds a chapter number, an int read into class_len,
                            // and an int v giving the piece count (v - 3) / 2, so v = 9 means 3
                            // pieces. Then come that many ints, the title, and each piece. Any v
                            // below 5 gives a count of zero or less and is rejected.
                            case 18: // chapter
                            {
                                int class_len;
                                int chapterNumber;
                                int subClassNumber;
                                String chapterName = "";
                                StringBuffer subTypeValueSB = null;
                                Chapter chapter = null;
                                List<byte[]> segmentList = null;

                                chapterNumber = reader.readInt();
                                class_len = reader.readInt();
                                subClassNumber = (reader.readInt() - 3) / 2;
                                chapter = new Chapter();
                                segmentList = new ArrayList<byte[]>();

                                if (subClassNumber <= 0) {
                                    reader.close();
                                    throw new SuFileException("It's not a su file!", (byte) 0);
                                }

                                // Consumes one int per piece before the title.
                                int[] sliceSizes = readIntArray(reader, subClassNumber);
                                int i = 0;

                                subTypeValueSB = new StringBuffer();
                                // The title length uses (v - 6) / 3 chars, not the (v - 5) / 2 of
                                // other strings; v = 21 gives 5 chars.
                                type = reader.readInt();

                                for (int j = 0; j < (type - 6) / 3; j++) {
                                    subTypeValueSB.append(reader.readChar()); // sub-value，后5个字节对应java的char
                                }

                                chapterName = subTypeValueSB.toString();
                                i = 0;

                                while (i < subClassNumber) {
                                    int content_len;
                                    int dataind;
                                    byte[] data = null;

                                    dataind = reader.readInt();
                                    content_len = reader.readInt();
                                    // A negative content_len makes readBlock throw, which ends the
                                    // whole parse.
                                    data = readBlock(reader, content_len);
                                    // Inserts at position dataind, which must lie between 0 and
                                    // the number of pieces already added, or the
                                    // IndexOutOfBoundsException ends the parse through the outer
                                    // catch. Positions 0, 1, 2 keep read order, while 0, 0 places
                                    // the second piece before the first.
                                    segmentList.add(dataind, data);
                                    i += 1;
                                }

                                // The chapter keeps the number from its record, not its position
                                // in the stream; chapters are appended in read order.
                                chapter.setPieces(segmentList);
                                chapter.setIndex(chapterNumber);
                                chapter.setTitle(chapterName);
                                chapters.add(chapter);

                                break;
                            }

                            // A version string with no skipped byte, then an int read into type
                            // that is overwritten at the end of this pass, then the flag from
                            // readType.
                            case 223: // drm header
                            {
                                StringBuffer subTypeValueSB = new StringBuffer();

                                type = reader.readTag();

                                for (int i = 0; i < (type - 5) / 2; i++) {
                                    subTypeValueSB.append(reader.readChar());
                                }

                                drm.setVersion(subTypeValueSB.toString());
                                type = reader.readInt();
                                drm.setFlag(reader.readType());

                                break;
                            }

                            // Two bytes and one int are read and discarded, and parsing goes on
                            // with the next tag.
                            case 254: // skipped block
                            {
                                reader.skip(2);
                                reader.readInt();

                                break;
                            }

                            // Type 255, like any unlisted type, stops the loop; the tag read at
                            // the end of this pass is then ignored.
                            case 255:
                                isEnd = false;
                                break;

                            default:
                                isEnd = false;

                                break;
                        }
                        break;
                    }

                    default:
                        isEnd = false;

                        break;
                }

                // End of stream or any read failure here only stops the loop, so a stream that
                // ends right after a complete record still yields a book.
                try {
                    type = reader.readTag(); // tagtype 和 classtype
                } catch (Exception e) {
                    isEnd = false;
                }
            }
        } catch (Exception e) {
            throw new SuFileException("SUStreamReader--operate--Exception Error!");
        } finally {
            // Runs on both success and failure; a close error is ignored so it cannot replace the
            // result or the exception above.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }

        }

        if (chapters.size() > 0) {
            content.setChapters(chapters);
        }

        // Receives each chapter's index in read order, one entry per chapter, and is set on the
        // content even when it is empty.
        List<Integer> sizes = new ArrayList<Integer>();

        for (Chapter chapter : chapters) {
            sizes.add(chapter.getIndex());
        }

        content.setSizes(sizes);

        return new SuBook(header, content, drm);
    }

    /**
     * Parse a su book from a file
     */
    public  static SuBook readFile(final File file) throws SuFileException, SuException {
        // Only a missing or unopenable file is reported here; the opened stream goes to
        // parseStream, which wraps it in a BufferedInputStream.
        FileInputStream fi = null;

        try {
            fi = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new SuFileException("SUStreamReader--operate--FileNotFoundException Error!");
        }

        return SuStreamReader.parseStream(fi);
    }
}
