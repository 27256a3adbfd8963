/*
 * Parses the banner response string held in DbBanner.p into a BannerClass after creating a
 * DbBanner with the context of a newly made MainActivity.
 */
package com.ralnovia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchValuesBanner {
    static JsonValue jsonValue= new JsonValue();
    static ArrayList<JsonValue> arrayList=new ArrayList<JsonValue>();
    BannerClass bannerClass;
    JSONObject jsonObject,object;
    MainActivity mainActivity=new MainActivity();
    static String id,name;
    public  void values()

    {

        DbBanner dbBanner=new DbBanner(mainActivity.contextNew);
        String resp= DbBanner.p;

        try {
            object = new JSONObject(resp);

            // Starts as an empty BannerClass, so when "success" is false the field holds that
            // empty object rather than null.
            bannerClass= new BannerClass();

            if(object.getBoolean("success"))
            {
                bannerClass= GenericClass.genericFunction(resp,bannerClass);

            }


        }
        catch(JSONException e)
        {
            e.printStackTrace();
            System.out.print(e);

        }

    }
}
