/*
 * Runs a registration screen that collects a mobile number, a password and a repeated password,
 * validates them, asks AuthenticationViewModel for a register status, and hands a filled
 * Authentication to the host through AuthenticationInterface.FragmentManager. onAttach keeps the
 * context, onViewCreated builds the view model and loading dialog and then configures the fields
 * and listeners. A click on the register button, or the Done key on the repeat field, runs
 * conditions() first; only when it returns false does callCheckRegisterStatuApi send the request.
 * The observer then shows the returned message or moves on to SMS verification, and the canRequest
 * flag is cleared while a request is in flight.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.model.Authentication
import com.ixrafen.basemodules.data.viewmodel.AuthenticationViewModel
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.data.authInterface.AuthenticationInterface
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.Loading
import com.ixrafen.ninisauser.ui.customview.ViewEditor
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * mContext must be set in onAttach before onViewCreated uses it, and fragmentManagerInterface must
 * be assigned by the host, otherwise a successful check ends without navigation.
 */
class RegisterFragment : Fragment() {
    
    //ViewModel
    private lateinit var authenticationViewModel: AuthenticationViewModel
    
    //Context
    lateinit var mContext: Context
    
    //Listener
    var fragmentManagerInterface: AuthenticationInterface.FragmentManager? = null
    
    //Model
    var authentication: Authentication = Authentication()
    
    //Custom View
    lateinit var loading: Loading.Companion.BaseLoading
    
