/*
 * Downloads one game's zip, checks its MD5 against the game's checksum, unpacks it on a background
 * thread and moves the content into a cache folder named by that checksum. Callers call init and
 * then start; start does nothing unless init left the task Running, and stop cancels the download
 * and reports an error. Each outcome goes both to the optional CachingListener and to taskProgress
 * and currentState, which can be polled. Success sets progress to 100, download progress is scaled
 * to at most 98, and any error sets it to -1.
 */
package com.alvero.halloapp.GameResourceCache;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.bean.result.Game;

import java.io.File;
import java.io.FileFilter;

public class GameCacheTask {
    enum TaskState {
        Success, Error, Running
    }

    // Written by the download and unzip threads, read by the UI thread.
    private volatile int taskProgress = 0;
    /**
     * Set in onCacheBegin and used by onCacheSuccess to log the elapsed time in whole seconds.
     */
    private long cacheStartTime;
    private volatile TaskState currentState;

    public TaskState getCurrentState() {
        return currentState;
    }

    public int getTaskProgress() {
        return taskProgress;
    }

    private Game gameBean;
    private CachingListener taskListener;
    private File zipFile;
    private DownloadTask downloadTask;
    private String zipFileSavePath;
    private String gameCachePath;
    private String zipFileUrl;

    public void init(Game g, CachingListener cacheCallBack){
        // Set before any checks, so a failure below overwrites it with Error and start later does
        // nothing.
        currentState = TaskState.Running;
        gameBean = g;
        taskListener = cacheCallBack;
        try {
            zipFileUrl = gameBean.getDouble_zip_url();
            // The match is case-sensitive, so a URL ending in ".ZIP" is rejected.
            if (!zipFileUrl.endsWith(".zip")) {
                onCacheError("zip url invalid");
                return;
            }
            // Named by the game's checksum, so tasks made in the same millisecond keep their own zip.
            zipFileSavePath = GameResourceCache.CacheDirPath + File.separator + g.getDouble_zip_checksum() + ".zip";
            gameCachePath = GameResourceCache.GameCacheRootDirPath + File.separator + g.getDouble_zip_checksum();
            zipFile = new File(zipFileSavePath);
            // Removes any zip left under this name before the new download.
            zipFile.delete();
            zipFile.getParentFile().mkdirs();
        }catch (Exception e){
            // Any exception here, e.g. a null URL or checksum from the game, ends the task with an
            // error.
            onCacheError("task init error " + e.toString());
        }
    }

