/*
 * Static file helpers used by the update flow: read files or assets as UTF-8 text, write text,
 * copy assets and directories, unzip, and download with progress. Every writer opens its target
 * through create, which makes parent directories first. Errors are logged rather than thrown:
 * unzip returns false and downloads report through fail.
 */
package com.sh.common;

import android.content.res.AssetManager;

import com.sh.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件读写；出错时记录日志，读取得到空串。
 */
public class FileTool {

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            LogUtil.e("读文件失败:" + path);
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        try (OutputStream out = create(new File(path))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("写文件失败:" + path);
        }
    }

    public static String readAsset(AssetManager assetManager, String name) {
        try (InputStream in = assetManager.open(name)) {
            return read(in);
        } catch (IOException e) {
            LogUtil.e("读资源失败:" + name);
            return "";
        }
    }

    /**
     * 把资源拷到 dir 下，去掉资源路径的第一层目录：game/js/main.min.js 到 dir/js/main.min.js，config 到 dir/config。
     */
    public static void copyAsset(String asset, String dir, AssetManager assetManager) {
        // indexOf gives -1 when there is no slash, and -1 + 1 = 0 keeps the whole name.
        String name = asset.substring(asset.indexOf('/') + 1);
        try (InputStream in = assetManager.open(asset); OutputStream out = create(new File(dir, name))) {
            copy(in, out);
        } catch (IOException e) {
            LogUtil.e("拷贝资源失败:" + asset);
        }
    }

    /** 把 from 下的全部文件拷到 to 下的同一相对路径。 */
    public static void copyDir(File from, File to) {
        File[] files = from.listFiles();
        // listFiles is null when from is missing or not a directory, so nothing is copied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The target subdirectory appears only when create writes its first file, so empty
                // directories are not reproduced.
                copyDir(file, new File(to, file.getName()));
            } else {
                try (InputStream in = new FileInputStream(file); OutputStream out = create(new File(to, file.getName()))) {
                    copy(in, out);
                } catch (IOException e) {
                    LogUtil.e("拷贝文件失败:" + file);
                }
            }
        }
    }

    /** 把 zip 解压到 dir，成功时返回 true。 */
    public static boolean unzip(String zip, String dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    try (OutputStream out = create(new File(dir, entry.getName()))) {
                        // copy stops at the end of the current entry, since ZipInputStream reads
                        // -1 there rather than at the end of the archive.
                        copy(in, out);
                    }
                }
            }
            // An IOException stops the loop and gives false, possibly after some files were
            // already written.
            return true;
        } catch (IOException e) {
            LogUtil.e("解压失败:" + zip);
            return false;
        }
    }

    /** 下载 remote 到 local，依次回调 start、update、end；失败时回调 fail（HTTP 状态或 -1，已下载字节数）。 */
    public static void loadRemoteFile(String remote, String local, IProgressCallback callback) {
        // Declared outside try so the catch can report how many bytes arrived before the failure.
        int curLen = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(remote).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.fail(conn.getResponseCode(), 0);
                return;
            }
            // -1 when the server sends no length; that value then passes unchanged to start,
            // update and end.
            int len = conn.getContentLength();
            callback.start(len);
            try (InputStream in = conn.getInputStream(); OutputStream out = create(new File(local))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    curLen += n;
                    // Called after each chunk with the running total; for example, a 20000-byte
                    // file read 8192 bytes at a time reports 8192, 16384, 20000.
                    callback.update(len, curLen);
                }
            }
            callback.end(len);
        } catch (IOException e) {
            LogUtil.e("下载失败:" + remote + "," + e);
            // The partial file already written to local is left in place.
            callback.fail(-1, curLen);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 打开 target 写入，必要时建立上级目录。 */
    private static OutputStream create(File target) throws IOException {
        // mkdirs leaves existing directories alone; if they cannot be made, the FileOutputStream
        // constructor throws into the caller's catch.
        target.getParentFile().mkdirs();
        return new FileOutputStream(target);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
