// Stand-in for blankj utilcode: FileUtils, deleting and moving folders.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public interface OnReplaceListener {
        /** Whether a file already at the destination is replaced. */
        boolean onReplace();
    }

    private FileUtils() {
    }

    public static boolean deleteDir(String dirPath) {
        return dirPath != null && deleteDir(new File(dirPath));
    }

    /**
     * Deletes the folder with everything in it; true also when it did not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                boolean deleted = file.isDirectory() ? deleteDir(file) : file.delete();
                if (!deleted) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Moves the contents of srcDirPath into destDirPath, merging with what is there, then removes
     * the source folder. A file already at the destination is kept unless the listener allows it.
     */
    public static boolean moveDir(String srcDirPath, String destDirPath, OnReplaceListener listener) {
        return moveDir(new File(srcDirPath), new File(destDirPath), listener);
    }

    private static boolean moveDir(File srcDir, File destDir, OnReplaceListener listener) {
        if (!srcDir.isDirectory()) {
            return false;
        }
        try {
            if ((destDir.getCanonicalPath() + File.separator).startsWith(srcDir.getCanonicalPath() + File.separator)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            return false;
        }
        File[] files = srcDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(destDir, file.getName());
                boolean moved = file.isDirectory() ? moveDir(file, dest, listener) : moveFile(file, dest, listener);
                if (!moved) {
                    return false;
                }
            }
        }
        return deleteDir(srcDir);
    }

    private static boolean moveFile(File src, File dest, OnReplaceListener listener) {
        if (dest.exists()) {
            if (listener == null || !listener.onReplace()) {
                return src.delete();
            }
            if (!dest.delete()) {
                return false;
            }
        }
        if (src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        return src.delete();
    }
}
