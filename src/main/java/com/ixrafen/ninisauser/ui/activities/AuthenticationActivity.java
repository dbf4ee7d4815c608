package com.ixrafen.ninisauser.ui.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrafen.basemodules.data.Const;
import com.ixrafen.basemodules.data.model.Authentication;
import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.data.authInterface.AuthenticationInterface;
import com.ixrafen.ninisauser.ui.customview.SystemColor;
import com.ixrafen.ninisauser.ui.fragments.LoginFragment;
import com.ixrafen.ninisauser.ui.fragments.RegisterFragment;
import com.ixrafen.ninisauser.ui.fragments.SecondRegisterFragment;
import com.ixrafen.ninisauser.ui.fragments.SmsVerificationFragment;

/**
 * Hosts login and the three registration steps; each step goes on the back stack so Back pops
 * it. The fragments finish this activity themselves when login succeeds.
 */
public class AuthenticationActivity extends AppCompatActivity implements AuthenticationInterface.FragmentManager {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        new SystemColor().setStatusBarGradiantAuthentication(this);
        // Restored fragments come back by themselves after a re-creation
        if (savedInstanceState == null) {
            // The login screen is added without a back-stack entry, so Back on it leaves the
            // activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frl_authentication, new LoginFragment(), Const.LOGIN_FRAGMENT_LABLE)
                    .commit();
        }
    }

    /**
     * The fragments' listener field is not saved, so it is set on every attach, restored or new.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment type not listed here gets no listener, so each new step needs its own branch.
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setFragmentManagerInterface(this);
        } else if (fragment instanceof RegisterFragment) {
            ((RegisterFragment) fragment).setFragmentManagerInterface(this);
        } else if (fragment instanceof SmsVerificationFragment) {
            ((SmsVerificationFragment) fragment).setFragmentManagerInterface(this);
        } else if (fragment instanceof SecondRegisterFragment) {
            ((SecondRegisterFragment) fragment).setFragmentManagerInterface(this);
        }
    }

    @Override
    public void openFirstRegisterFragment() {
        // The first step has no Authentication yet, so it gets no arguments.
        showFragment(new RegisterFragment(), Const.REGISTER_FRAGMENT_LABLE, null);
    }

    @Override
    public void openSmsVerificarionFragment(@NonNull Authentication authentication) {
        showFragment(new SmsVerificationFragment(), Const.SMS_VERIFICATION_FRAGMENT_LABLE, authentication);
    }

    @Override
    public void openSecondRegisterFragment(@NonNull Authentication authentication) {
        showFragment(new SecondRegisterFragment(), Const.SECOND_REGISTER_FRAGMENT_LABLE, authentication);
    }

    /**
     * Replaces the current step in frl_authentication and pushes it under its tag. Back then pops
     * to the step before. With a null authentication no arguments are set, so that fragment's
     * getArguments() stays null.
     */
    private void showFragment(Fragment fragment, String tag, Authentication authentication) {
        // The arguments must be in place before attach: SmsVerificationFragment reads them there
        if (authentication != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Const.BUNDLE_AUTHENTICATION, authentication);
            fragment.setArguments(bundle);
        }
        // commit() runs later on the main thread. It throws IllegalStateException if called after
        // the activity's state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frl_authentication, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
