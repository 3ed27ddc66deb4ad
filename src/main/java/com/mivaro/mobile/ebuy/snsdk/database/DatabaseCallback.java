package com.mivaro.mobile.ebuy.snsdk.database;

/**
 * The application's own table set, handed to {@link SuningDBHelper} when it is built.
 */
public interface DatabaseCallback extends DatabaseListener {
}
