/*
 * Contract for objects that can be told to refresh themselves.
 */
package com.mivaro.mobile.subook.core.service;

/**
 * Refreshable
 */
public interface Refreshable {

    void refresh();
}
