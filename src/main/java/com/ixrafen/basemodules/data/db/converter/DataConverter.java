package com.ixrafen.basemodules.data.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.ixrafen.basemodules.data.model.Data;

/**
 * Stores a question's Data block as its JSON text in questions.Data; null stays null.
 */
public class DataConverter {

    private final Gson gson = new Gson();

    @TypeConverter
    public String fromData(Data data) {
        // Null is kept as a null column instead of the JSON text "null".
        return data == null ? null : gson.toJson(data);
    }

    @TypeConverter
    public Data toDAta(String json) {
        // Null column text reads back as null, since Gson returns null for null input.
        return gson.fromJson(json, Data.class);
    }
}
