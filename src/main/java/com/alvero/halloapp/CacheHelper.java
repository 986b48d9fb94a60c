/*
 * Keeps shared static caches of users, games and chat rooms. User lookups read the local DBFlow
 * table or request the server through Retrofit and RxJava. A set of user ids already fetched from
 * the network decides whether AutoSelect may use the database. Each game and chat room list is
 * replaced as a whole by its setter and read back directly or filtered.
 */
package com.alvero.halloapp;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Model.User_Table;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CacheHelper {

    /**
     * These plain int values are passed to requestUserInfo; any other value skips the database and
     * requests the network with type 1.
     */
    public class DataPriority {
        /**
         * will fetch data from network firstly
         */
        public static final int ForceNetwork = 1;

        /**
         * read from DB only when this user was already fetched from network before,
         * otherwise request from network
         */
        public static final int AutoSelect   = 2;

        /**
         * get info from DB firstly, request network when nothing is in DB
         */
        public static final int DatabaseFirst = 3;
    }

    public static class UserCache {

        public interface UserInfoListener{
            void findUser(User user);
            void userNotFound();
        }

        /**
         * Ids fetched from the network since the process started; AutoSelect trusts the database
         * only for these. Entries are only added, never removed.
         */
        private static final HashSet<String> networkRequestMark = new HashSet<>();
        /**
         * Queries the database on the calling thread and returns null for a null or empty id or
         * when no row matches.
         */
        public static User syncGetUserInfo(String userId){
            if(TextUtils.isEmpty(userId)){
                return null;
            }
            return new Select()
                    .from(User.class)
                    .where(User_Table.userId.is(userId))
                    .querySingle();
        }

        /**
         *
         * @param userId
         * @param priority one of {@link DataPriority}
         * @param listener notified with the found user, or when the network lookup fails
         */
        @SuppressWarnings("unchecked")
        public static void requestUserInfo(final String userId, int priority,
                                           final UserInfoListener listener){
            // A null id returns without notifying the listener; an empty id is not rejected and
            // goes on to the lookup.
            if(userId == null){
                return;
            }

            if(priority == DataPriority.DatabaseFirst ||
                    priority == DataPriority.AutoSelect){

                // AutoSelect with an id not yet fetched from the network falls through to the
                // request below. Otherwise a matching database row is returned, and a missing row
                // also leads to the network.
                if(priority == DataPriority.AutoSelect &&
                        !networkRequestMark.contains(userId)){
                }else {
                    //read from DB
                    User user = new Select()
                            .from(User.class)
                            .where(User_Table.userId.is(userId))
                            .querySingle();
                    if(user != null){
                        if(listener != null){
                            listener.findUser(user);
                        }
                        return;
                    }
                }


            }

            //read from network
            Map<String,Object> params = new HashMap<>();
            params.put("user_id",userId);
            if(priority==DataPriority.ForceNetwork){
                params.put("type",0);
            }else {
                params.put("type",1);
            }
            RetrofitFactory
                    .getInstance()
                    .getUserInfo(params)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<UserInfo>(Utils.getApp()) {
                        @Override
                        protected void onHandleSuccess(UserInfo userInfo) {
                            // The id is marked before the listener is notified, so the next
                            // AutoSelect call for it reads the database. The built user reaches
                            // the RongCloud user cache before the listener sees it.
                            networkRequestMark.add(userId);
                            User user = User.buildWithBean(userInfo);
                            RongCloudUtils.updateUserCache(user);
                            if(listener != null){
                                listener.findUser(user);
                            }
                        }

                        @Override
                        protected void onHandleError(int status, String errorMessage) {
                            // userNotFound is called for any error handled here, not only for a
                            // missing user.
                            super.onHandleError(status, errorMessage);
                            if(listener != null){
                                listener.userNotFound();
                            }
                        }
                    });

        }
    }

    public static class GameCache {
        private static List<Game> gameList = new ArrayList<>();

        /**
         * Returns the live list, so callers see later setGameList changes, and edits made through
         * it change the cache.
         */
        public static List<Game> cachedGames(){
            return gameList;
        }

        /**
         * Builds a new list holding only GAMETYPE_PK games, in cache order.
         */
        public static List<Game> cachedGamesOutSingle(){        //除単机之外的游戏
            List<Game> tempGameList = new ArrayList<>();
            for(int i = 0; i < gameList.size(); i++){
                if(gameList.get(i).getType() == Constant.GameType.GAMETYPE_PK){
                    tempGameList.add(gameList.get(i));
                }
            }
            return tempGameList;
        }

        /**
         * Clears before copying, so passing the list from cachedGames empties the cache. A null
         * argument throws after the clear, leaving the cache empty.
         */
        public static void setGameList(List<Game> gameList) {
            GameCache.gameList.clear();
            GameCache.gameList.addAll(gameList);
        }

        /**
         * A linear scan returns the first game with an equal hash id, or null for a null or empty
         * id or when nothing matches.
         */
        public static Game getGameViaId(String gameHashId){
            if (TextUtils.isEmpty(gameHashId)) {
                return null;
            }

            for (Game game : gameList){
                if(gameHashId.equals(game.getGame_hash_id())){
                    return game;
                }
            }

            return null;
        }
    }

    public static class ChatroomCache{
        private static List<Chatroom> mChatroomList = new ArrayList<>();

        public static List<Chatroom> getChatroomList(){
            return mChatroomList;
        }

        /**
         * Follows the same clear-then-copy rule as setGameList, and getChatroomList likewise hands
         * out the live list.
         */
        public static void setChatroomList(List<Chatroom> chatroomList){
            mChatroomList.clear();
            mChatroomList.addAll(chatroomList);
        }
    }

}
