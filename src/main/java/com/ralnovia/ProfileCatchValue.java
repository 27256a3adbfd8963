/*
 * Parses the JSON string saved under "response" in default shared preferences. When its "success"
 * is true and it has a "data" key, GenericClass maps the whole string into userDataModel; results
 * stay in instance fields rather than being returned.
 */
package com.ralnovia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCatchValue{
    JSONObject object;
    SharedPreferences mSharedPreference;
    UserDataModel userDataModel;
    UserData userData;
    static ArrayList<ProfileJsonValue> arrayList = new ArrayList<>();


    public void values(Context basecontext) {
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(basecontext);
        final String resp = mSharedPreference.getString("response","");
        try {
            // With no saved response the string is empty, which JSONObject rejects with a
            // JSONException; the catch below handles it and the fields are left unchanged.
            object = new JSONObject(resp);
            userDataModel = null;
            userData = null;
            if (object.getBoolean("success")) {
                if (object.has("data")) {
                    System.out.print(resp);
                    userDataModel = GenericClass.genericFunction(resp, new UserDataModel());
                    System.out.print(userDataModel);
                }
                System.out.print(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            System.out.print(e);
        }

    }
}
