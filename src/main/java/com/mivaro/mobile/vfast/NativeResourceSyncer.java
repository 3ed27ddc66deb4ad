/*
 * Keeps the local table of H5 resources in step with the server. A list response (task id 2001) is
 * filtered to enabled entries keyed by sourceId. Stored resources that are missing from that list
 * lose both their cache folder and their row. Each entry that is new, or whose remote version is
 * higher than the stored one, starts a ResourceInfoTask tagged 2002. That task's response starts
 * the package download and writes the row, so the flow is list, then per-resource info, then
 * download. Both branches share one lazily created DAO.
 */
package com.mivaro.mobile.vfast;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadController;
import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.download.util.DownloadUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.mivaro.mobile.vfast.resource.NativeResourceDao;
import com.mivaro.mobile.vfast.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步H5资源信息到本地数据库，包括H5资源的信息校验，下载等
 * 
 */
public final class NativeResourceSyncer implements SuningNetTask.OnResultListener {

    /**
     * Cleared on each list response, then filled with the ids whose info request was sent during
     * that response.
     */
    private Set<Integer> pendingSourceIds = new HashSet<Integer>();

    private Context context;

    /**
     * Empty by default, so getCacheDir and getCacheSubDir return their fixed fallbacks unless
     * these fields hold a non-blank path.
     */
    private static String cacheDir = "";
    private static String cacheSubDir = "";

    public NativeResourceSyncer(Context context) {
        this.context = context;
    }

