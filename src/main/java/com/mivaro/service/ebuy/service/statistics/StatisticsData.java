/*
 * Holds the naming data for one page's time-on-screen statistics: a page name, seven layer slots
 * and a separate layer page name, each a mutable string that starts empty. A screen or fragment
 * keeps one instance and, on pause, passes getPageName() and getLayers() to the statistics
 * processor, so the values set before a pause are the ones counted.
 */
package com.mivaro.service.ebuy.service.statistics;

/**
 * 页面统计数据: a page's name and its layers (channel, sub-channel, path, tag ...).
 */
public class StatisticsData {
    private String pageName = "";
    /**
     * Layers start as "" rather than null, so an untouched instance joins to six bare slashes; a
     * setter given null puts the text "null" into the join instead.
     */
    private String layer1 = "";
    private String layer2 = "";
    private String layer3 = "";
    private String layer4 = "";
    private String layer5 = "";
    private String layer6 = "";
    private String layer7 = "";
    private String layerPageName = "";

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getLayer1() {
        return layer1;
    }

    public void setLayer1(String layer1) {
        this.layer1 = layer1;
    }

    public String getLayer2() {
        return layer2;
    }

    public void setLayer2(String layer2) {
        this.layer2 = layer2;
    }

    public String getLayer3() {
        return layer3;
    }

    public void setLayer3(String layer3) {
        this.layer3 = layer3;
    }

    public String getLayer4() {
        return layer4;
    }

    public void setLayer4(String layer4) {
        this.layer4 = layer4;
    }

    public String getLayer5() {
        return layer5;
    }

    public void setLayer5(String layer5) {
        this.layer5 = layer5;
    }

    public String getLayer6() {
        return layer6;
    }

    public void setLayer6(String layer6) {
        this.layer6 = layer6;
    }

    public String getLayer7() {
        return layer7;
    }

    public void setLayer7(String layer7) {
        this.layer7 = layer7;
    }

    /** the page's name among the layers (e.g. a web page's title) */
    public String getLayerPageName() {
        return layerPageName;
    }

    public void setLayerPageName(String layerPageName) {
        this.layerPageName = layerPageName;
    }

    /** the layers joined by '/', as the page-time statistics take them */
    public String getLayers() {
        // There are always seven slots and six separators, empty slots included, so each position
        // keeps its meaning; e.g. layer1 "home" with the rest untouched gives "home//////".
        return layer1 + "/" + layer2 + "/" + layer3 + "/" + layer4 + "/" + layer5 + "/" + layer6 + "/" + layer7;
    }
}
