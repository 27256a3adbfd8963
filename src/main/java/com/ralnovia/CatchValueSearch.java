/*
 * Parses the search response string held in DBResponseSerach.p into a SearchModel and a
 * ProductImagePaths, which values() stores in instance fields.
 */
package com.ralnovia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CatchValueSearch {

    JsonDatum jsonDatum;
    ProductImagePaths productImagePaths;
    SearchModel searchModel;
    JSONObject object;
    BaseActivity baseActivity=new BaseActivity();
    static ArrayList<JsonValue> arrayList=new ArrayList<JsonValue>();

    public  void values(){
    // Creates a DBResponseSerach with the context of a newly made BaseActivity before reading the
    // static p.
    DBResponseSerach dbResponseSerach=new DBResponseSerach(baseActivity.contextNew);
    String resp= DBResponseSerach.p;

        try
        {
        object = new JSONObject(resp);

        // Both results are reset and filled only when "success" is true; if a JSON error follows,
        // such as a missing product_image_paths, the error is printed and searchModel stays as
        // already assigned.
        searchModel= null;
        productImagePaths=null;
        if(object.getBoolean("success"))
        {
            System.out.print(resp);
            searchModel= GenericClass.genericFunction(resp,new SearchModel());
            productImagePaths= GenericClass.genericFunction(object.getJSONObject("product_image_paths").toString(),new ProductImagePaths());
        }
    }
        catch(JSONException e)
    {
        e.printStackTrace();
        System.out.print(e);

    }
}

}
