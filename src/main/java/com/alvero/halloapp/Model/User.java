/*
 * Represents a user as a database model and builds one from server data. buildWithBean serializes
 * any object to JSON with Gson and passes it to buildWithJson. buildWithJson reads known keys,
 * fills defaults, saves the row and returns the user, or returns null on any failure. Public
 * fields hold the state and the getters and setters wrap them; getLevel and getExp turn null into
 * 0. Only the fields mapped by User_Table are persisted; recentGames and the today_* fields exist
 * in memory only.
 */
package com.alvero.halloapp.Model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends BaseModel {


    public String userId;//alveroUserId
    public String rongcloudId;//融云id
    public String nickname;
    public String avatarUrl;

    /**
     * These boxed Integers start at 0 but can become null when a row is loaded with a NULL column,
     * so read level and exp through their getters.
     */
    public Integer gender = 0;
    public Integer fightNumbers = 0;
    public Integer winNumbers = 0;
    public Integer age = 0;

    public Integer userType = 0;
    public Integer level = 0;
    public Integer exp = 0;
    public List<Game> recentGames = new ArrayList<>();
    public long hallo_id = 0;

    public Integer today_exp = 0;
    public Integer today_exp_limit = 0;
    public Integer today_end_time = 0;

    /**
     * Round-trips through Gson and org.json so that any object with the same keys can reuse
     * buildWithJson. A serialization or parse exception gives null, as does a failure inside
     * buildWithJson.
     */
    public static User buildWithBean(Object object){

        Gson gson = new Gson();
        String jsonString = gson.toJson(object);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            return buildWithJson(jsonObject);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for null input or on any exception, after logging the exception and the JSON. A
     * successful build also saves the row, keyed by userId, before returning.
     */
    public static User buildWithJson(JSONObject jsonObject){

        if (jsonObject == null) {

            return null;
        }

        try {

            User newUser = new User();
            // optString gives the empty string, not null, for a missing key.
            newUser.userId = jsonObject.optString("user_hash_id");
            newUser.nickname = jsonObject.optString("nickname");
            newUser.avatarUrl = jsonObject.optString("avatar_url");
            newUser.gender = jsonObject.optInt("gender");
            newUser.hallo_id = jsonObject.optLong("hallo_id");
            newUser.rongcloudId = jsonObject.optString("im_user_id");
            // Example: {"user_hash_id":"u7"} with no im_user_id gives rongcloudId "u7"; an empty
            // im_user_id gives the same result.
            if (TextUtils.isEmpty(newUser.rongcloudId)) {

                newUser.rongcloudId = newUser.userId;
            }

            // The has() guards leave a field at its initial 0 when the key is absent; a present
            // but non-numeric value also makes optInt return 0.
            if (jsonObject.has("fight_numbers")) {

                newUser.fightNumbers = jsonObject.optInt("fight_numbers");
            }
            if (jsonObject.has("win_numbers")) {

                newUser.winNumbers = jsonObject.optInt("win_numbers");
            }
            if (jsonObject.has("user_type")) {

                newUser.userType = jsonObject.optInt("user_type");
            }
            if (jsonObject.has("age")) {

                newUser.age = jsonObject.optInt("age");
            }
            // getJSONArray throws if the value is not an array, and getJSONObject throws on a
            // non-object element. Either exception is caught below and the whole build returns
            // null. Each Game gets only its icon_url.
            if(jsonObject.has("recent_game_list")){
                JSONArray jsonArray = jsonObject.getJSONArray("recent_game_list");
                newUser.recentGames.clear();
                for(int i = 0; i < jsonArray.length(); ++i){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Game recent = new Game();
                    recent.setIcon_url(obj.optString("icon_url"));
                    newUser.recentGames.add(recent);
                }
            }
            // level and exp have no has() guard; optInt gives 0 when the key is missing.
            newUser.level = jsonObject.optInt("level");
            newUser.exp = jsonObject.optInt("exp");
            // Persisted before returning, so an exception from save also lands in the catch and
            // the method returns null.
            newUser.save();
            return newUser;

        } catch (Exception e) {

            HalloLogUtils.e("Build User Exception " + e.toString());
            HalloLogUtils.e(jsonObject.toString());
            return null;
        }
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRongcloudId() {
        return rongcloudId;
    }

    public void setRongcloudId(String rongcloudId) {
        this.rongcloudId = rongcloudId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getFightNumbers() {
        return fightNumbers;
    }

    public void setFightNumbers(Integer fightNumbers) {
        this.fightNumbers = fightNumbers;
    }

    public Integer getWinNumbers() {
        return winNumbers;
    }

    public void setWinNumbers(Integer winNumbers) {
        this.winNumbers = winNumbers;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public long getHallo_id() {
        return hallo_id;
    }

    public void setHallo_id(long hallo_id) {
        this.hallo_id = hallo_id;
    }

    /**
     * level can be null after a NULL column is loaded through User_Table.loadFromCursor, so this
     * reports 0 instead.
     */
    public Integer getLevel() {
        if (this.level != null) {
            return this.level;
        }
        return 0;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getExp() {
        if (this.exp != null) {
            return this.exp;
        }
        return 0;
    }

    public void setExp(Integer exp) {
        this.exp = exp;
    }



    /**
     * Leaves out level, exp, hallo_id, recentGames and the today_* fields.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", rongcloudId='" + rongcloudId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", gender=" + gender +
                ", fightNumbers=" + fightNumbers +
                ", winNumbers=" + winNumbers +
                ", age=" + age +
                ", userType=" + userType +
                '}';
    }
}
