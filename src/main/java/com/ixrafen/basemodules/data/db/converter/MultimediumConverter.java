package com.ixrafen.basemodules.data.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrafen.basemodules.data.model.MultiMedium;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a media list as JSON text. Read back with its element type, so the items are MultiMedium
 * and not Gson maps.
 */
public class MultimediumConverter {

    private final Gson gson = new Gson();
    /**
     * Built once. The anonymous TypeToken subclass keeps List<MultiMedium> past erasure, which
     * Gson needs to build the items.
     */
    private final Type type = new TypeToken<List<MultiMedium>>() {}.getType();

    @TypeConverter
    public String fromMultimedium(List<MultiMedium> multimedia) {
        // Passing type writes the list by its declared element type.
        return multimedia == null ? null : gson.toJson(multimedia, type);
    }

    @TypeConverter
    public List<MultiMedium> toMultimedium(String json) {
        // A null column gives null, not an empty list.
        return gson.fromJson(json, type);
    }
}
