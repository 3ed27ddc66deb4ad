/*
 * Serves certificate requests that arrive from a WebView prompt. handleJsCall matches an action
 * name, runs the matching certificate operation and answers through JsPromptResult.confirm with a
 * JSON string built by JsResponse. Certificate work goes to CertificateUtil or to SCAP, using the
 * Context captured when the singleton was first created. Replies use code "0" for success and "-1"
 * for failure, with any payload, such as a certificate request or a JSON list, placed in msg.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import android.content.Context;
import android.os.Build;
import android.webkit.JsPromptResult;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.SCAP;

import com.mivaro.mobile.paysdk.kernel.e.cert.CertificateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CertJsBridge {
    private static CertJsBridge instance;
    private Context context;

    private CertJsBridge(Context ctx) {
        this.context = ctx;
    }

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized CertJsBridge getInstance(Context context) {
        if (instance == null) {
            instance = new CertJsBridge(context);
        }
        return instance;
    }

    /**
     * Each listed action confirms rst once, and any other action name returns without confirming
     * it. getCertificateList and getAppAndDeviceInfo always report success. The import and delete
     * actions report the boolean their call returns.
     */
    public final void handleJsCall(String action, String arg, JsPromptResult rst) {
        if ("generateP10".equals(action)) {
            JSONObject jo;
            try {
                // Malformed JSON in arg and a null request both answer failure with an empty msg.
                jo = new JSONObject(arg);
                String p10 = buildCertRequest(jo);
                if (p10 == null) {
                    JsResponse jsResponse = new JsResponse();
                    rst.confirm(jsResponse.buildResponse(false, ""));
                } else {
                    JsResponse jsResponse = new JsResponse();
                    rst.confirm(jsResponse.buildResponse(true, p10));
                }
            } catch (JSONException e) {
                JsResponse jsResponse = new JsResponse();
                rst.confirm(jsResponse.buildResponse(false, ""));
            }
        } else if ("importCertificate".equals(action)) {
            boolean bool = importCertificate(arg);
            JsResponse jsResponse = new JsResponse();
            rst.confirm(jsResponse.buildResponse(bool, ""));
        } else if ("getCertificateList".equals(action)) {
            String str = getCertificateList();
            JsResponse jsResponse = new JsResponse();
            rst.confirm(jsResponse.buildResponse(true, str));
        } else if ("deleteCertificateBySn".equals(action)) {
            boolean bool = CertificateUtil.deleteCertificate(context, arg);
            JsResponse jsResponse = new JsResponse();
            rst.confirm(jsResponse.buildResponse(bool, ""));
        } else if ("deleteAllCertificate".equals(action)) {
            boolean bool = CertificateUtil.deleteAllCertificates(context);
            JsResponse jsResponse = new JsResponse();
            rst.confirm(jsResponse.buildResponse(bool, ""));
        } else if ("getAppAndDeviceInfo".equals(action)) {
            String str = getAppAndDeviceInfo();
            JsResponse jsResponse = new JsResponse();
            rst.confirm(jsResponse.buildResponse(true, str));
        }
    }

    /**
     * certType is read as an index into CERT_TYPE.values(), and isDoubleCert is read as text. Only
     * the exact string "false" selects a single certificate, so "true", "False" or any other value
     * asks for a dual one. Returns null when either field is missing.
     */
    private String buildCertRequest(JSONObject json) {
        String p10;
        int certType;
        String isDoubleCert;
        try {
            certType = Integer.parseInt(json.getString("certType"));
            isDoubleCert = json.getString("isDoubleCert");
        } catch (JSONException e) {
            Logger.logError2(e);
            p10 = null;
            return p10;
        }

        if (isDoubleCert.equals("false")) {
            p10 = CertificateUtil.generateCertRequest(context, "", CFCAPublicConstant.CERT_TYPE.values()[certType],
                    CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        } else {
            p10 = CertificateUtil.generateCertRequest(context, "", CFCAPublicConstant.CERT_TYPE.values()[certType],
                    CFCAPublicConstant.CERT_SYS.DUAL_CERT);
        }

        return p10;
    }

    /**
     * Line breaks are removed first. Input containing "||" is split into parts, and there must be
     * exactly three, which go to importDoubleCertificate in order. Without "||", the whole string
     * goes to importCertificate. A null arg returns false.
     */
    private boolean importCertificate(String arg) {
        boolean flag = false;
        List certBean;
        if (arg != null) {
            arg = arg.replace("\n", "");
            if (arg.contains("||")) {
                flag = true;
            }

            if (flag) {
                // a "||"-separated argument carries the parts of a dual certificate
                certBean = new ArrayList<>();
                int indexOf;
                int i = 0;
                // Walks the separators: "a||b||c" yields a, then b, then the tail c. A trailing
                // "||" adds no empty part, so "a||b||c||" still gives three parts, while "a||b"
                // gives two and fails.
                for (; (indexOf = arg.indexOf("||", i)) != -1; i = indexOf + 2) {
                    certBean.add(arg.substring(i, indexOf));
                }

                if (i < arg.length()) {
                    certBean.add(arg.substring(i));
                }

                if (certBean.size() == 3) {
                    flag = CertificateUtil.importDoubleCertificate(context, (String) certBean.get(0), (String) certBean.get(1), (String) certBean.get(2));
                } else {
                    flag = false;
                }
            } else {
                flag = CertificateUtil.importCertificate(context, arg);
            }
        }
        return flag;
    }

    /**
     * Builds one JSON object per stored certificate, with dates formatted as yyyy-MM-dd HH:mm:ss
     * and the type and usage codes as strings. A JSONException drops only that certificate,
     * because the object is added to the array after all its puts. With no certificates the result
     * is "[]".
     */
    private String getCertificateList() {
        List<CFCACertificate> certificates = SCAP.getInstance(context).getCertificates();
        JSONArray jsonArray = new JSONArray();
        for (CFCACertificate certificate : certificates) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("certEncode", certificate.getCertEncode());
                jo.put("serialNumber", certificate.getSerialNumber());
                jo.put("issuerDN", certificate.getIssuerDN());
                jo.put("subjectDN", certificate.getSubjectDN());
                jo.put("subjectCN", certificate.getSubjectCN());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jo.put("begindate", simpleDateFormat.format(certificate.getNotBefore()));
                jo.put("enddate", simpleDateFormat.format(certificate.getNotAfter()));
                jo.put("certType", "" + certificate.getCert().code());
                jo.put("certUsage", "" + certificate.getKeyUsage().code());
                jsonArray.put(jo);
            } catch (JSONException e) {
                Logger.logError2(e);
            }
        }
        return jsonArray.toString();
    }

    /**
     * A failed put skips the remaining fields, and the object is returned with whatever was added
     * before the failure.
     */
    private String getAppAndDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceName", "" + Build.BRAND);
            json.put("deviceModel", Build.PRODUCT);
            json.put("appName", CommonUtils.getAppName(context));
            json.put("appPackage", context.getPackageName());
            json.put("deviceId", DeviceInfo.getDeviceId());
        } catch (JSONException e) {
            Logger.logError2(e);
        }
        return json.toString();
    }

    /**
     * Wraps a result as {"code":"0" or "-1","msg":out}. For example, a certificate list comes back
     * with code "0" and the list JSON as the msg text.
     */
    private static final class JsResponse {

        private JsResponse() {
        }

        static String buildResponse(boolean flag, String out) {
            JSONObject jo = new JSONObject();
            try {
                if (flag) {
                    jo.put("code", "0");
                } else {
                    jo.put("code", "-1");
                }
                jo.put("msg", out);
            } catch (JSONException e) {
                Logger.logError2(e);
            }

            return jo.toString();
        }
    }
}
