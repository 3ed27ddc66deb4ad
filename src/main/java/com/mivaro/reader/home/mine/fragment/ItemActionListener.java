/*
 * Reports a click inside a list row as view id and row position.
 */
package com.mivaro.reader.home.mine.fragment;

public interface ItemActionListener {
    void onClick(int viewId, int itemPos);
}
