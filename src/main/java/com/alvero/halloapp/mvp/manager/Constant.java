/*
 * Groups app constants into nested classes by purpose. These cover preference key names used by
 * AppManager, intent extra keys, game start types, event codes, default limits and timeouts, user
 * types, game info flags, external account types, share targets and game types. The nested classes
 * hold only compile-time constants, so callers reach them as Constant.X.Y without creating
 * instances.
 */
package com.alvero.halloapp.mvp.manager;

public class Constant {

    //配置文件
    public static final String STRING = "StringConfig";
    public static final String INT = "IntConfig";
    public static final String BOOLEAN = "BooleanConfig";

    //存储Key
    public class InfoKey {
        /**
         * These are the key names in AppManager's preference store; changing any value leaves the
         * entry saved under the old name unreachable.
         */
        public static final String DeviceToken = "DEVICE_TOKEN";
        public static final String UserToken = "USER_TOKEN";
        /**
         * setCurrentUserId and writeUserTokenToCache both write this same key.
         */
        public static final String UserId = "userId";
        public static final String RongCloudToken = "RONG_CLOUD_TOKEN";
        /**
         * Both expiry entries hold epoch seconds, because AppManager's token checks compare them
         * with the current time divided by 1000.
         */
        public static final String DeviceTokenExpiredTime = "DEVICE_TOKEN_EXPIRED_TIME";
        public static final String UserTokenExpiredTime = "USER_TOKEN_EXPIRED_TIME";
        public static final String ChatRoomId = "CHATROOMID";
        public static final String ChatRoomName = "CHATROOMNAME";
        public static final String Language = "LANGUAGE";
    }

    //Intent Extra
    public class IntentKey {
        public static final String GAMESTARTTYPE = "GameStartType";
        public static final String UserTypeKey = "UserTypeKey";
        public static final String GameResultKey = "GameResultKey";
    }

    //Game的引入方式
    public class GameStartType {
        public static final int PrivateInvitation = 1;
        public static final int ChatroomInvitation = 2;
        public static final int MatchingType = 3;
        public static final int CustomerService = 4;
        public static final int SingleGame = 5;

    }

    public class EventCode {
        public static final int EVENT_A = 1000;
        public static final int EVENT_B = 1001;
    }

    public class DefaultValue {
        /*webview time out*/
        public static final int webViewTimeout = 30;
        public static final int InviteTimesLimit = 3;
        /*min exposure time*/
        public static final int minExpTime = 10;
        /*match time wait*/
        public static final int MatchingWaitTimeSeconds = 5;
        public static final int InvitationValidateTimeSeconds = 60;

        /*nickname length limits*/
        public static final int NicknameMinLength = 1;
        public static final int NicknameMaxLength = 50;
        public static final int TimeToWaitForReMatch = 20;
        public static final String gameInstruction = "http://game-help.example/howtoplay";
        public static final String appDownloadUrl = "https://play.google.com/store/apps/details?id=com.alvero.halloapp";
        public static final String levelInstruction = "http://game-help.example/whatislevel";
    }

    /*1.other 2.user*/
    public class UserType {
        /**
         * AppManager.userStatus uses these values, starting at isOther.
         */
        public static final int isOther = 1;
        public static final int isUser = 2;
    }

    public class gameInfo{
        /**
         * The AI flags and the orientation flags are separate sets that both use 1, so a field
         * must be known to hold one set before it is compared.
         */
        public static final int IsNoAi = 0;
        public static final int IsSupportAi = 1;
        public static final int Vertical = 1;
        public static final int Cross = 2;

    }

    public class ExtAccountType {
       /**
        * Shares the value 1 for Facebook with ShareTo, but the two are separate sets and are not
        * interchangeable.
        */
       public static final int Facebook = 1;
       public static final int Google = 2;

    }

    public class ShareTo {
        public static final int Facebook = 1;
        public static final int Whatsapp = 2;
        public static final int Sms = 3;
    }

    public class GameType {
        public static final int GAMETYPE_PK = 1;
        public static final int GAMETYPE_SINGLE = 2;
        public static final int GAMETYPE_SINGLE_SCAN = 3;
    }
}
