/*
 * Keeps one shared, lazily built object that holds a game catalogue as JSON text and turns that
 * text into a GameList on request. The first getInstance call constructs the object and runs the
 * inherited readCache before handing it out, and every later call returns that same object
 * untouched. gameList parses the inherited cacheString field with Gson on every call and turns any
 * parse failure into null, so callers see either a fresh GameList or null. The two protected
 * overrides give the superclass, through ordinary virtual dispatch, a fixed name "GameList" and a
 * built-in JSON document listing twenty-eight game entries.
 */
package com.alvero.halloapp.APICache;

import com.google.gson.Gson;
import com.alvero.halloapp.mvp.bean.result.GameList;

/**
 * The class declares no instance fields of its own: the text it parses lives in the inherited
 * cacheString, so whatever changes that field changes what the next gameList call returns. No
 * constructor is declared, so Java supplies an implicit public no-argument one; an object made
 * with new directly, rather than through getInstance, is a separate object on which readCache has
 * not been called by this class.
 */
public class GameListCache extends BaseCache {
    /**
     * Holds the single shared object handed out by getInstance. It starts as null, is set exactly
     * once on the first getInstance call, and nothing in this class ever clears or replaces it, so
     * every caller in the process shares the same cacheString through this reference.
     */
    private static GameListCache instance;

    /**
     * Lazy accessor. The first call creates the object, stores it, loads it through readCache, and
     * returns it. Later calls skip straight to the return. For example, calling getInstance twice
     * in a row yields the same reference both times, and readCache has run only once, during the
     * first call. Callers that want the parsed catalogue normally chain this with gameList.
     */
    public static GameListCache getInstance() {
        // The null test is the only thing that decides whether to build and load the object; once
        // the field is set, this branch is never entered again for the rest of the process.
        if(instance == null) {
            // The field is assigned before readCache runs. So if readCache throws, the exception
            // reaches this first caller, but the field already holds the object, and a later
            // getInstance call returns it without calling readCache again.
            instance = new GameListCache();
            // Loading happens here, before the first return, so a caller can call gameList
            // straight after getInstance without any separate loading step of its own.
            instance.readCache();
        }
        // Returns the shared object whether it was created in this call or an earlier one.
        return instance;
    }

    /**
     * Builds a new GameList from the current cacheString on every call, using a fresh Gson each
     * time. Two calls therefore return two distinct objects, and changing one returned object
     * never affects what a later call returns. Callers must check for null: a null result covers
     * malformed text, text whose shape does not match GameList, and a null cacheString, because
     * Gson returns null rather than throwing when given a null string. Parsing the whole catalogue
     * again on every call means callers that need it repeatedly may want to keep the result
     * themselves.
     */
    public GameList gameList() {
        // The try covers only the parse, so the catch below sees exactly the failures raised while
        // Gson reads cacheString. Gson reports bad input with unchecked exceptions, which is why
        // the catch is needed to turn them into a plain null.
        try {
            // Gson matches JSON keys to GameList fields. Keys that have no matching field are
            // skipped. Fields whose key is absent keep their Java defaults: null for objects, 0
            // for numbers, false for booleans. For instance, text of just "{}" parses without
            // error into a non-null GameList whose fields all hold those defaults, so a non-null
            // result does not by itself prove that any games were read.
            return new Gson().fromJson(cacheString, GameList.class);
        } catch (Exception e) {
            // The exception is dropped without being logged or rethrown. A broken cacheString
            // therefore shows up to callers only as a null return, with nothing to tell one kind
            // of failure from another.
            return null;
        }
    }

    /**
     * Supplies the name the superclass asks for when it calls apiName on this object. The result
     * is a fixed literal, so every instance reports the same value.
     */
    @Override
    protected String apiName() {
        // Changing this literal changes the value that every BaseCache code path calling apiName
        // receives for this cache. The returned text must also be kept distinct from anything else
        // that relies on it.
        return "GameList";
    }

