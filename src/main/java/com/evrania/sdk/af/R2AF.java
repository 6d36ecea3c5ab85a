/*
 * Drives the AppsFlyer SDK entirely through reflection, so the host app builds and runs whether or
 * not that library is present. Every call goes through R2ReflectHelper against a lazily fetched
 * AppsFlyerLib singleton. init builds a dynamic proxy that serves as the conversion listener,
 * passes it to AppsFlyerLib.init, and then calls start. The purchase and level helpers build
 * parameter maps whose keys are read by reflection from AppsFlyer constant classes, and both pass
 * through logEvent. Failures are caught and logged, never thrown to callers.
 */
package com.evrania.sdk.af;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * EvraNia 'AppsFlyer'
 */
public class R2AF {
	private final static String R2AF_TAG = "r2_sdk_af";
	
	/**
	 * Fully qualified class names are resolved only at runtime, so nothing here needs the library
	 * at compile time.
	 */
	private final static String AppsFlyerLib = "com.appsflyer.AppsFlyerLib";
	private final static String AppsFlyerConversionListener = "com.appsflyer.AppsFlyerConversionListener";
	private final static String AppsFlyerSingleInstallBroadcastReceiver = "com.appsflyer.SingleInstallBroadcastReceiver";
	private final static String AFInAppEventType = "com.appsflyer.AFInAppEventType";
	private final static String AFInAppEventParameterName = "com.appsflyer.AFInAppEventParameterName";
	
	/**
	 * Cached result of AppsFlyerLib.getInstance(); stays null until the first reflective call.
	 */
	private Object AppsFlyerLibInstance = null;
	/**
	 * Kept in a field so the listener proxy handed to AppsFlyer stays referenced by this
	 * singleton.
	 */
	private Object ConversionListenerProxy = null;
	
	/**
	 * volatile with the double check in getInstance lets other threads see only a fully
	 * constructed instance.
	 */
	private volatile static R2AF instance = null;
	private R2AF() {
		
	}

