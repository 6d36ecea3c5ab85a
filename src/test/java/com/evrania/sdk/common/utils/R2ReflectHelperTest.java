/*
 * The reflective calls R2AF and R2Twitter rest on: a missing class, method or field (or a
 * parameter type that does not match exactly, or a call that throws) answers null, or "" as text,
 * from the static lookups, while invokeMethod passes the failure on to its caller.
 */
package com.evrania.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evrania.sdk.af.R2AF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class R2ReflectHelperTest {

    @Test
    public void missingTargetsAnswerNull() {
        assertEquals("", R2AF.getInAppEventType("NO_SUCH_EVENT"));   // AppsFlyer has no such constant
        Class<?>[] one = {String.class};
        assertEquals(42, R2ReflectHelper.invokeStaticMethod("java.lang.Integer", "parseInt", one, new Object[]{"42"}));
        assertNull(R2ReflectHelper.invokeStaticMethod("com.evrania.sdk.NoSuchApi", "doLogin", one, new Object[]{"x"}));
        assertNull(R2ReflectHelper.invokeStaticMethod("java.lang.Boolean", "toString",
                new Class<?>[]{Boolean.class}, new Object[]{true}));   // only toString(boolean) exists
        assertNull(R2ReflectHelper.invokeStaticMethod("java.lang.Integer", "parseInt", one, new Object[]{"x"}));
        assertNull(R2ReflectHelper.getStaticFieldObject("com.evrania.sdk.NoSuchApi", "PURCHASE"));
    }

    @Test
    public void invokeMethodPassesFailureOn() throws Exception {
        assertEquals("AB", R2ReflectHelper.invokeMethod("java.lang.String", "toUpperCase", "ab",
                new Class<?>[]{}, new Object[]{}));
        try {
            R2ReflectHelper.invokeMethod("java.lang.String", "noSuchMethod", "ab", new Class<?>[]{}, new Object[]{});
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }
}
