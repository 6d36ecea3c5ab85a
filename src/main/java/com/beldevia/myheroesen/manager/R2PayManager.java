/*
 * Bridges the game's purchase requests to the R2SDK billing calls and reports the outcomes back
 * through cb.SendMessageToUnity. Each public method takes a JSON string and logs it. It then moves
 * the work onto the activity's UI thread, parses the input there and starts an asynchronous SDK
 * call. That call's callback sends a named message with a HashMap payload. Input and parse
 * failures go to OnException instead and produce no message. The manager keeps no state of its own
 * beyond the context and cb passed to the base constructor.
 */
package com.beldevia.myheroesen.manager;

import android.app.Activity;
import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R2PayManager extends BaseManager {

    public R2PayManager(Activity context, ICallback cb)
    {
        super(context, cb);
    }

    @Override
    public void Init(){

    }

    @Override
    public void Release(){

    }

    /**
     * Starts one purchase. jsonstr must be a JSON object that holds every key checked below plus a
     * numeric-string price. The method returns at once, before any parsing. The outcome arrives
     * later as Pay_OnCancel, Pay_OnError or Pay_OnSuccess, or as an OnException call.
     */
    public void DoR2Pay(String jsonstr){
        Log.i("R2_EN", "R2_Pay=>" + jsonstr);
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it, so exceptions inside never reach DoR2Pay's caller; the catch below is their only
        // handler.
        context.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    // Only the presence of each key is tested, not its value; if any one is
                    // missing, the whole request string goes to OnException and no purchase
                    // starts.
                    if(!jsonObject.has("productid")
                            || !jsonObject.has("uid")
                            || !jsonObject.has("serverid")
                            || !jsonObject.has("roleid")
                            || !jsonObject.has("rolename")
                            || !jsonObject.has("rolelevel")
                            || !jsonObject.has("extradata")
                            || !jsonObject.has("gamecno")
                            || !jsonObject.has("adjustTrackToken")
                            || !jsonObject.has("adjustTrackAmount")
                            || !jsonObject.has("gameServerOrderId")
                            || !jsonObject.has("gameServerProductId")){

                        OnException("R2_Pay JsonStrError:" + jsonstr);
                        return;
                    }

                    String productid = jsonObject.getString("productid");
                    String uid = jsonObject.getString("uid");
                    String serverid = jsonObject.getString("serverid");
                    String roleid = jsonObject.getString("roleid");
                    String rolename = jsonObject.getString("rolename");
                    String rolelevel = jsonObject.getString("rolelevel");
                    // price is not in the presence check above, so a missing key or a non-numeric
                    // value such as "abc" throws here and lands in the catch below; "4.99" yields
                    // 4.99, which is echoed back on success.
                    Double price  = Double.parseDouble(jsonObject.getString("price"));
                    String extradata = jsonObject.getString("extradata");
                    String gamecno = jsonObject.getString("gamecno");
                    // The two gameServer values are never given to the SDK; the callbacks capture
                    // them and echo them in every result, so the receiver can match each outcome
                    // to its own order.
                    String gameServerOrderId = jsonObject.getString("gameServerOrderId");
                    String gameServerProductId = jsonObject.getString("gameServerProductId");
                    //Init custom pay info
                    R2OrderInfo r2OrderInfo = new R2OrderInfo();
                    r2OrderInfo.setProductId(productid);
                    r2OrderInfo.setServerId(serverid);
                    r2OrderInfo.setRoleId(roleid);
                    r2OrderInfo.setRoleName(rolename);
                    r2OrderInfo.setRoleLevel(rolelevel);

                    r2OrderInfo.setUserId(uid);
                    r2OrderInfo.setGameCno(gamecno);
                    r2OrderInfo.setExtraData(extradata);

                    // The anonymous callback reads the final locals captured above, and each
                    // outcome sends its own message name together with the two gameServer ids.
                    R2SDK.googlePay(context, r2OrderInfo, new GoogleIabCallback<GoogleIabResult>() {
                        @Override
                        public void onCancel() {
                            cb.SendMessageToUnity("Pay_OnCancel", new HashMap<String, Object>() {{
                                put("gameServerOrderId", gameServerOrderId);
                                put("gameServerProductId", gameServerProductId);
                            }});
                        }

                        @Override
                        public void onError(GoogleIabError e) {
                            cb.SendMessageToUnity("Pay_OnError", new HashMap<String, Object>() {{
                                // The error code and description come from the SDK's
                                // GoogleIabError and are sent alongside the ids from the request.
                                put("code", e.getCode());
                                put("errorMsg", e.getDescription());
                                put("gameServerOrderId", gameServerOrderId);
                                put("gameServerProductId", gameServerProductId);
                            }});
                        }

                        @Override
                        public void onSuccess(GoogleIabResult iabResult) {
                            cb.SendMessageToUnity("Pay_OnSuccess", new HashMap<String, Object>() {{
                                put("gameServerOrderId", gameServerOrderId);
                                put("gameServerProductId", gameServerProductId);
                                // price is the value parsed from the request, not one reported by
                                // the store; quantity comes from the SDK result.
                                put("price", price);
                                put("quantity", iabResult.getQuantity());
                            }});
                        }
                    });
                }
                catch(Exception ex)
                {
                    // Catches the JSON and number-parsing failures from this block; getMessage()
                    // can be null, and OnException then receives null.
                    OnException(ex.getMessage());
                }
            }
        });
    }

    /**
     * Queries store details for a list of product ids. The results go back as
     * R2_OnGetPlatformPayInfoCallback with a data array of productId, price and currency objects.
     * A cancel, an error or an empty result sends nothing.
     */
    public void GetPlatformPayInfo(String jsonstr){
        Log.i("R2_EN", "GetPlatformPayInfo jsonstr=>" + jsonstr);
        context.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    ArrayList<String> product_ids = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    String productIdStr = jsonObject.getString("productIdStr");
                    // split does not trim spaces. "gem_1,gem_2" gives two ids, while "gem_1,
                    // gem_2" gives "gem_1" and " gem_2". A trailing comma adds nothing because
                    // split drops trailing empty strings, and an empty productIdStr yields one
                    // empty id.
                    String[] productIdArr = productIdStr.split(",");
                    for (int i=0; i < productIdArr.length; i++){
                        product_ids.add(productIdArr[i]);
                    }
                    // The array is created here and captured by the callback, which fills it in
                    // onSuccess; each call gets a fresh array, so separate queries never mix
                    // results.
                    JSONArray jsonArray = new JSONArray();

                    GoogleIabCallback<HashMap<String, GoogleIabProduct>> googleIabCallback =
                            new GoogleIabCallback<HashMap<String, GoogleIabProduct>>() {
                                @Override
                                public void onCancel() {
                                }

                                // Errors are only logged, so the caller gets no message for a
                                // failed query.
                                @Override
                                public void onError(GoogleIabError e) {
                                    Log.i("R2_EN", "GoogleIabCallback onError=>" + e.toString());
                                }

                                @Override
                                public void onSuccess(HashMap<String, GoogleIabProduct> iabProductHashMap) {
                                    // A null or empty map sends nothing, so the receiver cannot
                                    // tell it apart from an error.
                                    if (iabProductHashMap != null && iabProductHashMap.size() > 0) {
                                        // sb only builds a readable dump for the log; the data
                                        // sent out comes from jsonArray.
                                        StringBuffer sb = new StringBuffer();
                                        Iterator<String> iter = iabProductHashMap.keySet().iterator();
                                        while (iter.hasNext()) {
                                            String sku = iter.next();
                                            GoogleIabProduct product = iabProductHashMap.get(sku);
                                            sb.append("--------Product:" + product.getSku() + "--------\n");
                                            sb.append("Product Title:" + product.getTitle() + "\n");
                                            sb.append("Product Description:" + product.getDescription() + "\n");
                                            sb.append("Price in string:" + product.getPrice() + "\n");
                                            sb.append("Price Currency Code:" + product.getPriceCurrencyCode() + "\n");
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("productId", sku);
                                                object.put("price", product.getPrice());
                                                object.put("currency", product.getPriceCurrencyCode());
                                                jsonArray.put(object);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.i("R2_EN", "GoogleIabCallback sb=>" + sb);

                                        // The map holds the JSONArray object itself. Its entries
                                        // follow the HashMap key iteration order, not the order of
                                        // the requested ids.
                                        cb.SendMessageToUnity("R2_OnGetPlatformPayInfoCallback", new HashMap<String, Object>() {{
                                            put("data", jsonArray);
                                        }});
                                    }
                                }
                            };
                    //get IAB product info
                    Log.i("R2_EN", "GoogleIabCallback product_ids=>" + product_ids.toString());
                    // This call only starts the query; the results arrive through
                    // googleIabCallback.
                    R2GoogleIabApi.getIabProducts(context, product_ids, googleIabCallback);
                }
                catch(Exception ex)
                {
                    OnException(ex.getMessage());
                }

            }
        });
    }
}