    /**
     * Replaces the receiver for later callbacks; events that already happened are not replayed to
     * the new listener.
     */
    public void setTaskListener(CachingListener newListener){
        HalloLogUtils.e("Change Task Listener");
        taskListener = null;
        taskListener = newListener;
    }
    private void download(){

        // This is a global dispatcher setting, so it limits every okdownload task in the app to
        // three running at once, not only this one.
        DownloadDispatcher.setMaxParallelRunningCount(3);
        File fi = new File(zipFileSavePath);
        downloadTask = new DownloadTask.Builder(zipFileUrl, fi.getParentFile())
                .setFilename(fi.getName())
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(50)
                .setPassIfAlreadyCompleted(false)
                .build();

        DownloadListener3 listener = new DownloadListener3() {
            @Override
            protected void started(@NonNull DownloadTask task){

            }
            @Override
            protected void completed(@NonNull DownloadTask task) {
                HalloLogUtils.e("onDownloadComplete");
                // The checksum is computed on this callback's thread; only the unzip step is moved
                // to a new thread.
                newThreadCheckAndUnzip();
            }

            // Cancellation reports nothing here; stop sends its own "stopped" error.
            @Override
            protected void canceled(@NonNull DownloadTask task) {

            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                HalloLogUtils.e("onDownloadFailed " + e.toString());
                onCacheError("download failed " + e.toString());
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {

            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // An unknown (-1) or zero length gives no percentage.
                if (totalLength > 0) {
                    // Example: 512 of 2048 bytes gives (512 * 100) / 2048 = 25.
                    int prog = (int)((currentOffset * 100) / totalLength);
                    onDownloadProgress(prog);
                }
            }
        };
        downloadTask.enqueue(listener);
    }

    private void newThreadCheckAndUnzip(){

        if(checksumZipFile()){
            new Thread(new Runnable(){
                @Override
                public void run() {
                    unzip();
                }
            }).start();
        }else{
            onCacheError("md5 verify failed");
        }
    }

    private boolean checksumZipFile(){
        try{
            String fileMD5 = EncryptUtils.encryptMD5File2String(zipFile);
            // Both sides are lowercased so hex digests compare without regard to case.
            fileMD5 = fileMD5.toLowerCase();
            String expectedMD5 = gameBean.getDouble_zip_checksum();
            expectedMD5 = expectedMD5.toLowerCase();
            HalloLogUtils.e("Checksum " + expectedMD5 + "\nFileMD5 " + fileMD5);
            return fileMD5.equals(expectedMD5);
        }catch (Exception e){
            // Any failure, e.g. an unreadable file or a null expected checksum, counts as a
            // mismatch and ends in "md5 verify failed".
            return false;
        }
    }

    private void unzip(){
        try {
            // Extraction goes into a temporary folder named by the current time in milliseconds
            // under the cache directory.
            String tmpFolderPath = GameResourceCache.CacheDirPath + File.separator + System.currentTimeMillis();
            File tmpFolder = new File(tmpFolderPath);
            tmpFolder.mkdir();
            ZipUtils.unzipFile(zipFile.getPath(), tmpFolderPath);

            // The zip is only deleted after extraction succeeds; if unzipFile throws, the catch
            // below reports the error and the zip stays.
            zipFile.delete();

            FileFilter filter = new FileFilter(){
                @Override
                public boolean accept(File pathname) {
                    // Skips any entry whose name contains "macosx" in any case, e.g. a "__MACOSX"
                    // folder, so it does not count as a sibling while looking for the root.
                    if(pathname.getName().toLowerCase().contains("macosx")){
                        return false;
                    }
                    return true;
                }
            };

            // descend through single-entry folders to find the real content root
            File targetDirResult;
            File currentEnterFolder = tmpFolder;
            // Example: if tmp holds only folder "game", and "game" holds "index.html" and "js",
            // the root is tmp/game; an empty folder also ends the walk and becomes the root.
            while(true) {
                File[] fileList = currentEnterFolder.listFiles(filter);
                if(fileList == null){
                    FileUtils.deleteDir(tmpFolder);
                    onCacheError("unzip error listfiles null");
                    return;
                }

                // A single plain file is content too: the folder holding it is the root.
                if(fileList.length != 1 || fileList[0].isFile()){
                    targetDirResult = currentEnterFolder;
                    break;
                }else{
                    currentEnterFolder = fileList[0];
                }
            }

            File targetDir = new File(gameCachePath);
            // Any older copy for this checksum is removed first, so old and new files are not
            // mixed.
            if(targetDir.exists()){
                FileUtils.deleteDir(targetDir);
            }
            targetDir.mkdir();


            // The listener always answers true, so any clash in the target is replaced.
            boolean moved = FileUtils.moveDir(targetDirResult.getPath(), targetDir.getPath(), new FileUtils.OnReplaceListener() {
                @Override
                public boolean onReplace() {
                    return true;
                }
            });

            // The temporary folder is removed whether or not the move succeeded.
            FileUtils.deleteDir(tmpFolder);
            if (!moved) {
                onCacheError("unzip error move failed");
                return;
            }
            onCacheSuccess();
        } catch (Exception e) {
            onCacheError("unzip exception " + e.toString());
        }
    }

    public void start(){
        // Tasks in Error or Success are not restarted; a new task must be created and initialised.
        if(currentState == TaskState.Running){
            download();
            onCacheBegin();
        }
    }

    public void stop(){
        if(downloadTask != null)
            downloadTask.cancel();
        // Reports "stopped" as an error even when no download was ever started.
        onCacheError("stopped");
    }

    private void onCacheError(String err){
        HalloLogUtils.e("onCacheError " + err);
        logCacheEnd(err);
        // -1 marks failure for anyone polling getTaskProgress.
        taskProgress = -1;
        currentState = TaskState.Error;
        if(taskListener != null)
            taskListener.onCacheError(err);
    }

    private void onCacheSuccess(){
        // Example: 12500 ms since onCacheBegin logs "12", because the division truncates.
        logCacheEnd(String.valueOf((System.currentTimeMillis() - cacheStartTime) / 1000));
        taskProgress = 100;
        currentState = TaskState.Success;
        if(taskListener != null)
            taskListener.onCacheSuccess();
    }

    private void onDownloadProgress(int realProg){
        // stored progress stays below 100 until the unzip step reports success
        taskProgress = (int)(0.98 * realProg);
        if(taskListener != null)
            taskListener.onDownloadProgress(realProg);
    }

    private void onCacheBegin(){
        cacheStartTime = System.currentTimeMillis();
        logCacheBegin();
        if(taskListener != null) {
            taskProgress = 0;
            taskListener.onCacheBegin();
        }
    }

    private void logCacheBegin(){
        FirebaseStat.logEvent("game_cache_begin", null);
    }

    private void logCacheEnd(String extraInfo){
        Bundle bundle = new Bundle();
        // The same "time" field carries the elapsed seconds on success and the error text on
        // failure.
        bundle.putString("time", extraInfo);
        FirebaseStat.logEvent("game_cache_end", bundle);
    }
}
