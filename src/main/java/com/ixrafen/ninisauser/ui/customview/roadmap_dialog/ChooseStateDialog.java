/*
 * Shows a dialog listing states for the user to pick. The chosen string goes to the caller's
 * callback, and then the dialog closes.
 */
package com.ixrafen.ninisauser.ui.customview.roadmap_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.adapter.StateAdapter;
import com.ixrafen.ninisauser.R;

public class ChooseStateDialog extends AlertDialog {

    public ChooseStateDialog(@NonNull Context context, RoadmapInterface.StateDialog ok) {
        super(context);
        // show() runs before setContentView so the dialog's window already exists; the inflated
        // layout then replaces its content, and findViewById can reach views inside it.
        show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_state, null, false);
        setContentView(view);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        RecyclerView recyclerView = findViewById(R.id.rcv_state_dialog);
        // The adapter's pick is passed straight through to the caller's callback, then the dialog
        // dismisses itself, so one pick ends the dialog.
        StateAdapter stateAdapter = new StateAdapter(new RoadmapInterface.StateDialog() {
            @Override
            public void onOkClicked(String stateCity) {
                ok.onOkClicked(stateCity);
                dismiss();
            }

        });
        recyclerView.setAdapter(stateAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

}
