package com.ixrafen.basemodules.data.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a list of strings (place pictures, bookmark logos) as a JSON array text.
 */
public class StringListConverter {

    private final Gson gson = new Gson();
    /**
     * The anonymous subclass keeps List<String> past erasure for Gson.
     */
    private final Type type = new TypeToken<List<String>>() {}.getType();

    @TypeConverter
    public String fromStringList(List<String> list) {
        // Null stays a null column, not the text "null".
        return list == null ? null : gson.toJson(list, type);
    }

    @TypeConverter
    public List<String> toStringList(String json) {
        // A null column gives null, not an empty list.
        return gson.fromJson(json, type);
    }
}
