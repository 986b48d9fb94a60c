/*
 * Keeps app-wide static state and helpers: a list of live activities used as a stack, the
 * RongCloud send, receive and click listeners, a local notification builder and an HTTP client
 * factory. Incoming private messages are routed by content type. Command messages go to handlers
 * picked by their message id. Invitation messages are saved and announced with a banner, and other
 * messages that arrive while the app is in the background become system notifications. Chat-room
 * messages are re-sent as a local broadcast. Most handlers pick their target screen from the top
 * of the activity stack, so the list must mirror the real screen order, and nothing is routed
 * until initRongcloudListener has registered the listeners.
 */
package com.alvero.halloapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.alvero.halloapp.Activity.BaseActivity;
import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.Dialog.GameCountdownDialog;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.BaseInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.Utils.EventBusUtils;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.TransApi;
import com.alvero.halloapp.mvp.bean.EventMessage;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.tapadoo.alerter.Alerter;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class HalloCommon {

    /**
     * Ordered by push time: index 0 is the oldest activity and the last element is the top.
     * Handlers below read both ends, so push and pop calls must stay paired.
     */
    private static List<BaseActivity> activityStack = new ArrayList<>();

    public static List<BaseActivity> getActivityStack() {
        return activityStack;
    }

    public static void pushActivityStack(BaseActivity baseActivity) {
        activityStack.add(baseActivity);
    }

    /**
     * Removes by identity of the object. Popping an activity that was never pushed leaves the list
     * unchanged.
     */
    public static void popActivityStack(BaseActivity baseActivity) {
        activityStack.remove(baseActivity);
    }

    // Returns the most recently pushed activity (top of the stack)
    public static BaseActivity getStackFirstActivity() {
        // Returns null for an empty stack rather than throwing. Any other exception from the list
        // read also yields null, so callers must null-check the result.
        try {
            if (activityStack.size() > 0)
                return activityStack.get(activityStack.size() - 1);
            else
                return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finishes entries from the oldest to the newest, skipping null slots, then empties the list
     * so no stale references remain.
     */
    public static void finishAllActivity() {
        // The size is read once before the loop, so the loop walks the list as it stood at entry.
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Hands an accepted private invitation to the open conversation screen. If no conversation
     * screen is active, the command is dropped.
     */
    private static void handleCommandAcceptPrivateInvitation(final Command command) {
        if (ConversationActivity.getActiveInstance() != null) {
            ConversationActivity.getActiveInstance().handleAcceptInvitationMessage(command);
        }
    }

    /**
     * Re-sends the command's moji_id as a "commonReceiver" broadcast. The oldest stacked activity
     * is used only as the Context that sends it.
     */
    private static void handleCommandMojiImage(final Command command) {
        try {
            Intent intent = new Intent();
            intent.setAction("commonReceiver");
            intent.putExtra("moji_id", command.contentObj.getString("moji_id"));
            // An empty stack makes get(0) throw. The exception is caught below and only printed,
            // so the broadcast is silently skipped.
            getActivityStack().get(0).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a chat-room message into a "ChatRoomReceiver" broadcast whose "content" extra holds a
     * one-line summary. Content types other than the two checked here produce no broadcast.
     */
    private static void handleChatRoom(final Message message) {
        try {
            Intent intent = new Intent();
            intent.setAction("ChatRoomReceiver");
            // Invitations get a fixed localized label. Text messages get the summary that
            // RongCloud's message template builds for their class.
            if (message.getContent() instanceof BaseInvitationMessage) {
                intent.putExtra("content", Utils.getApp().getResources().getString(R.string.message_game_invitation));
                getActivityStack().get(0).sendBroadcast(intent);
            } else if (message.getContent() instanceof TextMessage) {
                intent.putExtra(
                        "content",
                        RongContext.getInstance()
                                .getMessageTemplate(message.getContent().getClass())
                                .getContentSummary(HalloApplication.getIntance().getApplicationContext(), message.getContent()).toString());
                getActivityStack().get(0).sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the accepted chat-room game after a countdown, unless a game screen is already on
     * top.
     */
    private static void handleCommandAcceptChatroomInvitation(final Command command) {
        if (getStackFirstActivity() instanceof GameH5Activity) {
            return;
        }
        // The invite id, not a room id, is the lookup key passed to the finder.
        String invitationId = command.contentObj.optString("invite_id");
        final GameInvitation finalInvitation = GameInvitation.findInvitationViaRoomIdInDatabase(invitationId);
        if (finalInvitation != null) {
            String roomId = command.contentObj.optString("room_id");
            // Records the room-to-invite link so that later room-based lookups, such as the
            // exit-chat handler, can resolve this invitation.
            GameInvitation.insertRoomIdToInviteId(roomId, invitationId);
            finalInvitation.gamepara = command.contentObj.optString("gamepara");
            finalInvitation.bUserId = command.contentObj.optString("user_id");
            // The invitation is closed at once with an "UNKNOWN" winner, because the game result
            // is not known at this point.
            finalInvitation.status = GameInvitation.Status.GameOver;
            finalInvitation.winnerId = "UNKNOWN";
            finalInvitation.save();
            finalInvitation.roomId = roomId;
            final Game game = CacheHelper.GameCache.getGameViaId(finalInvitation.gameId);
            // The opponent's profile is needed for the countdown dialog. Database data is
            // preferred, and if no user is found only a log line is written.
            CacheHelper.UserCache.requestUserInfo(finalInvitation.bUserId, CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {
                @Override
                public void findUser(User user) {
                    final BaseActivity act = getStackFirstActivity();
                    // From the matching screen, the other party is told via event 911, and the
                    // matching screen is finished once the countdown ends and the game starts. On
                    // any other non-game screen, the same dialog is shown but that screen stays
                    // open.
                    if (act instanceof MatchingActivity) {
                        EventBusUtils.post(new EventMessage(911, finalInvitation));
                        // The dialog is created on the UI thread because this listener callback is
                        // not guaranteed to run on it.
                        getStackFirstActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GameCountdownDialog(getStackFirstActivity(), game, user, new GameCountdownDialog.CountdownListener() {
                                    @Override
                                    public void onCountdownEnd() {
                                        HalloLogUtils.e("onCountdownEnd");
                                        GameMatchUser gameUser = GameMatchUser.buildFromInvitationAndOpponent(finalInvitation, user);
                                        GameStartUtils.startGame(act, gameUser, Constant.GameStartType.ChatroomInvitation);
                                        // The screen captured before the dialog opened is
                                        // finished, not whatever is on top when the countdown
                                        // ends.
                                        act.finish();
                                    }
                                }).show();
                            }
                        });
                    } else if (act instanceof GameH5Activity) {
                        return;
                    } else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new GameCountdownDialog(act, game, user, new GameCountdownDialog.CountdownListener() {
                                    @Override
                                    public void onCountdownEnd() {
                                        HalloLogUtils.e("onCountdownEnd");
                                        GameMatchUser gameUser = GameMatchUser.buildFromInvitationAndOpponent(finalInvitation, user);
                                        GameStartUtils.startGame(act, gameUser, Constant.GameStartType.ChatroomInvitation);
                                    }
                                }).show();
                            }
                        });
                    }
                }

                @Override
                public void userNotFound() {
                    HalloLogUtils.e("user not found " + finalInvitation.bUserId);
                }
            });
        }
    }

    /**
     * Expires stored invitations for rooms the sender has left. This only happens while a private
     * conversation screen is active.
     */
    private static void handleCommandExitChat(final Command command, String senderId) {
        if (ConversationActivity.getActiveInstance() != null
                && ConversationActivity.getActiveInstance().getConversationType() == Conversation.ConversationType.PRIVATE) {
            // The list is pipe-separated, for example "r1|r2" splits to ["r1", "r2"]. An empty
            // string skips the whole block.
            String roomIdList = command.contentObj.optString("room_id_list");
            if (roomIdList.length() > 0) {
                // The pipe is escaped because split takes a regular expression, where an unescaped
                // "|" would match an empty string.
                String[] roomIds = roomIdList.split("\\|");
                for (String roomId : roomIds) {
                    // Room ids that have no stored invitation are skipped.
                    GameInvitation invitation = GameInvitation.findInvitationViaRoomIdInDatabase(roomId);
                    if (invitation != null) {
                        invitation.status = GameInvitation.Status.Expired;
                        invitation.save();
                    }
                }
                // The open screen is told only if it is the chat with the sender. Invitations in
                // other chats are still expired in storage.
                if (ConversationActivity.getActiveInstance() != null
                        && ConversationActivity.getActiveInstance().getTargetUser().rongcloudId.equals(senderId)) {
                    HalloLogUtils.e("handleQuitChatRoomMessage");
                    ConversationActivity.getActiveInstance().handleQuitChatRoomMessage(roomIds);
                }
            }
        }
    }

    /**
     * Shows an in-app banner for a received invitation. The banner opens a private chat with the
     * inviter when tapped.
     */
    private static void handleInvitationMessage(final GameInvitation invitation, final Conversation.ConversationType type) {
        Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);
        // An invitation for a game missing from the cache is ignored entirely, so no user lookup
        // and no banner happen.
        if (game == null) {
            return;
        }
        CacheHelper.UserCache.requestUserInfo(invitation.aUserId, CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {
            @Override
            public void findUser(final User user) {
                // Chat-room invitations never produce a banner.
                if (type == Conversation.ConversationType.CHATROOM) {
                    return;
                }
                try {
                    final BaseActivity activity = getStackFirstActivity();
                    if (activity instanceof GameH5Activity) {
                        return;
                    } else if (activity instanceof ConversationActivity) {
                        if (((ConversationActivity) activity).getTargetId().equals(user.userId)) {
                            return;
                        }
                    }
                    // Any failure while building or showing the banner is swallowed, including a
                    // null top activity.
                    String inviteText = user.nickname + " " + activity.getResources().getString(R.string.is_inviting_you_to_play);
                    Alerter.create(activity)
                            .setBackgroundColorRes(R.color.colorOrange)
                            .setText(inviteText)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RongIM.getInstance().startPrivateChat(activity, user.rongcloudId, user.nickname);
                                    // Leaving the matching screen keeps it from remaining under
                                    // the newly opened chat.
                                    if (activity instanceof MatchingActivity) {
                                        activity.finish();
                                    }
                                }
                            })
                            .show();
                } catch (Exception e) {
                }
            }

            @Override
            public void userNotFound() {
            }
        });
    }

    /**
     * Each notification gets a new id (1, 2, 3, ...), so later notifications do not replace
     * earlier ones.
     */
    private static int notificationId = 0;

    /**
     * Posts a system notification for a message received while the app is in the background.
     * Tapping it brings the app's launch activity forward.
     */
    private static void makeLocalNotification(User toUser, MessageContent message) {
        HalloLogUtils.e("makeLocalNotification " + message.toString());

        NotificationManager mNotificationManager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap LargeBitmap = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.ic_launcher);
        Notification.Builder mBuilder = new Notification.Builder(Utils.getApp());

        Intent launchIntent = Utils
                .getApp()
                .getPackageManager()
                .getLaunchIntentForPackage("com.alvero.halloapp");

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getApp(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Falls back to "Hallo" when the sender's profile could not be found and a null user was
        // passed.
        String notificationTitle = "Hallo";
        if (toUser != null) {
            notificationTitle = toUser.nickname;
        }
        // String.valueOf turns a null summary into the text "null" rather than throwing.
        String notificationContent = String.valueOf(RongContext.getInstance().getMessageTemplate(message.getClass()).getContentSummary(Utils.getApp(), message));

        mBuilder.setContentTitle(notificationTitle).setContentText(notificationContent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(LargeBitmap);

        // On Android O and later, a notification without a channel is not shown. Creating a
        // channel that already exists leaves it in place, so repeating this on every call is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "Hallo_Message";
            String channelName = "Hallo Message";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Hallo Message");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(channelId);
        }

        try {
            // A failure to post is ignored, so the counter still advances.
            mNotificationManager.notify(++notificationId, mBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Registers the send, receive and conversation-click listeners with RongIM.
     */
    public static void initRongcloudListener() {
        HalloCommon.initRongcloudSendMessageListener();
        HalloCommon.initRongcloudReceiveMessageListener();
        HalloCommon.initRongcloudConversationClickListener();
    }

    private static void initRongcloudSendMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Command and invitation messages are excluded from the sent-message statistic, so
                // only user-visible chat messages are counted.
                if (message.getContent() instanceof CommandMessage || message.getContent() instanceof BaseInvitationMessage) {
                } else {
                    FacebookStat.logSendMessage();
                }
                // The message is returned unchanged, so sending always proceeds.
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
                return true;
            }
        });
    }

    private static void initRongcloudReceiveMessageListener() {
        // Returns true for cases handled here. It returns false for unknown command ids, for
        // invitations or other private messages while the app is in the foreground, and for other
        // conversation types.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    if (message.getContent() instanceof CommandMessage) {
                        Command command = ((CommandMessage) message.getContent()).getCommand();
                        if (command.msgId == Command.MessageID.AcceptInvitation) {
                            handleCommandAcceptPrivateInvitation(command);
                            return true;
                        } else if (command.msgId == Command.MessageID.ExitChat) {
                            handleCommandExitChat(command, message.getSenderUserId());
                            return true;
                        } else if (command.msgId == Command.MessageID.AcceptChatRoomInvitation) {
                            handleCommandAcceptChatroomInvitation(command);
                            return true;
                        } else if (command.msgId == Command.MessageID.MojiImage) {
                            handleCommandMojiImage(command);
                            return true;
                        }
                    } else if (message.getContent() instanceof BaseInvitationMessage) {
                        final GameInvitation invitation = ((BaseInvitationMessage) message.getContent()).getInvitation();
                        // The sender becomes user A, the inviter, and the current user becomes
                        // user B before the invitation is saved.
                        invitation.aUserId = message.getSenderUserId();
                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            invitation.bUserId = AppManager.getCurrentUserId();
                        }
                        invitation.save();
                        handleInvitationMessage(invitation, message.getConversationType());
                        // In the background, the banner path cannot be seen, so a notification is
                        // posted as well. It is titled with the sender's nickname, or "Hallo" if
                        // the lookup finds no user.
                        if (!AppManager.isInForeground()) {
                            CacheHelper.UserCache.requestUserInfo(message.getSenderUserId(), CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {
                                @Override
                                public void findUser(User user) {
                                    makeLocalNotification(user, message.getContent());
                                }

                                @Override
                                public void userNotFound() {
                                    makeLocalNotification(null, message.getContent());
                                }
                            });
                            return true;
                        }
                    } else {
                        // Plain private messages only produce a notification when the app is in
                        // the background. In the foreground, they are left to RongCloud's own
                        // handling.
                        if (!AppManager.isInForeground()) {
                            CacheHelper.UserCache.requestUserInfo(message.getSenderUserId(), CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {
                                @Override
                                public void findUser(User user) {
                                    makeLocalNotification(user, message.getContent());
                                }

                                @Override
                                public void userNotFound() {
                                    makeLocalNotification(null, message.getContent());
                                }
                            });
                            return true;
                        }
                    }
                } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    handleChatRoom(message);
                    return true;
                }
                return false;
            }
        });
    }

    private static void initRongcloudConversationClickListener() {
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo info, String targetId) {
                // A tap on the user's own portrait is consumed and opens nothing.
                if (info.getUserId().equals(AppManager.getCurrentUserId())) {
                    return true;
                }
                // Opens the tapped user's profile, passing their id under the "userId" key.
                Intent intent = new Intent(context, HomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", info.getUserId());
                intent.putExtras(bundle);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo info, String targetId) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // Outside inner-version mode, message taps fall through to the default handling.
                if (!DevController.isInnerVersionMode()) {
                    return false;
                }
                if (message.getContent() instanceof TextMessage) {
                    final String content = ((TextMessage) message.getContent()).getContent();
                    // The translation runs on a new thread so that the request does not block the
                    // UI thread. The result is shown as a toast over the current top activity.
                    new Thread() {
                        public void run() {
                            String result = TransApi.getEn(content);
                            HalloToastUtils.showNormalToast(HalloCommon.getStackFirstActivity(), result);
                        }
                    }.start();
                    // Returns false even after starting a translation, so the default tap handling
                    // still runs.
                    return false;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    /**
     * Builds the OkHttp client with request logging and cookies persisted in a database store. Any
     * setup exception is rethrown unchecked.
     */
    public static OkHttpClient getUnsafeOkHttpClient(Context context) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            // Production builds log nothing. Other modes log full request and response bodies.
            if (DevController.isProductionMode()) {
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
                loggingInterceptor.setColorLevel(Level.OFF);
            } else {
                loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
                loggingInterceptor.setColorLevel(Level.SEVERE);
            }
            builder.addInterceptor(loggingInterceptor);
            builder.cookieJar(new CookieJarImpl(new DBCookieStore(context)));
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to AppManager, which supplies the header values.
     */
    public static Map<String, String> buildHttpHeaderMap() {
        return AppManager.buildHttpHeaderMap();
    }
}
