package com.zenrevo.motormaster.generateAuthLib;

import android.util.Base64;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cosmos DB master-key authorization: an HMAC-SHA256, keyed with the base64-decoded master key,
 * over the lowercase verb, the lowercase resource type, the resource id and the lowercase date.
 */
public class AuthorizationHelper {

    /**
     * Returns the token as Cosmos DB reads it from the authorization header, before URL encoding.
     */
    public static String GenerateKeyAuthorizationSignature(String verb, String resourceId, ResourceType resourceType,
                                                           Map<String, String> headers, String masterKey) {
        String payload = verb.toLowerCase() + "\n" + resourceType.type.toLowerCase() + "\n" + resourceId + "\n"
                + headers.get("date").toLowerCase() + "\n" + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.decode(masterKey, Base64.DEFAULT), "HmacSHA256"));
            String signature = Base64.encodeToString(mac.doFinal(payload.getBytes("UTF-8")), Base64.NO_WRAP);
            return "type=master&ver=1.0&sig=" + signature;
        } catch (Exception e) {
            throw new IllegalArgumentException("The master key cannot sign", e);
        }
    }
}
