package com.mivaro.mobile.ucwv.ui.title;

/**
 * What a page offers to share: appType "1" turns the share menu item on.
 */
public class ShareInfo {
    public String appType;
    public String title;
    public String context;
    public String shareimg;
    public String shareurl;
    public String wxCircleTitle;
}
