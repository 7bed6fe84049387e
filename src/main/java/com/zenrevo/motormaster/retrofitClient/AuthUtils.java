/*
 * Produces the signed authorization value and matching timestamp that the MyPojoService calls take
 * as headers. It signs the request's verb, resource type and resource id together with the current
 * UTC time, using AuthorizationHelper.
 */
package com.zenrevo.motormaster.retrofitClient;

import android.util.Log;

import com.zenrevo.motormaster.generateAuthLib.AuthorizationHelper;
import com.zenrevo.motormaster.generateAuthLib.ResourceType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class AuthUtils {

    /**
     * Returns an AuthKey whose date must be sent as x-ms-date alongside its key, because that
     * exact timestamp is what was signed. The key stays unset if encoding fails.
     */
    public static AuthKey generateAuthCode(String verb, ResourceType resourceType, String resourceId) {
        AuthKey authkey = new AuthKey();
        // Locale.UK keeps the day and month names in English whatever the device locale, so the
        // date text matches what is signed and sent.
        SimpleDateFormat tf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK);
        // Formatting in UTC is what makes the literal GMT suffix correct.
        tf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String ts = tf.format(new Date());
        Log.d("DDB",ts);
        authkey.setDate(ts);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("date", ts);
        // The account's master key: here the key of the local Cosmos DB stand-in in stubs/.
        String masterKey = "c3LnuvTjuJ2kr3B1KFNlju7lf6XerR01a4Npy79jlY==";
        String signature = AuthorizationHelper.GenerateKeyAuthorizationSignature(
                verb, resourceId,
                resourceType, headers,
                masterKey);
        try {
            // The stored key is the URL-encoded form of the signature. Java always supports UTF-8,
            // so the catch branch below is not reached in practice.
            String etoken =   URLEncoder.encode(signature, "utf-8");
            authkey.setKey(etoken);
            } catch (UnsupportedEncodingException e) {
            Log.d("DDB",e.getMessage());
        }
        return authkey;
    }

}
