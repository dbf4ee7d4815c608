/*
 * Lists finished surveys and expands one at a time into its results. The shared surveys list is
 * both what the LiveData observer refills and what the adapter draws, so every change is followed
 * by a notify call. getSurveyListFromApi only starts the refresh; its data reaches the screen
 * through the getSurveyList observer. Opening a survey marks it loading, starts the details
 * request, and observes the stored child rows, filling the row once any arrive.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.data.viewmodel.EvaluationViewModel;
import com.ixrafen.basemodules.evaluation.adapter.EvaluationAdapter;
import com.ixrafen.basemodules.evaluation.interfaces.EvaluationInterface;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent;
import com.ixrafen.ninisauser.R;

import java.util.ArrayList;

/**
 * Lists the finished surveys from Room, refreshed from the server; a tap on a survey opens or
 * closes its results.
 */
public class EvaluationActivity extends AppCompatActivity implements EvaluationInterface.OnItemClickListener {

    private EvaluationViewModel evaluationViewModel;
    /**
     * The adapter keeps this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<EvaluationSurveyParent> surveys = new ArrayList<>();
    private EvaluationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        evaluationViewModel = ViewModelProviders.of(this).get(EvaluationViewModel.class);

        RecyclerView rcvEvaluation = findViewById(R.id.rcv_evaluation);
        rcvEvaluation.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new EvaluationAdapter(this, surveys, this);
        rcvEvaluation.setAdapter(adapter);

        // The list follows the table, which the server call below refills
        evaluationViewModel.getSurveyList().observe(this, list -> {
            surveys.clear();
            surveys.addAll(list);
            adapter.notifyDataSetChanged();
        });
        evaluationViewModel.getSurveyListFromApi();
        findViewById(R.id.imb_evaluation_back).setOnClickListener(v -> finish());
    }

    @Override
    public void onEvaluationItemClick(LinearLayout container, EvaluationSurveyParent parent, int currentPosition, int oldPHasProgress) {
        // A second tap closes the results again
        if (parent.getHasChild()) {
            parent.setHasChild(false);
            adapter.notifyItemChanged(currentPosition);
            return;
        }
        // The loading state is drawn before any request starts, so the row shows progress at once.
        parent.setLoad(true);
        adapter.notifyItemChanged(currentPosition);
        // The details call stores the results in Room, whose rows then reach the observer below
        evaluationViewModel.getSurveyDetailsFromId(parent.getId()).observe(this, apiCall -> {
            // Any status other than TRUE, null included, counts as failure and only clears the
            // loading state, leaving the row closed.
            if (!Boolean.TRUE.equals(apiCall.getStatus())) {
                parent.setLoad(false);
                // The row's current index is looked up here instead of reusing the tapped
                // position.
                adapter.notifyItemChanged(surveys.indexOf(parent));
            }
        });
        evaluationViewModel.getSurveyChild(true, parent.getId()).observe(this, childs -> {
            // An empty result (nothing stored yet) is ignored, so the row stays loading until rows
            // arrive.
            if (childs.isEmpty()) return;
            parent.setChilds(new ArrayList<>(childs));
            parent.setHasChild(true);
            parent.setLoad(false);
            adapter.notifyItemChanged(surveys.indexOf(parent));
        });
    }
}
