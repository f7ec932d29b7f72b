/*
 * Produces HmacSHA1 request signatures. getPayload gathers a request's query parameters into a
 * key-sorted TreeMap, and for POST and PUT it also adds the body under the "payload" key.
 * getStringToSign joins that map into "key:value" lines, and sign(TreeMap, String) HMACs those
 * lines with the given key and Base64-encodes the result. Before signing, the JSON body is
 * re-serialised with its keys sorted at every depth by sortJsonForKey and sort. shaEnc256 and
 * bytes2Hex produce a lowercase hex SHA-256 digest.
 */
package com.cydara.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 签名
 */
public class SignUtil {

    /**
     * 需要签名的payload参数
     */
    public static final String PAYLOAD = "payload";
    private static final String CHARSET = "UTF-8";

    private static final String TAG = "SignUitl";

    /**
     * 签名
     *
     * @param params   参与签名的参数
     * @param priKey   密钥
     * @return base64格式的签名
     */
    public static String sign(TreeMap</*Key*/String,/*Value*/Object> params, String priKey) throws Exception{
        String strToSign =getStringToSign(params);
        return sign(strToSign, priKey);
    }

    /**
     * 签名
     * 签名算法HmacSHA1，结果进行base64的格式
     *
     *
     * @param strToSign
     *            待签名字符串
     * @param priKey
     *            密钥
     * @return base64格式的签名
     */
    private static String sign(String strToSign, String priKey) throws Exception {
        Log.d("SignUitl", "strToSign:" + strToSign);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(priKey.getBytes(CHARSET), mac.getAlgorithm()));
        byte[] rawHmac = mac.doFinal(strToSign.getBytes(CHARSET));
        // With Base64.DEFAULT the encoded text ends in a line break, so the 20-byte HmacSHA1
        // result becomes 28 characters plus a newline.
        return Base64.encodeToString(rawHmac, Base64.DEFAULT);
    }

    /**
     * 获取签名字符串，每行为 key:value，排除signature
     *
     * @param params 参与签名的参数
     * @return 待签名字符串
     */
    public static String getStringToSign(TreeMap<String,Object> params) {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = params.keySet();
        // TreeMap returns its keys in ascending order, so the lines come out sorted; {b=2, a=1,
        // signature=x} gives "a:1", a newline, then "b:2".
        for(String key:keys){
            if (params.get(key) != null && !"signature".equals(key)) {
                sb.append(key);
                sb.append(":");
                sb.append(params.get(key).toString());
                sb.append("\n");
            }
        }
        // Removes the final "\n". With no usable entries, the string to sign is empty.
        return sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "";
    }

    /**
     * 收集请求中的查询参数和POST/PUT的请求体
     * @param request 请求
     * @return 参与签名的参数
     */
    public static  TreeMap<String,Object> getPayload(Request request){
        RequestBody requestBody= request.body();
        TreeMap<String,Object> payloadMap=new TreeMap<String,Object>();

        HttpUrl httpUrl=request.url();
        Set<String> paramsNames=httpUrl.queryParameterNames();
        for(String paramsName:paramsNames) {
            if(!TextUtils.isEmpty(paramsName)) {
                if ("signature".equals(paramsName)) {
                    continue;
                }
                // When a name repeats, queryParameter returns its first value, so only one value
                // per name is signed.
                payloadMap.put(paramsName, httpUrl.queryParameter(paramsName));
            }
        }

        // Only POST and PUT bodies are read; other methods sign their query parameters alone.
        if (("POST".equals(request.method().toUpperCase()) || "PUT".equals(request.method().toUpperCase()))) {
            Log.d("SignUitl", "request method:" + request.method());
            String requestPayload="";
            try {
                Buffer requestBuffer = new Buffer();
                // A body that cannot be written out, including a missing one, is caught and
                // treated as empty, so nothing is added under PAYLOAD.
                requestBody.writeTo(requestBuffer); // 写入
                requestPayload= requestBuffer.getBuffer().readUtf8();
            }catch(Exception e){
                e.printStackTrace();
                Log.d("SignUitl", "e:"+e.getMessage()+","+e.getCause());
                requestPayload="";
            }
            Log.d("SignUitl", "requestPayload:" + requestPayload);
            if(!TextUtils.isEmpty(requestPayload)) {
                String sortedPayload = null;
                try {
                    sortedPayload = sortJsonForKey(requestPayload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If sorting throws or returns nothing, the raw body text is signed instead.
                if(!TextUtils.isEmpty(sortedPayload)){
                    requestPayload=sortedPayload;
                }
                Log.d("SignUitl", "requestPayload sort:" + requestPayload);
                payloadMap.put(PAYLOAD, requestPayload);
            }
        }
        return payloadMap;
    }

    public static String shaEnc256(String inputStr) {
        byte[] mdbytes;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // charset's encoding.
            mdbytes = inputStr.getBytes();
            md.update(mdbytes);
            return bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Returns null only when the platform lacks SHA-256.
            return null;
        }
    }

    public static String bytes2Hex(byte[] bts) {
        String hex = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, and a single digit gets
            // a leading zero; byte -1 becomes "ff" and byte 10 becomes "0a".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                hex += "0";
            }
            hex += tmp;
        }
        return hex;
    }

    /**
     * 根据key值排序json
     */
    private static String sortJsonForKey(String payload) {
        Gson gson = new Gson();
        // The parser throws on text that is not JSON; getPayload catches that and keeps the raw
        // body.
        JsonElement element = new JsonParser().parse(payload);
        sort(element);
        return gson.toJson(element);
    }

    /**
     * 递归排序
     *
     * @param jsonElement 需要排序的json
     */
    public static void sort(JsonElement jsonElement) {
        try {
            if (jsonElement.isJsonNull()) {
                return;
            }
            if (jsonElement.isJsonPrimitive()) {
                return;
            }
            if (jsonElement.isJsonArray()) {
                // Array elements keep their order, and only the objects inside them are sorted.
                for (JsonElement element : jsonElement.getAsJsonArray()) {
                    sort(element);
                }
                return;
            }
            if (jsonElement.isJsonObject()) {
                //                先对key进行排序
                Map<String, JsonElement> treeMap = new TreeMap<String, JsonElement>(getComparator());
                for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject()
                        .entrySet()) {
                    treeMap.put(entry.getKey(), entry.getValue());
                }
                // Each key is removed and re-added in sorted order. Re-adding appends to the end
                // of the object's insertion order, so the object ends up fully sorted, and each
                // value is then sorted recursively.
                for (Map.Entry<String, JsonElement> entry : treeMap.entrySet()) {
                    jsonElement.getAsJsonObject().remove(entry.getKey());
                    jsonElement.getAsJsonObject().add(entry.getKey(), entry.getValue());
                    sort(entry.getValue());
                }
                return;
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the element may be left only partly sorted.
            e.printStackTrace();
        }
    }

    /**
     * Orders keys by plain String.compareTo, the same order a TreeMap uses with no comparator.
     */
    private static Comparator<String> getComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };
    }

}
