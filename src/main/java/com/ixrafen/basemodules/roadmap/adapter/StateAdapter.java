/*
 * Builds a two-level picker for a RecyclerView. It first lists the titles from an embedded states
 * JSON array, and once a row is tapped it lists the titles of the city entries whose stateid
 * matches that state, then passes a combined "state - city" string to a
 * RoadmapInterface.StateDialog. The constructor parses both embedded JSON strings with Gson and
 * groups the city titles by stateid into citiesArray, so binding reads ready-made lists instead of
 * scanning JSON. The listOfCities flag and stateId are shared by getItemCount, onBindViewHolder
 * and the click listeners, and together they decide which list is shown and how many rows it has.
 * The RecyclerView captured in onAttachedToRecyclerView is needed by the first click to scroll the
 * new list back to its top.
 */
package com.ixrafen.basemodules.roadmap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses one view type for both levels. Switching from states to cities happens in place, by
 * changing listOfCities and stateId and then calling notifyDataSetChanged, rather than by
 * installing a new adapter. So the same instance serves both lists, and its mode fields survive
 * every rebind for as long as the instance is kept. The data itself is fixed after the
 * constructor; only the two mode fields change at runtime.
 */
public class StateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parsed form of jsonCities, where each element is an object with id, title and stateid.
     * Outside the constructor nothing reads it: the constructor uses it for its size and for
     * grouping, and binding goes through citiesArray.
     */
    JsonArray citiesJsonArray;
    /**
     * Parsed form of jsonStates: 31 objects stored in id order, so array position p holds the
     * state whose id is p + 1. This positional match with the citiesArray index (stateid - 1) is
     * what lets stateId index both structures. If jsonStates were reordered without matching ids,
     * a state title would be paired with another state's cities in the list and in the string sent
     * to onOkClicked.
     */
    JsonArray statesJsonArray;
    /**
     * Assigned in onAttachedToRecyclerView and null before that. The only read is the scroll in
     * the state-row click handler, and clicks can only come from views that RecyclerView has
     * already created for an attached adapter.
     */
    RecyclerView recyclerView;
    /**
     * Mode flag: false shows states, and true shows the cities of stateId. The only assignment is
     * in the click listener, and it sets the flag to true. Nothing in this class sets it back to
     * false, so after a state has been chosen this instance keeps showing cities, and a return to
     * the state list needs a new adapter.
     */
    boolean listOfCities = false;
    /**
     * City titles grouped by state. Index i holds, in JSON order, the title of every city object
     * whose stateid is i + 1. For example, stateid 1 covers city ids 1 to 29, so
     * citiesArray.get(0) holds 29 titles, and stateid 19 has the single entry with id 274, so
     * citiesArray.get(18) holds one.
     */
    List<List<String>> citiesArray = new ArrayList<>();
    /**
     * Zero-based adapter position of the chosen state. It is used as an index into both
     * statesJsonArray and citiesArray, which works because of the id-order alignment described
     * above. Until the first state tap it holds Java's default of 0, but nothing reads it then,
     * because every use sits behind a listOfCities check.
     */
    int stateId;
    /**
     * Receives the final selection. onOkClicked is called on it directly from city mode, so it
     * must be non-null by the time a city row is tapped. The constructor stores whatever it is
     * given without checks.
     */
    RoadmapInterface.StateDialog stateDialog;

    /**
     * Does all parsing and grouping eagerly on the calling thread, so building the adapter costs a
     * full parse of both embedded strings. Once the constructor returns, the parsed data stays as
     * it is, and later changes touch only the mode fields.
     */
    public StateAdapter(RoadmapInterface.StateDialog stateDialog) {
        // Kept for the city-click path in onBindViewHolder, which is the only place the dialog
        // callback is used.
        this.stateDialog = stateDialog;

        // City data: a JSON array of objects with a numeric id (1 to 440, ascending), a title
        // string and a stateid between 1 and 31 that refers to an id in jsonStates. Entries are
        // grouped by stateid in rising order except near the end, where the stateid 5 group (ids
        // 275 to 287) follows stateid 19. Grouping below does not depend on that order. Only the
        // order of entries within one stateid matters, because it becomes the row order of that
        // state's city list.
        String jsonCities = "[\n" +
                "  { \"id\": 1, \"title\": \"\u062a\u0628\u0631\u064a\u0632\", \"stateid\": 1 },\n" +
                "  { \"id\": 2, \"title\": \"\u0643\u0646\u062f\u0648\u0627\u0646\", \"stateid\": 1 },\n" +
                "  { \"id\": 3, \"title\": \"\u0628\u0646\u062f\u0631 \u0634\u0631\u0641\u062e\u0627\u0646\u0647\", \"stateid\": 1 },\n" +
                "  { \"id\": 4, \"title\": \"\u0645\u0631\u0627\u063a\u0647\", \"stateid\": 1 },\n" +
                "  { \"id\": 5, \"title\": \"\u0645\u064a\u0627\u0646\u0647\", \"stateid\": 1 },\n" +
                "  { \"id\": 6, \"title\": \"\u0634\u0628\u0633\u062a\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 7, \"title\": \"\u0645\u0631\u0646\u062f\", \"stateid\": 1 },\n" +
                "  { \"id\": 8, \"title\": \"\u062c\u0644\u0641\u0627\", \"stateid\": 1 },\n" +
                "  { \"id\": 9, \"title\": \"\u0633\u0631\u0627\u0628\", \"stateid\": 1 },\n" +
                "  { \"id\": 10, \"title\": \"\u0647\u0627\u062f\u064a\u0634\u0647\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 11, \"title\": \"\u0628\u0646\u0627\u0628\", \"stateid\": 1 },\n" +
                "  { \"id\": 12, \"title\": \"\u0643\u0644\u064a\u0628\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 13, \"title\": \"\u062a\u0633\u0648\u062c\", \"stateid\": 1 },\n" +
                "  { \"id\": 14, \"title\": \"\u0627\u0647\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 15, \"title\": \"\u0647\u0631\u064a\u0633\", \"stateid\": 1 },\n" +
                "  { \"id\": 16, \"title\": \"\u0639\u062c\u0628\u0634\u064a\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 17, \"title\": \"\u0647\u0634\u062a\u0631\u0648\u062f\", \"stateid\": 1 },\n" +
                "  { \"id\": 18, \"title\": \"\u0645\u0644\u0643\u0627\u0646\", \"stateid\": 1 },\n" +
                "  { \"id\": 19, \"title\": \"\u0628\u0633\u062a\u0627\u0646 \u0622\u0628\u0627\u062f\", \"stateid\": 1 },\n" +
                "  { \"id\": 20, \"title\": \"\u0648\u0631\u0632\u0642\u0627\u0646\", \"stateid\": 1 },\n" +
                "  { \"id\": 21, \"title\": \"\u0627\u0633\u0643\u0648\", \"stateid\": 1 },\n" +
                "  { \"id\": 22, \"title\": \"\u0622\u0630\u0631 \u0634\u0647\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 23, \"title\": \"\u0642\u0631\u0647 \u0622\u063a\u0627\u062c\", \"stateid\": 1 },\n" +
                "  { \"id\": 24, \"title\": \"\u0645\u0645\u0642\u0627\u0646\", \"stateid\": 1 },\n" +
                "  { \"id\": 25, \"title\": \"\u0635\u0648\u0641\u06cc\u0627\u0646\", \"stateid\": 1 },\n" +
                "  { \"id\": 26, \"title\": \"\u0627\u06cc\u0644\u062e\u0686\u06cc\", \"stateid\": 1 },\n" +
                "  { \"id\": 27, \"title\": \"\u062e\u0633\u0631\u0648\u0634\u0647\u0631\", \"stateid\": 1 },\n" +
                "  { \"id\": 28, \"title\": \"\u0628\u0627\u0633\u0645\u0646\u062c\", \"stateid\": 1 },\n" +
                "  { \"id\": 29, \"title\": \"\u0633\u0647\u0646\u062f\", \"stateid\": 1 },\n" +
                "  { \"id\": 30, \"title\": \"\u0627\u0631\u0648\u0645\u064a\u0647\", \"stateid\": 2 },\n" +
                "  { \"id\": 31, \"title\": \"\u0646\u0642\u062f\u0647\", \"stateid\": 2 },\n" +
                "  { \"id\": 32, \"title\": \"\u0645\u0627\u0643\u0648\", \"stateid\": 2 },\n" +
                "  { \"id\": 33, \"title\": \"\u062a\u0643\u0627\u0628\", \"stateid\": 2 },\n" +
                "  { \"id\": 34, \"title\": \"\u062e\u0648\u064a\", \"stateid\": 2 },\n" +
                "  { \"id\": 35, \"title\": \"\u0645\u0647\u0627\u0628\u0627\u062f\", \"stateid\": 2 },\n" +
                "  { \"id\": 36, \"title\": \"\u0633\u0631 \u062f\u0634\u062a\", \"stateid\": 2 },\n" +
                "  { \"id\": 37, \"title\": \"\u0686\u0627\u0644\u062f\u0631\u0627\u0646\", \"stateid\": 2 },\n" +
                "  { \"id\": 38, \"title\": \"\u0628\u0648\u0643\u0627\u0646\", \"stateid\": 2 },\n" +
                "  { \"id\": 39, \"title\": \"\u0645\u064a\u0627\u0646\u062f\u0648\u0622\u0628\", \"stateid\": 2 },\n" +
                "  { \"id\": 40, \"title\": \"\u0633\u0644\u0645\u0627\u0633\", \"stateid\": 2 },\n" +
                "  { \"id\": 41, \"title\": \"\u0634\u0627\u0647\u064a\u0646 \u062f\u0698\", \"stateid\": 2 },\n" +
                "  { \"id\": 42, \"title\": \"\u067e\u064a\u0631\u0627\u0646\u0634\u0647\u0631\", \"stateid\": 2 },\n" +
                "  { \"id\": 43, \"title\": \"\u0633\u064a\u0647 \u0686\u0634\u0645\u0647\", \"stateid\": 2 },\n" +
                "  { \"id\": 44, \"title\": \"\u0627\u0634\u0646\u0648\u064a\u0647\", \"stateid\": 2 },\n" +
                "  { \"id\": 45, \"title\": \"\u0686\u0627\u06cc\u067e\u0627\u0631\u0647\", \"stateid\": 2 },\n" +
                "  { \"id\": 46, \"title\": \"\u067e\u0644\u062f\u0634\u062a\", \"stateid\": 2 },\n" +
                "  { \"id\": 47, \"title\": \"\u0634\u0648\u0637\", \"stateid\": 2 },\n" +
                "  { \"id\": 48, \"title\": \"\u0627\u0631\u062f\u0628\u064a\u0644\", \"stateid\": 3 },\n" +
                "  { \"id\": 49, \"title\": \"\u0633\u0631\u0639\u064a\u0646\", \"stateid\": 3 },\n" +
                "  { \"id\": 50, \"title\": \"\u0628\u064a\u0644\u0647 \u0633\u0648\u0627\u0631\", \"stateid\": 3 },\n" +
                "  { \"id\": 51, \"title\": \"\u067e\u0627\u0631\u0633 \u0622\u0628\u0627\u062f\", \"stateid\": 3 },\n" +
                "  { \"id\": 52, \"title\": \"\u062e\u0644\u062e\u0627\u0644\", \"stateid\": 3 },\n" +
                "  { \"id\": 53, \"title\": \"\u0645\u0634\u06af\u064a\u0646 \u0634\u0647\u0631\", \"stateid\": 3 },\n" +
                "  { \"id\": 54, \"title\": \"\u0645\u063a\u0627\u0646\", \"stateid\": 3 },\n" +
                "  { \"id\": 55, \"title\": \"\u0646\u0645\u064a\u0646\", \"stateid\": 3 },\n" +
                "  { \"id\": 56, \"title\": \"\u0646\u064a\u0631\", \"stateid\": 3 },\n" +
                "  { \"id\": 57, \"title\": \"\u0643\u0648\u062b\u0631\", \"stateid\": 3 },\n" +
                "  { \"id\": 58, \"title\": \"\u0643\u064a\u0648\u064a\", \"stateid\": 3 },\n" +
                "  { \"id\": 59, \"title\": \"\u06af\u0631\u0645\u064a\", \"stateid\": 3 },\n" +
                "  { \"id\": 60, \"title\": \"\u0627\u0635\u0641\u0647\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 61, \"title\": \"\u0641\u0631\u064a\u062f\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 62, \"title\": \"\u0641\u0631\u064a\u062f\u0648\u0646 \u0634\u0647\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 63, \"title\": \"\u0641\u0644\u0627\u0648\u0631\u062c\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 64, \"title\": \"\u06af\u0644\u067e\u0627\u064a\u06af\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 65, \"title\": \"\u062f\u0647\u0627\u0642\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 66, \"title\": \"\u0646\u0637\u0646\u0632\", \"stateid\": 4 },\n" +
                "  { \"id\": 67, \"title\": \"\u0646\u0627\u064a\u064a\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 68, \"title\": \"\u062a\u064a\u0631\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 69, \"title\": \"\u0643\u0627\u0634\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 70, \"title\": \"\u0641\u0648\u0644\u0627\u062f \u0634\u0647\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 71, \"title\": \"\u0627\u0631\u062f\u0633\u062a\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 72, \"title\": \"\u0633\u0645\u064a\u0631\u0645\", \"stateid\": 4 },\n" +
                "  { \"id\": 73, \"title\": \"\u062f\u0631\u0686\u0647\", \"stateid\": 4 },\n" +
                "  { \"id\": 74, \"title\": \"\u06a9\u0648\u0647\u067e\u0627\u06cc\u0647\", \"stateid\": 4 },\n" +
                "  { \"id\": 75, \"title\": \"\u0645\u0628\u0627\u0631\u0643\u0647\", \"stateid\": 4 },\n" +
                "  { \"id\": 76, \"title\": \"\u0634\u0647\u0631\u0636\u0627\", \"stateid\": 4 },\n" +
                "  { \"id\": 77, \"title\": \"\u062e\u0645\u064a\u0646\u064a \u0634\u0647\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 78, \"title\": \"\u0634\u0627\u0647\u064a\u0646 \u0634\u0647\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 79, \"title\": \"\u0646\u062c\u0641 \u0622\u0628\u0627\u062f\", \"stateid\": 4 },\n" +
                "  { \"id\": 80, \"title\": \"\u062f\u0648\u0644\u062a \u0622\u0628\u0627\u062f\", \"stateid\": 4 },\n" +
                "  { \"id\": 81, \"title\": \"\u0632\u0631\u064a\u0646 \u0634\u0647\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 82, \"title\": \"\u0622\u0631\u0627\u0646 \u0648 \u0628\u064a\u062f\u06af\u0644\", \"stateid\": 4 },\n" +
                "  { \"id\": 83, \"title\": \"\u0628\u0627\u063a \u0628\u0647\u0627\u062f\u0631\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 84, \"title\": \"\u062e\u0648\u0627\u0646\u0633\u0627\u0631\", \"stateid\": 4 },\n" +
                "  { \"id\": 85, \"title\": \"\u0645\u0647\u0631\u062f\u0634\u062a\", \"stateid\": 4 },\n" +
                "  { \"id\": 86, \"title\": \"\u0639\u0644\u0648\u064a\u062c\u0647\", \"stateid\": 4 },\n" +
                "  { \"id\": 87, \"title\": \"\u0639\u0633\u06af\u0631\u0627\u0646\", \"stateid\": 4 },\n" +
                "  { \"id\": 88, \"title\": \"\u0646\u0647\u0636\u062a \u0622\u0628\u0627\u062f\", \"stateid\": 4 },\n" +
                "  { \"id\": 89, \"title\": \"\u062d\u0627\u062c\u064a \u0622\u0628\u0627\u062f\", \"stateid\": 4 },\n" +
                "  { \"id\": 90, \"title\": \"\u062a\u0648\u062f\u0634\u06a9\", \"stateid\": 4 },\n" +
                "  { \"id\": 91, \"title\": \"\u0648\u0631\u0632\u0646\u0647\", \"stateid\": 4 },\n" +
                "  { \"id\": 92, \"title\": \"\u0627\u064a\u0644\u0627\u0645\", \"stateid\": 6 },\n" +
                "  { \"id\": 93, \"title\": \"\u0645\u0647\u0631\u0627\u0646\", \"stateid\": 6 },\n" +
                "  { \"id\": 94, \"title\": \"\u062f\u0647\u0644\u0631\u0627\u0646\", \"stateid\": 6 },\n" +
                "  { \"id\": 95, \"title\": \"\u0622\u0628\u062f\u0627\u0646\u0627\u0646\", \"stateid\": 6 },\n" +
                "  { \"id\": 96, \"title\": \"\u0634\u064a\u0631\u0648\u0627\u0646 \u0686\u0631\u062f\u0627\u0648\u0644\", \"stateid\": 6 },\n" +
                "  { \"id\": 97, \"title\": \"\u062f\u0631\u0647 \u0634\u0647\u0631\", \"stateid\": 6 },\n" +
                "  { \"id\": 98, \"title\": \"\u0627\u064a\u0648\u0627\u0646\", \"stateid\": 6 },\n" +
                "  { \"id\": 99, \"title\": \"\u0633\u0631\u0627\u0628\u0644\u0647\", \"stateid\": 6 },\n" +
                "  { \"id\": 100, \"title\": \"\u0628\u0648\u0634\u0647\u0631\", \"stateid\": 7 },\n" +
                "  { \"id\": 101, \"title\": \"\u062a\u0646\u06af\u0633\u062a\u0627\u0646\", \"stateid\": 7 },\n" +
                "  { \"id\": 102, \"title\": \"\u062f\u0634\u062a\u0633\u062a\u0627\u0646\", \"stateid\": 7 },\n" +
                "  { \"id\": 103, \"title\": \"\u062f\u064a\u0631\", \"stateid\": 7 },\n" +
                "  { \"id\": 104, \"title\": \"\u062f\u064a\u0644\u0645\", \"stateid\": 7 },\n" +
                "  { \"id\": 105, \"title\": \"\u0643\u0646\u06af\u0627\u0646\", \"stateid\": 7 },\n" +
                "  { \"id\": 106, \"title\": \"\u06af\u0646\u0627\u0648\u0647\", \"stateid\": 7 },\n" +
                "  { \"id\": 107, \"title\": \"\u0631\u064a\u0634\u0647\u0631\", \"stateid\": 7 },\n" +
                "  { \"id\": 108, \"title\": \"\u062f\u0634\u062a\u064a\", \"stateid\": 7 },\n" +
                "  { \"id\": 109, \"title\": \"\u062e\u0648\u0631\u0645\u0648\u062c\", \"stateid\": 7 },\n" +
                "  { \"id\": 110, \"title\": \"\u0627\u0647\u0631\u0645\", \"stateid\": 7 },\n" +
                "  { \"id\": 111, \"title\": \"\u0628\u0631\u0627\u0632\u062c\u0627\u0646\", \"stateid\": 7 },\n" +
                "  { \"id\": 112, \"title\": \"\u062e\u0627\u0631\u0643\", \"stateid\": 7 },\n" +
                "  { \"id\": 113, \"title\": \"\u062c\u0645\", \"stateid\": 7 },\n" +
                "  { \"id\": 114, \"title\": \"\u06a9\u0627\u06a9\u06cc\", \"stateid\": 7 },\n" +
                "  { \"id\": 115, \"title\": \"\u0639\u0633\u0644\u0648\u06cc\u0647\", \"stateid\": 7 },\n" +
                "  { \"id\": 116, \"title\": \"\u0628\u0631\u062f\u062e\u0648\u0646\", \"stateid\": 7 },\n" +
                "  { \"id\": 117, \"title\": \"\u062a\u0647\u0631\u0627\u0646\", \"stateid\": 8 },\n" +
                "  { \"id\": 118, \"title\": \"\u0648\u0631\u0627\u0645\u064a\u0646\", \"stateid\": 8 },\n" +
                "  { \"id\": 119, \"title\": \"\u0641\u064a\u0631\u0648\u0632\u0643\u0648\u0647\", \"stateid\": 8 },\n" +
                "  { \"id\": 120, \"title\": \"\u0631\u064a\", \"stateid\": 8 },\n" +
                "  { \"id\": 121, \"title\": \"\u062f\u0645\u0627\u0648\u0646\u062f\", \"stateid\": 8 },\n" +
                "  { \"id\": 122, \"title\": \"\u0627\u0633\u0644\u0627\u0645\u0634\u0647\u0631\", \"stateid\": 8 },\n" +
                "  { \"id\": 123, \"title\": \"\u0631\u0648\u062f\u0647\u0646\", \"stateid\": 8 },\n" +
                "  { \"id\": 124, \"title\": \"\u0644\u0648\u0627\u0633\u0627\u0646\", \"stateid\": 8 },\n" +
                "  { \"id\": 125, \"title\": \"\u0628\u0648\u0645\u0647\u0646\", \"stateid\": 8 },\n" +
                "  { \"id\": 126, \"title\": \"\u062a\u062c\u0631\u064a\u0634\", \"stateid\": 8 },\n" +
                "  { \"id\": 127, \"title\": \"\u0641\u0634\u0645\", \"stateid\": 8 },\n" +
                "  { \"id\": 128, \"title\": \"\u0643\u0647\u0631\u064a\u0632\u0643\", \"stateid\": 8 },\n" +
                "  { \"id\": 129, \"title\": \"\u067e\u0627\u0643\u062f\u0634\u062a\", \"stateid\": 8 },\n" +
                "  { \"id\": 130, \"title\": \"\u0686\u0647\u0627\u0631\u062f\u0627\u0646\u06af\u0647\", \"stateid\": 8 },\n" +
                "  { \"id\": 131, \"title\": \"\u0634\u0631\u064a\u0641 \u0622\u0628\u0627\u062f\", \"stateid\": 8 },\n" +
                "  { \"id\": 132, \"title\": \"\u0642\u0631\u0686\u0643\", \"stateid\": 8 },\n" +
                "  { \"id\": 133, \"title\": \"\u0628\u0627\u0642\u0631\u0634\u0647\u0631\", \"stateid\": 8 },\n" +
                "  { \"id\": 134, \"title\": \"\u0634\u0647\u0631\u064a\u0627\u0631\", \"stateid\": 8 },\n" +
                "  { \"id\": 135, \"title\": \"\u0631\u0628\u0627\u0637 \u0643\u0631\u064a\u0645\", \"stateid\": 8 },\n" +
                "  { \"id\": 136, \"title\": \"\u0642\u062f\u0633\", \"stateid\": 8 },\n" +
                "  { \"id\": 137, \"title\": \"\u0645\u0644\u0627\u0631\u062f\", \"stateid\": 8 },\n" +
                "  { \"id\": 138, \"title\": \"\u0634\u0647\u0631\u0643\u0631\u062f\", \"stateid\": 9 },\n" +
                "  { \"id\": 139, \"title\": \"\u0641\u0627\u0631\u0633\u0627\u0646\", \"stateid\": 9 },\n" +
                "  { \"id\": 140, \"title\": \"\u0628\u0631\u0648\u062c\u0646\", \"stateid\": 9 },\n" +
                "  { \"id\": 141, \"title\": \"\u0686\u0644\u06af\u0631\u062f\", \"stateid\": 9 },\n" +
                "  { \"id\": 142, \"title\": \"\u0627\u0631\u062f\u0644\", \"stateid\": 9 },\n" +
                "  { \"id\": 143, \"title\": \"\u0644\u0631\u062f\u06af\u0627\u0646\", \"stateid\": 9 },\n" +
                "  { \"id\": 144, \"title\": \"\u0633\u0627\u0645\u0627\u0646\", \"stateid\": 9 },\n" +
                "  { \"id\": 145, \"title\": \"\u0642\u0627\u0626\u0646\", \"stateid\": 10 },\n" +
                "  { \"id\": 146, \"title\": \"\u0641\u0631\u062f\u0648\u0633\", \"stateid\": 10 },\n" +
                "  { \"id\": 147, \"title\": \"\u0628\u064a\u0631\u062c\u0646\u062f\", \"stateid\": 10 },\n" +
                "  { \"id\": 148, \"title\": \"\u0646\u0647\u0628\u0646\u062f\u0627\u0646\", \"stateid\": 10 },\n" +
                "  { \"id\": 149, \"title\": \"\u0633\u0631\u0628\u064a\u0634\u0647\", \"stateid\": 10 },\n" +
                "  { \"id\": 150, \"title\": \"\u0637\u0628\u0633 \u0645\u0633\u06cc\u0646\u0627\", \"stateid\": 10 },\n" +
                "  { \"id\": 151, \"title\": \"\u0642\u0647\u0633\u062a\u0627\u0646\", \"stateid\": 10 },\n" +
                "  { \"id\": 152, \"title\": \"\u062f\u0631\u0645\u06cc\u0627\u0646\", \"stateid\": 10 },\n" +
                "  { \"id\": 153, \"title\": \"\u0645\u0634\u0647\u062f\", \"stateid\": 11 },\n" +
                "  { \"id\": 154, \"title\": \"\u0646\u064a\u0634\u0627\u0628\u0648\u0631\", \"stateid\": 11 },\n" +
                "  { \"id\": 155, \"title\": \"\u0633\u0628\u0632\u0648\u0627\u0631\", \"stateid\": 11 },\n" +
                "  { \"id\": 156, \"title\": \"\u0643\u0627\u0634\u0645\u0631\", \"stateid\": 11 },\n" +
                "  { \"id\": 157, \"title\": \"\u06af\u0646\u0627\u0628\u0627\u062f\", \"stateid\": 11 },\n" +
                "  { \"id\": 158, \"title\": \"\u0637\u0628\u0633\", \"stateid\": 11 },\n" +
                "  { \"id\": 159, \"title\": \"\u062a\u0631\u0628\u062a \u062d\u064a\u062f\u0631\u064a\u0647\", \"stateid\": 11 },\n" +
                "  { \"id\": 160, \"title\": \"\u062e\u0648\u0627\u0641\", \"stateid\": 11 },\n" +
                "  { \"id\": 161, \"title\": \"\u062a\u0631\u0628\u062a \u062c\u0627\u0645\", \"stateid\": 11 },\n" +
                "  { \"id\": 162, \"title\": \"\u062a\u0627\u064a\u0628\u0627\u062f\", \"stateid\": 11 },\n" +
                "  { \"id\": 163, \"title\": \"\u0642\u0648\u0686\u0627\u0646\", \"stateid\": 11 },\n" +
                "  { \"id\": 164, \"title\": \"\u0633\u0631\u062e\u0633\", \"stateid\": 11 },\n" +
                "  { \"id\": 165, \"title\": \"\u0628\u0631\u062f\u0633\u0643\u0646\", \"stateid\": 11 },\n" +
                "  { \"id\": 166, \"title\": \"\u0641\u0631\u064a\u0645\u0627\u0646\", \"stateid\": 11 },\n" +
                "  { \"id\": 167, \"title\": \"\u0686\u0646\u0627\u0631\u0627\u0646\", \"stateid\": 11 },\n" +
                "  { \"id\": 168, \"title\": \"\u062f\u0631\u06af\u0632\", \"stateid\": 11 },\n" +
                "  { \"id\": 169, \"title\": \"\u0643\u0644\u0627\u062a\", \"stateid\": 11 },\n" +
                "  { \"id\": 170, \"title\": \"\u0637\u0631\u0642\u0628\u0647\", \"stateid\": 11 },\n" +
                "  { \"id\": 171, \"title\": \"\u0633\u0631 \u0648\u0644\u0627\u06cc\u062a\", \"stateid\": 11 },\n" +
                "  { \"id\": 172, \"title\": \"\u0628\u062c\u0646\u0648\u0631\u062f\", \"stateid\": 12 },\n" +
                "  { \"id\": 173, \"title\": \"\u0627\u0633\u0641\u0631\u0627\u064a\u0646\", \"stateid\": 12 },\n" +
                "  { \"id\": 174, \"title\": \"\u062c\u0627\u062c\u0631\u0645\", \"stateid\": 12 },\n" +
                "  { \"id\": 175, \"title\": \"\u0634\u064a\u0631\u0648\u0627\u0646\", \"stateid\": 12 },\n" +
                "  { \"id\": 176, \"title\": \"\u0622\u0634\u062e\u0627\u0646\u0647\", \"stateid\": 12 },\n" +
                "  { \"id\": 177, \"title\": \"\u06af\u0631\u0645\u0647\", \"stateid\": 12 },\n" +
                "  { \"id\": 178, \"title\": \"\u0633\u0627\u0631\u0648\u062c\", \"stateid\": 12 },\n" +
                "  { \"id\": 179, \"title\": \"\u0627\u0647\u0648\u0627\u0632\", \"stateid\": 13 },\n" +
                "  { \"id\": 180, \"title\": \"\u0627\u064a\u0631\u0627\u0646\u0634\u0647\u0631\", \"stateid\": 13 },\n" +
                "  { \"id\": 181, \"title\": \"\u0634\u0648\u0634\", \"stateid\": 13 },\n" +
                "  { \"id\": 182, \"title\": \"\u0622\u0628\u0627\u062f\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 183, \"title\": \"\u062e\u0631\u0645\u0634\u0647\u0631\", \"stateid\": 13 },\n" +
                "  { \"id\": 184, \"title\": \"\u0645\u0633\u062c\u062f \u0633\u0644\u064a\u0645\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 185, \"title\": \"\u0627\u064a\u0630\u0647\", \"stateid\": 13 },\n" +
                "  { \"id\": 186, \"title\": \"\u0634\u0648\u0634\u062a\u0631\", \"stateid\": 13 },\n" +
                "  { \"id\": 187, \"title\": \"\u0627\u0646\u062f\u064a\u0645\u0634\u0643\", \"stateid\": 13 },\n" +
                "  { \"id\": 188, \"title\": \"\u0633\u0648\u0633\u0646\u06af\u0631\u062f\", \"stateid\": 13 },\n" +
                "  { \"id\": 189, \"title\": \"\u0647\u0648\u064a\u0632\u0647\", \"stateid\": 13 },\n" +
                "  { \"id\": 190, \"title\": \"\u062f\u0632\u0641\u0648\u0644\", \"stateid\": 13 },\n" +
                "  { \"id\": 191, \"title\": \"\u0634\u0627\u062f\u06af\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 192, \"title\": \"\u0628\u0646\u062f\u0631 \u0645\u0627\u0647\u0634\u0647\u0631\", \"stateid\": 13 },\n" +
                "  { \"id\": 193, \"title\": \"\u0628\u0646\u062f\u0631 \u0627\u0645\u0627\u0645 \u062e\u0645\u064a\u0646\u064a\", \"stateid\": 13 },\n" +
                "  { \"id\": 194, \"title\": \"\u0627\u0645\u064a\u062f\u064a\u0647\", \"stateid\": 13 },\n" +
                "  { \"id\": 195, \"title\": \"\u0628\u0647\u0628\u0647\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 196, \"title\": \"\u0631\u0627\u0645\u0647\u0631\u0645\u0632\", \"stateid\": 13 },\n" +
                "  { \"id\": 197, \"title\": \"\u0628\u0627\u063a \u0645\u0644\u0643\", \"stateid\": 13 },\n" +
                "  { \"id\": 198, \"title\": \"\u0647\u0646\u062f\u064a\u062c\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 199, \"title\": \"\u0644\u0627\u0644\u064a\", \"stateid\": 13 },\n" +
                "  { \"id\": 200, \"title\": \"\u0631\u0627\u0645\u0634\u06cc\u0631\", \"stateid\": 13 },\n" +
                "  { \"id\": 201, \"title\": \"\u062d\u0645\u06cc\u062f\u06cc\u0647\", \"stateid\": 13 },\n" +
                "  { \"id\": 202, \"title\": \"\u062f\u063a\u0627\u063a\u0644\u0647\", \"stateid\": 13 },\n" +
                "  { \"id\": 203, \"title\": \"\u0645\u0644\u0627\u062b\u0627\u0646\u06cc\", \"stateid\": 13 },\n" +
                "  { \"id\": 204, \"title\": \"\u0634\u0627\u062f\u06af\u0627\u0646\", \"stateid\": 13 },\n" +
                "  { \"id\": 205, \"title\": \"\u0648\u06cc\u0633\u06cc\", \"stateid\": 13 },\n" +
                "  { \"id\": 206, \"title\": \"\u0632\u0646\u062c\u0627\u0646\", \"stateid\": 14 },\n" +
                "  { \"id\": 207, \"title\": \"\u0627\u0628\u0647\u0631\", \"stateid\": 14 },\n" +
                "  { \"id\": 208, \"title\": \"\u062e\u062f\u0627\u0628\u0646\u062f\u0647\", \"stateid\": 14 },\n" +
                "  { \"id\": 209, \"title\": \"\u0637\u0627\u0631\u0645\", \"stateid\": 14 },\n" +
                "  { \"id\": 210, \"title\": \"\u0645\u0627\u0647\u0646\u0634\u0627\u0646\", \"stateid\": 14 },\n" +
                "  { \"id\": 211, \"title\": \"\u062e\u0631\u0645\u062f\u0631\u0647\", \"stateid\": 14 },\n" +
                "  { \"id\": 212, \"title\": \"\u0627\u064a\u062c\u0631\u0648\u062f\", \"stateid\": 14 },\n" +
                "  { \"id\": 213, \"title\": \"\u0632\u0631\u064a\u0646 \u0622\u0628\u0627\u062f\", \"stateid\": 14 },\n" +
                "  { \"id\": 214, \"title\": \"\u0622\u0628 \u0628\u0631\", \"stateid\": 14 },\n" +
                "  { \"id\": 215, \"title\": \"\u0642\u064a\u062f\u0627\u0631\", \"stateid\": 14 },\n" +
                "  { \"id\": 216, \"title\": \"\u0633\u0645\u0646\u0627\u0646\", \"stateid\": 15 },\n" +
                "  { \"id\": 217, \"title\": \"\u0634\u0627\u0647\u0631\u0648\u062f\", \"stateid\": 15 },\n" +
                "  { \"id\": 218, \"title\": \"\u06af\u0631\u0645\u0633\u0627\u0631\", \"stateid\": 15 },\n" +
                "  { \"id\": 219, \"title\": \"\u0627\u064a\u0648\u0627\u0646\u0643\u064a\", \"stateid\": 15 },\n" +
                "  { \"id\": 220, \"title\": \"\u062f\u0627\u0645\u063a\u0627\u0646\", \"stateid\": 15 },\n" +
                "  { \"id\": 221, \"title\": \"\u0628\u0633\u0637\u0627\u0645\", \"stateid\": 15 },\n" +
                "  { \"id\": 222, \"title\": \"\u0632\u0627\u0647\u062f\u0627\u0646\", \"stateid\": 16 },\n" +
                "  { \"id\": 223, \"title\": \"\u0686\u0627\u0628\u0647\u0627\u0631\", \"stateid\": 16 },\n" +
                "  { \"id\": 224, \"title\": \"\u062e\u0627\u0634\", \"stateid\": 16 },\n" +
                "  { \"id\": 225, \"title\": \"\u0633\u0631\u0627\u0648\u0627\u0646\", \"stateid\": 16 },\n" +
                "  { \"id\": 226, \"title\": \"\u0632\u0627\u0628\u0644\", \"stateid\": 16 },\n" +
                "  { \"id\": 227, \"title\": \"\u0633\u0631\u0628\u0627\u0632\", \"stateid\": 16 },\n" +
                "  { \"id\": 228, \"title\": \"\u0646\u064a\u0643\u0634\u0647\u0631\", \"stateid\": 16 },\n" +
                "  { \"id\": 229, \"title\": \"\u0627\u064a\u0631\u0627\u0646\u0634\u0647\u0631\", \"stateid\": 16 },\n" +
                "  { \"id\": 230, \"title\": \"\u0631\u0627\u0633\u0643\", \"stateid\": 16 },\n" +
                "  { \"id\": 231, \"title\": \"\u0645\u064a\u0631\u062c\u0627\u0648\u0647\", \"stateid\": 16 },\n" +
                "  { \"id\": 232, \"title\": \"\u0634\u064a\u0631\u0627\u0632\", \"stateid\": 17 },\n" +
                "  { \"id\": 233, \"title\": \"\u0627\u0642\u0644\u064a\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 234, \"title\": \"\u062f\u0627\u0631\u0627\u0628\", \"stateid\": 17 },\n" +
                "  { \"id\": 235, \"title\": \"\u0641\u0633\u0627\", \"stateid\": 17 },\n" +
                "  { \"id\": 236, \"title\": \"\u0645\u0631\u0648\u062f\u0634\u062a\", \"stateid\": 17 },\n" +
                "  { \"id\": 237, \"title\": \"\u062e\u0631\u0645 \u0628\u064a\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 238, \"title\": \"\u0622\u0628\u0627\u062f\u0647\", \"stateid\": 17 },\n" +
                "  { \"id\": 239, \"title\": \"\u0643\u0627\u0632\u0631\u0648\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 240, \"title\": \"\u0645\u0645\u0633\u0646\u064a\", \"stateid\": 17 },\n" +
                "  { \"id\": 241, \"title\": \"\u0633\u067e\u064a\u062f\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 242, \"title\": \"\u0644\u0627\u0631\", \"stateid\": 17 },\n" +
                "  { \"id\": 243, \"title\": \"\u0641\u064a\u0631\u0648\u0632 \u0622\u0628\u0627\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 244, \"title\": \"\u062c\u0647\u0631\u0645\", \"stateid\": 17 },\n" +
                "  { \"id\": 245, \"title\": \"\u0646\u064a \u0631\u064a\u0632\", \"stateid\": 17 },\n" +
                "  { \"id\": 246, \"title\": \"\u0627\u0633\u062a\u0647\u0628\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 247, \"title\": \"\u0644\u0627\u0645\u0631\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 248, \"title\": \"\u0645\u0647\u0631\", \"stateid\": 17 },\n" +
                "  { \"id\": 249, \"title\": \"\u062d\u0627\u062c\u064a \u0622\u0628\u0627\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 250, \"title\": \"\u0646\u0648\u0631\u0622\u0628\u0627\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 251, \"title\": \"\u0627\u0631\u062f\u0643\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 252, \"title\": \"\u0635\u0641\u0627\u0634\u0647\u0631\", \"stateid\": 17 },\n" +
                "  { \"id\": 253, \"title\": \"\u0627\u0631\u0633\u0646\u062c\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 254, \"title\": \"\u0642\u064a\u0631\u0648\u0643\u0627\u0631\u0632\u064a\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 255, \"title\": \"\u0633\u0648\u0631\u064a\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 256, \"title\": \"\u0641\u0631\u0627\u0634\u0628\u0646\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 257, \"title\": \"\u0633\u0631\u0648\u0633\u062a\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 258, \"title\": \"\u0627\u0631\u0698\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 259, \"title\": \"\u06af\u0648\u064a\u0645\", \"stateid\": 17 },\n" +
                "  { \"id\": 260, \"title\": \"\u062f\u0627\u0631\u064a\u0648\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 261, \"title\": \"\u0632\u0631\u0642\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 262, \"title\": \"\u062e\u0627\u0646 \u0632\u0646\u06cc\u0627\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 263, \"title\": \"\u06a9\u0648\u0627\u0631\", \"stateid\": 17 },\n" +
                "  { \"id\": 264, \"title\": \"\u062f\u0647 \u0628\u06cc\u062f\", \"stateid\": 17 },\n" +
                "  { \"id\": 265, \"title\": \"\u0628\u0627\u0628 \u0627\u0646\u0627\u0631/\u062e\u0641\u0631\", \"stateid\": 17 },\n" +
                "  { \"id\": 266, \"title\": \"\u0628\u0648\u0627\u0646\u0627\u062a\", \"stateid\": 17 },\n" +
                "  { \"id\": 267, \"title\": \"\u062e\u0631\u0627\u0645\u0647\", \"stateid\": 17 },\n" +
                "  { \"id\": 268, \"title\": \"\u062e\u0646\u062c\", \"stateid\": 17 },\n" +
                "  { \"id\": 269, \"title\": \"\u0633\u06cc\u0627\u062e \u062f\u0627\u0631\u0646\u06af\u0648\u0646\", \"stateid\": 17 },\n" +
                "  { \"id\": 270, \"title\": \"\u0642\u0632\u0648\u064a\u0646\", \"stateid\": 18 },\n" +
                "  { \"id\": 271, \"title\": \"\u062a\u0627\u0643\u0633\u062a\u0627\u0646\", \"stateid\": 18 },\n" +
                "  { \"id\": 272, \"title\": \"\u0622\u0628\u064a\u0643\", \"stateid\": 18 },\n" +
                "  { \"id\": 273, \"title\": \"\u0628\u0648\u0626\u064a\u0646 \u0632\u0647\u0631\u0627\", \"stateid\": 18 },\n" +
                "  { \"id\": 274, \"title\": \"\u0642\u0645\", \"stateid\": 19 },\n" +
                "  { \"id\": 275, \"title\": \"\u0637\u0627\u0644\u0642\u0627\u0646\", \"stateid\": 5 },\n" +
                "  { \"id\": 276, \"title\": \"\u0646\u0638\u0631\u0622\u0628\u0627\u062f\", \"stateid\": 5 },\n" +
                "  { \"id\": 277, \"title\": \"\u0627\u0634\u062a\u0647\u0627\u0631\u062f\", \"stateid\": 5 },\n" +
                "  { \"id\": 278, \"title\": \"\u0647\u0634\u062a\u06af\u0631\u062f\", \"stateid\": 5 },\n" +
                "  { \"id\": 279, \"title\": \"\u0643\u0646\", \"stateid\": 5 },\n" +
                "  { \"id\": 280, \"title\": \"\u0622\u0633\u0627\u0631\u0627\", \"stateid\": 5 },\n" +
                "  { \"id\": 281, \"title\": \"\u0634\u0647\u0631\u06a9 \u06af\u0644\u0633\u062a\u0627\u0646\", \"stateid\": 5 },\n" +
                "  { \"id\": 282, \"title\": \"\u0627\u0646\u062f\u06cc\u0634\u0647\", \"stateid\": 5 },\n" +
                "  { \"id\": 283, \"title\": \"\u0643\u0631\u062c\", \"stateid\": 5 },\n" +
                "  { \"id\": 284, \"title\": \"\u0646\u0638\u0631 \u0622\u0628\u0627\u062f\", \"stateid\": 5 },\n" +
                "  { \"id\": 285, \"title\": \"\u06af\u0648\u0647\u0631\u062f\u0634\u062a\", \"stateid\": 5 },\n" +
                "  { \"id\": 286, \"title\": \"\u0645\u0627\u0647\u062f\u0634\u062a\", \"stateid\": 5 },\n" +
                "  { \"id\": 287, \"title\": \"\u0645\u0634\u06a9\u06cc\u0646 \u062f\u0634\u062a\", \"stateid\": 5 },\n" +
                "  { \"id\": 288, \"title\": \"\u0633\u0646\u0646\u062f\u062c\", \"stateid\": 20 },\n" +
                "  { \"id\": 289, \"title\": \"\u062f\u064a\u0648\u0627\u0646\u062f\u0631\u0647\", \"stateid\": 20 },\n" +
                "  { \"id\": 290, \"title\": \"\u0628\u0627\u0646\u0647\", \"stateid\": 20 },\n" +
                "  { \"id\": 291, \"title\": \"\u0628\u064a\u062c\u0627\u0631\", \"stateid\": 20 },\n" +
                "  { \"id\": 292, \"title\": \"\u0633\u0642\u0632\", \"stateid\": 20 },\n" +
                "  { \"id\": 293, \"title\": \"\u0643\u0627\u0645\u064a\u0627\u0631\u0627\u0646\", \"stateid\": 20 },\n" +
                "  { \"id\": 294, \"title\": \"\u0642\u0631\u0648\u0647\", \"stateid\": 20 },\n" +
                "  { \"id\": 295, \"title\": \"\u0645\u0631\u064a\u0648\u0627\u0646\", \"stateid\": 20 },\n" +
                "  { \"id\": 296, \"title\": \"\u0635\u0644\u0648\u0627\u062a \u0622\u0628\u0627\u062f\", \"stateid\": 20 },\n" +
                "  { \"id\": 297, \"title\": \"\u062d\u0633\u0646 \u0622\u0628\u0627\u062f\", \"stateid\": 20 },\n" +
                "  { \"id\": 298, \"title\": \"\u0643\u0631\u0645\u0627\u0646\", \"stateid\": 21 },\n" +
                "  { \"id\": 299, \"title\": \"\u0631\u0627\u0648\u0631\", \"stateid\": 21 },\n" +
                "  { \"id\": 300, \"title\": \"\u0628\u0627\u0628\u0643\", \"stateid\": 21 },\n" +
                "  { \"id\": 301, \"title\": \"\u0627\u0646\u0627\u0631\", \"stateid\": 21 },\n" +
                "  { \"id\": 302, \"title\": \"\u06a9\u0648\u0647\u0628\u0646\u0627\u0646\", \"stateid\": 21 },\n" +
                "  { \"id\": 303, \"title\": \"\u0631\u0641\u0633\u0646\u062c\u0627\u0646\", \"stateid\": 21 },\n" +
                "  { \"id\": 304, \"title\": \"\u0628\u0627\u0641\u062a\", \"stateid\": 21 },\n" +
                "  { \"id\": 305, \"title\": \"\u0633\u064a\u0631\u062c\u0627\u0646\", \"stateid\": 21 },\n" +
                "  { \"id\": 306, \"title\": \"\u0643\u0647\u0646\u0648\u062c\", \"stateid\": 21 },\n" +
                "  { \"id\": 307, \"title\": \"\u0632\u0631\u0646\u062f\", \"stateid\": 21 },\n" +
                "  { \"id\": 308, \"title\": \"\u0628\u0645\", \"stateid\": 21 },\n" +
                "  { \"id\": 309, \"title\": \"\u062c\u064a\u0631\u0641\u062a\", \"stateid\": 21 },\n" +
                "  { \"id\": 310, \"title\": \"\u0628\u0631\u062f\u0633\u064a\u0631\", \"stateid\": 21 },\n" +
                "  { \"id\": 311, \"title\": \"\u0643\u0631\u0645\u0627\u0646\u0634\u0627\u0647\", \"stateid\": 22 },\n" +
                "  { \"id\": 312, \"title\": \"\u0627\u0633\u0644\u0627\u0645 \u0622\u0628\u0627\u062f \u063a\u0631\u0628\", \"stateid\": 22 },\n" +
                "  { \"id\": 313, \"title\": \"\u0633\u0631 \u067e\u0644 \u0630\u0647\u0627\u0628\", \"stateid\": 22 },\n" +
                "  { \"id\": 314, \"title\": \"\u0643\u0646\u06af\u0627\u0648\u0631\", \"stateid\": 22 },\n" +
                "  { \"id\": 315, \"title\": \"\u0633\u0646\u0642\u0631\", \"stateid\": 22 },\n" +
                "  { \"id\": 316, \"title\": \"\u0642\u0635\u0631 \u0634\u064a\u0631\u064a\u0646\", \"stateid\": 22 },\n" +
                "  { \"id\": 317, \"title\": \"\u06af\u064a\u0644\u0627\u0646 \u063a\u0631\u0628\", \"stateid\": 22 },\n" +
                "  { \"id\": 318, \"title\": \"\u0647\u0631\u0633\u064a\u0646\", \"stateid\": 22 },\n" +
                "  { \"id\": 319, \"title\": \"\u0635\u062d\u0646\u0647\", \"stateid\": 22 },\n" +
                "  { \"id\": 320, \"title\": \"\u067e\u0627\u0648\u0647\", \"stateid\": 22 },\n" +
                "  { \"id\": 321, \"title\": \"\u062c\u0648\u0627\u0646\u0631\u0648\u062f\", \"stateid\": 22 },\n" +
                "  { \"id\": 322, \"title\": \"\u0634\u0627\u0647\u0648\", \"stateid\": 22 },\n" +
                "  { \"id\": 323, \"title\": \"\u064a\u0627\u0633\u0648\u062c\", \"stateid\": 23 },\n" +
                "  { \"id\": 324, \"title\": \"\u06af\u0686\u0633\u0627\u0631\u0627\u0646\", \"stateid\": 23 },\n" +
                "  { \"id\": 325, \"title\": \"\u062f\u0646\u0627\", \"stateid\": 23 },\n" +
                "  { \"id\": 326, \"title\": \"\u062f\u0648\u06af\u0646\u0628\u062f\u0627\u0646\", \"stateid\": 23 },\n" +
                "  { \"id\": 327, \"title\": \"\u0633\u064a \u0633\u062e\u062a\", \"stateid\": 23 },\n" +
                "  { \"id\": 328, \"title\": \"\u062f\u0647\u062f\u0634\u062a\", \"stateid\": 23 },\n" +
                "  { \"id\": 329, \"title\": \"\u0644\u064a\u0643\u0643\", \"stateid\": 23 },\n" +
                "  { \"id\": 330, \"title\": \"\u06af\u0631\u06af\u0627\u0646\", \"stateid\": 24 },\n" +
                "  { \"id\": 331, \"title\": \"\u0622\u0642 \u0642\u0644\u0627\", \"stateid\": 24 },\n" +
                "  { \"id\": 332, \"title\": \"\u06af\u0646\u0628\u062f \u0643\u0627\u0648\u0648\u0633\", \"stateid\": 24 },\n" +
                "  { \"id\": 333, \"title\": \"\u0639\u0644\u064a \u0622\u0628\u0627\u062f \u0643\u062a\u0648\u0644\", \"stateid\": 24 },\n" +
                "  { \"id\": 334, \"title\": \"\u0645\u064a\u0646\u0648 \u062f\u0634\u062a\", \"stateid\": 24 },\n" +
                "  { \"id\": 335, \"title\": \"\u062a\u0631\u0643\u0645\u0646\", \"stateid\": 24 },\n" +
                "  { \"id\": 336, \"title\": \"\u0643\u0631\u062f\u0643\u0648\u064a\", \"stateid\": 24 },\n" +
                "  { \"id\": 337, \"title\": \"\u0628\u0646\u062f\u0631 \u06af\u0632\", \"stateid\": 24 },\n" +
                "  { \"id\": 338, \"title\": \"\u0643\u0644\u0627\u0644\u0647\", \"stateid\": 24 },\n" +
                "  { \"id\": 339, \"title\": \"\u0622\u0632\u0627\u062f \u0634\u0647\u0631\", \"stateid\": 24 },\n" +
                "  { \"id\": 340, \"title\": \"\u0631\u0627\u0645\u064a\u0627\u0646\", \"stateid\": 24 },\n" +
                "  { \"id\": 341, \"title\": \"\u0631\u0634\u062a\", \"stateid\": 25 },\n" +
                "  { \"id\": 342, \"title\": \"\u0645\u0646\u062c\u064a\u0644\", \"stateid\": 25 },\n" +
                "  { \"id\": 343, \"title\": \"\u0644\u0646\u06af\u0631\u0648\u062f\", \"stateid\": 25 },\n" +
                "  { \"id\": 344, \"title\": \"\u0631\u0648\u062f \u0633\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 345, \"title\": \"\u062a\u0627\u0644\u0634\", \"stateid\": 25 },\n" +
                "  { \"id\": 346, \"title\": \"\u0622\u0633\u062a\u0627\u0631\u0627\", \"stateid\": 25 },\n" +
                "  { \"id\": 347, \"title\": \"\u0645\u0627\u0633\u0648\u0644\u0647\", \"stateid\": 25 },\n" +
                "  { \"id\": 348, \"title\": \"\u0622\u0633\u062a\u0627\u0646\u0647 \u0627\u0634\u0631\u0641\u064a\u0647\", \"stateid\": 25 },\n" +
                "  { \"id\": 349, \"title\": \"\u0631\u0648\u062f\u0628\u0627\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 350, \"title\": \"\u0641\u0648\u0645\u0646\", \"stateid\": 25 },\n" +
                "  { \"id\": 351, \"title\": \"\u0635\u0648\u0645\u0639\u0647 \u0633\u0631\u0627\", \"stateid\": 25 },\n" +
                "  { \"id\": 352, \"title\": \"\u0628\u0646\u062f\u0631\u0627\u0646\u0632\u0644\u064a\", \"stateid\": 25 },\n" +
                "  { \"id\": 353, \"title\": \"\u0643\u0644\u0627\u0686\u0627\u064a\", \"stateid\": 25 },\n" +
                "  { \"id\": 354, \"title\": \"\u0647\u0634\u062a\u067e\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 355, \"title\": \"\u0631\u0636\u0648\u0627\u0646 \u0634\u0647\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 356, \"title\": \"\u0645\u0627\u0633\u0627\u0644\", \"stateid\": 25 },\n" +
                "  { \"id\": 357, \"title\": \"\u0634\u0641\u062a\", \"stateid\": 25 },\n" +
                "  { \"id\": 358, \"title\": \"\u0633\u064a\u0627\u0647\u0643\u0644\", \"stateid\": 25 },\n" +
                "  { \"id\": 359, \"title\": \"\u0627\u0645\u0644\u0634\", \"stateid\": 25 },\n" +
                "  { \"id\": 360, \"title\": \"\u0644\u0627\u0647\u06cc\u062c\u0627\u0646\", \"stateid\": 25 },\n" +
                "  { \"id\": 361, \"title\": \"\u062e\u0634\u06a9 \u0628\u064a\u062c\u0627\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 362, \"title\": \"\u062e\u0645\u0627\u0645\", \"stateid\": 25 },\n" +
                "  { \"id\": 363, \"title\": \"\u0644\u0634\u062a \u0646\u0634\u0627\", \"stateid\": 25 },\n" +
                "  { \"id\": 364, \"title\": \"\u0628\u0646\u062f\u0631 \u06a9\u064a\u0627\u0634\u0647\u0631\", \"stateid\": 25 },\n" +
                "  { \"id\": 365, \"title\": \"\u062e\u0631\u0645 \u0622\u0628\u0627\u062f\", \"stateid\": 26 },\n" +
                "  { \"id\": 366, \"title\": \"\u0645\u0627\u0647\u0634\u0647\u0631\", \"stateid\": 26 },\n" +
                "  { \"id\": 367, \"title\": \"\u062f\u0632\u0641\u0648\u0644\", \"stateid\": 26 },\n" +
                "  { \"id\": 368, \"title\": \"\u0628\u0631\u0648\u062c\u0631\u062f\", \"stateid\": 26 },\n" +
                "  { \"id\": 369, \"title\": \"\u062f\u0648\u0631\u0648\u062f\", \"stateid\": 26 },\n" +
                "  { \"id\": 370, \"title\": \"\u0627\u0644\u064a\u06af\u0648\u062f\u0631\u0632\", \"stateid\": 26 },\n" +
                "  { \"id\": 371, \"title\": \"\u0627\u0632\u0646\u0627\", \"stateid\": 26 },\n" +
                "  { \"id\": 372, \"title\": \"\u0646\u0648\u0631 \u0622\u0628\u0627\u062f\", \"stateid\": 26 },\n" +
                "  { \"id\": 373, \"title\": \"\u0643\u0648\u0647\u062f\u0634\u062a\", \"stateid\": 26 },\n" +
                "  { \"id\": 374, \"title\": \"\u0627\u0644\u0634\u062a\u0631\", \"stateid\": 26 },\n" +
                "  { \"id\": 375, \"title\": \"\u067e\u0644\u062f\u062e\u062a\u0631\", \"stateid\": 26 },\n" +
                "  { \"id\": 376, \"title\": \"\u0633\u0627\u0631\u064a\", \"stateid\": 27 },\n" +
                "  { \"id\": 377, \"title\": \"\u0622\u0645\u0644\", \"stateid\": 27 },\n" +
                "  { \"id\": 378, \"title\": \"\u0628\u0627\u0628\u0644\", \"stateid\": 27 },\n" +
                "  { \"id\": 379, \"title\": \"\u0628\u0627\u0628\u0644\u0633\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 380, \"title\": \"\u0628\u0647\u0634\u0647\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 381, \"title\": \"\u062a\u0646\u0643\u0627\u0628\u0646\", \"stateid\": 27 },\n" +
                "  { \"id\": 382, \"title\": \"\u062c\u0648\u064a\u0628\u0627\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 383, \"title\": \"\u0686\u0627\u0644\u0648\u0633\", \"stateid\": 27 },\n" +
                "  { \"id\": 384, \"title\": \"\u0631\u0627\u0645\u0633\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 385, \"title\": \"\u0633\u0648\u0627\u062f \u0643\u0648\u0647\", \"stateid\": 27 },\n" +
                "  { \"id\": 386, \"title\": \"\u0642\u0627\u0626\u0645 \u0634\u0647\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 387, \"title\": \"\u0646\u0643\u0627\", \"stateid\": 27 },\n" +
                "  { \"id\": 388, \"title\": \"\u0646\u0648\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 389, \"title\": \"\u0628\u0644\u062f\u0647\", \"stateid\": 27 },\n" +
                "  { \"id\": 390, \"title\": \"\u0646\u0648\u0634\u0647\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 391, \"title\": \"\u067e\u0644 \u0633\u0641\u064a\u062f\", \"stateid\": 27 },\n" +
                "  { \"id\": 392, \"title\": \"\u0645\u062d\u0645\u0648\u062f \u0622\u0628\u0627\u062f\", \"stateid\": 27 },\n" +
                "  { \"id\": 393, \"title\": \"\u0641\u0631\u064a\u062f\u0648\u0646 \u0643\u0646\u0627\u0631\", \"stateid\": 27 },\n" +
                "  { \"id\": 394, \"title\": \"\u0627\u0631\u0627\u0643\", \"stateid\": 28 },\n" +
                "  { \"id\": 395, \"title\": \"\u0622\u0634\u062a\u064a\u0627\u0646\", \"stateid\": 28 },\n" +
                "  { \"id\": 396, \"title\": \"\u062a\u0641\u0631\u0634\", \"stateid\": 28 },\n" +
                "  { \"id\": 397, \"title\": \"\u062e\u0645\u064a\u0646\", \"stateid\": 28 },\n" +
                "  { \"id\": 398, \"title\": \"\u062f\u0644\u064a\u062c\u0627\u0646\", \"stateid\": 28 },\n" +
                "  { \"id\": 399, \"title\": \"\u0633\u0627\u0648\u0647\", \"stateid\": 28 },\n" +
                "  { \"id\": 400, \"title\": \"\u0633\u0631\u0628\u0646\u062f\", \"stateid\": 28 },\n" +
                "  { \"id\": 401, \"title\": \"\u0645\u062d\u0644\u0627\u062a\", \"stateid\": 28 },\n" +
                "  { \"id\": 402, \"title\": \"\u0634\u0627\u0632\u0646\u062f\", \"stateid\": 28 },\n" +
                "  { \"id\": 403, \"title\": \"\u0628\u0646\u062f\u0631\u0639\u0628\u0627\u0633\", \"stateid\": 29 },\n" +
                "  { \"id\": 404, \"title\": \"\u0642\u0634\u0645\", \"stateid\": 29 },\n" +
                "  { \"id\": 405, \"title\": \"\u0643\u064a\u0634\", \"stateid\": 29 },\n" +
                "  { \"id\": 406, \"title\": \"\u0628\u0646\u062f\u0631 \u0644\u0646\u06af\u0647\", \"stateid\": 29 },\n" +
                "  { \"id\": 407, \"title\": \"\u0628\u0633\u062a\u0643\", \"stateid\": 29 },\n" +
                "  { \"id\": 408, \"title\": \"\u062d\u0627\u062c\u064a \u0622\u0628\u0627\u062f\", \"stateid\": 29 },\n" +
                "  { \"id\": 409, \"title\": \"\u062f\u0647\u0628\u0627\u0631\u0632\", \"stateid\": 29 },\n" +
                "  { \"id\": 410, \"title\": \"\u0627\u0646\u06af\u0647\u0631\u0627\u0646\", \"stateid\": 29 },\n" +
                "  { \"id\": 411, \"title\": \"\u0645\u064a\u0646\u0627\u0628\", \"stateid\": 29 },\n" +
                "  { \"id\": 412, \"title\": \"\u0627\u0628\u0648\u0645\u0648\u0633\u064a\", \"stateid\": 29 },\n" +
                "  { \"id\": 413, \"title\": \"\u0628\u0646\u062f\u0631 \u062c\u0627\u0633\u0643\", \"stateid\": 29 },\n" +
                "  { \"id\": 414, \"title\": \"\u062a\u0646\u0628 \u0628\u0632\u0631\u06af\", \"stateid\": 29 },\n" +
                "  { \"id\": 415, \"title\": \"\u0628\u0646\u062f\u0631 \u062e\u0645\u06cc\u0631\", \"stateid\": 29 },\n" +
                "  { \"id\": 416, \"title\": \"\u067e\u0627\u0631\u0633\u06cc\u0627\u0646\", \"stateid\": 29 },\n" +
                "  { \"id\": 417, \"title\": \"\u0642\u0634\u0645\", \"stateid\": 29 },\n" +
                "  { \"id\": 418, \"title\": \"\u0647\u0645\u062f\u0627\u0646\", \"stateid\": 30 },\n" +
                "  { \"id\": 419, \"title\": \"\u0645\u0644\u0627\u064a\u0631\", \"stateid\": 30 },\n" +
                "  { \"id\": 420, \"title\": \"\u062a\u0648\u064a\u0633\u0631\u0643\u0627\u0646\", \"stateid\": 30 },\n" +
                "  { \"id\": 421, \"title\": \"\u0646\u0647\u0627\u0648\u0646\u062f\", \"stateid\": 30 },\n" +
                "  { \"id\": 422, \"title\": \"\u0643\u0628\u0648\u062f\u0631 \u0627\u0647\u0646\u06af\", \"stateid\": 30 },\n" +
                "  { \"id\": 423, \"title\": \"\u0631\u0632\u0646\", \"stateid\": 30 },\n" +
                "  { \"id\": 424, \"title\": \"\u0627\u0633\u062f\u0622\u0628\u0627\u062f\", \"stateid\": 30 },\n" +
                "  { \"id\": 425, \"title\": \"\u0628\u0647\u0627\u0631\", \"stateid\": 30 },\n" +
                "  { \"id\": 426, \"title\": \"\u064a\u0632\u062f\", \"stateid\": 31 },\n" +
                "  { \"id\": 427, \"title\": \"\u062a\u0641\u062a\", \"stateid\": 31 },\n" +
                "  { \"id\": 428, \"title\": \"\u0627\u0631\u062f\u0643\u0627\u0646\", \"stateid\": 31 },\n" +
                "  { \"id\": 429, \"title\": \"\u0627\u0628\u0631\u0643\u0648\u0647\", \"stateid\": 31 },\n" +
                "  { \"id\": 430, \"title\": \"\u0645\u064a\u0628\u062f\", \"stateid\": 31 },\n" +
                "  { \"id\": 431, \"title\": \"\u0637\u0628\u0633\", \"stateid\": 31 },\n" +
                "  { \"id\": 432, \"title\": \"\u0628\u0627\u0641\u0642\", \"stateid\": 31 },\n" +
                "  { \"id\": 433, \"title\": \"\u0645\u0647\u0631\u064a\u0632\", \"stateid\": 31 },\n" +
                "  { \"id\": 434, \"title\": \"\u0627\u0634\u0643\u0630\u0631\", \"stateid\": 31 },\n" +
                "  { \"id\": 435, \"title\": \"\u0647\u0631\u0627\u062a\", \"stateid\": 31 },\n" +
                "  { \"id\": 436, \"title\": \"\u062e\u0636\u0631\u0622\u0628\u0627\u062f\", \"stateid\": 31 },\n" +
                "  { \"id\": 437, \"title\": \"\u0634\u0627\u0647\u062f\u064a\u0647\", \"stateid\": 31 },\n" +
                "  { \"id\": 438, \"title\": \"\u062d\u0645\u06cc\u062f\u06cc\u0647 \u0634\u0647\u0631\", \"stateid\": 31 },\n" +
                "  { \"id\": 439, \"title\": \"\u0633\u06cc\u062f \u0645\u06cc\u0631\u0632\u0627\", \"stateid\": 31 },\n" +
                "  { \"id\": 440, \"title\": \"\u0632\u0627\u0631\u0686\", \"stateid\": 31 }\n" +
                "]";
        // State data: 31 objects with an id and a title, listed by id from 1 to 31. Only title is
        // ever read. The id field is never consulted, because the code relies on array position
        // instead, with position equal to id - 1.
        String jsonStates = "[\n" +
                "  { \"id\": 1, \"title\": \"\u0622\u0630\u0631\u0628\u0627\u064a\u062c\u0627\u0646 \u0634\u0631\u0642\u064a\" },\n" +
                "  { \"id\": 2, \"title\": \"\u0622\u0630\u0631\u0628\u0627\u064a\u062c\u0627\u0646 \u063a\u0631\u0628\u064a\" },\n" +
                "  { \"id\": 3, \"title\": \"\u0627\u0631\u062f\u0628\u064a\u0644\" },\n" +
                "  { \"id\": 4, \"title\": \"\u0627\u0635\u0641\u0647\u0627\u0646\" },\n" +
                "  { \"id\": 5, \"title\": \"\u0627\u0644\u0628\u0631\u0632\" },\n" +
                "  { \"id\": 6, \"title\": \"\u0627\u064a\u0644\u0627\u0645\" },\n" +
                "  { \"id\": 7, \"title\": \"\u0628\u0648\u0634\u0647\u0631\" },\n" +
                "  { \"id\": 8, \"title\": \"\u062a\u0647\u0631\u0627\u0646\" },\n" +
                "  { \"id\": 9, \"title\": \"\u0686\u0647\u0627\u0631\u0645\u062d\u0627\u0644 \u0628\u062e\u062a\u064a\u0627\u0631\u064a\" },\n" +
                "  { \"id\": 10, \"title\": \"\u062e\u0631\u0627\u0633\u0627\u0646 \u062c\u0646\u0648\u0628\u064a\" },\n" +
                "  { \"id\": 11, \"title\": \"\u062e\u0631\u0627\u0633\u0627\u0646 \u0631\u0636\u0648\u064a\" },\n" +
                "  { \"id\": 12, \"title\": \"\u062e\u0631\u0627\u0633\u0627\u0646 \u0634\u0645\u0627\u0644\u064a\" },\n" +
                "  { \"id\": 13, \"title\": \"\u062e\u0648\u0632\u0633\u062a\u0627\u0646\" },\n" +
                "  { \"id\": 14, \"title\": \"\u0632\u0646\u062c\u0627\u0646\" },\n" +
                "  { \"id\": 15, \"title\": \"\u0633\u0645\u0646\u0627\u0646\" },\n" +
                "  { \"id\": 16, \"title\": \"\u0633\u064a\u0633\u062a\u0627\u0646 \u0648 \u0628\u0644\u0648\u0686\u0633\u062a\u0627\u0646\" },\n" +
                "  { \"id\": 17, \"title\": \"\u0641\u0627\u0631\u0633\" },\n" +
                "  { \"id\": 18, \"title\": \"\u0642\u0632\u0648\u064a\u0646\" },\n" +
                "  { \"id\": 19, \"title\": \"\u0642\u0645\" },\n" +
                "  { \"id\": 20, \"title\": \"\u0643\u0631\u062f\u0633\u062a\u0627\u0646\" },\n" +
                "  { \"id\": 21, \"title\": \"\u0643\u0631\u0645\u0627\u0646\" },\n" +
                "  { \"id\": 22, \"title\": \"\u0643\u0631\u0645\u0627\u0646\u0634\u0627\u0647\" },\n" +
                "  { \"id\": 23, \"title\": \"\u0643\u0647\u0643\u064a\u0644\u0648\u064a\u0647 \u0648 \u0628\u0648\u064a\u0631\u0627\u062d\u0645\u062f\" },\n" +
                "  { \"id\": 24, \"title\": \"\u06af\u0644\u0633\u062a\u0627\u0646\" },\n" +
                "  { \"id\": 25, \"title\": \"\u06af\u064a\u0644\u0627\u0646\" },\n" +
                "  { \"id\": 26, \"title\": \"\u0644\u0631\u0633\u062a\u0627\u0646\" },\n" +
                "  { \"id\": 27, \"title\": \"\u0645\u0627\u0632\u0646\u062f\u0631\u0627\u0646\" },\n" +
                "  { \"id\": 28, \"title\": \"\u0645\u0631\u0643\u0632\u064a\" },\n" +
                "  { \"id\": 29, \"title\": \"\u0647\u0631\u0645\u0632\u06af\u0627\u0646\" },\n" +
                "  { \"id\": 30, \"title\": \"\u0647\u0645\u062f\u0627\u0646\" },\n" +
                "  { \"id\": 31, \"title\": \"\u064a\u0632\u062f\" }\n" +
                "]";
        // Gson parses the whole string into a tree. Malformed JSON makes parse throw a
        // JsonParseException, and getAsJsonArray throws IllegalStateException if the top-level
        // value is not an array. Either way, construction fails and no adapter is created.
        citiesJsonArray = new JsonParser().parse(jsonCities).getAsJsonArray();
        // Parsed the same way; the order of states in the array follows the string, and that order
        // becomes the row order shown in state mode.
        statesJsonArray = new JsonParser().parse(jsonStates).getAsJsonArray();

        // First pass: creates one empty list per city entry, which is 440 slots with this data.
        // This gives a slot for any stateid from 1 up to the number of cities, though only indexes
        // 0 to 30 receive titles here, and the rest stay empty. This pass must finish before the
        // grouping loop, which indexes these slots directly.
        for (int i = 0; i < citiesJsonArray.size(); i++) {
            // Each slot gets its own new ArrayList, so appending to one state's list never affects
            // another.
            citiesArray.add(new ArrayList<String>());
        }


        // Second pass: appends each city title to the slot for its stateid. A stateid of 0, a
        // negative one, or one larger than the number of slots makes citiesArray.get throw
        // IndexOutOfBoundsException. An object without a stateid or title member fails as well,
        // because JsonObject.get returns null and the following getAs call then throws.
        for (int i = 0; i < citiesJsonArray.size(); i++) {
            // Worked trace: the city object with id 60 has stateid 4, so its title is appended to
            // citiesArray.get(3), which ends up holding ids 60 to 91, 32 titles in JSON order.
            // Titles are not deduplicated, so a title that appears twice under one stateid
            // produces two rows.
            citiesArray.get(citiesJsonArray.get(i).getAsJsonObject().get("stateid").getAsInt()-1).add(citiesJsonArray.get(i).getAsJsonObject().get("title").getAsString());
        }
    }

    /**
     * Ignores viewType, because the adapter has a single row layout for both levels. It inflates
     * R.layout.item_state with the parent so that the item's layout parameters are resolved
     * against the RecyclerView. attachToRoot is false because RecyclerView adds the view to itself
     * later; inflating with true would return the parent instead of the item view.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state, parent, false);
        // Wraps the view in a StateViewHolder, which looks up its child views once here rather
        // than on every bind.
        return new StateViewHolder(v);
    }

    /**
     * Sets the row text and a click listener for the current mode. The listener captures the
     * bind-time position as a final value. After the mode changes, notifyDataSetChanged makes
     * RecyclerView rebind the rows it shows, replacing their listeners, so a click on a rebound
     * row uses a position taken in the current mode.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder is the only source of holders for this adapter and it builds only
        // StateViewHolder instances, so this cast always succeeds.
        StateViewHolder stateViewHolder = (StateViewHolder) holder;
        // Chooses the text source from the mode flag. In state mode, position 0 shows the title of
        // state id 1. In city mode with stateId 3, position 0 shows the first title grouped under
        // stateid 4, which is city id 60. getItemCount bounds position by the size of the same
        // source, so the lookup stays within range.
        stateViewHolder.text.setText(!listOfCities ? statesJsonArray.get(position).getAsJsonObject().get("title").getAsString() : citiesArray.get(stateId).get(position));
        // The listener is set on the row's outer LinearLayout, so a tap anywhere on the row
        // counts. A new listener replaces the previous one each time a recycled view is bound.
        stateViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state row was tapped: the adapter switches to that state's city list instead
                // of reporting a result.
                if (!listOfCities) {
                    // Must be set before notifyDataSetChanged, because RecyclerView calls
                    // getItemCount and onBindViewHolder again after that notification, and they
                    // must already see city mode.
                    listOfCities = true;
                    // Position p in state mode is the state with id p + 1, whose cities sit in
                    // citiesArray.get(p). For example, tapping position 12 selects stateid 13, and
                    // the next layout shows 27 rows (city ids 179 to 205).
                    stateId = position;
                    // The whole dataset changes in size and content, so a full refresh is used
                    // rather than item-level notifications. Every visible row is rebound with city
                    // text and a city-mode listener.
                    notifyDataSetChanged();
                    // The state list may have been scrolled down, and the new city list may be
                    // much shorter, such as the one-row list for position 18. Scrolling to
                    // position 0 starts the user at the first city. This call relies on
                    // recyclerView having been set by onAttachedToRecyclerView.
                    recyclerView.smoothScrollToPosition(0);
                }else {
                    // A city row was tapped: the result is the chosen state's title, a " - "
                    // separator, then the city title at this position. For example, with stateId 7
                    // and position 0, it joins the title of state id 8 with the title of city id
                    // 117. The mode stays as it is afterwards, so further city taps call
                    // onOkClicked again with new strings.
                    stateDialog.onOkClicked(statesJsonArray.get(stateId).getAsJsonObject().get("title").getAsString()+" - "+citiesArray.get(stateId).get(position));
                }
            }
        });
    }

    /**
     * Keeps a reference to the RecyclerView so the click handler can scroll it. If the adapter is
     * attached to more than one RecyclerView, only the last one is kept. There is no matching
     * onDetachedFromRecyclerView override, so the reference remains after detachment.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The superclass call comes first so RecyclerView.Adapter's own attach handling runs
        // before the reference is stored.
        super.onAttachedToRecyclerView(recyclerView);
        // Stored in the field read by the state-click branch of onBindViewHolder.
        this.recyclerView = recyclerView;
    }

    /**
     * Reports the size of whichever list the mode selects. RecyclerView calls this again after
     * notifyDataSetChanged, so the switch to city mode changes the row count right away.
     */
    @Override
    public int getItemCount() {
        // Only one branch of the conditional runs, so in state mode stateId is not read and the
        // count is simply 31. In city mode, stateId 3 gives 32 rows and stateId 16 gives 38 rows
        // (city ids 232 to 269). A state with no grouped cities would give zero rows. In that case
        // no row can be tapped, and because listOfCities stays true, nothing would lead back to
        // the state list.
        return listOfCities ? citiesArray.get(stateId).size() : statesJsonArray.size();
    }

    /**
     * Inner, non-static holder that caches the two views it needs from item_state. Being
     * non-static, each instance keeps an implicit reference to the enclosing adapter.
     */
    class StateViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows either a state title or a city title, depending on the adapter's mode at bind
         * time.
         */
        AppCompatTextView text;
        /**
         * Outer container of the row; onBindViewHolder attaches the click listener here rather
         * than to the text view, so the whole row reacts to taps.
         */
        LinearLayout parent;
        /**
         * Runs once per created view, from onCreateViewHolder; recycled holders keep the
         * references found here.
         */
        StateViewHolder (@NonNull View itemView) {
            // Passes the inflated row to RecyclerView.ViewHolder, which stores it as itemView.
            super(itemView);
            // findViewById returns null if item_state has no view with this id, and the first
            // setText in onBindViewHolder would then throw NullPointerException.
            text = itemView.findViewById(R.id.txv_state);
            // The same applies to this id: a missing container would make setOnClickListener throw
            // during the first bind.
            parent = itemView.findViewById(R.id.lil_state);
        }
    }

}
