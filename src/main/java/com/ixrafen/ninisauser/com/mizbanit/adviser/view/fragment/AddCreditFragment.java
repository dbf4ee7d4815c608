/*
 * Lets the user top up their wallet. It first shows the current credit returned by a user-info
 * request, then takes an amount, either typed or set by four preset buttons. Amounts below 1000
 * are rejected; a valid amount is sent to request a payment URL, which is opened in an external
 * viewer. An optional "price" argument prefills the amount field, and the user id sent with both
 * requests is read from the "user" shared preferences under "Oauth".
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.VolleyError;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.DataFakeGenerator;
import com.ixrafen.ninisauser.com.mizbanit.adviser.apis.ApiService;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Category;
import com.ixrafen.ninisauser.com.mizbanit.adviser.function.NumberTextWatcherForThousand;
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity;
import com.ornach.nobobutton.NoboButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddCreditFragment extends Fragment {

    private CircularProgressButton applyBtn;
    private ImageView menuIcon, backIcon;
    private View view;
    private TextView userWalletAmountTextView;
    private LinearLayout userWalletAmountRootLayout;
    private EditText priceEditText;
    private NoboButton btn10,btn20,btn50,btn100;
    private TextView priceText;
    /**
     * Preset amount from the arguments; 0 means none, and only positive values are written into
     * the field.
     */
    private int price=0;
    private ApiService apiService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_add_credit, container, false);

        // The current value is passed as the default, so a missing key keeps 0.
        if(getArguments()!=null) price = getArguments().getInt("price",price);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With this mode the keyboard neither resizes nor pans the layout when the amount field is
        // focused.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (getActivity() != null && !getActivity().isFinishing()) {
            initViews();
            setInformationIntoViews();
            initEvents();
        }
    }

    private void initViews() {
        menuIcon = view.findViewById(R.id.add_credit_more_events);
        backIcon = view.findViewById(R.id.add_credit_back);
        userWalletAmountTextView = view.findViewById(R.id.add_credit_credit_txt);
        userWalletAmountRootLayout = view.findViewById(R.id.add_credit_credit_root_layout);
        priceEditText = view.findViewById(R.id.add_credit_price_edit_text);
        applyBtn = view.findViewById(R.id.add_credit_price_submit_btn);
        btn10 = view.findViewById(R.id.add_credit_price_10000);
        btn20 = view.findViewById(R.id.add_credit_price_20000);
        btn50 = view.findViewById(R.id.add_credit_price_50000);
        btn100 = view.findViewById(R.id.add_credit_price_100000);
        priceText = view.findViewById(R.id.add_credit_price_text);
        apiService = new ApiService(getActivity());
    }

    private void setInformationIntoViews() {
        userWalletAmountTextView.setText("درحال دریافت...");

        if(price>0) priceEditText.setText(price+"");

        final SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        List<Category> categoryList = new ArrayList<>();
        categoryList.addAll(DataFakeGenerator.getCategoryList());

        // Joins the category ids with commas, so ids 3, 5 and 7 give "3,5,7" and an empty list
        // gives "".
        String ids = "";
        for(int i=0;i<categoryList.size();i++){
            ids+=categoryList.get(i).getId();
            if(i+1 != categoryList.size()){
                ids+=",";
            }
        }

        // If no "Oauth" value is stored, the fixed default shown here is sent as the user id.
        apiService.getUserInfos(prefs.getInt("Oauth",894) + "", ids, "fa", new ApiService.OnUserInfosReceived() {
            @Override
            public void onReceived(String unreadMessages, String userCredit, String unreadTextualMessages) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The Persian thousands separator is stripped and Persian digits are mapped to
                    // ASCII so Double.parseDouble can read the value; "۱۲٬۵۰۰" becomes "12500",
                    // which the pattern below formats as "12,500" when the locale uses ',' for
                    // grouping.
                    userCredit = userCredit.replaceAll("٬", "");
                    userCredit = userCredit.replaceAll("۰", "0")
                            .replaceAll("۱", "1")
                            .replaceAll("۲", "2")
                            .replaceAll("۳", "3")
                            .replaceAll("۴", "4")
                            .replaceAll("۵", "5")
                            .replaceAll("۶", "6")
                            .replaceAll("۷", "7")
                            .replaceAll("۸", "8")
                            .replaceAll("۹", "9");
                    DecimalFormat formatter = new DecimalFormat("#,###,###.##");
                    double number;
                    try {
                        number = Double.parseDouble(userCredit);
                    }catch (NumberFormatException e){
                        // Any credit text that still does not parse is shown as 0 rather than
                        // failing.
                        number = 0;
                    }
                    userWalletAmountTextView.setText("موجودی شما : " + formatter.format(number) + " تومان ");

                }
            }

            // On error the wallet text keeps its loading message.
            @Override
            public void onError(VolleyError error) {

            }
        });

    }


    private void initEvents() {

        priceEditText.addTextChangedListener(new NumberTextWatcherForThousand(priceEditText,priceText));
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).showMenu(menuIcon);
                }
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int price;
                try {
                    // Commas are removed before parsing, so grouped input such as "25,000" is read
                    // as 25000.
                    price = Integer.parseInt(priceEditText.getText().toString().replaceAll(",",""));
                }catch (NumberFormatException e){
                    price = 0;
                }
                // Any empty or non-numeric entry parses to 0 and fails here too; for example,
                // "500" and "abc" are both rejected.
                if(price<1000){
                    Toast.makeText(getActivity(), "مبلغ باید بیشتر از 1000 تومان باشد", Toast.LENGTH_SHORT).show();
                    priceEditText.setError("مبلغ باید بیشتر از 1000 تومان باشد");
                    priceEditText.requestFocus();
                }else {
                    // The button shows a spinner until one of the two callbacks reverts it; both
                    // revert before the lifecycle check.
                    applyBtn.startAnimation();

                    final SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

                    // Sends the field text with commas removed, not the parsed int.
                    apiService.getPaymentUrl(prefs.getInt("Oauth", 894) + "", "fa", priceEditText.getText().toString().replaceAll(",",""), new ApiService.OnPaymentUrlReceived() {
                        @Override
                        public void onReceived(String status, String url) {
                            applyBtn.revertAnimation();
                            // A reply after the user has left the screen is dropped.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            // A success status with a non-empty URL opens it through ACTION_VIEW;
                            // anything else shows the generic error toast.
                            if (status.equals("success") && url != null && !url.isEmpty()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }else {
                                Toast.makeText(getActivity(), "مشکلی رخ داده ! بعدا امتحان نمایید", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            applyBtn.revertAnimation();
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            Toast.makeText(getActivity(), "مشکلی رخ داده ! بعدا امتحان نمایید", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivity) getActivity()).backstackFragment();
                }
            }
        });

        // Each preset button replaces the whole field text, which also notifies the attached text
        // watcher.
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceEditText.setText("10000");
            }
        });

        btn20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceEditText.setText("20000");
            }
        });

        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceEditText.setText("50000");
            }
        });

        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceEditText.setText("100000");
            }
        });


    }

}
