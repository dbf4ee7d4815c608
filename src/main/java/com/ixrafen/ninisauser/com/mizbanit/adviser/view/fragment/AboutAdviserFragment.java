/*
 * Shows an adviser's profile. The adviser passed in the fragment arguments fills the name, photo,
 * category, rating and price list at once, and a network request by that adviser's id fills the
 * introduction, code and expertise when it returns. onCreateView inflates the layout, hides the
 * activity's shared toolbar and reads the adviser; onActivityCreated then binds views, fills them
 * and wires clicks, in that order, because each later step uses fields set by initViews. Each
 * callback checks that the host activity is still present and not finishing before touching views
 * or the activity.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Adviser;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Price;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class AboutAdviserFragment extends Fragment {

    private ImageView menuIcon, backIcon;
    private CircleImageView adviserImage;
    private TextView adviserName, medicalNumber, adviserCategory,
            adviceRequestBtn, aboutAdviserBtn, aboutCategory,
            aboutAdviser, price, educationAdviser;
    private View view;
    private RatingBar ratingBar;
    /**
     * Adviser summary from the arguments, used both for the immediate fields and for the id of the
     * detail request.
     */
    private Adviser adv;
    private ApiService apiService;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_about_adviser, container, false);
        // The shared toolbar is hidden because this screen draws its own back and menu icons.
        MainActivity.main_toolbar.setVisibility(View.GONE);

        if (getArguments() != null) {
            // setInformationIntoViews dereferences adv, so this fragment expects to be created
            // with an "adviser" parcelable argument.
            adv = getArguments().getParcelable("adviser");
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All three steps are skipped if the activity is gone, so views stay unbound and no
        // request is sent.
        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    private void initViews() {
        menuIcon = view.findViewById(R.id.about_adviser_more_events);
        backIcon = view.findViewById(R.id.about_adviser_back);
        adviserImage = view.findViewById(R.id.about_adviser_image);
        adviserName = view.findViewById(R.id.about_adviser_name);
        adviserCategory = view.findViewById(R.id.about_adviser_category_name);
        adviceRequestBtn = view.findViewById(R.id.about_adviser_advice_request_btn);
        aboutAdviserBtn = view.findViewById(R.id.about_adviser_about_btn);
        aboutCategory = view.findViewById(R.id.about_adviser_category);
        aboutAdviser = view.findViewById(R.id.about_adviser_about);
        educationAdviser = view.findViewById(R.id.detail_meeting_phone_advisers_reservation_code);
        medicalNumber = view.findViewById(R.id.about_adviser_medical_number);
        price = view.findViewById(R.id.about_adviser_price);
        ratingBar = view.findViewById(R.id.about_adviser_rating);
        apiService = new ApiService(getActivity());
    }


    private void setInformationIntoViews() {

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("درحال دریافت اطلاعات...");
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable by an outside touch; it is dismissed after a reply or an error arrives
        // while the activity is alive.
        dialog.show();

        // Runs asynchronously: the summary fields below are filled immediately, and the three
        // detail fields are filled later when this reply arrives.
        apiService.getAdviserDetail(adv.getId(), new ApiService.OnAdviserDetailReceived() {
            @Override
            public void onReceived(String status, Adviser adviser) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                    // Only a "success" status with a non-null adviser updates the views; any other
                    // status just closes the dialog.
                    if (status.equals("success")) {
                        if (adviser != null) {
                            aboutAdviser.setText(adviser.getIntroduction());
                            medicalNumber.setText(adviser.getAdviserCode());
                            educationAdviser.setText(adviser.getExpertise());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog is closed and the detail fields keep their layout
                // defaults.
                if (getActivity() != null && !getActivity().isFinishing()) dialog.dismiss();
            }
        });



        // A null, empty or whitespace-only URL falls back to the bundled default profile image.
        if (adv.getImageUrl() != null && !adv.getImageUrl().trim().isEmpty()) {
            Picasso.with(getActivity()).load(adv.getImageUrl()).into(adviserImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.defualt_profile_image).into(adviserImage);
        }
        adviserName.setText(adv.getName());
        adviserCategory.setText(adv.getCategoryTitleParent());
        // The score string is parsed to a float, so "4.5" gives 4.5 and "abc" gives 0; a null or
        // blank score also gives 0.
        if (adv.getTotalScore() != null && !adv.getTotalScore().trim().isEmpty()) {
            float score;
            try {
                score = Float.parseFloat(adv.getTotalScore());
            } catch (NumberFormatException e) {
                score = 0;
            }
            ratingBar.setRating(score);
        } else
            ratingBar.setRating(0);

        aboutCategory.setText(adv.getCategoryTitleParent());

        // Cleared first because every price line is appended to this one view.
        price.setText("");
        Price priceObject;
        for (int i = 0; i < adv.getPriceList().size(); i++) {
            priceObject = adv.getPriceList().get(i);
            // One line per price entry, chosen by meeting type; types other than "text", "online"
            // and "phone" add nothing.
            switch (priceObject.getMeetingType()) {
                case "text":
                    price.append("مشاوره متنی ( 48 ساعت ) :  " + priceObject.getPrice() + " تومان ");
                    // A newline is added after every entry except the last, so three entries
                    // produce two separators.
                    if (i != adv.getPriceList().size() - 1) price.append("\n");
                    break;
                case "online":
                    // The minutes are shown in three forms: under 60 as minutes only (45 stays
                    // 45), an exact multiple of 60 as whole hours (120 becomes 2), and otherwise
                    // as hours plus the remainder (90 becomes 1 and 30).
                    if (Integer.parseInt(priceObject.getMinutes()) < 60)
                        price.append("مشاوره آنلاین ( " + priceObject.getMinutes() + " دقیقه ) :  " + priceObject.getPrice() + " تومان ");
                    else if (Integer.parseInt(priceObject.getMinutes()) % 60 == 0)
                        price.append("مشاوره آنلاین ( " + Integer.parseInt(priceObject.getMinutes()) / 60 + " ساعت ) :  " + priceObject.getPrice() + " تومان ");
                    else
                        price.append("مشاوره آنلاین ( " + Integer.parseInt(priceObject.getMinutes()) / 60 + " ساعت و " + Integer.parseInt(priceObject.getMinutes()) % 60 + " دقیقه ) : " + priceObject.getPrice() + " تومان ");
                    if (i != adv.getPriceList().size() - 1) price.append("\n");
                    break;
                case "phone":
                    // Same minute-to-hours formatting as the online case, with the phone label.
                    if (Integer.parseInt(priceObject.getMinutes()) < 60)
                        price.append("مشاوره تلفنی ( " + priceObject.getMinutes() + " دقیقه ) :  " + priceObject.getPrice() + " تومان ");
                    else if (Integer.parseInt(priceObject.getMinutes()) % 60 == 0)
                        price.append("مشاوره تلفنی ( " + Integer.parseInt(priceObject.getMinutes()) / 60 + " ساعت ) :  " + priceObject.getPrice() + " تومان ");
                    else
                        price.append("مشاوره تلفنی ( " + Integer.parseInt(priceObject.getMinutes()) / 60 + " ساعت و " + Integer.parseInt(priceObject.getMinutes()) % 60 + " دقیقه ) : " + priceObject.getPrice() + " تومان ");
                    if (i != adv.getPriceList().size() - 1) price.append("\n");
                    break;
            }
        }

    }


    private void initEvents() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showMenu receives the icon, presumably as the anchor for the popup menu.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showMenu(menuIcon);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops two back-stack entries, skipping the screen beneath this one as well.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).backstackFragment();
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });

        adviceRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only this screen, returning to the screen that opened it.
                if (getActivity() != null && !getActivity().isFinishing()) {

                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });

        aboutAdviserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

}
