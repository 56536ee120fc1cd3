/*
 * Constant lists of barcode formats grouped as one-dimensional, QR and Data Matrix; the class only
 * holds them and cannot be instantiated.
 */
package com.garrora.scanner.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 可解析的条码格式
 */
public final class DecodeFormatManager {

    /**
     * All three lists are read-only, so adding to them throws UnsupportedOperationException.
     */
    public static final List<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));

    public static final List<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);

    public static final List<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.singletonList(BarcodeFormat.DATA_MATRIX);

    private DecodeFormatManager() {
    }
}
