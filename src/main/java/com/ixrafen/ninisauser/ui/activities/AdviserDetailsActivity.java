package com.ixrafen.ninisauser.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ixrafen.basemodules.adviser.AdviserDetailsView;
import com.ixrafen.basemodules.data.model.Adviser;
import com.ixrafen.basemodules.data.model.Time;
import com.ixrafen.basemodules.data.repositories.AdviserDetailsViewModel;

/**
 * Details of one adviser of the adviser list (extra "arg": a Bundle holding the Parcelable
 * "adviser"): photo and name at once, then the weekly hours, experience and services from the
 * server, and a button to the reservation page.
 */
public class AdviserDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AdviserDetailsView adviserDetailsView = new AdviserDetailsView(this);
        setContentView(adviserDetailsView);
        // The extra "arg" must be a Bundle that holds a Parcelable "adviser". If it is missing,
        // this line or adviser.getId() below throws.
        final Adviser adviser = getIntent().getBundleExtra("arg").getParcelable("adviser");
        // Photo and name come from the list's Adviser, so they show before the request below
        // answers.
        adviserDetailsView.setAdviserBaseDetails(adviser);

        AdviserDetailsViewModel viewModel = ViewModelProviders.of(this).get(AdviserDetailsViewModel.class);
        viewModel.getAdviserDetailsFromApi(adviser.getId()).observe(this, adviserDetail -> {
            // null when the request failed: the screen keeps the base details
            if (adviserDetail == null) {
                return;
            }
            // one line per week day, Saturday (day 1) first, "-" for a day without hours
            String[] times = {"-", "-", "-", "-", "-", "-", "-"};
            if (adviserDetail.getTime() != null) {
                for (Time time : adviserDetail.getTime()) {
                    try {
                        // Day "1" goes to times[0]. A non-number or a day outside 1..7 throws
                        // NumberFormatException or ArrayIndexOutOfBoundsException, and that slot
                        // keeps "-". A later entry for the same day overwrites an earlier one.
                        times[Integer.parseInt(time.getDayOfWeek()) - 1] = time.getHour();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            adviserDetailsView.setTimes(times[0], times[1], times[2], times[3], times[4], times[5], times[6]);
            // Expertise is taken from the list's Adviser, not from the fetched details.
            adviserDetailsView.setDetails(adviser.getExpertise(), adviserDetail.getExperience(), adviserDetail.getServices(), adviserDetail.getOtherDescription());
            if (adviserDetail.getLinkAdvicePage() != null && !adviserDetail.getLinkAdvicePage().isEmpty()) {
                adviserDetailsView.setReserveUrl(adviserDetail.getLinkAdvicePage());
            }
        });
    }
}
