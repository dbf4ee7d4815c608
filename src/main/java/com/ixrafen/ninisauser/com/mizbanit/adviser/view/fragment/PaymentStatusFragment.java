/*
 * Shows the result of a payment from the arguments "status", "price", "transaction_number" and
 * "date_time". Only the status "purchase_success" counts as success: it selects the green check
 * icon, the success title and the success label. Any other status selects the error icon and a
 * failure title that also carries the refund notice. onCreateView reads the arguments, and
 * onActivityCreated binds the views, fills them and sets the listeners.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;

public class PaymentStatusFragment extends Fragment {
    private ImageView menuIcon, backIcon , paymentStatusImage;
    private TextView title , price , paymentStatus , transactionNumber , dateAndTime;
    private Button applyBtn;
    private String statusString , priceString, transActionNumberString , dateTimeString;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_status , container , false);
        // The strings are read here, before the views exist, and are put into the views later by
        // setInformationIntoViews.
        if (getArguments() != null){
            Bundle bundle = getArguments();
            statusString = bundle.getString("status");
            priceString = bundle.getString("price");
            transActionNumberString = bundle.getString("transaction_number");
            dateTimeString = bundle.getString("date_time");
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && !getActivity().isFinishing()){
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    private void initViews(){
        menuIcon = view.findViewById(R.id.payment_status_more_events);
        backIcon = view.findViewById(R.id.payment_status_back);
        paymentStatusImage = view.findViewById(R.id.payment_status_image);
        title = view.findViewById(R.id.payment_status_title);
        price = view.findViewById(R.id.payment_status_price);
        paymentStatus = view.findViewById(R.id.payment_status_txt);
        transactionNumber = view.findViewById(R.id.payment_transaction_number);
        dateAndTime = view.findViewById(R.id.payment_status_date_and_time);
        applyBtn = view.findViewById(R.id.payment_status_btn);
    }

    private void setInformationIntoViews(){
        // The icon, title and label each test the same status string separately, so all three stay
        // in step; any value other than "purchase_success" gives the error icon, the failure title
        // and the failed label.
        paymentStatusImage.setImageResource(statusString.equals("purchase_success") ? R.drawable.ic_baseline_check_circle_green : R.drawable.ic_baseline_error_red);
        title.setText(statusString.equals("purchase_success") ? "پرداخت با موفقیت انجام شد" : "پرداخت موفقیت آمیز نبود \n \n درصورتی که مبلغ از حساب شما کسر شده حداکثر تا 72 ساعت به حسابتان برگردانده خواهد شد");
        // The currency unit is appended after the price text as it was passed.
        price.setText(priceString + " تومان ");
        paymentStatus.setText(statusString.equals("purchase_success") ? "موفق" : "ناموفق");
        transactionNumber.setText(transActionNumberString);
        // replaceAll treats "-" as a regular expression matching a plain hyphen, so every hyphen
        // becomes a slash; a value like "a-b-c" is shown as "a/b/c" after the date prefix.
        dateAndTime.setText("تاریخ " + dateTimeString.replaceAll("-" ,"/"));
    }

    private void initEvents(){
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).showMenu(menuIcon);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).backstackFragment();
            }
        });

        // The confirm button does the same as the back icon: it asks MainActivity to pop this
        // fragment.
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });
    }
}
