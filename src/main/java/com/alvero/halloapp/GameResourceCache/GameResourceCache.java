package com.alvero.halloapp.GameResourceCache;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.mvp.bean.result.Game;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offline cache of the H5 games. Each game's zip is unpacked into
 * GameCacheRootDirPath/<double_zip_checksum> by a GameCacheTask, and the WebView's requests for
 * the game's pages are served from there.
 */
public class GameResourceCache {

    /** Scratch space of the tasks: downloaded zips and unzip folders. */
    public static final String CacheDirPath = Utils.getApp().getCacheDir().getPath() + File.separator + "GameCache";
    /** The unpacked games, one folder per checksum; the bundled games archive is unzipped here. */
    public static final String GameCacheRootDirPath = Utils.getApp().getFilesDir().getPath() + File.separator + "Games";

    private static GameResourceCache instance;

    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, GameCacheTask> tasks = new HashMap<>();

    public static synchronized GameResourceCache getInstance() {
        if (instance == null) {
            instance = new GameResourceCache();
        }
        return instance;
    }

    public synchronized void setGameList(List<Game> gameList) {
        games.clear();
        for (Game game : gameList) {
            games.put(game.getGame_hash_id(), game);
        }
    }

    /**
     * True when the game's folder is in place and no task is still writing it.
     */
    public synchronized boolean isGameCached(String gameHashId) {
        File dir = gameDir(gameHashId);
        GameCacheTask task = tasks.get(gameHashId);
        if (dir == null || (task != null && task.getCurrentState() == GameCacheTask.TaskState.Running)) {
            return false;
        }
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    /**
     * Returns false when no task could start (unknown game, or one without a zip); the listener is
     * then not called. A task already running for the game gets the new listener.
     */
    public synchronized boolean startCaching(String gameHashId, CachingListener listener) {
        GameCacheTask running = tasks.get(gameHashId);
        if (running != null && running.getCurrentState() == GameCacheTask.TaskState.Running) {
            running.setTaskListener(listener);
            return true;
        }
        Game game = games.get(gameHashId);
        if (game == null) {
            return false;
        }
        GameCacheTask task = new GameCacheTask();
        task.init(game, null);
        if (task.getCurrentState() != GameCacheTask.TaskState.Running) {
            return false;
        }
        task.setTaskListener(listener);
        tasks.put(gameHashId, task);
        task.start();
        return true;
    }

    public synchronized void stopCaching(String gameHashId) {
        GameCacheTask task = tasks.get(gameHashId);
        if (task != null && task.getCurrentState() == GameCacheTask.TaskState.Running) {
            task.stop();
        }
    }

    /**
     * -1 when no download runs for the game or it failed, 0..98 while downloading and unzipping,
     * 100 when done.
     */
    public synchronized int getGameDownloadProgress(String gameHashId) {
        GameCacheTask task = tasks.get(gameHashId);
        return task == null ? -1 : task.getTaskProgress();
    }

    /**
     * Maps a request of the game's page or of a file beside it to the cached file, or null.
     */
    public synchronized File getResouceFile(String gameHashId, String url) {
        if (url == null || !isGameCached(gameHashId)) {
            return null;
        }
        Game game = games.get(gameHashId);
        String path = url.split("[?#]")[0];
        for (String pageUrl : new String[]{game.getDouble_url(), game.getDouble_url_https()}) {
            if (TextUtils.isEmpty(pageUrl)) {
                continue;
            }
            String base = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
            if (path.startsWith(base)) {
                File file = new File(gameDir(gameHashId), Uri.decode(path.substring(base.length())));
                return file.isFile() ? file : null;
            }
        }
        return null;
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(name);
    }

    /**
     * Stops the running downloads and deletes every cached game and scratch file.
     */
    public synchronized void cleanAllCache() {
        for (GameCacheTask task : tasks.values()) {
            if (task.getCurrentState() == GameCacheTask.TaskState.Running) {
                task.stop();
            }
        }
        tasks.clear();
        FileUtils.deleteDir(GameCacheRootDirPath);
        FileUtils.deleteDir(CacheDirPath);
    }

    private File gameDir(String gameHashId) {
        Game game = games.get(gameHashId);
        if (game == null || TextUtils.isEmpty(game.getDouble_zip_checksum())) {
            return null;
        }
        return new File(GameCacheRootDirPath, game.getDouble_zip_checksum());
    }
}
