/*
 * Describes one download both as an ORMLite row in the download_update table and as a Parcelable,
 * so the same object can be stored and passed through Intents and broadcasts. DownloadController
 * fills it and sets STATUS_WARM_UP; after that, status holds one of the STATUS_ constants. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order. CREATOR is
 * what Android uses to rebuild instances, for example when NoticeSender copies one.
 */
package com.mivaro.mobile.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载信息实体类
 *
 */
@DatabaseTable(tableName = "download_update")
public class DownloadInfo implements Parcelable {
	/**
	 * The status values run from 0 to 11 without gaps. status is a plain int, so nothing here
	 * stops a value outside that range from being set.
	 */
	public static final int STATUS_WARM_UP=0;//初始阶段
	public static final int STATUS_WAIT = 1;
	 public static final int STATUS_CONNECTING=2;
	 public static final int STATUS_DOWNLOADING =3;
	public static final int STATUS_PAUSE = 4;
	public static final int STATUS_FINISH = 5;
	public static final int STATUS_NO_NETWORK = 6;
	public static final int STATUS_CONNECT_TIMEOUT=7;
	public static final int STATUS_CONNECT_RETRY=8;
	public static final int STATUS_FAIL=9;
	 public static final int STATUS_CANCEL=10;//下载取消
	public static final int STATUS_DEFAULT = 11;
	/**
	 * The table's id column, so each row is keyed by this value rather than by a generated id.
	 */
	@DatabaseField(id = true)
	private int privateFileId;//下载内部id
    @DatabaseField
    private String appname;
    @DatabaseField
    private String downloadpath;//下载路径
    @DatabaseField
    private String verison;//下载版本号
    @DatabaseField
    private boolean isNoticeDownloading;
    @DatabaseField
    private int vcode;//下载版本号
    @DatabaseField
    private String packageName;
    @DatabaseField
    private int status;
    /**
     * An int, so it holds at most 2,147,483,647, while filesize below it is a long.
     */
    @DatabaseField
    private int downlength;//文件下载长度
    @DatabaseField
    private long filesize;
    @DatabaseField
    private String filedir;
    @DatabaseField
    private String fileName;//文件名称
    @DatabaseField
    private long createtime;
    @DatabaseField
    private boolean isAPKFile;//是否是APK文件，否则默认是套件下载
    @DatabaseField
    private String noticeAction;
    @DatabaseField
    private boolean isNonWifiDownload;

    @DatabaseField
    private String mobileDownloadType;

    @DatabaseField
    private String prodectCode;
    @DatabaseField
    private String prodectName;
    /**
     * 扩展数据字段，用来存储需要的其他数据
     */
    @DatabaseField
    private String extraData;

    
    /**
     * ORMLite needs this no-argument constructor to build rows it reads back. Fields keep Java
     * defaults, so status starts at 0, which equals STATUS_WARM_UP.
     */
    public DownloadInfo(){
    	
    }
    
