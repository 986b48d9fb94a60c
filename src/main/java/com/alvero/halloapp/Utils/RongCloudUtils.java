/*
 * Sends custom command messages over RongCloud private conversations, refreshes the RongCloud
 * user-info cache, reacts to match events, and converts times to and from formatted strings. Each
 * public send method builds a Command with a message id and content fields, then hands it to
 * sendCommandMessage, which wraps it in a CommandMessage. Exceptions while building are caught and
 * logged, and send outcomes are only logged. The date helpers create a new SimpleDateFormat on
 * each call, using the default locale and time zone.
 */
package com.alvero.halloapp.Utils;

import android.net.Uri;

import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RongCloudUtils {

    /**
     * Sends in the PRIVATE conversation with targetId. The callbacks only write log lines, so
     * callers get no success or error signal.
     */
    private static void sendCommandMessage(String targetId, Command command) {
        final CommandMessage msgContent = new CommandMessage(command);
        Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, msgContent);
        RongIM.getInstance().sendMessage(msg, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                HalloLogUtils.e("send cmd message success " + msgContent.toString());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                HalloLogUtils.e("send cmd message error " + errorCode.getMessage());
            }
        });
    }

    public static void sendExitChatCommand(String targetId, String roomIdList) {
        try {
            Command command = new Command();
            command.msgId = Command.MessageID.ExitChat;
            // roomIdList is sent as one string value under room_id_list.
            command.contentObj.put("room_id_list", roomIdList);
            sendCommandMessage(targetId, command);
        } catch (Exception e) {
            HalloLogUtils.e("send cmd message exception " + e.toString());
        }
    }

    public static void sendMojiImageCommand(String targetId, String mojiId) {
        try {
            Command command = new Command();
            command.msgId = Command.MessageID.MojiImage;
            // moji_cat is always 0 for messages sent from here.
            command.contentObj.put("moji_cat", 0);
            command.contentObj.put("moji_id", mojiId);
            sendCommandMessage(targetId, command);
        } catch (Exception e) {
            HalloLogUtils.e("send cmd message exception " + e.toString());
        }
    }

    /*
    接受者接受别人邀请
     */
    public static void sendAcceptInvitationCommand(String targetId, String roomId, String gameHashId) {
        try {
            Command command = new Command();
            command.msgId = Command.MessageID.AcceptInvitation;
            command.contentObj.put("room_id", roomId);
            command.contentObj.put("game_id", gameHashId);
            sendCommandMessage(targetId, command);
        } catch (Exception e) {
            HalloLogUtils.e("send cmd message exception " + e.toString());
        }
    }

    /*
    群聊中，接受者接受别人邀请
     */
    public static void sendChatRoomAcceptInvitationCommand(String targetId, String roomId, String gameHashId, String inviteId, String gamePara, String userId) {
        // Carries the same room and game fields as sendAcceptInvitationCommand, plus invite_id,
        // gamepara and user_id.
        try {
            Command command = new Command();
            command.msgId = Command.MessageID.AcceptChatRoomInvitation;
            command.contentObj.put("room_id", roomId);
            command.contentObj.put("game_id", gameHashId);
            command.contentObj.put("invite_id", inviteId);
            command.contentObj.put("gamepara", gamePara);
            command.contentObj.put("user_id", userId);
            sendCommandMessage(targetId, command);
        } catch (Exception e) {
            HalloLogUtils.e("send cmd message exception " + e.toString());
        }
    }

    public static void updateUserCache(User user) {
        String name = user.nickname;
        // Type 7 never gets the level suffix. For other users a level above 0 is appended, so the
        // nickname nick at level 3 shows as nick(Lv.3).
        if (user.getUserType() != 7) {
            //不是游客，添加Lv.2
            if (user.level > 0) {
                name = user.nickname + "(Lv." + user.level + ")";
            }
        }
        // Replaces the cached entry for user.userId with this name and avatar.
        UserInfo userInfo = new UserInfo(user.userId, name, Uri.parse(user.avatarUrl));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public static void onMatchingSuccess(String targetId, String gameHashId, String roomId, String opponentUserId) {
        //匹配成功，client收到了server发过来的指令
        //立刻更新opponentUser消息
        CacheHelper.UserCache.requestUserInfo(opponentUserId, CacheHelper.DataPriority.AutoSelect, null);

    }

    public static void onMatchingGameEnd(String roomId, String winnerId) {
        HalloLogUtils.e("onMatchingGameEnd " + roomId);
        //按roomId查找数据库中的对战邀请记录
        GameInvitation invitation = GameInvitation.findInvitationViaRoomIdInDatabase(roomId);
        // If no invitation is stored for roomId, the winner is not recorded.
        if (invitation != null) {
            invitation.winnerId = winnerId;
            invitation.save();
        }
    }

    /**
     * long类型转成指定格式(yyyy-MM-dd HH:mm:ss)日期字符串
     *
     * @param time 毫秒
     * @param type 格式
     * @return 字符串日期
     */
    public static String longToString(long time, String type) throws ParseException {
        // The value passes through longToDate first, so fields the pattern drops are lost before
        // the final format. The text equals formatting the time directly with the same pattern.
        Date date = longToDate(time, type);
        return dateToString(date, type);
    }

    /*
     * 毫秒时间戳转为10位秒级时间戳字符串
     */

    public static String longToMillLong(long millis) {
        // Integer division drops the milliseconds, and the result is padded to at least ten
        // digits: 1500 gives 0000000001.
        return String.format("%010d", (millis / 1000));
    }

    /**
     * long类型转成指定格式日期Date
     *
     * @param time 毫秒
     * @param type 格式
     * @return
     */
    public static Date longToDate(long time, String type) throws ParseException {
        // Formatting then parsing cuts the time down to the pattern's precision: with yyyy-MM-dd
        // the Date is midnight of that day in the default time zone.
        String dateStr = dateToString(new Date(time), type);
        return stringToDate(dateStr, type);

    }

    /**
     * Date类型转成指定格式(yyyy-MM-dd HH:mm:ss)日期字符串
     *
     * @param data     Date
     * @param formater 转换格式
     * @return
     */
    public static String dateToString(Date data, String formater) {
        DateFormat dateFormat = new SimpleDateFormat(formater);
        return dateFormat.format(data);
    }

    /**
     * 按照指定格式将字符串转成日期Date型(yyyy-MM-dd HH:mm:ss)
     *
     * @param str      日期字符串
     * @param formater 转换格式
     * @return
     */
    public static Date stringToDate(String str, String formater) throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat(formater);
        // Throws ParseException when the start of str does not match the pattern.
        return dateFormat.parse(str);
    }
}
