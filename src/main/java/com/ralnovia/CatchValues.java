/*
 * Parses the home response string held in DbResponse.p into a HomeListModel and a
 * ProductImageModel. values() first creates a DbResponse with the context from a newly made
 * MainActivity.
 */
package com.ralnovia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchValues {
    static JsonValue jsonValue= new JsonValue();
    static ArrayList<JsonValue> arrayList=new ArrayList<JsonValue>();
    HomeListModel homeListModel;
    ProductImageModel productImageModel;
    JSONObject jsonObject,object;
    MainActivity mainActivity=new MainActivity();
    static String id,name;
    public  void values()

    {

        DbResponse dbResponse=new DbResponse(mainActivity.contextNew);
        String resp= DbResponse.p;

        try {
            object = new JSONObject(resp);

                // Both models are reset to null and filled only when "success" is true; a JSON
                // error is printed, and any model already assigned by then is kept.
                homeListModel= null;
                productImageModel=null;
                if(object.getBoolean("success"))
                {
                    homeListModel= GenericClass.genericFunction(resp,new HomeListModel());
                    productImageModel= GenericClass.genericFunction(object.getJSONObject("product_image_paths").toString(),new ProductImageModel());
                }


            }
        catch(JSONException e)
        {
            e.printStackTrace();
            System.out.print(e);

        }

    }
}
