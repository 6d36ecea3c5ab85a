/*
 * Purchases and product queries as the game drives them through MainActivity: the unpaid store's
 * answer, a paid purchase (set from test code), the product list, and bad requests.
 */
package com.beldevia.myheroesen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.google.iab.R2GoogleIabApi;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PayTest extends GameTest {
    private static String order(String productId, String price) {
        // The request JSON is built by plain concatenation with no escaping, so productId and
        // price must not contain quotes or backslashes. Only the product id and price vary; the
        // uid, server, role fields and the game-server ids "o-7" and "p-7" are fixed, so the
        // asserts below can check those echoes.
        return "{\"productid\":\"" + productId + "\",\"uid\":\"100000001\",\"serverid\":\"s1\",\"roleid\":\"r1\","
                + "\"rolename\":\"Hero\",\"rolelevel\":\"3\",\"extradata\":\"x\",\"gamecno\":\"c1\",\"adjustTrackToken\":\"t\","
                + "\"adjustTrackAmount\":\"1\",\"gameServerOrderId\":\"o-7\",\"gameServerProductId\":\"p-7\",\"price\":\"" + price + "\"}";
    }

    /** The store answers unpaid; only this test code switches it to paid. */
    private static void setPaid(boolean paid) throws Exception {
        // The field is looked up on the class and written with a null receiver, so it must be a
        // static boolean, or setBoolean throws. setAccessible lets the write through whatever
        // access modifier the field has.
        Field field = R2GoogleIabApi.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /**
     * The flag is static and outlives a single test, so it is reset after each one to keep a paid
     * purchase from carrying into later tests.
     */
    @After
    public void unpaid() throws Exception {
        setPaid(false);
    }

    @Test
    public void knownProductIsNotPaid() throws Exception {
        activity.R2_Pay(order("gems_60", "0.99"));
        idle();
        JSONObject error = last("Pay_OnError");
        // An unpaid purchase answers code 3. The error message names the requested product, and
        // both game-server ids come back exactly as sent in the request.
        assertEquals(3, error.getInt("code"));
        assertTrue(error.getString("errorMsg").contains("gems_60"));
        assertEquals("o-7", error.getString("gameServerOrderId"));
        assertEquals("p-7", error.getString("gameServerProductId"));
    }

    @Test
    public void paidPurchaseEchoesPriceAndQuantity() throws Exception {
        setPaid(true);
        activity.R2_Pay(order("gems_330", "4.99"));
        idle();
        JSONObject success = last("Pay_OnSuccess");
        // The price was sent as the text "4.99" and comes back as a number, so it is compared as a
        // double within 0.0001.
        assertEquals(4.99, success.getDouble("price"), 0.0001);
        assertEquals(1, success.getInt("quantity"));
        assertEquals("o-7", success.getString("gameServerOrderId"));
    }

    @Test
    public void badRequestsGoToException() throws Exception {
        // Renaming the "gamecno" key drops a field the pay call needs. The second request's price
        // "abc" is not a number. Both are reported through Exception, so the count reaches 2 while
        // Pay_OnError never fires.
        activity.R2_Pay(order("gems_60", "0.99").replace("\"gamecno\"", "\"other\""));
        idle();
        assertTrue(last("Exception").getString("error").startsWith("R2_Pay JsonStrError:"));
        activity.R2_Pay(order("gems_60", "abc"));
        idle();
        assertEquals(2, count("Exception"));
        assertEquals(0, count("Pay_OnError"));
    }

    @Test
    public void productInfoListsTheKnownIds() throws Exception {
        // productIdStr is a comma-separated list. Of its three ids only gems_60 and gems_700 are
        // known, so the answer holds two entries.
        activity.GetPlatformPayInfo("{\"productIdStr\":\"gems_60,no_such_id,gems_700\"}");
        idle();
        // "data" is read through toString and parsed again, which works whether it holds a
        // JSONArray or the text of one.
        JSONArray data = new JSONArray(last("R2_OnGetPlatformPayInfoCallback").get("data").toString());
        assertEquals(2, data.length());
        String all = data.toString();
        assertTrue(all.contains("\"productId\":\"gems_60\"") && all.contains("\"productId\":\"gems_700\""));
        assertTrue(all.contains("\"price\":\"9.99\"") && all.contains("\"currency\":\"USD\""));
    }

    @Test
    public void productInfoWithOnlyUnknownIdsSendsNothing() throws Exception {
        // When every id is unknown, no callback is sent at all rather than an empty list.
        activity.GetPlatformPayInfo("{\"productIdStr\":\"no_such_id\"}");
        idle();
        assertEquals(0, count("R2_OnGetPlatformPayInfoCallback"));
    }
}
