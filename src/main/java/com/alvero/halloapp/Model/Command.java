/*
 * Message with a numeric id and a JSON content object, converted to and from a JSON string with
 * keys msgid and content.
 */
package com.alvero.halloapp.Model;

import org.json.JSONObject;

public class Command {

    public Integer msgId;

    public JSONObject contentObj;

    public class MessageID {
        public static final int AcceptInvitation = 1001;
        public static final int ExitChat = 1002;
        public static final int AcceptChatRoomInvitation = 1003;
        public static final int MojiImage = 1004;
    }

    public Command() {
        msgId = 0;
        contentObj = new JSONObject();
    }

    /**
     * Malformed JSON falls back to id 0 and empty content; a missing msgid gives 0, and a missing
     * or non-object content leaves contentObj null.
     */
    public Command(String other) {
        try {
            JSONObject jsonObject = new JSONObject(other);
            this.msgId = jsonObject.optInt("msgid");
            this.contentObj = jsonObject.optJSONObject("content");
        } catch (Exception e) {
            this.msgId = 0;
            this.contentObj = new JSONObject();
        }
    }


    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgid", this.msgId);
            jsonObject.put("content", this.contentObj);
            return jsonObject.toString();
        } catch (Exception e) {
            // Returns an empty string if building the JSON fails.
            return "";
        }
    }
}
