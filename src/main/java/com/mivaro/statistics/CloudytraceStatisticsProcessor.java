/*
 * Exposes the statistics SDK as static calls that forward to one StatisticsService. setAppKey must
 * come first: it creates the singleton, whose constructor fills the static service and Build
 * fields, and it returns that Build for chained configuration ending in start(context). Until then
 * the forwarding methods find the service null and do nothing, return null or return false. start
 * pushes the collected settings into the service, MAAGlobal and GlobalContext, then runs
 * SdkInitializer.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.init.SdkInitializer;

/**
 * 统计数据处理
 */
public class CloudytraceStatisticsProcessor{

	/**
	 * Set only by the private constructor; the null checks below rely on it staying null before
	 * setAppKey.
	 */
	private static StatisticsService mStatisticsService;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile CloudytraceStatisticsProcessor statisticsProcessor;
	/**
	 * One Build is shared by all setAppKey calls; a second call overwrites its appKey and keeps
	 * the earlier settings.
	 */
	private static Build mBuild;

	private static CloudytraceStatisticsProcessor getInstance(){
		if(statisticsProcessor == null){
			synchronized (CloudytraceStatisticsProcessor.class) {
				if (statisticsProcessor == null) {
					statisticsProcessor = new CloudytraceStatisticsProcessor();
				}
			}
		}
		return statisticsProcessor;
	}
	
	private CloudytraceStatisticsProcessor(){
		mStatisticsService = StatisticsService.getInstance();
		mBuild = new Build();
	}
	
	/**
	 * 初始化实例并设置appKey，返回的Build用于继续配置
	 * @param appKey
	 * @return Build
	 */
	public static Build setAppKey(final String appKey){
		// Called for its side effect: it makes sure mBuild and mStatisticsService exist before
		// mBuild is used.
		getInstance();
		return mBuild.setAppKey(appKey);
	}
    /**
     * 设置手机型号
     * @param cellPhoneType
     */
	public static void setCellPhoneType(final String cellPhoneType){
		if(mStatisticsService != null){
			mStatisticsService.setCellPhoneType(cellPhoneType);
		}
	}
    /**
     * 设置测试、生产环境
     * @param urlsitOrprd 测试或生产环境
     */
	public static void setUrlsitOrprd(final int urlsitOrprd){
		if(mStatisticsService != null){
			// Changes the environment on the running service; the Build setter with the same name
			// only stores it for start.
			mStatisticsService.setUrlsitOrprd(urlsitOrprd);
		}
	}
	/**
	 * Activity的onResume事件(要在每个Activity中调用)
	 * @param context
	 */
	public static void onResume(Context context){
		if(mStatisticsService != null){
			// Passes a null page name; the two-argument overload lets the caller name the page.
			mStatisticsService.onResume(context, null);
		}
	}
	
	/**
	 * Activity的onResume事件，可手动传一个页面名称
	 * @param context
	 * @param pageName 要统计的页面名称
	 */
	public static void onResume(Context context, String pageName){
		if(mStatisticsService != null){
			mStatisticsService.onResume(context, pageName);
		}
	}
	
	/**
	 * Activity的onPause事件(要在每个Activity中调用)
	 * @param context
	 */
	public static void onPause(Context context){
		if(mStatisticsService != null){
			mStatisticsService.onPause();
		}
	}
	
	/**
	 * 应用传入的性能数据
	 * @param tag
	 * @param usedTime
	 * @param netType
	 * @param errCode
	 * @param errMsg
	 */
	public static void setPerfData(final String tag,final String usedTime,final String netType,final String errCode,final String errMsg){
		if(mStatisticsService != null){
			mStatisticsService.setPerfData(tag, usedTime, netType, errCode, errMsg);
		}
	}
	
	/**
	 * 应用传入的自定义数据
	 * @param source
	 * @param key
	 * @param value
	 * @param isRealTime
	 */
	public static void setCustomData(final String source,final String key,final Object value,final boolean isRealTime){
		if(mStatisticsService != null){
			// Both shorter overloads pass isJSON as false; this one keeps isRealTime, while the
			// three-argument one sends false.
			mStatisticsService.setCustomData(source, key, value, isRealTime, false);
		}
	}
	
