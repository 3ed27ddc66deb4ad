/*
 * Collects response codes per monitoring scene in a process-wide singleton, and on report sends
 * them for one order and empties the store. addResponse appends to the scene's list, creating the
 * list on first use. report turns each scene into a JSON string with the scene name and its codes,
 * passes the list to MonitorReportRequest and then clears. Only the codes, not the messages, go
 * into the report.
 */
package com.mivaro.mobile.paysdk.kernel.monitor;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.monitor.request.MonitorReportRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MonitorRecorder {

    /**
     * Each list keeps responses in the order they were added; HashMap keeps no order between
     * scenes.
     */
    private Map<String, List<ResponseInfo>> responsesByScene;
    private static MonitorRecorder instance = null;

    /**
     * Created lazily on first call; synchronized so concurrent first calls still create only one
     * instance.
     */
    public static synchronized MonitorRecorder getInstance() {
        if ( null == instance ) {
            instance = new MonitorRecorder();
        }
        return instance;
    }

    /**
     * Package-private, so code in this package can also build recorders separate from the
     * singleton.
     */
    MonitorRecorder() {
        responsesByScene = new HashMap<>();
    }

    public final void addResponse(final String scene, final int code, final String message) {

        ResponseInfo responseInfo = new ResponseInfo(code, message);

        // A null scene is allowed as a HashMap key. For example, addResponse("a", 200, m) twice
        // gives {"a": [200, 200]}.
        if ( null == responsesByScene.get(scene) ) {

            List<ResponseInfo> list = new ArrayList<>();
            list.add(responseInfo);
            responsesByScene.put(scene, list);
        } else {
            responsesByScene.get(scene).add(responseInfo);
        }
    }

    public final void report(final String orderId) {

        // With nothing recorded, no request is built or sent.
        if ( null == responsesByScene || responsesByScene.isEmpty() ) {
            return;
        }

        MonitorReportRequest monitorReportRequest = new MonitorReportRequest();
        ArrayList<Object> list = new ArrayList<>();

        if ( null != responsesByScene ) {
            Set<Map.Entry<String, List<ResponseInfo>>> entrySet = responsesByScene.entrySet();
            for ( Map.Entry<String, List<ResponseInfo>> entry : entrySet ) {

                Map<String, Object> map = new HashMap<>();
                map.put("monitorScene", entry.getKey());
                map.put("responseInfos", buildResponseList(entry.getValue()));
                // Each element is a JSON string, not an object, for example
                // {"monitorScene":"a","responseInfos":[{"responseCode":"200"}]};
                // MonitorReportRequest joins them into the body.
                list.add(JSON.toJSONString(map));
            }
        }

        monitorReportRequest.send(orderId, list);

        // Clears as soon as send returns, whether or not anything was sent; send returns early for
        // a null orderId, yet the data is still cleared.
        clear();
    }

    private static ArrayList buildResponseList(final List<ResponseInfo> responses) {
        ArrayList<Object> arrayList = new ArrayList<>();
        for ( ResponseInfo responseInfo : responses ) {
            Map<String, String> map = new HashMap<>();
            // The code is turned into a string, so 200 is written as "200".
            map.put("responseCode", responseInfo.getCode() + "");
            arrayList.add(map);
        }
        return arrayList;
    }

    public final void clear() {
        if ( null != responsesByScene ) {
            responsesByScene.clear();
        }
    }

    final class ResponseInfo {
        private int code;
        private String message;

        public final int getCode() {
            return code;
        }

        ResponseInfo(final int code, final String message) {
            this.code = code;
            this.message = message;
        }
    }
}
