/*
 * A singleton front end for OSS uploads that delegates network work to one static OSSPresenter.
 * getAndUpload chains both steps. It first fetches one signed target per entry in pics. It then
 * uploads the entries of data in parallel, pairing them with the targets by position. Once every
 * upload has returned a key, it delivers a map from data keys to those OSS keys. The overloads
 * without IFail fall back to a null handler or, in getAndUpload, a toast.
 */
package com.mivaro.mobile.epa.oss;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.oss.model.UploadUrlBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OSSUtils {
    private static volatile OSSUtils instance;
    private static OSSPresenter presenter;
    public static OSSUtils getInstance() {
        // Double-checked locking over the volatile instance. The presenter is created inside the
        // same lock before instance is published, so any caller that sees an instance also sees a
        // presenter.
        if (instance == null) {
            synchronized (OSSUtils.class) {
                if (instance == null) {
                    presenter = new OSSPresenter();
                    instance = new OSSUtils();
                }
            }
        }
        return instance;
    }

    public interface ISuccess{
        void success(List<UploadUrlBean> beans);
    }

    public interface IUploadSuccess{
        void success(String key);
    }

    public interface IOSSSuccess {
        void success(Map<String, String> map);
    }

    public interface IFail{
        void fail(String error);
    }

    public void getUploadUrl(final String busiType, final List<String> pics, ISuccess iSuccess){
        getUploadUrl(busiType, pics, iSuccess, null);
    }

    public void getUploadUrl(final String busiType,final List<String> pics, ISuccess iSuccess, final IFail iFail){
        presenter.sendUploadUrlReq(busiType, pics,iSuccess,iFail);
    }

    public void upLoadOSS(String url, byte[] fileData,String fileName, String headerLifeCycle,String headerAuth,String headerDate,
                          IUploadSuccess iUploadSuccess
                         ){
        upLoadOSS(url,fileData,fileName,headerLifeCycle,headerAuth,headerDate,iUploadSuccess,null);
    }

    public void upLoadOSS(String url, byte[] fileData,String fileName, String headerLifeCycle,String headerAuth,String headerDate,
                          IUploadSuccess iUploadSuccess,
                          IFail iFail
    ){
        presenter.upLoadOSS(url,fileData,fileName,headerLifeCycle,headerAuth,headerDate,iUploadSuccess,iFail);
    }

    public void getAndUpload(final String busiType, final List<String> pics, final Map<String,byte[]> data,
                             final IOSSSuccess iossSuccess,final IFail iFail){
        // All four arguments are required. If iFail itself is null, nothing is reported.
        if (pics == null || data == null || iossSuccess == null || iFail == null) {
            if (iFail != null) {
                iFail.fail("some param is null");
            }
        } else if (pics.size() != data.size()) {
            iFail.fail("file's size is not the same as data's size");
        } else {
            getUploadUrl(busiType, pics, new ISuccess() {
                @Override
                public void success(final List<UploadUrlBean> beans) {
                    final Map<String, String> keyMap = new LinkedHashMap<>();
                    // Bean i is paired with the i-th key in data's iteration order. That order
                    // must therefore follow pics, for example by passing a LinkedHashMap built in
                    // the same order.
                    Object[] objects = data.keySet().toArray();
                    for (int i = 0; i < beans.size(); i++) {
                        final String key = (String) objects[i];
                        UploadUrlBean bean = beans.get(i);
                        getInstance().upLoadOSS(bean.url, data.get(key),
                                bean.fileName, bean.outTime, bean.token, bean.currentTime, new IUploadSuccess() {
                                    @Override
                                    public void success(final String values) {
                                        // Upload callbacks can arrive in any order, so keyMap is
                                        // guarded by a lock. Its entries appear in completion
                                        // order, not pics order.
                                        synchronized (keyMap) {
                                            keyMap.put(key, values);
                                            // Fires only once, when the last of the beans.size()
                                            // uploads reports its key. A failed upload never
                                            // reaches this count, so only iFail is called.
                                            if (keyMap.size() == beans.size()) {
                                                iossSuccess.success(keyMap);
                                            }
                                        }
                                    }
                                }, iFail);
                    }
                }
            }, iFail);
        }
    }

    public void getAndUpload(final String busiType, final List<String> pics, final Map<String,byte[]> data,
                             final IOSSSuccess iossSuccess){
        // The default failure handler simply shows the error text as a toast.
        getAndUpload(busiType,pics,data,iossSuccess, new IFail() {
            @Override
            public void fail(String error) {
                ToastUtil.showMessage(error);
            }
        });
    }

}
