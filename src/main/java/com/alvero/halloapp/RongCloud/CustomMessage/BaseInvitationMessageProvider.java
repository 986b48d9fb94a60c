/*
 * Renders invitation cards in the chat list. newView inflates a fixed-size card and stores a
 * ViewHolder as the view's tag. bindView takes the database copy of the invitation, found by room
 * id, over the copy in the message. It then sets the icon, buttons, result image and avatar from
 * the invitation's status, and puts that invitation on both buttons as their tag. onClick and
 * onItemClick read the tag back and either accept through ConversationActivity or resend. mContext
 * is set in newView and mInvitation in bindView, and one provider instance shares both across
 * every row it draws. newView must therefore run first, and the click paths need the Activity to
 * be a ConversationActivity.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.APICache.ImageCache;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.View.StateButton;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * Binds this renderer to the base content type. The subclasses re-register it for their own
 * message types.
 */
@ProviderTag(messageContent = BaseInvitationMessage.class)
public class BaseInvitationMessageProvider extends IContainerItemProvider.MessageProvider implements View.OnClickListener {
    /**
     * Activity passed to newView. It is used for Glide loads and is cast to ConversationActivity
     * for accept and resend.
     */
    protected Activity mContext;
    /**
     * Overwritten on every bindView, so it holds only the invitation of the row bound most
     * recently.
     */
    protected GameInvitation mInvitation;

    /**
     * The views are looked up once in newView and then reused through the row view's tag on every
     * bind.
     */
    public class ViewHolder {
        StateButton acceptButton;
        StateButton tipButton;
        ImageView gameResultView;
        ImageView gameIconView;
        ImageView avatarView;
    }

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
        ViewHolder holder = (ViewHolder)v.getTag();
        BaseInvitationMessage msg = (BaseInvitationMessage)data;
        GameInvitation invitation = msg.getInvitation();
        // The database copy wins when it exists, so a status saved there, such as Expired saved
        // further down, overrides the status the message carried.
        GameInvitation invitationInDB=GameInvitation.findInvitationViaRoomIdInDatabase(invitation.roomId);
        if (invitationInDB ==null){
            HalloLogUtils.e("not found room in db : roomid - "+invitation.roomId);
            invitationInDB = invitation;
        }
        invitation = invitationInDB;

        mInvitation = invitationInDB;

