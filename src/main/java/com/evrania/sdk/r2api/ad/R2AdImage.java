/*
 * Describes one advertising image named by an HTTP URL and manages its single copy in the app's
 * private files directory. The constructor splits the URL's last path segment into full name, base
 * name and extension, and everything else depends on originalImageFullName being set.
 * loadImageAndSaveLocallyIfNeeded reuses a cached file when one exists. Otherwise it deletes every
 * file carrying AD_IMAGE_PREFIX, so at most one ad image stays cached, then fetches the bytes
 * through getImageInBytes and stores them. needToShowIt combines the server flag showingIt with a
 * per-image timestamp kept by R2AdUtils.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 本地缓存的广告图像文件名以 AD_IMAGE_PREFIX 作为开头
 */
public class R2AdImage {
    /**
     * Prefix on every cached file name. clearCacheAdImagesIfNeeded deletes by this prefix, so no
     * other file in the files directory may start with it.
     */
    public static final String	AD_IMAGE_PREFIX	= "rtsdkadigdv_";

    /**
     * Set only by loadImageAndSaveLocallyIfNeeded; null means the image is neither cached nor
     * downloaded.
     */
    public String       localSavedPath		= null;
    public String       imageHttpPath		= null;		//广告图像的http地址
    public String       linkUrl				= null;		//点击图像后打开浏览器并显示的页面的地址
    public String       originalImageFullName       = null;         //substring from the http path, xx.png, for instance
    public String       originalImageName		       = null;         //the original image file name
    public String       imageType			       = null; 	   //ex: png, jpg etc
    public int          width				= 1000;	   //the value in the background image
    public int          height				= 1000;	   //the value in the background image
    public boolean showingIt			= false;  //whether the background let the image show or not
	
	public static final int AD_IMAGE_BETWEEN_TIMESTAMP	= 86400;	//We let a single image only be shown once in 24 hours for a user.

    private Context mContext;

	public R2AdImage(Context context, String imgHttpPath){

		mContext		= context;

		if(imgHttpPath	!= null && imgHttpPath.length() > 0){

			imageHttpPath	= imgHttpPath;

			Log.i("r2_sdk", "ad image http path -> " +imageHttpPath);
			
			try{
				
				String imgFN	= getImageFullName();		//should be xx.png, for instance
				
				if(isImageNameValid(imgFN)){
					
					originalImageFullName	= imgFN;
			
					Log.i("r2_sdk", "ad image full name -> " +originalImageFullName);
					
					// isImageNameValid already guaranteed a dot that is neither first nor last, so
					// both substrings are non-empty. The last dot is used, so "a.b.png" gives the
					// name "a.b".
					int dotPosition			= originalImageFullName.lastIndexOf(".");
					originalImageName		= originalImageFullName.substring(0, dotPosition);
					imageType				= originalImageFullName.substring(dotPosition + 1);
				
					Log.i("r2_sdk", "ad image name -> " +originalImageName);

					Log.i("r2_sdk", "ad image type -> " +imageType);
				}
			}
			catch(Exception e){
				
				originalImageName	= null;
				imageType			= null;
				
				e.printStackTrace();
			}
			
			
		}
		
	}

	/**
	 * Requires a dot after at least one character and before the end: "banner.png" passes, while
	 * ".png", "banner." and "banner" fail.
	 */
	private boolean isImageNameValid(String ain){

		boolean valid	= false;
		
		if(ain != null && ain.length() > 0){
			
			int totalLen	= ain.length();
			int lastCharPos	= totalLen - 1;
			
			int dotPosition	= ain.lastIndexOf(".");
			
			if(dotPosition > 0 && dotPosition != lastCharPos){
				
				valid	= true;
			}
		}
				
		return valid;
	}
	
	private String getImageFullName(){
		
        String toRet	= null;

        try{

	        if(imageHttpPath != null && imageHttpPath.length() > 0){
	        	
	        	int lastSlashPosition	= imageHttpPath.lastIndexOf("/");
	        	
				if(lastSlashPosition > 0 && lastSlashPosition + 1 < imageHttpPath.length()){
	        		toRet	= imageHttpPath.substring(lastSlashPosition + 1);
	        	}
	        }
        }
        catch(Exception e){
                e.printStackTrace();
        }

        return toRet;
	}
	
	
	public boolean needToShowIt(){
		
		boolean toRet			= false;
		
		Log.e("r2_sdk", "needToShowIt is called, showintIt = " +showingIt);
		
		// showingIt is only read here. It stays false unless code outside this class sets it, so
		// by default nothing is shown.
		if(!showingIt){

			Log.e("r2_sdk", "sdk server do not let the ad image show");

			return false;

		}
		
		// The last-shown time is keyed by originalImageName, so images with the same base name at
		// different URLs share one throttle.
		long timeGapFromLast	= R2AdUtils.getNowTimestamp() - R2AdUtils.getLatestTimestampForShowingAdImage(mContext, originalImageName);

		// The comparison is strictly greater, so with a gap of exactly 86400 the image is still
		// withheld.
		if(timeGapFromLast > AD_IMAGE_BETWEEN_TIMESTAMP){
			
			toRet				= true;
		}
		else{

            Log.e("r2_sdk", "palyer decided that the ad image is showed once in the last 24 hours");
		}
	
		return toRet;
	}
	