    /**
     * Copies only the id, names, path, the two version fields, status, lengths, directory, file
     * name and creation time. noticeAction, the three boolean flags, mobileDownloadType and the
     * product and extra fields keep their defaults. A null argument gives an object like the
     * no-argument one.
     */
    public DownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            this.privateFileId = downloadInfo.privateFileId;
            this.appname = downloadInfo.appname;
            this.downloadpath = downloadInfo.downloadpath;
            this.verison = downloadInfo.verison;
            this.vcode = downloadInfo.vcode;
            this.packageName = downloadInfo.packageName;
            this.status = downloadInfo.status;
            this.downlength = downloadInfo.downlength;
            this.filesize = downloadInfo.filesize;
            this.filedir = downloadInfo.filedir;
            this.fileName = downloadInfo.fileName;
            this.createtime = downloadInfo.createtime;
        }
    }
    
	public int getPrivateFileId() {
		return privateFileId;
	}
	public void setPrivateFileId(int privateFileId) {
		this.privateFileId = privateFileId;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getDownloadpath() {
		return downloadpath;
	}
	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}
	public String getVerison() {
		return verison;
	}
	public void setVerison(String verison) {
		this.verison = verison;
	}
	public boolean isNoticeDownloading() {
		return isNoticeDownloading;
	}
	public void setNoticeDownloading(boolean isNoticeDownloading) {
		this.isNoticeDownloading = isNoticeDownloading;
	}
	public int getVcode() {
		return vcode;
	}
	public void setVcode(int vcode) {
		this.vcode = vcode;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDownlength() {
		return downlength;
	}
	public void setDownlength(int downlength) {
		this.downlength = downlength;
	}
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	public String getFiledir() {
		return filedir;
	}
	public void setFiledir(String filedir) {
		this.filedir = filedir;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getNoticeAction() {
		return noticeAction;
	}

	public void setNoticeAction(String noticeAction) {
		this.noticeAction = noticeAction;
	}

	public boolean isAPKFile() {
		return isAPKFile;
	}

	public void setAPKFile(boolean APKFile) {
		isAPKFile = APKFile;
	}

	public boolean isNonWifiDownload() {
		return isNonWifiDownload;
	}

	public void setNonWifiDownload(boolean nonWifiDownload) {
		isNonWifiDownload = nonWifiDownload;
	}

	public String getMobileDownloadType() {
		return mobileDownloadType;
	}

	public void setMobileDownloadType(String mobileDownloadType) {
		this.mobileDownloadType = mobileDownloadType;
	}

	public String getProdectCode() {
		return prodectCode;
	}

	public void setProdectCode(String prodectCode) {
		this.prodectCode = prodectCode;
	}

	public String getProdectName() {
		return prodectName;
	}

	public void setProdectName(String prodectName) {
		this.prodectName = prodectName;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes twenty values in a fixed order, with each boolean as one byte, 1 or 0. A new
		// field must be written here and read at the same position in the Parcel constructor;
		// otherwise every later field is read from the wrong offset.
		dest.writeInt(this.privateFileId);
		dest.writeString(this.appname);
		dest.writeString(this.downloadpath);
		dest.writeString(this.verison);
		dest.writeInt(this.vcode);
		dest.writeString(this.packageName);
		dest.writeByte(isNoticeDownloading ? (byte) 1 : (byte) 0);
		dest.writeInt(this.status);
		dest.writeInt(this.downlength);
		dest.writeLong(this.filesize);
		dest.writeString(this.filedir);
		dest.writeString(this.fileName);
		dest.writeLong(this.createtime);
		dest.writeString(this.noticeAction);
		dest.writeByte(this.isAPKFile ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isNonWifiDownload ? (byte) 1 : (byte) 0);
		dest.writeString(this.mobileDownloadType);
		dest.writeString(this.prodectCode);
		dest.writeString(this.prodectName);
		dest.writeString(this.extraData);
	}

	protected DownloadInfo(Parcel in) {
		// Mirrors writeToParcel field for field; a byte is read back as true whenever it is
		// non-zero.
		this.privateFileId = in.readInt();
		this.appname = in.readString();
		this.downloadpath = in.readString();
		this.verison = in.readString();
		this.vcode = in.readInt();
		this.packageName = in.readString();
		this.isNoticeDownloading = in.readByte() != 0;
		this.status = in.readInt();
		this.downlength = in.readInt();
		this.filesize = in.readLong();
		this.filedir = in.readString();
		this.fileName = in.readString();
		this.createtime = in.readLong();
		this.noticeAction = in.readString();
		this.isAPKFile = in.readByte() != 0;
		this.isNonWifiDownload = in.readByte() != 0;
		this.mobileDownloadType = in.readString();
		this.prodectCode = in.readString();
		this.prodectName = in.readString();
		this.extraData = in.readString();
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
	 * empty array of the requested size.
	 */
	public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};

	/** 下载内核 数据传输Id */
	public static String APK_ID = "apkId";
	/** 下载内核 数据传输包名 */
	public static String PACKAGENAME = "packageName";
}
