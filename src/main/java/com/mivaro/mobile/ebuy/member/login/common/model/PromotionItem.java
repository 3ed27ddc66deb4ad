/*
 * Holds one promotion entry that a reply fills through setters named after its fields, which
 * getTitle, getImageUrl and getLinkUrl read back as elementName, picUrl and linkUrl.
 */
package com.mivaro.mobile.ebuy.member.login.common.model;

/**
 * One "tag" entry of the register promotion reply: title (elementName), image and link.
 */
public class PromotionItem {

    private String elementName;
    private String elementDesc;
    private String picUrl;
    private String linkUrl;
    private String productSpecialFlag;

    /**
     * The title is elementName, not elementDesc.
     */
    public String getTitle() {
        return elementName;
    }

    public String getImageUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The setters follow the reply's field names, while the getters use display roles.
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setElementDesc(String elementDesc) {
        this.elementDesc = elementDesc;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setProductSpecialFlag(String productSpecialFlag) {
        this.productSpecialFlag = productSpecialFlag;
    }
}
