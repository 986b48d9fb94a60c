package com.alvero.halloapp;

import static com.alvero.halloapp.ChatTest.chatAs;
import static com.alvero.halloapp.ChatTest.invitation;
import static com.alvero.halloapp.ChatTest.messages;
import static com.alvero.halloapp.ChatTest.text;
import static com.alvero.halloapp.ImTest.imToken;
import static com.alvero.halloapp.ImTest.oauth;
import static com.alvero.halloapp.ImTest.userId;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Dialog.GameCountdownDialog;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules invitations rest on: their states on the card, their two payload forms, the commands. */
@RunWith(RobolectricTestRunner.class)
public class InvitationRulesTest {

    @Test
    public void cardShowsEachStateOfItsInvitation() throws Exception {
        JSONObject a = oauth("states-a");
        String me = userId(a), peer = "states-peer";
        Game game = ImTest.cacheGames();
        ConversationActivity chat = chatAs(a, peer);
        long now = System.currentTimeMillis() / 1000;
        store(invitation("ahead", game), me, GameInvitation.Status.WaitToAccept, now + 100, peer);
        store(invitation("accepted", game), me, GameInvitation.Status.GameOver, now, peer);
        store(invitation("left", game), me, GameInvitation.Status.Expired, now, peer);
        for (String room : new String[]{"won", "lost", "drawn"}) {
            store(invitation(room, game), me, GameInvitation.Status.WaitToAccept, now, peer);
        }
        finish("won", me);
        finish("lost", peer);
        finish("drawn", "");
        EventBus.getDefault().removeStickyEvent(GameResult.class);

        View ahead = card(chat, 0), accepted = card(chat, 1), left = card(chat, 2);
        assertEquals("60 S", text(ahead, R.id.btn_invite_tip));
        assertEquals(chat.getString(R.string.waiting), text(ahead, R.id.btn_accept));
        assertEquals(chat.getString(R.string.expired), text(accepted, R.id.btn_accept));
        assertEquals(View.INVISIBLE, accepted.findViewById(R.id.iv_game_status).getVisibility());
        assertEquals(chat.getString(R.string.expired), text(left, R.id.btn_accept));
        assertEquals(chat.getString(R.string.again), text(left, R.id.btn_invite_tip));
        assertTrue(left.findViewById(R.id.btn_invite_tip).isEnabled());
        assertFalse(left.findViewById(R.id.btn_accept).isEnabled());
        assertEquals(chat.getString(R.string.over), text(card(chat, 3), R.id.btn_accept));
        assertEquals(R.drawable.img_game_card_win, result(card(chat, 3)));
        assertEquals(R.drawable.img_game_card_lose, result(card(chat, 4)));
        assertEquals(R.drawable.img_game_card_draw, result(card(chat, 5)));
        assertEquals(View.INVISIBLE, card(chat, 5).findViewById(R.id.iv_user_avatar).getVisibility());
    }

    @Test
    public void invitationTravelsAs2001WithItsGameParaOr2002WithoutIt() throws Exception {
        GameInvitation invitation = new GameInvitation();
        invitation.roomId = "r1";
        invitation.gameId = "g1";
        invitation.gamepara = "p1";
        invitation.createTime = 100;
        JSONObject pk = invitation.toJsonObject();
        assertEquals(2001, pk.getInt("msgid"));
        assertEquals("r1", pk.getJSONObject("content").getString("room_id"));
        assertEquals("p1", pk.getJSONObject("content").getString("gamepara"));
        assertFalse(pk.getJSONObject("content").has("invite_id"));
        invitation.gamepara = "";
        JSONObject room = invitation.toJsonObject();
        assertEquals(2002, room.getInt("msgid"));
        assertEquals("r1", room.getJSONObject("content").getString("invite_id"));
        assertFalse(room.getJSONObject("content").has("room_id"));
        invitation.gamepara = null;
        assertFalse(invitation.toJsonObject().getJSONObject("content").has("gamepara"));

        GameInvitation both = decode("{\"msgid\":2002,\"content\":{\"invite_id\":\"i2\",\"room_id\":\"r2\",\"game_id\":\"g2\",\"create_time\":7}}");
        assertEquals("i2", both.roomId);
        assertEquals("", both.gamepara);
        assertEquals(7L, both.createTime);
        GameInvitation broken = decode("not json");
        assertEquals("", broken.roomId);
        assertEquals(GameInvitation.Status.WaitToAccept, (int) broken.status);
    }

