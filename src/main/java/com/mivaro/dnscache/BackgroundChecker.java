/*
 * Decides whether the app has gone to the background and, if so, stops the DNS cache's refresh
 * work. Unless the cache is already paused, it asks the ActivityManager for running processes and
 * finds the one named after the app's package. Any importance other than foreground or visible
 * counts as background. In that case it stops the refresh and clears the refresh timer.
 */
package com.mivaro.dnscache;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.mivaro.dnscache.log.DnsLogger;

import java.util.Iterator;
import java.util.List;

/**
 * Task that runs at the background checking if we need to pause the cache or
 * not by finding out if our application is running on the background or not
 */
final class BackgroundChecker implements Runnable{
	final DnsCache cache;

	BackgroundChecker(DnsCache cache) {
		this.cache = cache;
	}

	@Override
	public final void run() {
		try {
			//先获得application进程的importance，再通过importance来决定是否停止dns刷新
			if (!this.cache.paused) {
				// Stays false when the process list is null or has no entry named after the
				// package, so the refresh is then left running.
				boolean isRunningBackground = false;
				ActivityManager am = ( ActivityManager ) DnsCache.appContext.getSystemService( Context.ACTIVITY_SERVICE );
			    List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
			    if (l != null) {
    			    Iterator<RunningAppProcessInfo> i = l.iterator();	    
    			    while ( i.hasNext() ) {
    			         RunningAppProcessInfo info = (RunningAppProcessInfo)( i.next() );
    			         if ( info.processName.equals( DnsCache.appContext.getPackageName() )) {
    			        	 DnsLogger.log( DnsLogger.TAG, "后台判断appProcess.importance=" +info.importance );
    			             // Service, cached and other lower importance levels all mark the app
    			             // as in the background. The loop stops at the first matching process.
    			             isRunningBackground = (info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&  info.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE );
    			             break;
    			         }
    			    }
			    }
			    if (isRunningBackground){
	                this.cache.stopRefresh();
	                this.cache.clearRefreshTimer();
			    }
			}
	} catch (Exception e) {
		// Any exception thrown during the check is logged without its stack trace and then
		// dropped.
		DnsLogger.log("DNSCache", "--onPause--Runnable--exception");
	}}}
