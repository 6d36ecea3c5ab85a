/*
 * Holds the parsed reply to an ad request: a status and a message, plus the image URL,
 * click-through URL and size from a nested data object.
 */
package com.evrania.sdk.r2api.ad;

import org.json.JSONObject;

public class R2AdResponse {

	
	public String message				= "";		//for returning some info, especially for error
	
	public String imageUrl				= null;		//广告图像的http地址
	public String imageLinkUrl			= null;		//点击图像后打开浏览器并显示的页面的地址
	public int width					= 0;
	public int height					= 0;
	/**
	 * Integer.MIN_VALUE marks a reply without a status. It is also the value left after a failed
	 * parse.
	 */
	public int status					= Integer.MIN_VALUE;


	public R2AdResponse(){

	}
	
	/**
	 * Null, empty or unparsable input leaves every field at its default.
	 */
	public void initWithJsonString(String ain){
		
		if(ain != null && !"".equals(ain)){

			try {
				
				JSONObject jo			= new JSONObject(ain);
				
				parseJson(jo);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	public void parseJson(JSONObject jo){
		
		if(jo == null){
			
			return;
		}
		
		try{

				status					= jo.optInt("status", Integer.MIN_VALUE);
				message					= jo.optString("message", "");
			
			
				JSONObject dataJO		= jo.optJSONObject("data");
			
				// Without data, the image fields stay null and the sizes stay 0. With data but
				// missing keys, they become "" and Integer.MIN_VALUE, so callers must handle both
				// cases.
				if(dataJO != null){

                    imageUrl				= dataJO.optString("pic", "");
                    imageLinkUrl			= dataJO.optString("url", "");

                    width					= dataJO.optInt("width", Integer.MIN_VALUE);
                    height					= dataJO.optInt("height", Integer.MIN_VALUE);
				}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}


}