	public static R2AF getInstance() {
		if ( instance == null ) {
			synchronized ( R2AF.class ) {
				if ( instance == null ) {
					instance = new R2AF();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取AppsFlyer的GTA事件类型
	 */
	public static String getInAppEventType(String name) {
		// Reads the public static field called name, such as "PURCHASE", from AFInAppEventType and
		// turns it into a string.
		Object result = R2ReflectHelper.getStaticFieldObject(AFInAppEventType, name);
		return R2ReflectHelper.objectToString(result);
	}
	
	/**
	 * 获取AppsFlyer的GTA事件参数名
	 */
	public static String getInAppEventParameterName(String name) {
		Object result = R2ReflectHelper.getStaticFieldObject(AFInAppEventParameterName, name);
		return R2ReflectHelper.objectToString(result);
	}
	
	
	/**
	 * 获取'com.appsflyer.AppsFlyerLib' 的实例
	 */
	private Object getAppsFlyerLibInstance(){
		if ( AppsFlyerLibInstance == null ) {
			// If this returns null, the field stays null and the lookup is tried again on the next
			// call.
			AppsFlyerLibInstance = R2ReflectHelper.invokeStaticMethod(AppsFlyerLib, "getInstance", new Class<?>[]{}, new Object[]{});
		}
		return AppsFlyerLibInstance;
	}
	
	/**
	 * R2SDK是否使用了AppsFlyer
	 */
	public static boolean isAppsFlyerUsed() {
		boolean used = false;
		try {
			// Throws when the library is not packaged, which the catch turns into false; it runs
			// again and logs on every call.
			Class.forName(AppsFlyerLib);
			used = true;
			R2Logger.i(R2AF_TAG, "AppsFlyer is used");
		} catch (Exception e) {
			used = false;
			R2Logger.e(R2AF_TAG, "AppsFlyer is NOT used");
		}
		return used;
	}
	
	/**
	 * 初始化
	 */
	public void init(Application application, String devKey){
		try {
			R2Logger.i(R2AF_TAG, "init is calling");
			
			Class<?> AppsFlyerConversionListenerClazz = Class.forName(AppsFlyerConversionListener);
			// The proxy implements the listener interface, so every callback AppsFlyer makes lands
			// in ConversionListenerProxyInvocationHandler.
			ConversionListenerProxy = Proxy.newProxyInstance(
										getClass().getClassLoader(),
										new Class<?>[]{AppsFlyerConversionListenerClazz}, 
										ConversionListenerProxyInvocationHandler);
			
			// The parameter types must match init(String, AppsFlyerConversionListener, Context)
			// exactly for the reflective lookup to find the method.
			R2ReflectHelper.invokeMethod(AppsFlyerLib, "init",
					getAppsFlyerLibInstance(), 
					new Class<?>[] {String.class, 
									AppsFlyerConversionListenerClazz,
									Context.class}, 
					new Object[] {devKey, 
								  ConversionListenerProxy,
								  application.getApplicationContext()});
			
			R2Logger.i(R2AF_TAG, "init is called successfully");
			
			// start runs only when init did not throw, since an exception jumps past it to the
			// catch.
			start(application);
		} catch (Exception e) {
			R2Logger.e(R2AF_TAG, "init Exception => "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录启动事件
	 */
	public void start(Context context){
		try {
			R2Logger.i(R2AF_TAG, "start is calling");
			R2ReflectHelper.invokeMethod(AppsFlyerLib, "start",
	    			getAppsFlyerLibInstance(), 
	    			new Class<?>[]{Context.class}, 
	    			new Object[]{context});
			R2Logger.i(R2AF_TAG, "start is called successfully");
		} catch (Exception e) {
			R2Logger.e(R2AF_TAG, "start Exception => "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录事件
	 */
	public void logEvent(Context context, String eventName, Map<String, Object> eventValues){
		try{
			R2Logger.i(R2AF_TAG, "logEvent is calling, [ eventName = "+eventName+", eventValues = "+eventValues+" ]");
			// Resolves logEvent(Context, String, Map) on the cached instance; eventValues is
			// passed on as given.
			R2ReflectHelper.invokeMethod(AppsFlyerLib, "logEvent",
					getAppsFlyerLibInstance(), 
					new Class<?>[]{Context.class, String.class, Map.class}, 
					new Object[]{context, eventName, eventValues});
			R2Logger.i(R2AF_TAG, "logEvent is called successfully");
		} catch ( Exception e ) {
			R2Logger.e(R2AF_TAG, "logEvent exception => "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * GTA，记录购买事件
	 */
	public void trackInAppPurchase(Context context, String contentId, double revenue, String currency, Map<String, Object> customDataMap){
		R2Logger.i(R2AF_TAG, "trackInAppPurchase is calling...");
		
		// Uses a new map so the caller's map is left unchanged.
		Map<String, Object> map = new HashMap<String, Object>();
		
		if ( customDataMap!=null && customDataMap.size()>0 ) {
			// Custom entries go in first, so the standard keys put afterwards overwrite a custom
			// entry with the same key.
			map.putAll(customDataMap);
		}
		map.put(getInAppEventParameterName("CONTENT_ID"), contentId);
		// revenue is boxed to a Double.
		map.put(getInAppEventParameterName("REVENUE"), revenue);
		
		// Null or "" falls back to "USD"; a currency of "EUR" is put as given.
		if ( currency==null || "".equalsIgnoreCase(currency) ) {
			map.put(getInAppEventParameterName("CURRENCY"), "USD");
		} else {
			map.put(getInAppEventParameterName("CURRENCY"), currency);
		}
		
		this.logEvent(context, getInAppEventType("PURCHASE"), map);
	}
	
	/**
	 * GTA，记录过关事件
	 */
	public void trackLevelAchieved(Context context, int levelId, double score, Map<String, Object> customDataMap) {
		R2Logger.i(R2AF_TAG, "trackLevelAchieved is calling...");
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		if ( customDataMap!=null && customDataMap.size()>0 ) {
			map.putAll(customDataMap);
		}
		// levelId is boxed to an Integer and score to a Double before logging.
		map.put(getInAppEventParameterName("LEVEL"), levelId);
		map.put(getInAppEventParameterName("SCORE"), score);
		
		this.logEvent(context, getInAppEventType("LEVEL_ACHIEVED"), map);
	}
	
	/**
	 * 获取AppsFlyer的UID
	 */
	public String getAppsFlyerUID(Context context) {
		// Returns "" without any reflective call when the library is absent.
		if ( ! isAppsFlyerUsed() ) return "";
		String result = "";
    	// If the call throws before the assignment below, result keeps its initial "".
    	try {
    		R2Logger.i(R2AF_TAG, "getAppsFlyerUID is calling");
    		Object uid = R2ReflectHelper.invokeMethod(AppsFlyerLib, "getAppsFlyerUID",
    					getAppsFlyerLibInstance(), 
    					new Class<?>[]{Context.class}, 
    					new Object[]{context});
    		result = R2ReflectHelper.objectToString(uid);
    		R2Logger.i(R2AF_TAG, "getAppsFlyerUID is called successfully");
    		if ( !TextUtils.isEmpty(result) ) {
    			R2Logger.e(R2AF_TAG, "getAppsFlyerUID UID = "+result);
    		}
		} catch ( Exception e ) {
			R2Logger.e(R2AF_TAG, "getAppsFlyerUID exception => "+e.toString());
		}
    	return result;
	}
	
	/**
	 * 设置用户ID
	 */
	public void setCustomerUserId(String appUserId) {
		try {
			R2Logger.i(R2AF_TAG, "setCustomerUserId is calling");
			R2ReflectHelper.invokeMethod(AppsFlyerLib, "setCustomerUserId",
					getAppsFlyerLibInstance(),
					new Class<?>[]{String.class},
					new Object[]{appUserId});
			R2Logger.i(R2AF_TAG, "setCustomerUserId is called successfully");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 安装检测初始化
	 */
	public void onReceive(Context context, Intent intent){
		try {
			R2Logger.i(R2AF_TAG, "R2AF.onReceive is calling");
			
			// A new receiver is built for each call through its no-argument constructor, and its
			// onReceive is called directly with the given intent.
			Object broadcastReceiverInstance = Class.forName(AppsFlyerSingleInstallBroadcastReceiver).newInstance();
    		R2ReflectHelper.invokeMethod(AppsFlyerSingleInstallBroadcastReceiver, "onReceive", 
    				broadcastReceiverInstance, 
    				new Class<?>[]{Context.class, Intent.class}, 
    				new Object[]{context, intent}
    				);
    		
        	R2Logger.i(R2AF_TAG, "R2AF.onReceive is called successfully");
        	
		} catch ( Exception e ) {
			R2Logger.e(R2AF_TAG, "R2AF.onReceive Exception => "+e);
		}
	}
	
	/**
	 * Set Pre-Install Attribution Data
	 * @param customData Pre-Install Attribution Data
	 */
	public void setAdditionalData(Map<String, Object> customData) {
		// Returns quietly when the library is absent, so customData is dropped.
		if ( ! isAppsFlyerUsed() ) return;
		try {
			R2Logger.i(R2AF_TAG, "setAdditionalData is calling, [CustomDataMap = "+customData+" ]");
			R2ReflectHelper.invokeMethod(AppsFlyerLib, "setAdditionalData",
						getAppsFlyerLibInstance(),
						new Class<?>[]{Map.class},
						new Object[]{customData});
			
			R2Logger.i(R2AF_TAG, "setAdditionalData is called successfully");
		} catch ( Exception e ) {
			R2Logger.e(R2AF_TAG, "setAdditionalData exception => "+e.toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * AppsFlyer回调代理类的Invocation Handler
	 */
	private InvocationHandler ConversionListenerProxyInvocationHandler = new InvocationHandler(){
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object methods called on the proxy also arrive here, which is why equals, hashCode
			// and toString are handled before the listener callbacks.
			String methodName = method.getName();
	        
	        R2Logger.e(R2AF_TAG, "ConversionListenerProxy:"+methodName+" called");
	        
	        Object paramObject = null;
	        if ( args!=null && args.length>0 ) {
	        	paramObject = args[0];
	        }
	        
	        if ( "equals".equalsIgnoreCase(methodName) ) {
	        	return (proxy == args[0]);// 这里有个技巧，必须是proxy == args[0]，而不能是proxy.equals(args[0])，否则会有死循环
	        
	        } else if ( "hashCode".equalsIgnoreCase(methodName) ) {
	        	// A fixed hash is consistent with the identity-based equals above.
	        	return 19870708;
	        	
	        } else if ( "toString".equalsIgnoreCase(methodName) ) {
	        	return "ConversionListenerProxyInvocationHandler";
	        
	        // ------------------- 以下为AppsFlyerConversionListener的回调方法  --------------
	        } else if ( "onConversionDataSuccess".equalsIgnoreCase(methodName) ) {
	        	if ( paramObject!=null ) {
	        		// 每次打开应用或回到前台都会调用此方法，带本次安装的归因数据
        			try {
        				// The unchecked cast checks only that the argument is a Map; the data is
        				// logged and not kept.
        				Map<String, Object> paramMap = (Map<String, Object>)paramObject;
        				R2Logger.i(R2AF_TAG, "onConversionDataSuccess,paramMap => "+paramMap);
        			} catch ( Exception e ) {
        				e.printStackTrace();
        			}
	        	}
	        } else if ( "onConversionDataFail".equalsIgnoreCase(methodName) ) {
	        	if ( paramObject!=null ) {
	        		// The failure argument is converted to text and logged; nothing else reacts to
	        		// it.
	        		R2Logger.e(R2AF_TAG, "onConversionDataFail => "+R2ReflectHelper.objectToString(paramObject));
	        	}
	        } else if ( "onAppOpenAttribution".equalsIgnoreCase(methodName) ) {
	        	if ( paramObject!=null ) {
	        		// 非新用户会调用此方法
	        		try {
        				// As with install data, the map is only logged.
        				Map<String, Object> paramMap = (Map<String, Object>)paramObject;
        				R2Logger.i(R2AF_TAG, "onAppOpenAttribution,paramMap => "+paramMap);
        			} catch ( Exception e ) {
        				e.printStackTrace();
        			}
	        	}
	        } else if ( "onAttributionFailure".equalsIgnoreCase(methodName) ) {
	        	if ( paramObject!=null ) {
	        		R2Logger.e(R2AF_TAG, "onAttributionFailure => "+R2ReflectHelper.objectToString(paramObject));
	        	}
	        }
			// null is returned for all the listener callbacks and for any method name not matched
			// above.
			return null;
		}
	};
	
}
