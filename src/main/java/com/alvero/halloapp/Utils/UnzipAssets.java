/*
 * Extracts a zip file from the app's assets into a directory, but only when that directory does
 * not exist yet; otherwise it just logs the paths already there. Entries are read in archive
 * order. Each file entry is copied through one reused 1 MiB buffer, and each folder entry is
 * created with mkdir.
 */
package com.alvero.halloapp.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets {

    public static void unZip(Context context, String assetName
            , String targetFilePath) throws IOException {
        File f = new File(targetFilePath);

        if (!f.exists()) {
            HalloLogUtils.e("创建------------");

            f.mkdirs();
            //读取
            InputStream assetsStream = context.getAssets().open(assetName);
            ZipInputStream zipInputStream = new ZipInputStream(assetsStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null) {
                HalloLogUtils.e(zipEntry.getName());
                // A file entry needs its parent folder on disk, so its folder entry must come
                // earlier in the archive, because mkdir creates only one level.
                if (!zipEntry.isDirectory()) {
                    File file = new File(targetFilePath + File.separator + zipEntry.getName());
                    file.createNewFile();
                    FileOutputStream fo = new FileOutputStream(file);
                    int len = 0;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        fo.write(buffer, 0, len);
                    }
                    //关流顺序，先打开的后关闭
                    fo.close();
                } else {
                    //文件夹
                    File folderFile = new File(targetFilePath + File.separator + zipEntry.getName());
                    folderFile.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
            HalloLogUtils.e("完成------------");

        } else {
            HalloLogUtils.e("已存在着------------" + targetFilePath);
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                HalloLogUtils.e("路径:" + files[i].getAbsolutePath());
            }
        }
    }
}
