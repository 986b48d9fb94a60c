/*
 * Calls a text translation HTTP endpoint and pulls out the translated text. getTransResult builds
 * signed query parameters and passes them to HttpGet.get. getTranslatedTextFrom reads the first
 * dst field from the returned JSON, and getEn and getAr fix the target language while detecting
 * the source language automatically.
 */
package com.alvero.halloapp.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransApi {
    /**
     * When the system property halloapp.trans.url is set, it overrides the default endpoint.
     */
    private static final String TRANS_API_HOST = System.getProperty("halloapp.trans.url", "http://api.fanyi.baidu.com/api/trans/vip/translate");

    private static final String appid = "YOUR_APP_ID";
    private static final String securityKey = "YOUR_SECURITY_KEY";

    public static String getTransResult(String query, String from, String to) {
        Map<String, String> params = buildParams(query, from, to);
        return HttpGet.get(TRANS_API_HOST, params);
    }

    public static String getTranslatedTextFrom(String text, String fromLanguage, String toLanguage) {
        String result = TransApi.getTransResult(text, fromLanguage, toLanguage);
        try {
            JSONObject object = new JSONObject(result);
            return object.getJSONArray("trans_result").getJSONObject(0).optString("dst");
        } catch (Exception e) {

        }
        // Any failure, such as a null or non-JSON result or an empty trans_result array, ends here
        // as null.
        return null;
    }

    public static String getEn(String text) {
        return TransApi.getTranslatedTextFrom(text, Language.auto, Language.en);
    }

    public static String getAr(String text) {
        return TransApi.getTranslatedTextFrom(text, Language.auto, Language.ar);
    }


    private static Map<String, String> buildParams(String query, String from, String to) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", query);
        params.put("from", from);
        params.put("to", to);

        params.put("appid", appid);

        // 盐值（当前时间戳）
        String salt = String.valueOf(System.currentTimeMillis());
        params.put("salt", salt);

        // 签名
        String src = appid + query + salt + securityKey; // 签名前的原文
        // The signature is the MD5 of appid, query, salt and key joined in that order, so the new
        // salt changes it on every call.
        params.put("sign", MD5.md5(src));

        return params;
    }

    public class Language {
        public static final String zh = "zh";
        public static final String en = "en";
        public static final String ar = "ara";
        public static final String auto = "auto";
    }
}
