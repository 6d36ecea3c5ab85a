/*
 * The push token job: the SDK's token request reaches the messaging util and its answer, this
 * install's FCM token, reaches the R2Callback; a second request gets the same token.
 */
package com.evrania.sdk.aj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class R2FirebaseTest {

    private List<String> requestToken() {
        final List<String> answers = new ArrayList<>();
        R2Firebase.getInstance().getToken(new R2Callback<String>() {
            @Override
            public void onSuccess(String token) {
                answers.add(token);
            }

            @Override
            public void onError(R2Error error) {
                answers.add("error " + error);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        ShadowLooper.idleMainLooper();
        return answers;
    }

    @Test
    public void tokenReachesCallback() {
        List<String> first = requestToken();
        assertEquals(1, first.size());
        assertFalse(first.get(0).isEmpty() || first.get(0).startsWith("error"));
        assertEquals(first, requestToken());
    }
}
