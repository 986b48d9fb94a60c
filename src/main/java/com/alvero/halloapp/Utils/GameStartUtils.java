/*
 * Opens the game screen for a matched user and keeps a local history of recent opponents.
 * startGame records the opponent unless the start type is single game. It then posts the match
 * user as a sticky EventBus event and starts GameH5Activity with the start type in its extras.
 */
package com.alvero.halloapp.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.R;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.PkHistory_Table;
import com.alvero.halloapp.mvp.manager.Constant;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class GameStartUtils {

    /**
     * @param startType 开始游戏方式
     *
     */

    public static void startGame(Activity activity , GameMatchUser matchUser , int startType){
        //添加到最近战斗
        if(startType != Constant.GameStartType.SingleGame){
            insertPkHistory(matchUser);
        }
        // Posted sticky before startActivity, so EventBus still holds the event when a subscriber
        // registers after the new activity is created.
        EventBus.getDefault().postSticky(matchUser);
        Intent intent = new Intent();
        intent.setClass(activity, GameH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("GameStartType" ,startType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_slow, 0);
    }

    private static void insertPkHistory(GameMatchUser matchUser){
        PkHistory pkHistory = new PkHistory();
        pkHistory.im_user_id = matchUser.getContent().getIm_user_id();
        pkHistory.avatar_url = matchUser.getContent().getAvatar_url();
        pkHistory.user_hash_id = matchUser.getContent().getHash_id();
        pkHistory.update_time = System.currentTimeMillis();

        List<PkHistory> list = new Select()
                .from(PkHistory.class)
                .where(PkHistory_Table.user_hash_id.eq(matchUser.getContent().getHash_id()))
                .queryList();
        // The lookup by user_hash_id picks update for a known opponent and save for a new one.
        if(list.size() > 0){
            pkHistory.update();
        }else{
            pkHistory.save();
        }
    }

    // 按10位补零格式化后解析为long
    public static long longToTimeStampSec(long second){
        // For 5 the string is 0000000005, which parses back to 5, so a non-negative input comes
        // back unchanged.
        String mills = String.format("%010d",second);
        return Long.parseLong(mills);
    }

}
