package com.alvero.halloapp.mvp.bean.result;

/**
 * The data of the multipart user/update call. Nothing reads its fields.
 */
public class UpdateUserInfo {
}
