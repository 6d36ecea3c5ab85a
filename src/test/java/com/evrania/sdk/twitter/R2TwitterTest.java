/*
 * R2Twitter's five calls reach the Twitter plugin by reflection and get its answers: login, bind
 * to the logged-in account, switch, share, and logout (after which sharing is refused).
 */
package com.evrania.sdk.twitter;

import static org.junit.Assert.assertEquals;

import com.beldevia.myheroesen.GameTest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class R2TwitterTest extends GameTest {
    /**
     * Answers are kept in call order. The index checks below rely on each call answering
     * synchronously, exactly once, before the next call.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Set from doLogin's success, then used for the bind token and the switch uid.
     */
    private ResponseLoginData login;

    private <T> R2Callback<T> callback() {
        return new R2Callback<T>() {
            public void onSuccess(T t) {
                // Only a login answer is kept, and every success is also recorded as its string
                // form.
                if (t instanceof ResponseLoginData) {
                    login = (ResponseLoginData) t;
                }
                answers.add(String.valueOf(t));
            }

            public void onError(R2Error error) {
                answers.add(error.getCode());
            }

            public void onCancel() {
                answers.add("cancel");
            }
        };
    }

    @Test
    public void fiveCallsReachTheTwitterPlugin() {
        R2Twitter twitter = R2Twitter.getInstance();
        // login is read on the next line, so doLogin must answer before it returns. Its answer is
        // entry 0, which the test does not check.
        twitter.doLogin(activity, this.<ResponseLoginData>callback());
        twitter.bindTwitter(activity, login.getToken(), (code, msg, data) -> answers.add("bind " + code));
        // A token that is not the logged-in one is refused with 401.
        twitter.bindTwitter(activity, "not-the-token", (code, msg, data) -> answers.add("bind " + code));
        twitter.switchByTwitter(activity, true, (code, msg, data) -> answers.add("switch " + code + " " + data.getUid()));
        // The share answer is the text followed by the link, separated by a space.
        twitter.startTwitterShare(activity, "https://example.com/hero", "Join me", this.<String>callback());
        twitter.logout();
        // After logout the same share is refused, and its error code 401 is the last entry.
        twitter.startTwitterShare(activity, "https://example.com/hero", "Join me", this.<String>callback());
        assertEquals("bind 200", answers.get(1));
        assertEquals("bind 401", answers.get(2));
        assertEquals("switch 200 " + login.getUid(), answers.get(3));
        assertEquals("Join me https://example.com/hero", answers.get(4));
        assertEquals("401", answers.get(5));
    }
}
