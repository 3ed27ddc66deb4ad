/* Stand-in for Umeng push's message (see PushAgent): the fields that a message carries. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String img;
    public Map<String, String> extra = new HashMap<String, String>();

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", title=" + title + ", text=" + text
                + ", custom=" + custom + ", extra=" + extra + "}";
    }
}
