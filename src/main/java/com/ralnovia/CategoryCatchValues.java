/*
 * Parses the category response stored in the static CategoryDB.p into a CategoryDetailsModel.
 */
package com.ralnovia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCatchValues {
    static ArrayList<CategoryJsonvalue> arrayList=new ArrayList<CategoryJsonvalue>();
    CategoryDetailsModel categoryDetailsModel;
    JSONObject object;
    ViewAllActivity viewAllActivity=new ViewAllActivity();

    public  void values(){
        CategoryDB categoryDB=new CategoryDB(viewAllActivity.contextNew);
        // Only CategoryDB.updateFavs sets p, so that call must already have run in this process
        // for values() to get a response.
        String resp= CategoryDB.p;
        try
        {
            object = new JSONObject(resp);
            // Reset first, so it stays null when "success" is false; a JSON error is printed and
            // leaves it null as well.
            categoryDetailsModel= null;
            if(object.getBoolean("success"))
            {
                System.out.print(resp);
                categoryDetailsModel= GenericClass.genericFunction(resp,new CategoryDetailsModel());
                System.out.print(categoryDetailsModel);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            System.out.print(e);

        }

    }
}
