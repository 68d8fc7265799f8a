/*
 * Signs request URLs by appending sender, algorithm and response markers, an HMAC-SHA256 hash and
 * a timestamp path. The hash covers everything before it plus the timestamp and /JSON suffix.
 */
package com.elritor.powakaddy.network;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMddHHmmssZZZZ");

    private static String currentTimestamp() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * Returns null when the MAC cannot be built.
     */
    private static String hmacSha256Base64(String str, String secret) {
        String result = null;

        try {
            final Mac mac = Mac.getInstance("HMACSHA256");
            byte[] secretKeyBytes = secret.getBytes("UTF-8");
            mac.init(new SecretKeySpec(secretKeyBytes, mac.getAlgorithm()));

            final byte[] macbytes = mac.doFinal(str.getBytes("UTF-8"));

            // The URL-safe alphabet with no wrapping and no padding keeps the hash usable as a
            // single path segment.
            result = Base64.encodeToString(
                    macbytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            result = result.replace('+', '-').replace('/', '_');
        } catch (NoSuchAlgorithmException e1) {

        } catch (InvalidKeyException e) {

        } catch (UnsupportedEncodingException e) {

        }

        return result;
    }

    public String signUrl(String url, boolean isPublic) {
        final String senderId = "YOUR_SENDER_ID";
        final String algorithmId = "1.1";
        final String responseType = "2.0";
        final String privateKey = "YOUR_PRIVATE_KEY";
        final String encryption = "HmacSHA256";

        // The result has the form url/sender/1.1/2.0/HmacSHA256/hash/timestamp/JSON.
        final String timestampSuffix = currentTimestamp() + "/" + "JSON";

        final String messageBase = url + "/" + senderId + "/" + algorithmId + "/" + responseType
                + "/" + encryption + "/";
        // If the MAC cannot be built, the hash is null and that segment of the URL reads "null".
        final String hash = hmacSha256Base64(messageBase + timestampSuffix, privateKey);

        return messageBase + hash + "/" + timestampSuffix;
    }

}
