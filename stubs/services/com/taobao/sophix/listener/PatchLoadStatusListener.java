// Stand-in for Aliyun Sophix (com.taobao.sophix.listener): told how loading a hot-fix patch went.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {

    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
