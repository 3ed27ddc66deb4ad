package com.mivaro.mobile.faceid.payload;

/**
 *@Description 手持证件照提交数据
 *
 */

public final class FaceIdPayload {

    /** 照片{@see byte[]}*/
    private byte[] imageData;
    /**
     * Dates hold the text shown in the form as yyyy-MM-dd, and the end date may be the single word
     * 长期 instead.
     */
    private String startDate;
    private String endDate;

    /**
     * 设置有效期开始日期
     * @param startDate 开始日期
     */
    public final void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 设置有效期失效日期
     * @param endDate 失效日期
     */
    public final void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 设置图片数据
     * @param imageData 拍照后图片byte[]
     */
    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
