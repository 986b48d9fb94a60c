/*
 * Wraps an io.rong Conversation and resolves the User at the other end, giving a title, an icon
 * URL and an unread count. The constructor copies the target id and at once calls initTargetUser.
 * That method sets a local customer-service User for one special id, then asks CacheHelper for the
 * user by id. Title and icon prefer the resolved user's nickname and avatar and fall back to the
 * wrapped conversation. The unread count is read and written only on the wrapped conversation.
 */
package com.alvero.halloapp.Model;

import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.CacheHelper;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;

public class MyConversation implements Serializable {

    private Conversation originConversation;

    private User targetUser;

    private String targetId;

    public User getTargetUser() {
        return targetUser;
    }
    public String getTargetId() {
        return targetId;
    }

    /**
     * The fallback happens only when no user is resolved; a resolved user with a null nickname
     * still returns null.
     */
    public String getConversationTitle() {

        if (targetUser != null) {

            return targetUser.nickname;
        }

        return originConversation.getConversationTitle();
    }

    public String getConversationIconUrl() {
        if (targetUser != null) {

            return targetUser.avatarUrl;
        }

        return originConversation.getPortraitUrl();
    }

    public Integer getUnreadCount() {
        return originConversation.getUnreadMessageCount();
    }

    public void setUnreadCount(int unreadCount) {
        originConversation.setUnreadMessageCount(unreadCount);
    }

    public Conversation getOriginConversation() {
        return originConversation;
    }

    public void setOriginConversation(Conversation originConversation) {
        this.originConversation = originConversation;
    }

    /**
     * originConversation must be non-null, because its target id is read right away and then used
     * by initTargetUser.
     */
    public MyConversation(Conversation originConversation) {
        this.originConversation = originConversation;
        targetId = originConversation.getTargetId();
        initTargetUser();
    }

    /**
     * targetId must be non-null here. The callback assigns targetUser, so findUser replaces the
     * customer-service placeholder set above and userNotFound sets it to null.
     */
    public void initTargetUser() {


        if (targetId.equals(AppInfo.customerServiceUserId)) {

            targetUser = new User();
            targetUser.setUserId(AppInfo.customerServiceUserId);
            targetUser.setRongcloudId(AppInfo.customerServiceUserId);
            targetUser.setNickname(AppInfo.customerServiceNickname);
            targetUser.setAvatarUrl(AppInfo.customerServiceAvatarUrl);
        }
        CacheHelper.UserCache.requestUserInfo(targetId, CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {

            @Override
            public void findUser(User user) {

                targetUser = user;
            }

            @Override
            public void userNotFound() {

                targetUser = null;
            }
        });
    }
}
