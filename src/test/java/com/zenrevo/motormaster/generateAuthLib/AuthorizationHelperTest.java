package com.zenrevo.motormaster.generateAuthLib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationHelperTest {

    @Test
    public void signsVerbTypeIdAndDateWithTheMasterKey() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("date", "Wed, 16 Dec 2026 10:00:00 GMT");
        assertEquals("type=master&ver=1.0&sig=kF02940nOKOhqYZhSkN3CUc3+n/v5S6a1CpoV/ORtms=",
                AuthorizationHelper.GenerateKeyAuthorizationSignature("POST", "hK8qAA==", ResourceType.DocumentCollection,
                        headers, "c3RhbmQtaW4ta2V5LWZvci1sb2NhbC11c2Utb25seQ=="));
    }
}