        // Robot messages have the robot flag set on the very object used for this row, which may
        // be the database copy.
        if (data instanceof RobotGameInvitationMessage){
            mInvitation.setRobotInvitation(true);
        }

        Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);
        // Status 0 shows the game icon in colour; any other status greys it. A null game or a
        // failed load shows the default icon, not the one a recycled row showed before.
        boolean isIconInColour = invitation.status == GameInvitation.Status.WaitToAccept;

        try {
            if (isIconInColour) {
                if(!TextUtils.isEmpty(game.getIcon_url()))
                ImageCache.getInstance().loadIcon(GlideApp.with(mContext), game.getIcon_url()).into(holder.gameIconView);
            } else {
                if(!TextUtils.isEmpty(game.getIcon_url()))
                ImageCache.getInstance().loadIcon(GlideApp.with(mContext), game.getIcon_url()).transform(new GrayscaleTransformation()).into(holder.gameIconView);
            }
        } catch (Exception e) {
            GlideApp.with(mContext).load(R.drawable.img_game_icon_default).into(holder.gameIconView);
        }

        // A finished game disables accept, shows it as over, and turns the tip button into an
        // enabled again button.
        if (invitation.status==GameInvitation.Status.GameOver) {

            holder.acceptButton.setEnabled(false);
            holder.acceptButton.setText(R.string.over);
            holder.tipButton.setEnabled(true);
            holder.tipButton.setText(R.string.again);

            holder.gameResultView.setVisibility(View.VISIBLE);
            // Both the win and the lose branch show the avatar of aUserId, the user the invitation
            // was made by.
            User user = CacheHelper.UserCache.syncGetUserInfo(invitation.aUserId);
            // A winnerId of "UNKNOWN" shows expired with no result image. An empty winnerId shows
            // the draw card. Any other value is a win or a loss.
            if("UNKNOWN".equals(invitation.winnerId)){
                holder.avatarView.setVisibility(View.INVISIBLE);
                holder.acceptButton.setText(R.string.expired);
                holder.gameResultView.setVisibility(View.INVISIBLE);

            }else if (TextUtils.isEmpty(invitation.winnerId)) {
                holder.avatarView.setVisibility(View.INVISIBLE);
                holder.gameResultView.setImageResource(R.drawable.img_game_card_draw);
            } else {


                // The result is shown from aUserId's side: the win card when aUserId is the
                // winner, and the lose card otherwise.
                if (invitation.winnerId.equals(invitation.aUserId)) {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    try {
                        if (user != null) {
                            GlideApp.with(mContext).load(Uri.parse(user.avatarUrl)).placeholder(R.drawable.img_avatar_default).into(holder.avatarView);
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_avatar_default).into(holder.avatarView);
                        }
                    } catch (Exception e) {

                    }
                    holder.gameResultView.setImageResource(R.drawable.img_game_card_win);
                } else {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    try {
                        if (user != null) {
                            GlideApp.with(mContext).load(Uri.parse(user.avatarUrl)).placeholder(R.drawable.img_avatar_default).into(holder.avatarView);
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_avatar_default).into(holder.avatarView);
                        }
                    } catch (Exception e) {

                    }
                    holder.gameResultView.setImageResource(R.drawable.img_game_card_lose);
                }
            }

        } else if (invitation.status==GameInvitation.Status.WaitToAccept) {

            holder.acceptButton.setEnabled(true);
            holder.gameResultView.setVisibility(View.INVISIBLE);
            holder.tipButton.setEnabled(false);
            holder.avatarView.setVisibility(View.INVISIBLE);
            // The remaining time is createTime plus the countdown minus now, capped at the
            // countdown. For example, with createTime 100, countdown 30 and now 110, the label
            // reads "20 S". With now 90 the result of 40 is capped to 30. With now 140 it is -10,
            // so the status is set to Expired and saved.
            long remainTime = (invitation.createTime + AppInfo.inviteCountdownTime) - AppInfo.getRealTime();
            if (remainTime > AppInfo.inviteCountdownTime) {
                remainTime = AppInfo.inviteCountdownTime;
            }
            holder.gameResultView.setVisibility(View.INVISIBLE);
            holder.tipButton.setText(remainTime + " S");
            if (remainTime <= 0) {
                invitation.status=GameInvitation.Status.Expired;
                invitation.save();
            }


            // The sender of the invitation sees waiting, and the receiver sees accept.
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.acceptButton.setText(R.string.waiting);
            } else {
                holder.acceptButton.setText(R.string.accept);
            }
        }
        // This is a separate if, not an else-if, so an invitation that just expired above is
        // redrawn as expired in the same pass.
        if(invitation.status==GameInvitation.Status.Expired){
            holder.acceptButton.setText(R.string.expired);
            holder.acceptButton.setEnabled(false);
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.tipButton.setEnabled(true);
            holder.tipButton.setText(R.string.again);
            holder.gameResultView.setVisibility(View.INVISIBLE);

        // This check sits inside the Expired branch. In a chatroom, an expired invitation from
        // another user shows the matched card instead of hiding the result image.
        if (mContext instanceof ConversationActivity&& ((ConversationActivity) mContext).getConversationType()== Conversation.ConversationType.CHATROOM&&!invitation.aUserId.equals(AppManager.getCurrentUserId())) {
            holder.gameResultView.setVisibility(View.VISIBLE);
            holder.gameResultView.setImageResource(R.drawable.img_game_card_matched);
            }
        }

        // Each button carries its row's invitation, so onClick acts on the tapped row and not on
        // mInvitation, which holds the last bound row.
        holder.acceptButton.setTag(invitation);
        holder.acceptButton.setOnClickListener(this);
        holder.tipButton.setTag(invitation);
        holder.tipButton.setOnClickListener(this);


    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // The list summary is the localized game_invitation string in square brackets.
        Spannable spannable = new SpannableString("[" + Utils.getApp().getResources().getString(R.string.game_invitation) + "]");
        return spannable;
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Stored for all later binds and clicks. The cast fails if the context given is not an
        // Activity.
        mContext = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_card, null);

        // Every card gets a fixed size of 160 by 129 dp, converted to pixels.
        view.setLayoutParams(new ViewGroup.LayoutParams(ConvertUtils.dp2px(160), ConvertUtils.dp2px(129)));
        ViewHolder holder = new ViewHolder();

        holder.gameIconView = view.findViewById(R.id.iv_game_icon);
        holder.gameResultView = view.findViewById(R.id.iv_game_status);
        holder.avatarView = view.findViewById(R.id.iv_user_avatar);

        holder.tipButton = view.findViewById(R.id.btn_invite_tip);
        holder.acceptButton = view.findViewById(R.id.btn_accept);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        // Only a pending invitation (status 0) from another user is accepted. The tapped row's
        // invitation is the one bindView put on its accept button.
        GameInvitation invitation = (GameInvitation) ((ViewHolder) view.getTag()).acceptButton.getTag();
        if(invitation.status == GameInvitation.Status.WaitToAccept && !AppManager.getCurrentUserId().equals(invitation.aUserId)){
            ((ConversationActivity)mContext).acceptInvitation(invitation);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClickAction(View view, int position, UIMessage message) {

    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return "";
    }

    @Override
    public void onClick(View v) {
        // bindView enables the tip button only in the over and expired states, where it reads
        // again, so a click here resends.
        if (v.getId()== R.id.btn_invite_tip){
            GameInvitation invitation = (GameInvitation) v.getTag();
            resendInvitation(invitation);
        }else if (v.getId()==R.id.btn_accept){
            GameInvitation invitation = (GameInvitation) v.getTag();
            // Unlike onItemClick, this does not check the status. bindView enables this button
            // only in the pending branch.
            if (!AppManager.getCurrentUserId().equals(invitation.aUserId)) {
                ((ConversationActivity) mContext).acceptInvitation(invitation);
            }
        }


    }

    /**
     * Looks up the game by the invitation's gameId. If none is cached, a toast appears. Otherwise
     * the activity sends a fresh invitation for that game.
     */
    public void resendInvitation(GameInvitation invitation){

        ConversationActivity activity = (ConversationActivity)mContext;
        Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);
        if(game==null){
            HalloToastUtils.showNormalToast(Utils.getApp(), com.alvero.halloapp.R.string.something_went_wrong);

        }else{

            activity.sendGameInvitation(game);
        }
    }

}
