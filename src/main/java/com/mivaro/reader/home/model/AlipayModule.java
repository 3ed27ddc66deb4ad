/*
 * Holds one integer flag from the module configuration, read through its getter.
 */
package com.mivaro.reader.home.model;

import java.io.Serializable;

public final class AlipayModule implements Serializable {

    int alipayAndroidButton;

    public final int getAlipayAndroidButton() {
        return alipayAndroidButton;
    }
}
