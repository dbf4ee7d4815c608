/*
 * Lets the user edit first and last name, gender, birth date and photo, prefilled from the "user"
 * preferences. Saving validates the fields and calls changeUserInfo on AuthenticationViewModel,
 * showing the message of the returned ApiCall. The photo button opens a content picker;
 * onActivityResult decodes the picked image, sends it base64-encoded through uploadUserPhoto, and
 * then reloads the photo from the PhotoUrl preference.
 */
package com.ixrafen.ninisauser.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ixrafen.basemodules.data.model.ApiCall;
import com.ixrafen.basemodules.data.viewmodel.AuthenticationViewModel;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.ui.customview.CustomToast;
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerDialog;
import com.squareup.picasso.Picasso;

/**
 * Edits the saved profile (name, gender, birth date, photo); the repository writes the new values
 * back to the "user" preferences, which the More sheets read again on resume.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Tags the picker request so onActivityResult can tell its result from any other.
     */
    private static final int PICK_PHOTO_REQUEST = 1301;

    private AuthenticationViewModel authenticationViewModel;
    private SharedPreferences userPrefs;
    private ImageView imvPhoto;
    private EditText edtFname, edtLname, edtBdate;
    private RadioButton rbMale, rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        authenticationViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel.class);
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);

        imvPhoto = findViewById(R.id.imv_profile_photo);
        edtFname = findViewById(R.id.edt_profile_fname);
        edtLname = findViewById(R.id.edt_profile_lname);
        edtBdate = findViewById(R.id.edt_profile_bdate);
        rbMale = findViewById(R.id.rb_profile_male);
        rbFemale = findViewById(R.id.rb_profile_female);

        // Prefill from the values saved at login; Bdate is kept as y/m/d
        edtFname.setText(userPrefs.getString("FName", ""));
        edtLname.setText(userPrefs.getString("LName", ""));
        edtBdate.setText(userPrefs.getString("Bdate", ""));
        // Any gender value other than "f", or none saved, checks the male button.
        if ("f".equals(userPrefs.getString("Gender", "m"))) rbFemale.setChecked(true);
        else rbMale.setChecked(true);
        loadPhoto();

        edtBdate.setOnClickListener(v -> {
            // The dialog is seeded with the current text and writes the picked date back into the
            // field.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, date -> edtBdate.setText(date));
            datePickerDialog.initForBDate(edtBdate.getText().toString());
            datePickerDialog.show();
        });
        findViewById(R.id.btn_profile_photo).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO_REQUEST);
        });
        findViewById(R.id.btn_profile_save).setOnClickListener(v -> saveProfile());
        findViewById(R.id.imb_profile_back).setOnClickListener(v -> finish());
    }

    private void saveProfile() {
        String fname = edtFname.getText().toString().trim();
        String lname = edtLname.getText().toString().trim();
        // E.g. "1370/5/12" splits into three parts; empty text splits into one part [""] and fails
        // the check below.
        String[] bdate = edtBdate.getText().toString().split("/");
        // Only presence and the three-part shape are checked; the parts are not checked to be
        // numbers.
        if (fname.isEmpty() || lname.isEmpty() || bdate.length != 3) {
            showToast(getString(R.string.required_field_profile));
            return;
        }
        String gender = rbFemale.isChecked() ? "f" : "m";
        // Year, month and day are sent as the split strings; each save observes a new LiveData
        // returned by the call.
        authenticationViewModel.changeUserInfo(fname, lname, gender, bdate[0], bdate[1], bdate[2])
                .observe(this, this::showResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result without a URI are all ignored.
        if (requestCode != PICK_PHOTO_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            Uri uri = data.getData();
            // Decodes the whole picked image; any failure here or in encoding, errors included, is
            // caught below and reported with a toast.
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            authenticationViewModel.uploadUserPhoto(authenticationViewModel.generateBase64(photo))
                    .observe(this, apiCall -> {
                        showResult(apiCall);
                        // Reloads after the response, showing whatever PhotoUrl the preferences
                        // hold at that moment.
                        loadPhoto();
                    });
        } catch (Throwable t) {
            t.printStackTrace();
            showToast(getString(R.string.upload_unsuccess));
        }
    }

    private void showResult(ApiCall apiCall) {
        showToast(apiCall.getMessage());
    }

    private void showToast(String message) {
        new CustomToast.Companion.MessageBuilder(this).setMessage(message).build().show();
    }

    private void loadPhoto() {
        // Picasso refuses an empty path, so no photo yet loads nothing and keeps the placeholder
        String photoUrl = userPrefs.getString("PhotoUrl", "");
        Picasso.with(this).load(photoUrl == null || photoUrl.isEmpty() ? null : photoUrl).placeholder(R.drawable.profile).into(imvPhoto);
    }
}
