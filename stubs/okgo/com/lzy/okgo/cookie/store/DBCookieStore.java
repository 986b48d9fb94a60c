// Stand-in for OkGo: cookies kept in an SQLite table, so they outlive the process.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore extends SQLiteOpenHelper implements CookieStore {

    private static final String TABLE = "cookie";

    public DBCookieStore(Context context) {
        super(context.getApplicationContext(), "okgo_cookie.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (host TEXT, name TEXT, domain TEXT, path TEXT, cookie TEXT,"
                + " PRIMARY KEY (name, domain, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A cookie already expired removes the stored one of the same name, domain and path.
     */
    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = getWritableDatabase();
        for (Cookie cookie : cookies) {
            String[] key = {cookie.name(), cookie.domain(), cookie.path()};
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                db.delete(TABLE, "name = ? AND domain = ? AND path = ?", key);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("name", cookie.name());
            values.put("domain", cookie.domain());
            values.put("path", cookie.path());
            values.put("cookie", cookie.toString());
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Every stored row is read and returned whenever Cookie.matches accepts the url, so a domain
     * cookie saved from one host is also sent to the domain's other hosts; OkGo's store looks
     * cookies up by the request's host alone.
     */
    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<String[]> stale = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"host", "name", "domain", "path", "cookie"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                HttpUrl origin = new HttpUrl.Builder().scheme(url.scheme()).host(cursor.getString(0)).build();
                Cookie cookie = Cookie.parse(origin, cursor.getString(4));
                if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                    stale.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        } finally {
            cursor.close();
        }
        for (String[] key : stale) {
            db.delete(TABLE, "name = ? AND domain = ? AND path = ?", key);
        }
        return result;
    }
}
