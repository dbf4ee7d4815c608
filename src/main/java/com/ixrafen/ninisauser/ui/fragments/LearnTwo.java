/*
 * Inflates a menu layout and wires three cards to MainActivity.showFragment, building a new
 * fragment instance on each click. The two lesson cards differ only in the "flag" string they put
 * in the Bundle, which ChildDevelopmentFragment uses to pick its list. The course card passes null
 * in place of a Bundle.
 */
package com.ixrafen.ninisauser.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

/**
 * Menu with two cards, each opening ChildDevelopmentFragment with a different lesson set, and a
 * third that opens the course tree.
 */
public class LearnTwo extends Fragment {
    View view;
    CardView cardChildDevelopment, cardOtism, cardCourses;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learn_two, container, false);

        cardChildDevelopment = view.findViewById(R.id.cardChildDevelopment);
        // getActivity is cast to MainActivity, so these clicks work only when that activity hosts
        // the fragment. Any other host throws ClassCastException on the first tap.
        cardChildDevelopment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleChildDevelopment = new Bundle();
                // This value must match the literal compared in ChildDevelopmentFragment exactly,
                // including case. Any other string leaves that screen empty.
                bundleChildDevelopment.putString("flag", "childDevelopment");

                ((MainActivity) getActivity()).showFragment(new ChildDevelopmentFragment(), 0, 0, 0, 0, bundleChildDevelopment);
            }
        });

        cardOtism = view.findViewById(R.id.cardOtism);
        cardOtism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleChildDevelopment = new Bundle();
                // Despite the variable name, this Bundle carries "otism", which selects the second
                // lesson set.
                bundleChildDevelopment.putString("flag", "otism");

                ((MainActivity) getActivity()).showFragment(new ChildDevelopmentFragment(), 0, 0, 0, 0, bundleChildDevelopment);
            }
        });

        cardCourses = view.findViewById(R.id.cardCourses);
        // Unlike the two lesson cards, this card passes null as the last argument instead of a
        // Bundle.
        cardCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showFragment(new LearnFragment(), 0, 0, 0, 0, null);
            }
        });
        return view;
    }
}
