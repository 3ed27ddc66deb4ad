package com.mivaro.service.ebuy.utils;

import com.mivaro.service.ebuy.config.SuningUrl;

/**
 * 图片地址: the prefixes of the image hosts.
 */
public final class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    /** the prefix of the content-system images (head images and the like) */
    public static String getCMSImgPrefixURI() {
        return SuningUrl.IMAGE_SUNING_CN;
    }
}