	/**
	 * 应用传入的自定义数据
	 * @param source
	 * @param key
	 * @param value
	 */
	public static void setCustomData(final String source,final String key,final Object value){
		if(mStatisticsService != null){
			mStatisticsService.setCustomData(source, key, value, false, false);
		}
	}
	
	/**
	 * 自定义数据多附带一个参数isJSON
	 * @param source
	 * @param key
	 * @param value
	 * @param isRealTime
	 * @param isJSON
	 */
	public static void setCustomData(final String source,final String key,final Object value,final boolean isRealTime, boolean isJSON) {
		if (mStatisticsService != null) {
			mStatisticsService.setCustomData(source, key, value, isRealTime, isJSON);
		}
	}
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public static void setUserId(String userId){
		if(mStatisticsService != null){
			mStatisticsService.setUserId(userId);
		}
	}
	
	/**
	 * 设置空资源请求是否抽样
	 * @param noResUrlSamplingRate
	 */
	@Deprecated
	public static void setNoResUrlSamplingRate(final int noResUrlSamplingRate){
		if(mStatisticsService != null){
			// Both deprecated setters write into the service's sampling config, which
			// getCustomSampling also reads.
			mStatisticsService.getSamplingConfig().setNoResUrlSamplingRate(noResUrlSamplingRate);
		}
	}
	
	/**
	 * 设置正常资源请求是否抽样
	 * @param resUrlSamplingRate
	 */
	@Deprecated
	public static void setResUrlSamplingRate(final int resUrlSamplingRate){
		if(mStatisticsService != null){
			mStatisticsService.getSamplingConfig().setResUrlSamplingRate(resUrlSamplingRate);
		}
	}
	
	/**
	 * 设置是否使用加速版本的WebView
	 * @param isWebViewFaster
	 */
	public static void setWebViewFaster(boolean isWebViewFaster){
		// Writes the MAAGlobal flag directly, so unlike the other calls it takes effect even
		// before setAppKey.
		MAAGlobal.isWebViewFaster = isWebViewFaster;
	}
	
	/**
	 * 应用启动时间数据；负值按0处理，启动类型为空时按icon处理
	 * @param appLaunchType 启动类型
	 * @param launchTime
	 * @param usedMemory
	 */
	public static void setAppLaunchTimeData(AppLaunchType appLaunchType,final String launchTime,long usedMemory){
		if(mStatisticsService != null){
			// Example: usedMemory -20 with a null type is sent as 0 and AppLaunchType.icon;
			// nothing is sent before initialization.
			if(usedMemory < 0) usedMemory = 0;
			if(appLaunchType == null)  appLaunchType = AppLaunchType.icon;
			mStatisticsService.setAppLaunchTimeData(appLaunchType, launchTime, usedMemory);
		}
	}
	
	/**
	 * 模块开始
	 * @param moduleId
	 * @param customCode
	 * @return String
	 */
	public static String moduleStart(final String moduleId, final String customCode){
		// Returns null before setAppKey, so callers get no module result until the SDK is set up.
		if(mStatisticsService == null) return null;
		return mStatisticsService.moduleStart(moduleId,customCode);
	}
	/**
	 * 设置模块初始化时间数据
	 * @param moduleDataTypeenum
	 * @param startAndEndInfo
	 */
	public static void setModuleInitTimeData(ModuleDataType moduleDataTypeenum,String startAndEndInfo){
		if(mStatisticsService != null){
			mStatisticsService.setModuleInitTimeData(moduleDataTypeenum, startAndEndInfo);
		}
	}
	