    /**
     * Supplies the built-in catalogue the superclass asks for when it calls defaultString on this
     * object. Every piece is a string literal joined with +, which makes the whole return value a
     * constant expression in Java. Each call therefore returns the same interned String, with no
     * text built at run time. Its shape matters to gameList whenever this text ends up in
     * cacheString. It must stay a single valid JSON object, or gameList yields null for it.
     */
    @Override
    protected String defaultString() {
        // The text is one object whose "gamelist" array holds twenty-eight entries. All entries
        // have the same keys. Entries with "type" 1 fill the double_url, double_zip_url and
        // double_zip_checksum fields and leave the three single_* fields empty. Entries with
        // "type" 2 carry "0" in double_url, empty double zip fields, and a filled single_url. The
        // "\n" pieces add only whitespace, which JSON ignores. When adding or removing an entry,
        // keep the "}," separator after every entry except the last, because a stray or missing
        // comma makes the whole text invalid.
        return "{\n" +
                "    \"gamelist\": [\n" +
                "        {\n" +
                "            \"game_hash_id\": \"eOXJ4zj\",\n" +
                "            \"name\": \"Naughty School\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-04-26/0e00d9e1a49f8dee85d520c003003218.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-04-26/3029e35409cc461b832557923d1fc6cc.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/ddf0883080e441545221c7f2e2bdc326.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/naughty-school/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/naughty-school/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"77f9c894ddbeb2553fa1c722994ff935\",\n" +
                "            \"updated_time\": 1529398101,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/afb2767fc0a32e89b455ee225ac67335.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"eOXxE54\",\n" +
                "            \"name\": \"Candy Crush\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-04-24/d536684c94d6304bb6f0081974205b09.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-04-19/ebbf5337b9ea69038ae1aa8c037198d3.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/f77e5d5ec53048ed53c8e5f32862f7ce.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/candy-crush/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/candy-crush/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"5ad2872c81988a5f191417f7fa5de57c\",\n" +
                "            \"updated_time\": 1529398089,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/66148230393835daa2fc369a97dda59b.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 1,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0.18\\\",\\\"y\\\":\\\"0.08\\\"},\\\"b\\\":{\\\"x\\\":\\\"0.64\\\",\\\"y\\\":\\\"0.08\\\"}}\",\n" +
                "            \"emoji_valid_time\": 3,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"wo1dGpa\",\n" +
                "            \"name\": \"Total  Soccer\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-05-05/1a93ed75cde6877cc05854e26d0f8907.jpg\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-05-05/c6b66eba2a3aa0012950fb61f67d2d29.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/980f3f2a9d3b1fad3a9161e18eeda30a.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/total-soccer/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/total-soccer/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"dd9baa751163ff9955f4d3537b68b886\",\n" +
                "            \"updated_time\": 1529398075,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-05/4ae1587cd83676be9717f676745f1ea4.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 1,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0.28\\\",\\\"y\\\":\\\"0.02\\\"},\\\"b\\\":{\\\"x\\\":\\\"0.585\\\",\\\"y\\\":\\\"0.02\\\"}}\",\n" +
                "            \"emoji_valid_time\": 3,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"DO8mlG6\",\n" +
                "            \"name\": \"Connect 4\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-03-27/086ad5a00e74cef88696203f012c9324.jpg\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-03-27/a67a0b0caad9ad574b28226a8183e716.jpg\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/cb880df120c5fada4092bb0d1a7bb1e6.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/connect-4/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/connect-4/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"30663e594511492b82dce8abaeeca03c\",\n" +
                "            \"updated_time\": 1529398062,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/261fd8359a6f17e17553cd3dcbecb44d.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 1,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0.27\\\",\\\"y\\\":\\\"0.08\\\"},\\\"b\\\":{\\\"x\\\":\\\"0.56\\\",\\\"y\\\":\\\"0.08\\\"}}\",\n" +
                "            \"emoji_valid_time\": 3,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"eOXn7Vm\",\n" +
                "            \"name\": \"Gold Miner\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-20/b12aaaaa83a42ed73e416244a0c6e185.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-03-28/49235afd54ab3526a3822a7cd029386d.jpg\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/1db48c3c9d3a7f67f9c33c58d5a0624d.png\",\n" +
                "            \"screen_orientation\": 2,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/gold-miner/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/gold-miner/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"79514da4a75dab6eba416a28fee81139\",\n" +
                "            \"updated_time\": 1529398046,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/77bf3fad3801c240a533ab5ff8646904.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"6MVgNpV\",\n" +
                "            \"name\": \"Tetris\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-03-27/e8aef3f4532ba654e4fe2e5a5b738ec0.jpg\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-04-27/f9cbdd2488c0af2970b5bde98d3a2a6d.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/43f65d9f118faa00ac3e1013c7ad09b7.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/tetris/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/tetris/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"9d379054c7ac4d2f467d89eed10b9453\",\n" +
                "            \"updated_time\": 1529398034,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/d931c46e0d886130b919f282e647d8f8.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"m8GvwbZ\",\n" +
                "            \"name\": \"Ludo  King\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-04-24/9d02b5f09cde781ee6ed8ef6a4fe281a.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-04-17/6d0c878e31980b60c356923b82be911d.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-05-09/4122c779b03389656193ca9da5f7b6ed.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"https://h5game.gamehub.example/ludo-king/20180614/index.html\",\n" +
                "            \"double_zip_url\": \"http://qiniu.h5game.gamehub.example/ludo-king/20180614.zip\",\n" +
                "            \"double_zip_checksum\": \"e7987c5a492d9bb962d5baa506c6e5e5\",\n" +
                "            \"updated_time\": 1529398008,\n" +
                "            \"support_robot\": 1,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-05-03/1a22617ac3724603e39fec50bf228ff3.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 1,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0.13\\\",\\\"y\\\":\\\"0.8\\\"},\\\"b\\\":{\\\"x\\\":\\\"0.53\\\",\\\"y\\\":\\\"0.16\\\"}}\",\n" +
                "            \"emoji_valid_time\": 3,\n" +
                "            \"type\": 1,\n" +
                "            \"subtype\": 0,\n" +
                "            \"single_url\": \"\",\n" +
                "            \"single_zip_checksum\": \"\",\n" +
                "            \"single_zip_url\": \"\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"m8oDGOa\",\n" +
                "            \"name\": \"Hero rush\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-15/614f7c6038d244048ac8d1d4d016e60b.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-15/6d1f43296b1640895897e564dcad9586.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-15/30b379a5f35b9bd922032aede4c37d20.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529073213,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-15/0db92f1e9bf55d9347bac5924d5bae9e.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/hero-rush/index.html\",\n" +
                "            \"single_zip_checksum\": \"23\",\n" +
                "            \"single_zip_url\": \"23\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"rlJgLlg\",\n" +
                "            \"name\": \"4+1 Bomb\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-15/5678edb13deb18402a70adc608b9addc.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-15/cd2b0f4988e493823b2656baf1c068d0.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-15/40abf29a7988230dca187387823017f2.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529072598,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-15/08adab6394fe726bcbd14d326e33c421.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/4+1Bomb/index.html\",\n" +
                "            \"single_zip_checksum\": \"22\",\n" +
                "            \"single_zip_url\": \"22\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"Q1Og6aP\",\n" +
                "            \"name\": \"Hextris\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/0f7f2e7309be7d9e43b4e01e5102079a.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/32a2d516eabac76efd7a6510ecdf4bc1.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/554825583a0cdaca7bbbe859127d7ea3.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071777,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/95cb691d30d20269ab1b9faded7cc0e9.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/hextris/index.html\",\n" +
                "            \"single_zip_checksum\": \"1\",\n" +
                "            \"single_zip_url\": \"1\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"wo1n9o6\",\n" +
                "            \"name\": \"Rotating  Santa\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/9a8e2c745845f6fd30331f62529d6b71.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/d8fa43ab44fe7f763805e14737691f86.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/95bc035dcfc37c37c82e1be6d6f2e423.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217514,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/2238ba2bd62c6b99870526a5906abe52.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/rotating-santa/index.html\",\n" +
                "            \"single_zip_checksum\": \"10\",\n" +
                "            \"single_zip_url\": \"10\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"YzjYx38\",\n" +
                "            \"name\": \"Rhino Skate\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/504dc57052246a3ec1bfba1ee52a36cb.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/fee61f911fb4ed70fff43fafad720a80.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/cc9f6f1ecb5fdec937dd818036bd53cb.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528225581,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/0026b99c646670988935df09b0a04f51.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/rhino-skate/index.html\",\n" +
                "            \"single_zip_checksum\": \"18\",\n" +
                "            \"single_zip_url\": \"18\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"DO273Dr\",\n" +
                "            \"name\": \"Magic Hexagons\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/9fb714359f7d901d5e69db9ba0450565.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/ed7bcc26b7ee650f94e8c4694e8d8f0d.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/51808890547eaca9a5bf28c37ee5e70c.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071799,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/6f72f651de806c43f3317434f927af4e.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/magic-hexagons/index.html\",\n" +
                "            \"single_zip_checksum\": \"2\",\n" +
                "            \"single_zip_url\": \"2\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"vjDnBWj\",\n" +
                "            \"name\": \"Mini Fight\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/c99b80b6e48882cdb9b1c6ab7a280965.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/af6c5a03e354e40ceb898b55ca620867.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/4ffd3019719b4d57f8071c6d85935104.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217369,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/f0b72abe6eee680ace38d6bb3e22189f.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/mini-fight/index.html\",\n" +
                "            \"single_zip_checksum\": \"8\",\n" +
                "            \"single_zip_url\": \"8\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"Zx2wmDQ\",\n" +
                "            \"name\": \"Paper Plane\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/0ab6903c3fc36b90aa61a72364a9c7be.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/71cf1b5b90538f883f696a9b30865274.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/4625a4e46d3830fc184cf22b4f1300b2.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528352300,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/f45d2fad9cc9c8f63a419b5cf0377d77.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/paper-plane/index.html\",\n" +
                "            \"single_zip_checksum\": \"15\",\n" +
                "            \"single_zip_url\": \"15\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"l8gDvZE\",\n" +
                "            \"name\": \"Harry Down\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/deacab74acf7ddf59df0d1c43571cb7e.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/62dd7b9f3dbaace1a3f9af80029f48b1.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/1fc129ced2f08dcc7c826da140de5b15.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217578,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/0dbface12b61344d9704e6b15da49cf4.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/harrydown/index.html\",\n" +
                "            \"single_zip_checksum\": \"20\",\n" +
                "            \"single_zip_url\": \"20\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"eOoekZj\",\n" +
                "            \"name\": \"Stick Madcat\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/66fe31cac038db562018794aec1c104c.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/b75c3fb2e5d03cfad8bc89ea7ae330d6.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/7e9c12227f7ac8e19b270f6605c0e621.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071835,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/15093c76e307d79352e24d10fbc33f92.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/stick-madcat/index.html\",\n" +
                "            \"single_zip_checksum\": \"3\",\n" +
                "            \"single_zip_url\": \"3\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"7M35N5e\",\n" +
                "            \"name\": \"Sword Defend\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/201d7566434fcb20c0f220df0b7599a4.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/e1a92ee67c00b19842335742eca482e5.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/9990a2c0144f9e834607dcf83fdbdc57.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217705,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/5424df15e5c3738e28a5907cb1a6d554.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/sword-defend/index.html\",\n" +
                "            \"single_zip_checksum\": \"5\",\n" +
                "            \"single_zip_url\": \"5\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"DO27YV6\",\n" +
                "            \"name\": \"Skyscraper\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/3f6101800c57399f0cbbae78933508d5.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/ba096552666b278dba081127385d8a15.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/fff09fd6e98482c2a85e98d388c02743.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071912,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/5448dd872c6ccbb2aa14c0d4e951a4c2.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/skyscraper/index.html\",\n" +
                "            \"single_zip_checksum\": \"19\",\n" +
                "            \"single_zip_url\": \"19\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"zD4nxPX\",\n" +
                "            \"name\": \"Next Number\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/6be427a87d67ab6922506025bc43c90e.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/8030bfdbbcba3470f043ea392a2c7c9e.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/2430043ab96cd4cfdd6e61eb5302bd64.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528342271,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/2fd983c9e478b699544914fe73a056b3.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/next-number/index.html\",\n" +
                "            \"single_zip_checksum\": \"13\",\n" +
                "            \"single_zip_url\": \"13\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"pLOpnjl\",\n" +
                "            \"name\": \"Flying Fighter\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/8f7e4291c97eed4fbfc4ced37051de44.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/29d171248c60c2bb8eb544ae7dffcc66.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/baf70a15ce6fd9a7130dc7221d86a7db.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071891,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/57b8cb420d51f6d5ef7e09dbe07542de.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/flying-fighter/index.html\",\n" +
                "            \"single_zip_checksum\": \"12\",\n" +
                "            \"single_zip_url\": \"12\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"dO27E4Q\",\n" +
                "            \"name\": \"Wake Santa\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/1d463e705be6d1516e0db268c4f0ea99.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/0b7b16271d95a2f17244be8315f59a90.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/6ce4e48fb2add0532ca4094b18535d27.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528207352,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/579f4ecee1388b6e3af495e1cefa53f9.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/wake-santa/index.html\",\n" +
                "            \"single_zip_checksum\": \"11\",\n" +
                "            \"single_zip_url\": \"11\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"3bYa2wr\",\n" +
                "            \"name\": \"Let Me Grow\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/a00d721b5d42194de7938a4781c6c580.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/eff47e62ceac26a9f1a6a63e55c67ada.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/a09bada592138678e3fa6fecb973208d.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217608,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/e821390abd26defc75a7d7759d3fd938.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/letme-grow/index.html\",\n" +
                "            \"single_zip_checksum\": \"17\",\n" +
                "            \"single_zip_url\": \"17\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"AOkmrAJ\",\n" +
                "            \"name\": \"Ancient Ore\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/2c69ac8d0544aa0b61311ea14f71f97a.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/e2bc2032baa2ce9b880c25a9ecddba36.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/d3c0ac50eb971a86fa10d18ccee8c091.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217799,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/3f4bcccfee8d52a5368264855acd6a81.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/ancient-ore/index.html\",\n" +
                "            \"single_zip_checksum\": \"6\",\n" +
                "            \"single_zip_url\": \"6\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"Pm6paoa\",\n" +
                "            \"name\": \"Number Puzzle\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/0a8b298cc349fd56881768bfe7e4901c.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/16b19d406d6ff403ab7940456550c562.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/3524c38adacb226ad6f11d858d33a17e.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217678,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/12da1458c9f004bb0c820aa6ea1d3d48.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/number-puzzle/index.html\",\n" +
                "            \"single_zip_checksum\": \"14\",\n" +
                "            \"single_zip_url\": \"14\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"M1GBNme\",\n" +
                "            \"name\": \"Soccer Move\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/a6fdb7025ef4422b5bfb21a89bf76fff.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/f778a0a6945320dd8de353a4f753001b.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/d9f858ee303d0c6dd21954d207dae18b.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528217138,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/5c5826b43bdb809e64393104178afb88.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/soccer-move/index.html\",\n" +
                "            \"single_zip_checksum\": \"16\",\n" +
                "            \"single_zip_url\": \"16\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"EO2ew5M\",\n" +
                "            \"name\": \"Pilot Training\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/126f663cc1b28f3710db82d3e65e0c48.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/e82533a09e89e4361f9b8c1f85416a4c.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/5374b614e003098d095cbe25e1a0c68e.png\",\n" +
                "            \"screen_orientation\": 2,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1529071860,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/c16b79e283d0112360f802d70b64ea9a.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 1,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/pilot-training/index.html\",\n" +
                "            \"single_zip_checksum\": \"9\",\n" +
                "            \"single_zip_url\": \"9\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"game_hash_id\": \"pLOpn2b\",\n" +
                "            \"name\": \"Flying Egg\",\n" +
                "            \"icon_url\": \"https://static.gamehub.example/game/2018-06-05/085dd0ef1a422ca7702dbd0b8a9bf7de.png\",\n" +
                "            \"banner_url\": \"https://static.gamehub.example/game/2018-06-05/35b0d3fec5e9dd62dd78dba6468bd517.png\",\n" +
                "            \"banner_card_url\": \"https://static.gamehub.example/game/2018-06-05/d64fc8d1ddea95140eac638dbda9aca3.png\",\n" +
                "            \"screen_orientation\": 1,\n" +
                "            \"double_url\": \"0\",\n" +
                "            \"double_zip_url\": \"\",\n" +
                "            \"double_zip_checksum\": \"\",\n" +
                "            \"updated_time\": 1528206872,\n" +
                "            \"support_robot\": 0,\n" +
                "            \"course_url\": \"https://static.gamehub.example/game/2018-06-05/beed0d49f6b9994f9d6a35aa26f983bc.png\",\n" +
                "            \"player_exp\": 20,\n" +
                "            \"service_exp\": 10,\n" +
                "            \"is_support_emoji\": 0,\n" +
                "            \"emoji_position\": \"{\\\"a\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"},\\\"b\\\":{\\\"x\\\":\\\"0\\\",\\\"y\\\":\\\"0\\\"}}\",\n" +
                "            \"emoji_valid_time\": 0,\n" +
                "            \"type\": 2,\n" +
                "            \"subtype\": 2,\n" +
                "            \"single_url\": \"https://h5game-single.gamehub.example/flying-egg/index.html\",\n" +
                "            \"single_zip_checksum\": \"7\",\n" +
                "            \"single_zip_url\": \"7\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }
}
