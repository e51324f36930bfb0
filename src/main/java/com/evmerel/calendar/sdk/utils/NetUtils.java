/*
 * Fetches a text response by HTTP GET, signing and encrypting the request URL and decrypting the
 * response when encryption took effect. getRemoteData drives the flow: signUrl appends a signature
 * parameter, encodeUrl encrypts the signed URL, and decodeResult decrypts the body. All three
 * reach security classes only by name through ReflectUtils, so if a class or method cannot be
 * resolved, signing and encryption leave the URL unchanged and decryption yields null. The class
 * keeps no state between calls.
 */
package com.evmerel.calendar.sdk.utils;

import calendar.util.CalendarLogger;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;


public class NetUtils {
    public static final String TAG = "NetUtils";

    /**
     * A new cipher instance is built on each call with its Context constructor. If the class or
     * method cannot be resolved, ReflectUtils logs the failure and returns null, and so does this
     * method.
     */
    private static String decodeResult(Context context, String str) {
        return (String) ReflectUtils.invokeMethod(ReflectUtils.newInstance("com.vivo.security.VivoSecurityCipher", (Object[]) new Object[]{context}, (Class<?>[]) new Class[]{Context.class}), "aesDecryptResponse", str);
    }

    private static String encodeUrl(Context context, String str) {
        Object invokeMethod = ReflectUtils.invokeMethod(ReflectUtils.newInstance("com.vivo.security.VivoSecurityCipher", (Object[]) new Object[]{context}, (Class<?>[]) new Class[]{Context.class}), "aesEncryptUrl", str);
        // A null or empty result means encryption did not take effect, so the plain URL is
        // returned, and getRemoteData compares against it to decide whether to decrypt.
        if (TextUtils.isEmpty((String) invokeMethod)) {
            return str;
        }
        return (String) invokeMethod;
    }

    public static String getRemoteData(Context context, String str, HashMap<String, String> hashMap) {
        String signUrl = signUrl(context, str, hashMap);
        String encodeUrl = encodeUrl(context, signUrl);
        // When encryption was not applied, the response is not encrypted either.
        boolean equals = TextUtils.equals(encodeUrl, signUrl);
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        String result = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(encodeUrl).openConnection();
            // Redirects are not followed, so a 3xx answer is treated like any other non-200 code
            // and the method returns null.
            httpURLConnection.setInstanceFollowRedirects(false);
            // Connecting and reading each time out after 5 seconds, and a timeout surfaces as an
            // exception that yields null.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(false);
            // The first getResponseCode call sends the request, and the second reads the code the
            // connection already holds.
            CalendarLogger.debug(TAG, "getResponseCode==" + httpURLConnection.getResponseCode());
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    // Lines are joined without their line terminators, so a multi-line body
                    // arrives as one string.
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                }
                // If decryption cannot be performed, decodeResult returns null, and that null
                // becomes the result.
                if (!equals) {
                    result = decodeResult(context, sb.toString());
                } else {
                    result = sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure while connecting or reading discards partial text and makes the method
            // return null.
            sb.delete(0, sb.length());
            CalendarLogger.error(TAG, "fail to get remote data, exception is " + e.getMessage(), e);
            result = null;
        } finally {
            // Each resource is closed in its own try, so a failure closing one still lets the
            // others close. The reader goes first, then its stream, and finally the connection is
            // released.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CalendarLogger.error(TAG, "fail to close reader, exception is ", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalendarLogger.error(TAG, "fail to close inputStream, exception is ", e);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    private static String signUrl(Context context, String str, HashMap<String, String> hashMap) {
        // A null URL is returned unchanged, and a null parameter map is replaced by an empty one
        // so the reflective call always receives a map.
        if (str == null) {
            return null;
        }
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // The parameter types are given explicitly, so the lookup uses them rather than the
        // runtime classes of the arguments.
        Object invokeStaticMethod = ReflectUtils.invokeStaticMethod("com.vivo.security.Wave", "getValueForPostRequest", new Class[]{Context.class, String.class, HashMap.class}, new Object[]{context, str, hashMap});
        if (!TextUtils.isEmpty((String) invokeStaticMethod)) {
            // The signature is joined with "&", so the incoming URL is expected to carry a query
            // string already. Example: a URL ending in "?a=1" with signature "xyz" comes back
            // ending in "?a=1&s=xyz".
            return str + "&s=" + ((String) invokeStaticMethod);
        }
        CalendarLogger.debug(TAG, "sign empty");
        return str;
    }
}
