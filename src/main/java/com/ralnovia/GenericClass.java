/*
 * Parses a JSON string and maps it with Gson onto the runtime class of t. t must not be null,
 * because its class picks the result type.
 */
package com.ralnovia;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GenericClass {
    public static <T> T genericFunction(String jsonString, T t){
        JsonParser mJsonParser = new JsonParser();

        JsonElement mJson =  mJsonParser.parse(jsonString);
        Gson gson = new Gson();
        return (T) gson.fromJson(mJson,t.getClass());
    }
}
