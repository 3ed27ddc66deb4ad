/*
 * Receives page index changes; EpubParser hands it to chapter parsers as their listener.
 */
package com.mivaro.mobile.subook.core.epub;

public abstract interface PageController
{
        public abstract void onPageChanged(int currentPageIndex);
}
