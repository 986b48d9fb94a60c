/*
 * Stores one history row keyed by user_hash_id, together with an IM user id, an avatar address and
 * an update time, and PkHistory_Table maps it to the `PkHistory` table. It extends DBFlow's
 * BaseModel, so a row can be saved or deleted through the model itself.
 */
package com.alvero.halloapp.mvp.bean.result;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PkHistory extends BaseModel {

    /**
     * These fields are public because PkHistory_Table reads and writes them directly instead of
     * through the accessors, so making them private would break that adapter.
     */
    public String user_hash_id;
    public String im_user_id;
    public String avatar_url;
    public long update_time;

    public String getUser_hash_id() {
        return user_hash_id;
    }

    public void setUser_hash_id(String user_hash_id) {
        this.user_hash_id = user_hash_id;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
