package com.mivaro.mobile.ucwv;

/**
 * What a web container asks of the screen that holds it: show the page title and the loading
 * progress, and close the screen.
 */
public interface SNPluginInterface {

    void showTitle(String title);

    void showLoadingProgress();

    void hideLoadingProgress();

    void finishSelf();
}
