// Stand-in for the Facebook SDK (com.facebook): the signed-in account's token, kept in memory; it never expires.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    final String userId;
    /**
     * The SDK's token has no name or picture; these feed GraphRequest's answer in this stub.
     */
    final String name;
    final String pictureUrl;

    public AccessToken(String token, String userId, String name, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
