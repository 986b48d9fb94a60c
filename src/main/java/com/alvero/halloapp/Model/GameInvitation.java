/*
 * Game invitation between two users, stored through DBFlow with roomId as key. toJsonObject and
 * buildWithJson convert it to and from a command JSON whose content carries the room id under
 * room_id or invite_id, plus game_id, gamepara and create_time. buildWithJson returns the stored
 * row for that room when one exists, and save keeps a stored GameOver status from being replaced.
 * A static map links room ids to invite ids in memory.
 */
package com.alvero.halloapp.Model;

import com.alvero.halloapp.mvp.bean.result.Game;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameInvitation extends BaseModel{

    public String roomId = "";

    public String gameId = "";

    public String gamepara = "";

    public long createTime = 0L;

    public String aUserId = "";

    public String bUserId = "";

    /**
     * New invitations start as WaitToAccept; see Status for the other values.
     */
    public Integer status = Status.WaitToAccept;

    public String winnerId = "";

    /**
     * aUser, bUser and game are not among the columns in GameInvitation_Table, so they are not
     * stored or loaded with the row.
     */
    public User aUser;

    public User bUser;

    public Game game;

    public class Status {
        public static final int WaitToAccept = 0;
        public static final int GameOver = 1;
        public static final int Expired = 2;
    }

    public final static String UnknownWinnerId = "UNKNOWN";

    /**
     * Static and in memory only, so it is shared by the whole process and lost when it ends;
     * putting an existing room id replaces its invite id.
     */
    private static Map<String,String> room2inviteMap = new HashMap<String, String>();

    public static void insertRoomIdToInviteId(String roomId, String inviteId) {
        room2inviteMap.put(roomId, inviteId);
    }

    public static String getInviteIdViaRoomId(String roomId) {
        return room2inviteMap.get(roomId);
    }

    /**
     * Not a stored column; kept only on this object.
     */
    private boolean isRobotInvitation = false;


    public boolean isRobotInvitation() {
        return isRobotInvitation;
    }

    public void setRobotInvitation(boolean robotInvitation) {
        isRobotInvitation = robotInvitation;
    }

    public GameInvitation() {
        super();
    }

    public JSONObject toJsonObject() {
        JSONObject command = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            // A non-empty gamepara yields msgid 2001 keyed by room_id; otherwise msgid is 2002 and
            // roomId is sent as invite_id.
            if (this.gamepara != null && ! this.gamepara.equals("")) {
                command.put("msgid", 2001);
                content.put("room_id", this.roomId);
            } else {
                command.put("msgid", 2002);
                content.put("invite_id", this.roomId);
            }

            content.put("game_id", this.gameId);
            content.put("gamepara", this.gamepara);
            content.put("create_time", this.createTime);

            command.put("content", content);

        } catch (Exception e) {
        }
        // If a put fails, whatever was filled in so far is returned.
        return command;
    }

    public static GameInvitation buildWithJson(String jsonStr) {
        GameInvitation invitation = new GameInvitation();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getJSONObject throws when content is missing, and the catch then returns the
            // invitation with its default fields.
            JSONObject contentObj = jsonObject.getJSONObject("content");
            if (contentObj.has("invite_id")) {
                invitation.roomId = contentObj.optString("invite_id");
            } else {
                invitation.roomId = contentObj.optString("room_id");
            }

            invitation.gameId = contentObj.optString("game_id");
            invitation.gamepara = contentObj.optString("gamepara");
            invitation.createTime = contentObj.optLong("create_time");

            // A stored row with the same roomId replaces the parsed object whole, so its stored
            // fields win over the JSON values.
            GameInvitation anotherInvitation = findInvitationViaRoomIdInDatabase(invitation.roomId);
            if (anotherInvitation != null) {
                invitation = anotherInvitation;
            }

        } catch (Exception e) {
        }
        return invitation;
    }

    public static GameInvitation findInvitationViaRoomIdInDatabase(String roomId) {
        if (roomId == null) {
            return null;
        }
        return new Select()
                .from(GameInvitation.class)
                .where(GameInvitation_Table.roomId.is(roomId))
                .querySingle();
    }

    @Override
    public boolean save() {
        // A room already stored as GameOver stays GameOver, even if this object holds an earlier
        // status.
        GameInvitation anotherInvitation = this.findInvitationViaRoomIdInDatabase(this.roomId);

        if (anotherInvitation != null && anotherInvitation.status == Status.GameOver) {
            this.status = Status.GameOver;
        }

        return super.save();
    }

    @Override
    public String toString() {
        return this.toJsonObject().toString();
    }
}