	/**
	 * 上传日志文件
	 * @param logPath 日志文件目录
	 * @param config
	 * @param isForceUpload  是否强制上传
	 * @param isForceRezip
	 * @param isWifiORAll
	 * @param uploadLogFileListener  上传结果回调
	 */
	public static void uploadLogFile(String logPath,Object config,boolean isForceUpload,boolean isForceRezip,boolean isWifiORAll,CloudytraceLogFileUploadListener uploadLogFileListener){
		if(mStatisticsService != null){
			// Both upload overloads pass true and false as the sixth and seventh arguments; this
			// one returns nothing and reports only through the listener.
			mStatisticsService.uploadLogFile(logPath,config,isForceUpload,isForceRezip,isWifiORAll,true,false,uploadLogFileListener);
		}
	}

	/**
	 * 如果不需要获取日志上传结果的回调，可调用这个不带uploadLogFileListener的方法
	 * @param logPath
	 * @param config
	 * @param isForceUpload
	 * @param isForceRezip
	 * @param resultCode
	 */
	public static boolean uploadLogFile(String logPath,Object config,boolean isForceUpload,boolean isForceRezip,boolean resultCode){
		if(mStatisticsService != null){
			// The fifth parameter goes where the listener overload passes isWifiORAll, no listener
			// is given, and false comes back when the service is absent.
			return mStatisticsService.uploadLogFile(logPath,config,isForceUpload,isForceRezip,resultCode,true,false,null);
		}else{
			return false;
		}
	}

	/**
	 * 设置日志文件缓存大小
	 * @param cacheSize
	 */
	public static void setLogFileCacheSize(long cacheSize){
		if(mStatisticsService != null){
			mStatisticsService.setLogFileCacheSize(cacheSize);
		}
	}

	/**
	 * 获取切量参数
	 */
	public static String getCustomSampling(){
		return mStatisticsService == null ? null : mStatisticsService.getSamplingConfig().getCustomSampling();
	}

	/**
    * @Description:      自定义用户城市、经纬度
    */
	public static void setCustomLocation(String latitude,String longitude,String provinceCode,String provinceName,String cityCode,String cityName){
        if(mStatisticsService != null){
			mStatisticsService.setCustomLocation(latitude, longitude, provinceCode, provinceName, cityCode, cityName);
        }
    }
	/**
	 * 判断用户所在终端是否在日志文件上传的切量范围内
	 * @param isForceLoad 是否为强制获取
	 * @return
	 */
	public static boolean isLogFileSampling(boolean isForceLoad){
		// With isForceLoad true the answer comes from isFileSamplingEnabled, otherwise from
		// isFileSamplingDefault; before initialization it is false.
		return mStatisticsService == null ? false : isForceLoad ? mStatisticsService.isFileSamplingEnabled() : mStatisticsService.isFileSamplingDefault();
	}

	/**
     * 统计SDK配置，设置完成后调用start()启动
	 */
	public static class Build {
		/**
		 * Fields hold the configuration until start. Defaults: environment 1, encryption 0, ratio
		 * update, location and both crash catchers on, debug and the three accelerations off,
		 * strings null.
		 */
		private CloudytraceListener listener;
		private String appKey;
		private boolean isUpdateRatio = true;
		private String channel;
		private String proxyParameter;
		private boolean isEnableLocation = true;
		private boolean isDebug;
		private int prdorsit = 1;
		/**
		 * Sent to MAAGlobal.setProxyOrEncrypt on every start, even when left at 0.
		 */
		private int encrypt = 0;
		private String maaKey;
		private boolean isDnsFastest = false;
		private boolean isHttpFastest = false;
		private boolean isHttpsFastest = false;
		private boolean isCatchCrash = true;
		private boolean isCatchNativeCrash = true;

		public Build setAppKey(final String appKey) {
			this.appKey = appKey;
			return this;
		}
		
		/**
		 * 默认为true
		 * @param isUpdateRatio
		 * @return Build
		 */
		public Build setIsUpdateRatio(final boolean isUpdateRatio) {
			this.isUpdateRatio = isUpdateRatio;
			return this;
		}
		
		/**
		 * 设置渠道
		 * @param channel
		 * @return Build
		 */
		public Build setChannel(final String channel){
			this.channel = channel;
			return this;
		}
		
		/**
		 * 设置代理参数
		 * @param proxyParameter
		 * @return Build
		 */
		public Build setProxyParameter(final String proxyParameter){
			this.proxyParameter = proxyParameter;
			return this;
		}
		
