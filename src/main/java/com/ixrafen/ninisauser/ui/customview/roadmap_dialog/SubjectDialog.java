/*
 * Shows a bottom sheet of subject tiles in a two-column grid and hands the listener to
 * SubjectAdapter, which handles selection. Callers set the listener and, if they have one, the
 * server's subject list before the sheet builds its view. Without a list it falls back to three
 * fixed titles.
 */
package com.ixrafen.ninisauser.ui.customview.roadmap_dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.data.model.Subject;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class SubjectDialog extends BottomSheetDialogFragment {
    /**
     * Captured in onAttach and used later to build the grid layout manager, so the sheet must be
     * attached before onViewCreated.
     */
    Context context;
    RecyclerView subjectRV;
    SubjectAdapter subjectAdapter;
    /**
     * Passed to the adapter as it stands, so it stays null if setListener was never called.
     */
    MainInterafce.SubjectListener listener = null;
    // the subjects the server lists for the user (getUserSequencesByAppId); null keeps the fixed three
    ArrayList<Subject> subjects = null;

    public SubjectDialog() {

    }
    /**
     * Only affects an adapter built afterwards, since onViewCreated reads the field once.
     */
    public void setListener(MainInterafce.SubjectListener listener)
    {
        this.listener = listener;
    }

    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;


    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_sheet, container, false);
        // The window flags and transparent background are applied only when the dialog has a
        // window.
        if (getDialog().getWindow()!=null) {
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectRV = view.findViewById(R.id.rcv_subject);
        subjectRV.setLayoutManager(new GridLayoutManager(context, 2));

        // The fallback is stored back into the field, so a later view rebuild reuses the same
        // three subjects rather than adding them again.
        if (subjects == null) {
        subjects = new ArrayList<>();
        Subject childDevelopment =new Subject();
        childDevelopment.setTitle("تکامل کودک");
        subjects.add(childDevelopment);
        Subject mentalHealth =new Subject();
        mentalHealth.setTitle("سلامت روان");
        subjects.add(mentalHealth);
        Subject lifestyle =new Subject();
        lifestyle.setTitle("سبک زندگی");
        subjects.add(lifestyle);
        }

        // Each time the view is created, a new adapter is built from the current list and
        // listener.
        subjectAdapter = new SubjectAdapter(subjects,listener);
        subjectRV.setAdapter(subjectAdapter);


    }
}