    @Override
    public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        switch (task.getId()) {
            case 2001: {
                if (result.isSuccess()) {
                    JSONArray array = (JSONArray) result.getData();
                    if (array != null) {
                        Map<Integer, JSONObject> jsonObjectMap = new HashMap<Integer, JSONObject>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // A missing enableRce counts as "1". Any other value drops the entry,
                            // so a stored copy of it is deleted below. For duplicate sourceIds,
                            // the last object wins.
                            if (null != object && "1".equals(object.optString("enableRce", "1"))) {
                                jsonObjectMap.put(object.optInt("sourceId"), object);
                            }

                        }
                        // 删除服务端已经不存在的资源
                        List<NativeResource> resourceList = getResourceDao().getAllResources();
                        if (resourceList != null && resourceList.size() > 0) {
                            Set<Integer> newSourceIds = jsonObjectMap.keySet();
                            for (int i = 0; i < resourceList.size(); i++) {
                                NativeResource resource = resourceList.get(i);
                                if (!newSourceIds.contains(resource.getSourceId())) {
                                    int resId = resource.getSourceId();
                                    String basePath = getCacheDir();
                                    // The id is appended with no separator, so the base must end
                                    // in a slash, as the fallback does. For example, id 12 gives
                                    // ".../nativeWebCache/12".
                                    File dir = new File(basePath + resId);
                                    FileUtils.deleteFile(dir);
                                    getResourceDao().deleteResource(resId);
                                    SuningLog.d("---nat res---", resId + " has been deleted");

                                }
                            }
                        }
                        // Only ids whose info request is sent in the loop below are added,
                        // replacing the previous response's set.
                        this.pendingSourceIds.clear();
                        // 拉取或更新资源信息
                        for (Integer resId : jsonObjectMap.keySet()) {
                            JSONObject object = jsonObjectMap.get(resId);
                            int sourceId = object.optInt("sourceId");
                            int remoteVersion = object.optInt("version", 0);
                            // For example, stored version 3 and remote version 5 fetch info with
                            // version 3. Equal or lower remote versions are skipped, and ids not
                            // yet stored are fetched with version 0.
                            NativeResource resource = getResourceDao().getResource(sourceId);
                            if (null != resource) {
                                int localVersion = resource.getVersion();
                                if (localVersion < remoteVersion) {
                                    // version升级了
                                    this.fetchResource(sourceId, localVersion);
                                    this.pendingSourceIds.add(resource.getSourceId());

                                } else {
                                    continue;
                                }
                            } else {
                                this.fetchResource(sourceId, 0);
                                this.pendingSourceIds.add(sourceId);
                            }
                        }
                    }
                }
            }
                break;
            case 2002: {
                if (result.isSuccess()) {
                    SuningLog.e("****", "cache address success");
                    NativeResource resource = (NativeResource) result.getData();
                    if (null != resource) {
                        NativeResource localResource = getResourceDao().getResource(resource.getSourceId());
                        if (null != localResource) {
                            int localVersion = localResource.getVersion();
                            // A download starts only if the info response is newer than the stored
                            // row. The row then takes the new metadata but keeps the old local
                            // version: with stored 3 and response 5, it is saved with version 3.
                            if (localVersion < resource.getVersion()) {
                                this.downloadResource(resource);
                                resource.setVersion(localVersion);
                                getResourceDao().updateResource(resource);

                            }
                        } else {
                            // A resource not yet stored is downloaded and inserted with version 0,
                            // so the next list response treats any remote version above 0 as an
                            // upgrade.
                            this.downloadResource(resource);
                            resource.setVersion(0);
                            getResourceDao().insertResource(resource);
                        }
                    }
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Tagging the task 2002 routes its response to the second case of onResult in this same
     * listener.
     */
    private void fetchResource(int sourceId, int version) {
        ResourceInfoTask resourceIdTask = new ResourceInfoTask(sourceId, version);
        resourceIdTask.setLoadingType(0);
        resourceIdTask.setId(2002);
        resourceIdTask.setOnResultListener(this);
        resourceIdTask.execute();
    }

    private void downloadResource(NativeResource resource) {
        String packageType = resource.getPackageType();
        // Only for package type "0" is the resource's existing cache folder removed before the new
        // download starts; other types keep their files.
        if (!TextUtils.isEmpty(packageType) && "0".equals(packageType)) {
            String basePath = getCacheDir();
            File dir = new File(basePath + resource.getSourceId());
            FileUtils.deleteFile(dir);
        }

        ComDownloadInfo downloadInfo = new ComDownloadInfo();
        downloadInfo.setMd5(resource.getMd5());
        downloadInfo.setUrl(resource.getChannelName());
        // The download id is built from the sourceId and 2000, and the resourceAddress from the
        // info response serves as the download URL.
        downloadInfo.setId(DownloadUtils.prefixedCode(resource.getSourceId(), 2000));
        downloadInfo.setVersion(resource.getVersion() + "");
        downloadInfo.setDownLimit(resource.getDownLimit());
        // The preview flag picks which of the two action strings is passed to the download
        // controller.
        if (resource.getTypePreview() == 1) {
            DownloadController.startDownload(this.context, downloadInfo,
                    "com.mivaro.mobile.ebuy.nativeres.preview");
        } else {
            DownloadController.startDownload(this.context, downloadInfo,
                    "com.mivaro.mobile.ebuy.nativeres.download");
        }
        SuningLog.i("---nat res---", "start download,resId=" + resource.getSourceId() + "url= "
                + resource.getChannelName());
    }

    private NativeResourceDao resourceDao;

    /**
     * Created on first use with the constructor's context and reused by every later lookup and
     * write.
     */
    private NativeResourceDao getResourceDao() {
        if (resourceDao == null) {
            resourceDao = new NativeResourceDao(context);
        }
        return resourceDao;
    }

    /**
     * A null, empty or blank field falls back to the fixed path, which ends in a slash as the
     * folder paths built in this class require.
     */
    public static String getCacheDir() {
        if (cacheDir != null && !TextUtils.isEmpty(cacheDir.trim())) {
            return cacheDir;
        } else {
            return "/data/data/com.mivaro.mobile.ebuy/nativeWebCache/";
        }
    }

    public static String getCacheSubDir() {
        if (cacheSubDir != null && !TextUtils.isEmpty(cacheSubDir.trim())) {
            return cacheSubDir;
        } else {
            return "/data/data/com.mivaro.mobile.ebuy/nativeWebCache/1/";
        }
    }
}
