/*
 * Holds a Status and a message that the public constructors take from a String, a JSONObject, a
 * JSONArray or nothing; getMessage renders it for CallbackContext to splice into a JavaScript
 * call.
 */
package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plugin's answer to the page: a status and a message (text or JSON).
 */
public class PluginResult {

    public enum Status {
        NO_RESULT, OK, ERROR
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, (Object) message);
    }

    /**
     * The (Object) casts in the public constructors route here; a bare null would match the
     * String, JSONObject and JSONArray overloads at once.
     */
    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /** the message as a JavaScript literal */
    public String getMessage() {
        if (message == null) {
            return "null";
        }
        // Text is quoted and escaped, so hi becomes "hi"; JSON objects and arrays print as
        // themselves, already valid literals.
        if (message instanceof String) {
            return JSONObject.quote((String) message);
        }
        return message.toString();
    }
}
