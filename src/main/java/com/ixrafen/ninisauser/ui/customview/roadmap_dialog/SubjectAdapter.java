/*
 * Shows each Subject's title in an item_subject cell and reports a tapped cell's title to an
 * optional listener. The adapter keeps the list it is given by reference, so later changes by the
 * owner appear after a notify call.
 */
package com.ixrafen.ninisauser.ui.customview.roadmap_dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.data.model.Subject;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce;

import java.util.ArrayList;

/**
 * One cell per subject title; a tap hands the title to the listener, which may be null.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    private ArrayList<Subject> subjects;
    private MainInterafce.SubjectListener listener;

    public SubjectAdapter(ArrayList<Subject> subjects, MainInterafce.SubjectListener listener) {
        this.subjects = subjects;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject, parent, false);
        return new SubjectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
        // The title is read at bind time and captured by the click lambda, so a recycled cell
        // always reports the subject it currently shows.
        String title = subjects.get(position).getTitle();
        holder.txvSubject.setText(title);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(title);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return subjects.size();
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView txvSubject;

        SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            // The text view is looked up once per holder, not on every bind.
            txvSubject = itemView.findViewById(R.id.txv_subject);
        }
    }
}
