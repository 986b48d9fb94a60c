/*
 * Lazily created singleton that maps CDN image URLs onto files under an Images folder in the app's
 * files directory. loadIcon hands Glide the local file when one exists, otherwise the remote URL
 * with the default game icon as placeholder and error image. getInstance() creates the folder the
 * first time it builds the instance. cleanAllCache() deletes the whole folder, and nothing here
 * recreates it while the same instance lives.
 */
package com.alvero.halloapp.APICache;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.GlideRequest;
import com.alvero.halloapp.GlideRequests;
import com.alvero.halloapp.R;

import java.io.File;

public class ImageCache {

    private static final String DIR_NAME = "Images";
    public static final String CacheDirPath = Utils.getApp().getFilesDir().getPath();
    public static final String ImageCacheRootDirPath = CacheDirPath + File.separator + DIR_NAME;
    private static final String URL_PREFIX = "https://cdn.example/";

    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
            instance.init();
        }
        return instance;
    }

    public void cleanAllCache() {
        FileUtils.deleteDir(ImageCacheRootDirPath);
    }

    private void init() {
        File imageDir = new File(ImageCacheRootDirPath);
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
    }

    /**
     * Returns null for an empty URL, a URL outside the prefix, or a file not on disk. Slashes
     * become colons so the path stays one level deep: a URL whose part after the prefix is a/b.png
     * maps to Images/a:b.png.
     */
    public File getFile(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_PREFIX)) {
            String suffix = url.substring(URL_PREFIX.length());
            String replacedSuffix = suffix.replace('/', ':');
            String filepath = ImageCacheRootDirPath + File.separator + replacedSuffix;
            File file = new File(filepath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public GlideRequest loadIcon(GlideRequests requests, String url) {
        File file = getInstance().getFile(url);
        if (file != null) {
            return requests.load(file).centerCrop();
        } else {
            return requests
                    .load(url)
                    .placeholder(R.drawable.img_game_icon_default)
                    .error(R.drawable.img_game_icon_default)
                    .centerCrop();
        }
    }
}
