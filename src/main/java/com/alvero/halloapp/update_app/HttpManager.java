package com.alvero.halloapp.update_app;

import java.io.File;

/**
 * The network side of the update check, handed in through UpdateAppManager.Builder. Callbacks
 * arrive on the main thread.
 */
public interface HttpManager {

    void asyncGet(String url, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onProgress(int percent);

        void onResponse(File file);

        void onError(String error);
    }
}
