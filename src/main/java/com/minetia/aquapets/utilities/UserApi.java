/*
 * Declares the account operations a backend offers: creating or updating a player, and logging in.
 */
package com.minetia.aquapets.utilities;

public interface UserApi {
    public static final String KEY_GAME_ID = "com.minetia.wildwords.gameid";
    
    String signup(String userName, String password, String email, String userId) throws ApiException;
    boolean login(String devUserName, String password);
}
