/*
 * Process-wide singleton that keeps the Application handed to it and the display metrics read from
 * it. It also lazily builds an image cache named "images" from that context. setmContext must run
 * before getImageLruCache can create a cache; until then the getter returns null.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.app.Application;
import android.util.DisplayMetrics;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UserBean;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageLruCache;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class NetKitApplication{
	private DisplayMetrics mDisplayMetrics;
    private static Application mContext;
    public ImageLruCache mImageLruCache;

    private static NetKitApplication instance = null;

    private NetKitApplication(){}
    
    public static NetKitApplication getInstance(){
    	if (instance == null) {
			instance = new NetKitApplication ();
		}
    	return instance;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }
    
    public ImageLruCache getImageLruCache(){
    	if(mImageLruCache == null && (mContext != null)){
    		try {
    			mImageLruCache = ImageLruCache.findOrCreateCache(mContext, "images");
    		} catch (Exception e) {
    			LogUtils.logException(e);
    		}
    	}
    	return mImageLruCache;
    }

	public void setImageLruCache(ImageLruCache imageLruCache) {
		this.mImageLruCache = imageLruCache;
	}

	@Deprecated
	public void resetUser(boolean notify) {
	}

	@Deprecated
	public synchronized void setUser(UserBean service) {
	}

	@Deprecated
	public void clearCookies() {
	}


	public static Application getmContext() {
		return mContext;
	}

	public void setmContext(Application mContext) {
		// Only the first non-null context is kept and later calls are ignored, so display metrics
		// are read just once.
		if (mContext != null && NetKitApplication.mContext == null) {
	        NetKitApplication.mContext = mContext;
	        if(mContext != null){
	            mDisplayMetrics = NetKitApplication.mContext.getResources().getDisplayMetrics();
	        }
		}
	}

}
