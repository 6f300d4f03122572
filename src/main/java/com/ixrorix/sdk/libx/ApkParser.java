/*
 * Reads an APK archive's version code through PackageManager without installing it and pairs it
 * with the file's absolute path; an instance exists only when parsing succeeded.
 */
package com.ixrorix.sdk.libx;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * 读取 APK 文件的包信息。
 */
public class ApkParser {
    private final int versionCode;
    private final String archiveSourcePath;

    private ApkParser(int versionCode, String archiveSourcePath) {
        this.versionCode = versionCode;
        this.archiveSourcePath = archiveSourcePath;
    }

    /**
     * @return 文件不存在或不是 APK 时为 null
     */
    public static ApkParser parsePackage(Context context, File apk) {
        if (!apk.isFile()) {
            return null;
        }
        // Flags 0 requests only basic package data; a null return means the file could not be read
        // as a package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info == null ? null : new ApkParser(info.versionCode, apk.getAbsolutePath());
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getArchiveSourcePath() {
        return archiveSourcePath;
    }
}
