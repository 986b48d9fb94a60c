/*
 * Holds one game invitation: its status and type codes, room and invite identifiers, a game
 * parameter string and the invite time as a long. Fields are set one at a time through setters
 * with no checks. toString prints the six fields in declaration order, with the string values in
 * quotes.
 */
package com.alvero.halloapp.mvp.bean.result;

public class GameInvite {

    private int status;
    private String gamepara;
    private String room_id;
    private String invite_id;
    /**
     * A long here, whereas GameAccept stores invite_time as an int.
     */
    private long invite_time;
    private int invite_type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGamepara() {
        return gamepara;
    }

    public void setGamepara(String gamepara) {
        this.gamepara = gamepara;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public long getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(long invite_time) {
        this.invite_time = invite_time;
    }

    public int getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(int invite_type) {
        this.invite_type = invite_type;
    }

    /**
     * The getter and setter for invite_id come last even though the field is declared before
     * invite_time; toString still follows declaration order.
     */
    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    @Override
    public String toString() {
        return "GameInvite{" +
                "status=" + status +
                ", gamepara='" + gamepara + '\'' +
                ", room_id='" + room_id + '\'' +
                ", invite_id='" + invite_id + '\'' +
                ", invite_time=" + invite_time +
                ", invite_type=" + invite_type +
                '}';
    }
}