		/**
		 * 设置回调
		 * @param listener
		 * @return Build
		 */
		public Build setStatisticsListener(CloudytraceListener listener){
			this.listener = listener;
			return this;
		}
		
		
		/**
		 * 是否开启定位，默认是开启的
		 * @param isEnableLocation
		 * @return Build
		 */
		public Build enableLocation(final boolean isEnableLocation){
			this.isEnableLocation = isEnableLocation;
			return this;
		}
		
		/**
		 * debug开关
		 * @param isDebug
		 * @return Build
		 */
		public Build enableDebug(final boolean isDebug){
			this.isDebug = isDebug;
			return this;
		}
		
		/**
		 * 设置测试、生产环境，默认值为1
		 * @param prdOrSit
		 * @return Build
		 */
		public Build setUrlsitOrprd(final int prdOrSit){
			this.prdorsit = prdOrSit;
			return this;
		}

		/**
		 * 设置加密方式，默认是0
		 * @param isEncrypt
		 */
		public Build setProxyOrEncrypt(final int isEncrypt) {
			this.encrypt = isEncrypt;
			return this;
		}

		
		/**
		* @Description:      设置maa key
		*/
		public Build setMAAKey(String maaKey){
			this.maaKey = maaKey;
			return this;
		}
		
		/**
		 * 是否开启DNS加速，默认为false
		 * @param isEnable
		 * @return Build
		 */
		public Build enableDnsAccelerate(boolean isEnable){
			this.isDnsFastest = isEnable;
			return this;
		}
		
		/**
		 * 是否开启HTTP加速，默认为false
		 */
		public Build enableHttpAccelerate(boolean isEnable){
			this.isHttpFastest = isEnable;
			return this;
		}
		
		/**
		 * 是否开启HTTPS加速，默认为false
		 */
		public Build enableHttpsAccelerate(boolean isEnable){
			this.isHttpsFastest = isEnable;
			return this;
		}
		
		/**
		 * 是否开启Crash捕获，默认为true
		 */
		public Build enableCrash(boolean isEnable){
			this.isCatchCrash = isEnable;
			return this;
		}
		/**
		 * 是否开启native crash捕获，默认为true
		 */
		public Build enableNativeCrash(boolean isEnable) {
			this.isCatchNativeCrash = isEnable;
			return this;
		}

		/**
		 * Calls the static service without a null check, so setAppKey must have run before start.
		 */
		public void start(Context context){
			//根据配置参数启动SDK
			mStatisticsService.setAppKey(appKey);
			// Location gets the application context, while GlobalContext below receives the
			// context exactly as passed.
			mStatisticsService.initLocation(isEnableLocation,context.getApplicationContext());
			StatisticsService.setDebug(isDebug);
			mStatisticsService.enableCrash(isCatchCrash);
			mStatisticsService.enableNativeCrash(isCatchNativeCrash);
			mStatisticsService.setIsUpdateRatio(isUpdateRatio);
			mStatisticsService.setStatisticsListener(listener);
			// The null check runs after the key, location, debug, crash, ratio and listener
			// settings are applied, so a null key leaves those in place and stops before channel,
			// environment, proxy, global context and SdkInitializer.
			if(appKey ==null){
				throw new RuntimeException("appkey can not be empty!!");
			}
			// Channel and proxy parameter are sent only when set, so no call is made for their
			// null defaults.
			if(channel !=null){
				mStatisticsService.setChannel(channel);
			}
			mStatisticsService.setUrlsitOrprd(prdorsit);
			if(proxyParameter != null){
				MAAGlobal.setProxyParameter(proxyParameter);
			}
			MAAGlobal.setProxyOrEncrypt(encrypt);
			GlobalContext.setContext(context, isDebug, isDnsFastest, isHttpFastest, isHttpsFastest, maaKey);
			// Initialization runs last, after GlobalContext has received the debug, acceleration
			// and maaKey settings.
			SdkInitializer.getInstance().init(context.getApplicationContext());
		}
	}
}