    /**
     * Set to false when a status request starts and back to true when its observer receives a
     * result, so repeated clicks while waiting send no second request.
     */
    var canRequest = true
    /**
     * The stored context backs the loading dialog, the terms dialog and every toast, and the
     * fragment lifecycle runs this before onViewCreated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_register, container, false)
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned while the fragment lives.
        authenticationViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel::class.java)
        loading = Loading.Companion.BaseLoading(mContext)
        
        // These three steps look views up with requireView(), so they run here, after the layout
        // has been inflated, rather than in onAttach.
        initViews()
        setListener()
        setImeOptionListener()
    }
    
    /**
     * Runs on every resume, so returning to this screen puts focus back on the mobile number field
     * and passes all three layouts to ViewEditor again.
     */
    override fun onResume() {
        super.onResume()
        val viewEditor: ViewEditor = ViewEditor()
        requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).requestFocus()
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber))
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById<TextInputLayout>(R.id.til_register_password))
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById<TextInputLayout>(R.id.til_register_repassword))
    }
    
    fun initViews() {
        //Setup TextInputLayout
        requireView().findViewById<TextInputLayout>(R.id.til_register_password).setPasswordVisibilityToggleEnabled(false)
        requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setPasswordVisibilityToggleEnabled(false)
        
        //Setup TextInputEditText
        requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).gravity = Gravity.CENTER
        // Setting a password input type makes TextView switch to a monospace typeface, which is
        // why setTypeface(DEFAULT) comes after it on each password field.
        requireView().findViewById<TextInputEditText>(R.id.tie_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<TextInputEditText>(R.id.tie_password).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setTypeface(Typeface.DEFAULT)
        // PasswordTransformationMethod masks the characters, and setMaxLines(1) keeps the field to
        // a single line.
        requireView().findViewById<TextInputEditText>(R.id.tie_password).transformationMethod = PasswordTransformationMethod()
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setMaxLines(1)
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).setMaxLines(1)
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).setTypeface(Typeface.DEFAULT)
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).transformationMethod = PasswordTransformationMethod()
        
        
        requireView().findViewById<TextInputLayout>(R.id.til_register_password).setPasswordVisibilityToggleEnabled(true)
        requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setPasswordVisibilityToggleEnabled(true)
        // Cycle focus over the fields, ending on the mobile number
        requireView().findViewById<TextInputLayout>(R.id.til_register_password).postDelayed({
                                                                                                 // The block runs from the view's message queue after
                                                                                                 // 100 ms, so it comes after onResume's own
                                                                                                 // requestFocus, and the mobile number request, as
                                                                                                 // the last of the three, decides where focus ends
                                                                                                 // up.
                                                                                                 requireView().findViewById<TextInputLayout>(R.id.til_register_password).requestFocus()
                                                                                                 requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).requestFocus()
                                                                                                 requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).requestFocus()
                                                                                             }, 100)
        
        // Replaces the default checkbox graphic with the app's drawable.
        requireView().findViewById<CheckBox>(R.id.chb_circumstance).setButtonDrawable(R.drawable.ic_checkbox)
    }
    
    fun setListener() {
        // conditions() returns true when input is invalid, so the click stops there and the
        // request is sent only for valid input.
        requireView().findViewById<AppCompatButton>(R.id.btn_register).setOnClickListener {
            if (conditions())
                return@setOnClickListener
            callCheckRegisterStatuApi()
        }
        
        // Tapping the terms text opens the dialog with the HTML string resource and its title.
        requireView().findViewById<TextView>(R.id.txv_circumstance).setOnClickListener {
            val circumstance: String = getString(R.string.circumstances_htm)
            val circumstanceTitle: String = getString(R.string.circumstances)
            showCircumstanceDialog(circumstance, circumstanceTitle)
        }
    }
    
    /**
     * Builds a bare AlertDialog, puts the dialog_webview layout into it and renders the given HTML
     * into its text view.
     */
    fun showCircumstanceDialog(html: String, title: String) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_webview, null, false)
        val dialog: AlertDialog = AlertDialog.Builder(mContext).create()
        // show() is called before setContentView because AlertDialog installs its own layout when
        // it is first shown, which would replace content set earlier.
        dialog.show()
        dialog.setContentView(v)
        
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window!!.apply {
            
            // The transparent window background lets only the inflated layout's own drawing show.
            setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.transparent))
        }
    
        v.findViewById<Button>(R.id.btn_dialog_close).setOnClickListener {
            dialog.dismiss()
        }
    
        // The title and text view ids come from the basemodules R class, while the close button id
        // comes from the app's R.
        v.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_dialog_title).text = title
    
        lateinit var spannedString: Spanned
        // Html.fromHtml(String) is deprecated from API 24 (N), and FROM_HTML_MODE_LEGACY keeps the
        // same parsing as the old call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedString = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            spannedString = Html.fromHtml(html)
        }
    
        v.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_circumstance).text = spannedString
    }
    
    /**
     * The mobile number is copied trimmed, and the password is taken from the repeat field, which
     * conditions() required to equal the password field when the click was handled.
     */
    fun initAuthenticationModel() {
        // The !! throws if the field's text is null.
        authentication.mobileNumber = requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text?.trim()?.toString()!!
        authentication.password = requireView().findViewById<TextInputEditText>(R.id.tie_repassword).text?.trim()?.toString()!!
    }
    
    /**
     * Shows the loading dialog, then sends the status request only when no other request is
     * pending, and reacts to the result in the observer.
     */
    fun callCheckRegisterStatuApi() {
        loading.dialogShow(mContext)
        if (canRequest) {
            canRequest = false
            // The number is trimmed the same way conditions() trimmed it, and the observer is tied
            // to this fragment's lifecycle.
            authenticationViewModel.checkRegisterStatus(requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).getText().toString().trim()).observe(this,
                                                                                                                                                                    Observer { result: ApiCall? ->
                                                                                                                                                                        canRequest = true
                                                                                                                                                                        loading.dismiss()
                                                                                                                                                                        
                                                                                                                                                                        // A null result or a null status throws here.
                                                                                                                                                                        val status: Boolean = result!!.status!!
                                                                                                                                                                        // A true status shows the returned message and keeps
                                                                                                                                                                        // the user on this screen, while a false status
                                                                                                                                                                        // fills the model and asks the host to open SMS
                                                                                                                                                                        // verification.
                                                                                                                                                                        if (status) {
                                                                                                                                                                            CustomToast.Companion.MessageBuilder(mContext).setMessage(result.message).build().show()
                                                                                                                                                                        } else {
                                                                                                                                                                            initAuthenticationModel()
                                                                                                                                                                            // With no listener set, the false branch only fills
                                                                                                                                                                            // the model.
                                                                                                                                                                            if (fragmentManagerInterface != null)
                                                                                                                                                                                fragmentManagerInterface!!.openSmsVerificarionFragment(authentication)
                                                                                                                                                                        }
                                                                                                                                                                    })
        }
    }
    
    /**
     * Returns true when registration must stop and false when all checks pass. The checks run in
     * order: all three fields non-empty, mobile at least 10 characters and both passwords at least
     * 8, the passwords equal, then the terms checkbox. For example, with mobile "1234567",
     * password "abcdefgh" and repeat "abc", the mobile and repeat fields get errors, the password
     * error is cleared, and it returns true before equality is checked.
     */
    fun conditions(): Boolean {
        // Text is trimmed first, so a field holding only spaces counts as empty and lengths are
        // measured without outer spaces.
        val mobileNumber: CharSequence? = requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text?.trim()
        val password: CharSequence? = requireView().findViewById<TextInputEditText>(R.id.tie_password).text?.trim()
        val rePassword: CharSequence? = requireView().findViewById<TextInputEditText>(R.id.tie_repassword).text?.trim()
        
        // isNullOrEmpty lets the compiler treat all three values as non-null inside this branch,
        // which is why length is read without null checks.
        if (!mobileNumber.isNullOrEmpty() && !password.isNullOrEmpty() && !rePassword.isNullOrEmpty()) {
            // All errors are cleared first so messages from an earlier attempt do not linger once
            // each check is run again.
            requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setErrorEnabled(false)
            requireView().findViewById<TextInputLayout>(R.id.til_register_password).setErrorEnabled(false)
            requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(false)
            // Each length is flagged on its own field, so several too-short fields show their
            // errors at the same time.
            if (password.length < 8 || rePassword.length < 8 || mobileNumber.length < 10) {
                if (mobileNumber.length < 10) {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setError(getString(R.string.required_field_mobile_min_lenght))
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setErrorEnabled(true)
                } else
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setErrorEnabled(false)
                
                if (password.length < 8) {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).setError(getString(R.string.required_field_password_min_lenght))
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).setErrorEnabled(true)
                } else
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).setErrorEnabled(false)
                
                if (rePassword.length < 8) {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setError(getString(R.string.required_field_repassword_min_lenght))
                    requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(true)
                } else
                    requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(false)
                
                return true
            } else if (password.toString() != rePassword.toString()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setError(getString(R.string.password_not_match))
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(true)
                return true
            } else {
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(false)
                // Only when every text check passes is the terms checkbox consulted, and an
                // unchecked box shows a toast instead of a field error.
                val privacyCheckBox = requireView().findViewById<CheckBox>(R.id.chb_circumstance)
                if (!privacyCheckBox.isChecked) {
                    CustomToast.Companion.MessageBuilder(mContext).setMessage(getString(R.string.required_field_privacy)).build().show()
                    return true
                } else {
                    return false
                }
            }
        } else {
            // At least one field is empty here, and each field is checked separately so every
            // empty one is marked in a single pass.
            if (mobileNumber.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setError(getString(R.string.required_field_mobile))
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setErrorEnabled(true)
            } else
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).setErrorEnabled(false)
            
            if (password!!.isEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).setError(getString(R.string.required_field_password))
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).setErrorEnabled(true)
            } else
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).setErrorEnabled(false)
            
            if (rePassword!!.isEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setError(getString(R.string.required_field_repassword))
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(true)
            } else
                requireView().findViewById<TextInputLayout>(R.id.til_register_repassword).setErrorEnabled(false)
            // This branch always blocks the request.
            return true
        }
    }
    
    /**
     * The Done key on the repeat password field clicks the register button after 100 ms, so it
     * goes through the same validation and request path as a tap.
     */
    fun setImeOptionListener() {
        requireView().findViewById<TextInputEditText>(R.id.tie_repassword).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning true consumes the Done action, while any other action returns false
                // and is left to the system.
                v!!.postDelayed({ requireView().findViewById<AppCompatButton>(R.id.btn_register).performClick() }, 100)
                return@setOnEditorActionListener true
            } else
                return@setOnEditorActionListener false
        }
    }
}
