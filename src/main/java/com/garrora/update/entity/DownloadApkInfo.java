/*
 * Carries a download job to DownloadActivity inside an Intent: the APK URL, the local target path,
 * the expected MD5 and whether installation is forced. It is Parcelable, so writeToParcel and the
 * Parcel constructor must write and read the fields in the same order.
 */
package com.garrora.update.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadApkInfo implements Parcelable {

    //下载的链接
    private String downloadUrl;
    //保存文件的路径
    private String targetFile;
    //是否强制更新
    private boolean isForceApkInstall;
    //md5
    private String fileMD5;

    public DownloadApkInfo() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getTargetFile() {
        return targetFile;
    }

    public boolean isForceApkInstall() {
        return isForceApkInstall;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setForceApkInstall(boolean forceApkInstall) {
        isForceApkInstall = forceApkInstall;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        dest.writeString(this.targetFile);
        // The flag travels as byte 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.isForceApkInstall ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileMD5);
    }

    /**
     * Swapping two readString calls would silently exchange values such as URL and path, since
     * both are strings.
     */
    protected DownloadApkInfo(Parcel in) {
        this.downloadUrl = in.readString();
        this.targetFile = in.readString();
        this.isForceApkInstall = in.readByte() != 0;
        this.fileMD5 = in.readString();
    }

    /**
     * Used by getParcelableExtra to rebuild the object on the receiving side.
     */
    public static final Parcelable.Creator<DownloadApkInfo> CREATOR = new Parcelable.Creator<DownloadApkInfo>() {
        @Override
        public DownloadApkInfo createFromParcel(Parcel source) {
            return new DownloadApkInfo(source);
        }

        @Override
        public DownloadApkInfo[] newArray(int size) {
            return new DownloadApkInfo[size];
        }
    };
}
