/*
 * Fetches the register page's promotion slots from the CMS host's sighAd.json path and turns them
 * into a map from slot name to a list of PromotionItem. onNetResponse checks the reply's "code"
 * and reads eight known slot objects under "data". It keeps a slot only when that slot's
 * modelFullCode contains an expected substring. parseTags then turns each kept slot's "tag" array
 * into items, completing image URLs for the current environment. The task holds no state, so the
 * result depends only on the reply and SuningUrl.ENVIRONMENT.
 */
package com.mivaro.mobile.ebuy.member.login.common.task;

import com.mivaro.mobile.ebuy.member.login.common.model.PromotionItem;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册页推广位接口
 *
 */
public final class RegisterPromotionTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.CMS_API_SUNING_COM +"api/app/sighAd.json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /**
     * Always returns a success result whose data is a map keyed by slot name. The map is empty
     * when code is not "1", when "data" is absent, or when no slot passes its check. It holds at
     * most eight keys.
     */
    @Override
    public SuningNetResult onNetResponse(Object object) {
        // The reply is logged in full before parsing, and the cast expects the base task to hand
        // over a JSONObject.
        JSONObject json = (JSONObject) object;
        SuningLog.i("RegisterPromotionTask response " + json);
        // Code starts empty, so a reply without "code" falls through to the empty map. optString
        // also turns a number into text, so {"code":1} matches "1" just as {"code":"1"} does.
        String code = "";
        if (json.has("code")) {
            code = json.optString("code");
        }
        Map<String, List<PromotionItem>> map = new HashMap<>();
        if ("1".equals(code)) {
            JSONObject jsonObject = null;
            if (json.has("data")) {
                jsonObject = json.optJSONObject("data");
            }
            // A "data" value that is missing or is not an object leaves jsonObject null and skips
            // every slot.
            if (jsonObject != null) {
                //ad1
                if (jsonObject.optJSONObject("ad1") != null) {
                    JSONObject ad1Json = jsonObject.optJSONObject("ad1");
                    String modelFullCode = "";
                    if (ad1Json.has("modelFullCode")) {
                        modelFullCode = ad1Json.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    // contains is case-sensitive and matches anywhere, so "xad9" passes while
                    // "AD1" does not. A kept slot whose tags are missing still gets an empty list.
                    if (modelFullCode.contains("ad")) {
                        map.put("ad1", parseTags(ad1Json));
                    }
                }

                if (jsonObject.optJSONObject("ad2") != null) {
                    //ad2
                    JSONObject ad2Json = jsonObject.optJSONObject("ad2");
                    String modelFullCode = "";
                    if (ad2Json.has("modelFullCode")) {
                        modelFullCode = ad2Json.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("ad")) {
                        map.put("ad2", parseTags(ad2Json));
                    }
                }

                // Slots are checked independently, so a slot that fails its check never stops the
                // later ones from being read.
                if (jsonObject.optJSONObject("ad3") != null) {
                    //ad3
                    JSONObject ad3Json = jsonObject.optJSONObject("ad3");
                    String modelFullCode = "";
                    if (ad3Json.has("modelFullCode")) {
                        modelFullCode = ad3Json.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("ad")) {
                        map.put("ad3", parseTags(ad3Json));
                    }
                }

                // The button and register slots test for their own key name instead of "ad". For
                // example, freshLeftButton is kept only if its modelFullCode contains
                // "freshLeftButton".
                if (jsonObject.optJSONObject("freshLeftButton") != null) {
                    //freshLeftButton
                    JSONObject freshLeftButtonJson = jsonObject.optJSONObject("freshLeftButton");
                    String modelFullCode = "";
                    if (freshLeftButtonJson.has("modelFullCode")) {
                        modelFullCode = freshLeftButtonJson.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("freshLeftButton")) {
                        map.put("freshLeftButton", parseTags(freshLeftButtonJson));
                    }
                }

                if (jsonObject.optJSONObject("freshRightButton") != null) {
                    //freshRightButton
                    JSONObject freshRightButtonJson = jsonObject.optJSONObject("freshRightButton");
                    String modelFullCode = "";
                    if (freshRightButtonJson.has("modelFullCode")) {
                        modelFullCode = freshRightButtonJson.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("freshRightButton")) {
                        map.put("freshRightButton", parseTags(freshRightButtonJson));
                    }
                }

                // The test text has an uppercase A, so a modelFullCode of "registerad" would not
                // match.
                if (jsonObject.optJSONObject("registerAd") != null) {
                    //registerAd
                    JSONObject registerAdJson = jsonObject.optJSONObject("registerAd");
                    String modelFullCode = "";
                    if (registerAdJson.has("modelFullCode")) {
                        modelFullCode = registerAdJson.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerAd")) {
                        map.put("registerAd", parseTags(registerAdJson));
                    }
                }

                if (jsonObject.optJSONObject("registerButton") != null) {
                    //registerButton
                    JSONObject registerButtonJson = jsonObject.optJSONObject("registerButton");
                    String modelFullCode = "";
                    if (registerButtonJson.has("modelFullCode")) {
                        modelFullCode = registerButtonJson.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerButton")) {
                        map.put("registerButton", parseTags(registerButtonJson));
                    }
                }
                // Map keys always equal the JSON key names, so each reply slot maps one to one
                // onto a result key.
                if (jsonObject.optJSONObject("registerLink") != null) {
                    //registerLink
                    JSONObject registerLinkJson = jsonObject.optJSONObject("registerLink");
                    String modelFullCode = "";
                    if (registerLinkJson.has("modelFullCode")) {
                        modelFullCode = registerLinkJson.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerLink")) {
                        map.put("registerLink", parseTags(registerLinkJson));
                    }
                }
            }
        }

        // The logged size counts kept slots, from 0 to 8, not the items inside them.
        SuningLog.i("RegisterPromotionTask promotionPart size " + map.size());
        return new DefaultNetResult(true, map);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error is the only path that does not build the result from a map; it passes
        // the error's message instead.
        return new DefaultNetResult(error.getMessage());
    }

    /**
     * Builds one PromotionItem per entry of the slot's "tag" array, in array order. A missing or
     * non-array "tag" gives an empty list, never null, and each string field defaults to "" when
     * its key is absent.
     */
    private static List<PromotionItem> parseTags(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        List<PromotionItem> tagsList = new ArrayList<>();
        if (jsonObject.has("tag")) {
            jsonArray = jsonObject.optJSONArray("tag");
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.optJSONObject(i);
                PromotionItem tag = new PromotionItem();
                String elementName = "";
                String elementDesc = "";
                String picUrl = "";
                String linkUrl = "";
                String productSpecialFlag = "";
                if (itemJson.has("elementName")) {
                    elementName = itemJson.optString("elementName");
                }
                if (itemJson.has("elementDesc")) {
                    elementDesc = itemJson.optString("elementDesc");
                }
                if (itemJson.has("picUrl")) {
                    picUrl = itemJson.optString("picUrl");
                }
                // Only a non-blank picUrl is prefixed, so a relative path such as "a/b.jpg"
                // becomes the environment's image host followed by "a/b.jpg". A value of "" or "
                // " is stored as read, and the prefix is added even if picUrl already holds a full
                // URL.
                if (picUrl != null && !picUrl.trim().equals("")) {
                    String url;
                    // Only ENVIRONMENT "prd", in any letter case, selects the first host, and
                    // every other value, including null, selects the second.
                    if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                        url = "http://image.suning.cn/";
                    } else {
                        url = "http://uimgpre.cnsuning.com/";
                    }
                    picUrl = url + picUrl;
                }
                if (itemJson.has("linkUrl")) {
                    linkUrl = itemJson.optString("linkUrl");
                }
                if (itemJson.has("productSpecialFlag")) {
                    productSpecialFlag = itemJson.optString("productSpecialFlag");
                }
                // All five setters are called for every entry, so absent fields are stored as ""
                // rather than left at PromotionItem's own defaults.
                tag.setElementName(elementName);
                tag.setElementDesc(elementDesc);
                tag.setPicUrl(picUrl);
                tag.setLinkUrl(linkUrl);
                tag.setProductSpecialFlag(productSpecialFlag);
                tagsList.add(tag);
            }
        }
        return tagsList;
    }
}
