/*
 * Compresses and decompresses whole byte arrays with GZIP in memory. Both methods print any
 * exception and return null instead of throwing, so callers must check the result for null.
 */
package com.mivaro.f.a.b.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip工具类
 */
public final class GzipUtil {

    public static byte[] compress(byte[] pBytes) {

        byte[] compressByte = null;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(pBytes);
			// finish() has to run before toByteArray(), so that the GZIP trailer is already in
			// baos when it is read.
			gzip.finish();
			gzip.close();
			compressByte = baos.toByteArray();
			baos.close();

        } catch (Exception ex) {

            ex.printStackTrace();

        }
        return compressByte;
    }



	public static byte[] decompress(byte[] pBytes) {

		byte[] uncompressByte = null;
		try (ByteArrayInputStream bais = new ByteArrayInputStream(pBytes);
				GZIPInputStream gzip = new GZIPInputStream(bais)) {

            byte[] buf = new byte[1024];
            int num = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Each read returns at most 1024 bytes and gives -1 at the end of the stream, so 2500
            // decompressed bytes take at least three reads.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, num);
            }

			uncompressByte = out.toByteArray();

			out.flush();
			out.close();
			gzip.close();
			bais.close();
			
			
		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return uncompressByte;
	}

}
