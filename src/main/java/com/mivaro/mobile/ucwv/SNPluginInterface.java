package com.mivaro.mobile.ucwv;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a web container asks of the screen that holds it: show the page title and the loading
 * progress, the title bar and its menu, share info and statistics, and close the screen.
 */
public interface SNPluginInterface {

    void showTitle(String title);

    void showLoadingProgress();

    void hideLoadingProgress();

    void finishSelf();

    // What the title bar, menu, share and statistics calls do; a screen without them keeps these.

    default void enableTitleShow(boolean isShow) {
    }

    default void enablePullRefresh(boolean isEnable) {
    }

    default void showTitleFromJsonStr(JSONObject param) {
    }

    default void setSATitle(String title) {
    }

    default boolean onWebviewBackKeyPressed() {
        return false;
    }

    default void setMenuButtonList(JSONArray buttonsJson) {
    }

    default void setSmarketFlag(boolean smarketFlag) {
    }

    default void setLoadingProgress(int progress) {
    }

    default boolean isNotClose() {
        return false;
    }

    default boolean isShortCut() {
        return false;
    }

    default void setIsShotCut(boolean shortcut) {
    }

    default void setShareInfoStr(String inforString) {
    }

    default String getPageTitle() {
        return null;
    }

    default void callCustomBlock(String protocol) {
    }
}