	public boolean isCached(){
		
		// Checks only that the file exists, not that it is complete. It builds the name by the
		// same rule as loadImageAndSaveLocallyIfNeeded.
		if(originalImageFullName == null || "".equals(originalImageFullName)){
			
			return false;
		}
		
		String fileName		                = AD_IMAGE_PREFIX +originalImageFullName;
		File filesDir		                = mContext.getFilesDir();
		File savedFile		                = new File(filesDir, fileName);
		
		if(savedFile.exists()){
			
			return true;
		}
		
		
		return false;
	}
		
	public void loadImageAndSaveLocallyIfNeeded(){
		
		// Reset first, so an early return or a failure at any later step leaves localSavedPath
		// null.
		localSavedPath					= null;
		
		if(originalImageFullName == null || "".equals(originalImageFullName)){
			
			return;
		}
		
		String fileName		                = AD_IMAGE_PREFIX +originalImageFullName;
		File filesDir		                = mContext.getFilesDir();
		File savedFile		                = new File(filesDir, fileName);
		
		if(savedFile.exists()){
			
			localSavedPath			        = savedFile.getAbsolutePath();
			
			Log.i("r2_sdk", "found locally saved image at " +localSavedPath);
		}
		else{
			
			// Runs only on a cache miss, just before the download, so the previous image is
			// deleted even if the new download then fails.
			clearCacheAdImagesIfNeeded();

			byte[] imgBytes		= getImageInBytes();
			
			if(imgBytes != null && imgBytes.length > 0){
				
				
				// openFileOutput writes into getFilesDir, so the absolute path of savedFile
				// names the file just written.
				try(FileOutputStream fos	= mContext.openFileOutput(fileName, Context.MODE_PRIVATE)){
					
					fos.write(imgBytes);
					fos.flush();
					
					localSavedPath			= savedFile.getAbsolutePath();
						
					Log.i("r2_sdk", "image is saved to " +localSavedPath);
				}
                catch(Exception e){
                    localSavedPath 			= null;
                    // a partly written image is no cached image
                    savedFile.delete();
                    e.printStackTrace();
                }
			}		
		}	
	}

	private void clearCacheAdImagesIfNeeded(){
		
		File filesDir		            = mContext.getFilesDir();
		
		try{
			
			if(filesDir.isDirectory()){
				
				File[] files 			= filesDir.listFiles();
				
				if(files != null && files.length != 0){
					
					for(int i = 0; i < files.length; i++){
						
						File file				= files[i]; 
												
						String name		        = file.getName();
						
						if(name != null && name.startsWith(AD_IMAGE_PREFIX)){
							
							Log.e("r2_sdk", "found r2 ad image name -> " +name);
							
							// The delete result is ignored; a file that cannot be removed stays,
							// and the loop continues.
							file.delete();
						}

					}
					
				}
			}
			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
		
	}
	
	private byte[] getImageInBytes(){
		
		if(imageHttpPath == null){
			
			return null;
		}
		
		URL url				    = null;
		
        try {

            url					= new URL(imageHttpPath);

        }
        catch (MalformedURLException e) {

            Log.e("r2_sdk", "getImageInBytes exception - malformed image http path");

            e.printStackTrace();
        }
		
		if(url == null){
			
			return null;
		}

		HttpURLConnection conn		= null;
		InputStream inputStream	        = null;
		
		try{
			
			conn					= (HttpURLConnection)url.openConnection();
			// Connecting, or waiting for data, gives up after 5000 ms; the failure lands in a catch
			// below, and the method returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			
			inputStream				= conn.getInputStream();
		}
        catch(Exception e){
        	
        	if(conn != null){
        		
        		try{
        			conn.disconnect();
        		}
        		catch(Exception ee){
        			
        			ee.printStackTrace();
        		}
        	}
            Log.e("r2_sdk", "getImageInBytes exception - failed to build the connection");
            e.printStackTrace();
            conn					= null;
            inputStream				= null;
		}
		
		try{
			
			// Any status other than 200 yields null, with nothing read.
			if(conn != null && inputStream != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				
				ByteArrayOutputStream bos 		= new ByteArrayOutputStream();
				// Reads in 10 KB chunks until end of stream, and the whole image is held in memory
				// before it is returned.
				byte[] data 	= new byte[1024 * 10];
				
				int len	                        = inputStream.read(data);
				
				while(len != -1){
					
					bos.write(data,0, len);

					len	        = inputStream.read(data);
				}
				
				bos.close();
				inputStream.close();
				conn.disconnect();

                Log.e("r2_sdk", "successfully download the ad image...");
				return bos.toByteArray();
			}
			
		}
		catch(IOException e){
			
			Log.e("r2_sdk", "getImageInBytes exception - failed to load the image bytes");
			e.printStackTrace();
		}
		finally{
			
			try{
				if(inputStream != null) inputStream.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			if(conn != null) conn.disconnect();
		}
					
		return null;
	}	
	
}
