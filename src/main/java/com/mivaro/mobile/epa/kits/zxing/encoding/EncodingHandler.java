/*
 * Renders text as black-on-transparent Android bitmaps using ZXing: one method draws a Code 128
 * barcode, the other a square UTF-8 QR code. Both fill a BitMatrix, copy each set module into an
 * ARGB int array in row-major order, and pass that array to a new ARGB_8888 bitmap.
 */
package com.mivaro.mobile.epa.kits.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维条形码生成
 */
public final class EncodingHandler {
    /**
     * 黑色
     */
    private static final int BLACK = 0xff000000;

    /**
     * 生成条形码
     *
     * @param str
     * @param widthPix
     * @param heightPix
     * @return
     * @throws WriterException
     */
    public static Bitmap createOneQRCode(String str, int widthPix,
                                         int heightPix) throws Exception {
        //生成条形码图片
        MultiFormatWriter writer = new MultiFormatWriter();
        // Despite the method name, this encodes a one-dimensional Code 128 barcode. The bitmap
        // below is sized from the returned matrix, not from the requested pixel counts.
        BitMatrix matrix = writer.encode(str, BarcodeFormat.CODE_128, widthPix, heightPix);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Java zero-fills new int arrays, and 0 in ARGB_8888 is fully transparent, so only set
        // modules become visible.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
                       /*每一行*/
            for (int x = 0; x < width; x++) {
                                  /*列循环,绘画线条*/
                if (matrix.get(x, y)) {
                    // Row-major index: with width 300, the module at x=5, y=2 lands at 2*300+5 =
                    // 605.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     *
     * @param url
     * @param widthPix
     * @return
     * @throws WriterException
     */
    public static Bitmap createQRCode(String url, int widthPix)
            throws WriterException {
        // The CHARACTER_SET hint makes the QR payload UTF-8, so text such as Chinese survives
        // encoding.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>(); // Hashtable类是用来存储键/值对的。
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 这里设据编码集为utf-8
        MultiFormatWriter widter = new MultiFormatWriter();
        // widthPix is passed for both dimensions, so the requested image is square.
        BitMatrix bm = widter.encode(url, BarcodeFormat.QR_CODE,
                widthPix, widthPix, hst);
        int wid = bm.getWidth(); // bm中存储的是所得数据的宽度
        int hight = bm.getHeight();
        int[] pixels = new int[wid * hight];
        for (int y = 0; y < hight; y++) {
                       /*每一行*/
            for (int x = 0; x < wid; x++) {
                                  /*列循环,绘画线条*/
                if (bm.get(x, y)) {
                    pixels[y * wid + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(wid, hight,
                Bitmap.Config.ARGB_8888);// 创建一个Bitmap对象，在上面画图
        // 返回一个Bitmap对象
        bitmap.setPixels(pixels, 0, wid, 0, 0, wid, hight);
        return bitmap;
    }

}