    @Test
    public void commandsActOnlyWhereTheyBelong() throws Exception {
        JSONObject a = oauth("cmd-a"), b = oauth("cmd-b");
        String me = userId(a);
        ChatTest.Peer peer = new ChatTest.Peer(imToken(b)).connected();
        Game game = ImTest.cacheGames();
        HalloCommon.getActivityStack().clear();
        ConversationActivity chat = chatAs(a, userId(b));
        await("peer known", () -> chat.getTargetUser() != null);
        long now = System.currentTimeMillis() / 1000;
        store(invitation("cmd-left-1", game), me, GameInvitation.Status.WaitToAccept, now, userId(b));
        store(invitation("cmd-left-2", game), me, GameInvitation.Status.WaitToAccept, now, userId(b));
        GameInvitation roomInvite = invitation("cmd-invite", game);
        roomInvite.aUserId = roomInvite.bUserId = me;
        roomInvite.save();

        HalloCommon.pushActivityStack(Robolectric.buildActivity(GameH5Activity.class).get());
        peer.send("PRIVATE", me, command(1003, "invite_id", "cmd-invite", "room_id", "cmd-room", "gamepara", "cmd-para",
                "user_id", userId(b), "game_id", game.getGame_hash_id()));
        peer.send("PRIVATE", me, command(1001, "room_id", "cmd-left-1", "game_id", game.getGame_hash_id()));
        peer.send("PRIVATE", me, command(1002, "room_id_list", "cmd-left-1|cmd-left-2"));
        String exit = ImTest.nickname(b) + " " + chat.getString(R.string.someone_exit_chat);
        await("exit toast", () -> exit.equals(ShadowToast.getTextOfLatestToast()));
        for (String room : new String[]{"cmd-left-1", "cmd-left-2"}) {
            assertEquals(GameInvitation.Status.Expired, (int) GameInvitation.findInvitationViaRoomIdInDatabase(room).status);
        }
        assertFalse("1001 for a room this chat did not send", ShadowDialog.getLatestDialog() instanceof GameCountdownDialog);
        assertEquals("1003 over a game", GameInvitation.Status.WaitToAccept,
                (int) GameInvitation.findInvitationViaRoomIdInDatabase("cmd-invite").status);

        HalloCommon.popActivityStack(HalloCommon.getStackFirstActivity());
        peer.send("PRIVATE", me, command(1003, "invite_id", "cmd-invite", "room_id", "cmd-room", "gamepara", "cmd-para",
                "user_id", userId(b), "game_id", game.getGame_hash_id()));
        Intent start = ChatTest.started(GameH5Activity.class);
        assertEquals(2, start.getIntExtra("GameStartType", 0));
        GameMatchUser match = EventBus.getDefault().getStickyEvent(GameMatchUser.class);
        assertEquals("cmd-room", match.getContent().getRoom_id());
        assertEquals("cmd-para", match.getContent().getGame_para());
        assertEquals(userId(b), match.getContent().getHash_id());
        GameInvitation accepted = GameInvitation.findInvitationViaRoomIdInDatabase("cmd-invite");
        assertEquals(GameInvitation.Status.GameOver, (int) accepted.status);
        assertEquals(userId(b), accepted.bUserId);
        assertEquals("cmd-invite", GameInvitation.getInviteIdViaRoomId("cmd-room"));
    }

    /** Saves the invitation as sent by the inviter and puts its message in the open chat. */
    private static void store(GameInvitation invitation, String inviter, int status, long createTime, String peer) {
        invitation.aUserId = inviter;
        invitation.bUserId = peer;
        invitation.status = status;
        invitation.createTime = createTime;
        invitation.winnerId = status == GameInvitation.Status.GameOver ? GameInvitation.UnknownWinnerId : "";
        invitation.save();
        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, peer, Message.SentStatus.SENT,
                new GameInvitationMessage(invitation), null);
    }

    /** The game page's end message, as the chat screen hears it after the game. */
    private static void finish(String room, String winner) {
        EventBus.getDefault().postSticky(new Gson().fromJson("{\"action\":\"h5GameEnd\",\"content\":{\"hallo_room_id\":\"" + room
                + "\",\"result\":{\"type\":1,\"winner_user_id\":\"" + winner + "\"}}}", GameResult.class));
    }

    private static View card(ConversationActivity chat, int position) {
        return messages(chat).getView(position, null, null);
    }

    private static int result(View card) {
        ImageView status = card.findViewById(R.id.iv_game_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static GameInvitation decode(String payload) {
        return new GameInvitationMessage(payload.getBytes(StandardCharsets.UTF_8)).getInvitation();
    }

    private static CommandMessage command(int msgId, String... content) throws Exception {
        Command command = new Command();
        command.msgId = msgId;
        for (int i = 0; i < content.length; i += 2) {
            command.contentObj.put(content[i], content[i + 1]);
        }
        return new CommandMessage(command);
    }
}
