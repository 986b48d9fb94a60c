// Stand-in for Aliyun Sophix (com.taobao.sophix): the codes a patch load reports.
package com.taobao.sophix;

public final class PatchStatus {

    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_LOAD_RELAUNCH = 12;
    public static final int CODE_LOAD_NO_PATCH = 6;
}
