/*
 * Carries the description of one game as mutable fields, each with a paired getter and setter, and
 * has no constructor logic, validation or toString. The fields fall into groups: display data such
 * as name, icon and banner addresses; two parallel sets of URL, zip URL and checksum strings under
 * double_ and single_ prefixes; and int settings for robots, emoji and type. Unset strings read as
 * null and unset numbers as 0. Unlike ExaUser, the class does not implement Serializable.
 */
package com.alvero.halloapp.mvp.bean.result;

public class Game {

    /**
     * Held as an int rather than a boolean. This class gives no meaning to particular values and
     * accepts any int.
     */
    private int support_robot;
    private String course_url;
    private String game_hash_id;
    private String name;
    private String icon_url;
    private String banner_url;
    /**
     * An int code whose values are not checked here. A new instance reports 0 until the setter
     * runs.
     */
    private int screen_orientation;
    /**
     * The double_ group has four strings, including this https address that the single_ group
     * lacks. When adding a field to one group, check whether the other group needs it too.
     */
    private String double_url_https;
    /**
     * The checksum and the zip URL are separate strings. Nothing here ties a checksum to its zip
     * address or checks its format.
     */
    private String double_zip_checksum;
    private String double_url;
    private String double_zip_url;
    /**
     * A long, so it can hold values beyond the int range used by the other numeric fields.
     */
    private long updated_time;
    private int player_exp;
    private int service_exp;
    /**
     * is_support_emoji is an int flag and emoji_position a free string, and neither is checked
     * against the other.
     */
    private int is_support_emoji;
    private String emoji_position;
    /**
     * An int whose unit this class does not fix.
     */
    private int emoji_valid_time;
    /**
     * type and subtype are independent ints, and no pairing between them is checked.
     */
    private int type;
    private int subtype;
    /**
     * Starts the single_ group of url, zip checksum and zip URL, which mirrors the double_ fields
     * except for the https address.
     */
    private String single_url;
    private String single_zip_checksum;
    private String single_zip_url;

    public int getSupport_robot() {
        return support_robot;
    }

    public void setSupport_robot(int support_robot) {
        this.support_robot = support_robot;
    }

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public String getGame_hash_id() {
        return game_hash_id;
    }

    public void setGame_hash_id(String game_hash_id) {
        this.game_hash_id = game_hash_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public int getScreen_orientation() {
        return screen_orientation;
    }

    public void setScreen_orientation(int screen_orientation) {
        this.screen_orientation = screen_orientation;
    }

    public String getDouble_url_https() {
        return double_url_https;
    }

    public void setDouble_url_https(String double_url_https) {
        this.double_url_https = double_url_https;
    }

    public String getDouble_zip_checksum() {
        return double_zip_checksum;
    }

    public void setDouble_zip_checksum(String double_zip_checksum) {
        this.double_zip_checksum = double_zip_checksum;
    }

    public String getDouble_url() {
        return double_url;
    }

    public void setDouble_url(String double_url) {
        this.double_url = double_url;
    }

    public String getDouble_zip_url() {
        return double_zip_url;
    }

    public void setDouble_zip_url(String double_zip_url) {
        this.double_zip_url = double_zip_url;
    }

    public long getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(long updated_time) {
        this.updated_time = updated_time;
    }

    public int getPlayer_exp() {
        return player_exp;
    }

    public void setPlayer_exp(int player_exp) {
        this.player_exp = player_exp;
    }

    public int getService_exp() {
        return service_exp;
    }

    public void setService_exp(int service_exp) {
        this.service_exp = service_exp;
    }

    public int getIs_support_emoji() {
        return is_support_emoji;
    }

    public void setIs_support_emoji(int is_support_emoji) {
        this.is_support_emoji = is_support_emoji;
    }

    public String getEmoji_position() {
        return emoji_position;
    }

    public void setEmoji_position(String emoji_position) {
        this.emoji_position = emoji_position;
    }

    public int getEmoji_valid_time() {
        return emoji_valid_time;
    }

    public void setEmoji_valid_time(int emoji_valid_time) {
        this.emoji_valid_time = emoji_valid_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getSingle_url() {
        return single_url;
    }

    public void setSingle_url(String single_url) {
        this.single_url = single_url;
    }

    public String getSingle_zip_checksum() {
        return single_zip_checksum;
    }

    public void setSingle_zip_checksum(String single_zip_checksum) {
        this.single_zip_checksum = single_zip_checksum;
    }

    public String getSingle_zip_url() {
        return single_zip_url;
    }

    public void setSingle_zip_url(String single_zip_url) {
        this.single_zip_url = single_zip_url;
    }
}
