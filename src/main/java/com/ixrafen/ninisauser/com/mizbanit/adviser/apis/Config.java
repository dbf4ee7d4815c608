package com.ixrafen.ninisauser.com.mizbanit.adviser.apis;

/**
 * Values shared by the adviser screens while the app runs.
 */
public class Config {

    /**
     * The wallet balance in toman, as last read from get-user-infos.
     */
    public static int USER_CREDIT = 0;
}
