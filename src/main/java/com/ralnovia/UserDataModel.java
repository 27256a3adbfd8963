package com.ralnovia;

/**
 * The profile response: the user under "data".
 */
public class UserDataModel {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
