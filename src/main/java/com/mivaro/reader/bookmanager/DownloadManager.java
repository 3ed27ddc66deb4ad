/*
 * Singleton that starts file downloads through DownloadController. It handles whole books in a
 * per-user folder under bookPath, single chapters in a per-product folder, and a TTS package, each
 * broadcast under a receiver action. fetchBook first asks the server for a book's URL, saves it on
 * the shelf entry, then calls downloadFile. downloadFile also records a DOWNLOADING row in
 * DownloadTaskDao.
 */
package com.mivaro.reader.bookmanager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.mivaro.mobile.subook.core.service.StateHolder;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.dao.DownloadTaskDao;
import com.mivaro.reader.base.version.view.DownloadReceiver;
import com.mivaro.reader.bookshelf.task.DownloadUrlTask;

import java.io.File;

public class DownloadManager implements StateHolder {
	/**
	 * Resolved once at class load from external storage, so every path below sits under /SNBook/
	 * on that volume.
	 */
	private static String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SNBook/";
	public static final String bookPath = rootPath + "book/";
	private final String ttsPath = rootPath + "tts/";
	private static volatile DownloadManager instance;
	private DownloadTaskDao cache;
	
	private DownloadManager() {
		cache = new DownloadTaskDao();
		
	}
	
	public static DownloadManager getInstance(){
		if(instance == null){
			synchronized (DownloadManager.class) {
				if(instance == null){
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}
	
	public final  BookDownload findFile(String userId, String shortContentId) {
		
		// shortContentId is passed as the URL key of the lookup.
		return cache.findByUserAndUrl(userId, shortContentId);
	}
	
	public final int updateStatus(String userId, int newStatus) {
		
		return cache.updateStatus(userId, newStatus);
	}
	
	public final void fetchBook(final Context context, final String product) {
		DownloadUrlTask task = new DownloadUrlTask(product, 
				Book.Format.SUE.value,
				-1L);
		task.setLoadingType(0);
		task.setOnResultListener(new SuningNetTask.OnResultListener() {
			
			@Override
			public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
				// A failed result ends silently. On success, the current user's shelf entry is
				// updated with the URL if it exists, and the download starts with the product code
				// as its title.
				if(result.isSuccess()){
					String bookUrl = (String) result.getData();
					Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), product);
					if (book != null) {
						BookManager2.getInstance().updateBookField(book.getUserId(), book.getProductCode(), bookUrl);
					}
					downloadFile(context, UserIdProvider.getInstance().getUserId(), bookUrl, product);
				}
			}
		});
		task.execute();
	}
	
	public final void downloadFile(final Context context, final String uid, final String url, final String title) {
		// An empty URL returns before any record or folder is created.
		if(TextUtils.isEmpty(url)){
			return;
		}
		BookDownload download = new BookDownload();
		download.setUserId(uid);
		download.setUrl(url);
		download.setStatus(BookDownload.DownloadStatus.DOWNLOADING.value);
		cache.insert(download);
		
		File tmpDrm = new File(DownloadManager.bookPath + uid);
		if(!tmpDrm.exists()){
			tmpDrm.mkdirs();
		}

		String md5 = title;
		String path;
		String newTitle;
		// Without a title, the current time in milliseconds names the file.
		if(TextUtils.isEmpty(md5)) {
			md5 = System.currentTimeMillis() + "";
		}
		// Checked in this order because ".su" is also found inside ".sue"; testing ".su" first
		// would name SUE files with a .su extension.
		if(url.contains(".epub")) {
			newTitle = md5 + ".epub";
			path = md5;
		} else if(url.contains(".sue")){
			newTitle = md5 + ".sue";
			// SUE files append 0 only to the id source. For example, title 12345 with a .sue URL
			// gives the file name 12345.sue and the id text 123450.
			path = md5 + "0";
		} else if(url.contains(".txt")) {
			newTitle = md5 + ".txt";
			path = md5;
		} else if(url.contains(".su")){
			newTitle = md5 + ".su";
			path = md5;
		} else {
			path = md5;
			newTitle = md5;
		}
		long id = -1;
		try{
			// A non-numeric path fails to parse and falls back to the current time. The (int) cast
			// below keeps only the low 32 bits of the resulting long.
			id = Long.parseLong(path);
		}catch(Exception exp){
			SuningLog.e(null, exp);
		}
		if (id == -1){
			id = System.currentTimeMillis();
		}

        ComDownloadInfo downloadInfo = new ComDownloadInfo();

        downloadInfo.setDownloadPath(url);
        downloadInfo.setPrivateFileId((int) id);
        downloadInfo.setFiledir(tmpDrm.getAbsolutePath());
        downloadInfo.setNonWifiDownload(true);
        downloadInfo.setFileName(newTitle);
        downloadInfo.setNoticeDownloading(true);
        // The product code is the plain title, not the path with the appended 0.
        downloadInfo.setProdectCode(md5);

        com.mivaro.mobile.download.DownloadController.startDownload(context, downloadInfo, DownloadReceiver.READBOOK_ACTION);
	}

    /**
     * 下载单融书单个章节文件
     * @param cIndex 章节索引
     */
    public static void downloadChapterFile(final Context context, final String uid, final String url, final String pId,int cIndex) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Chapter files go in bookPath/uid/pId, one folder per product, and no DownloadTaskDao row
        // is written for them.
        File tmpDrm = new File(DownloadManager.bookPath + uid+"/"+pId);
        if(!tmpDrm.exists()){
            tmpDrm.mkdirs();
        }

        String newTitle = ""+cIndex;
        // Named by chapter index: index 7 with a .txt URL gives 7.txt. A URL with neither .txt nor
        // .su keeps the bare index.
        if(url.contains(".txt")) {
            newTitle = newTitle + ".txt";
        } else if(url.contains(".su")){
            newTitle = newTitle + ".su";
        }
        ComDownloadInfo downloadInfo = new ComDownloadInfo();

        downloadInfo.setDownloadPath(url);
        downloadInfo.setPrivateFileId((int) System.currentTimeMillis());
        downloadInfo.setFiledir(tmpDrm.getAbsolutePath());
        downloadInfo.setNonWifiDownload(true);
        downloadInfo.setFileName(newTitle);
        downloadInfo.setNoticeDownloading(true);
        downloadInfo.setProdectCode(pId);

        com.mivaro.mobile.download.DownloadController.startDownload(context, downloadInfo, DownloadReceiver.READBOOK_ACTION);
    }

	public final void downloadTtsPackage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File tmpDrm = new File(ttsPath);
		if (!tmpDrm.exists()) {
			tmpDrm.mkdirs();
		}
		String fileName = "tts.zip";
		ComDownloadInfo downloadInfo = new ComDownloadInfo();

		downloadInfo.setDownloadPath(url);
		downloadInfo.setPrivateFileId((int) System.currentTimeMillis());
		downloadInfo.setFiledir(tmpDrm.getAbsolutePath());
		downloadInfo.setNonWifiDownload(true);
		downloadInfo.setFileName(fileName);
		downloadInfo.setNoticeDownloading(true);

		// Uses the application context because no caller context is taken, and broadcasts
		// TTS_ACTION rather than READBOOK_ACTION.
		Context context = SuningApplication.getInstance()
				.getApplicationContext();
		com.mivaro.mobile.download.DownloadController.startDownload(context, downloadInfo,
				DownloadReceiver.TTS_ACTION);
	}
}
