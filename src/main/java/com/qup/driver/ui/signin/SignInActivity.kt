/*
 * Wires the sign-in form to SignInViewModel: the country list and its filter, the phone or
 * user-name mode, auto sign-in, sign-in and reset-password. Observers turn loading, errors, state
 * and result codes into the form's state. A result code of 1 opens the main screen, and 7 opens
 * the update screen. start runs last, after every listener and observer is attached.
 */
package com.qup.driver.ui.signin

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.qup.driver.R
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.update.UpdateActivity
import unnamed.BaseActivity
import unnamed.CountryAdapter2
import unnamed.CountryInfo
import unnamed.SignInViewModel
import unnamed.screenViewModel

/** Sign-in by phone (with its country) or user name, and password; reset password. */
class SignInActivity : BaseActivity() {
    /**
     * Built on first use, which is inside onCreate.
     */
    private val viewModel by lazy { screenViewModel(SignInViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        val country = findViewById<Spinner>(R.id.spCountry)
        val phone = findViewById<EditText>(R.id.edtPhone)
        val username = findViewById<EditText>(R.id.edtUsername)
        val password = findViewById<EditText>(R.id.edtPassword)
        val message = findViewById<TextView>(R.id.tvMessage)
        val signIn = findViewById<Button>(R.id.btnSignIn)

        val countries = CountryAdapter2(this)
        country.adapter = countries
        // Selects only a country the adapter holds; getPosition gives -1 otherwise and the
        // selection stays as it was.
        fun show(selected: CountryInfo?) {
            val position = countries.getPosition(selected)
            if (position >= 0) country.setSelection(position)
        }
        // A new list replaces the old one, so the current country is selected again in it.
        viewModel.countriesObserver.observe(this) {
            countries.clear()
            countries.addAll(it)
            show(viewModel.countryObserver.value)
        }
        viewModel.countryObserver.observe(this) { show(it) }
        country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val picked = countries.getItem(position)
                // setSelection also fires this listener, so selectCountry is called only for a
                // country other than the current one.
                if (picked != null && picked != viewModel.countryObserver.value) viewModel.selectCountry(picked)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<EditText>(R.id.edtCountryFilter).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each change of the filter text asks the view model to filter again.
            override fun afterTextChanged(s: Editable) = viewModel.filterCountries(s.toString())
        })

        // The login type (1 = user name) picks the field shown and the sign-in sent.
        val byUsername = findViewById<CheckBox>(R.id.cbUsername)
        byUsername.setOnCheckedChangeListener { _, checked ->
            viewModel.setLoginType(if (checked) 1 else 0)
            username.visibility = if (checked) View.VISIBLE else View.GONE
            phone.visibility = if (checked) View.GONE else View.VISIBLE
        }
        // The listener runs only when this changes the state, so with type 0 setLoginType is not
        // called and the fields keep their layout visibility.
        byUsername.isChecked = viewModel.getLoginType() == 1
        username.setText(viewModel.getSavedUsername())
        // The phone that signed in last, with its country.
        viewModel.countryCodesObserver.observe(this) { phone.setText(it?.get(0)) }
        findViewById<CheckBox>(R.id.cbAutoSignIn).setOnCheckedChangeListener { _, checked -> viewModel.setAutoSignIn(checked) }
        signIn.setOnClickListener {
            message.text = null
            // An empty id is sent when the system has none.
            val device = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            viewModel.signIn(phone.text.toString(), device, "", null, password.text.toString(), username.text.toString())
        }
        // Reset uses the phone field's text, whichever mode is shown.
        findViewById<Button>(R.id.btnResetPassword).setOnClickListener { viewModel.resetPassword(phone.text.toString()) }

        // Disabled while loading, so a second sign-in cannot start.
        viewModel.loading.observe(this) { signIn.isEnabled = !it }
        viewModel.error.observe(this) { message.setText(R.string.msg_connect_failed) }
        viewModel.errorObserver.observe(this) { message.text = it.message }
        viewModel.stateObserver.observe(this) {
            // Any state other than sign-up clears the message.
            if (it == SignInViewModel.STATE_SIGN_UP) message.setText(R.string.sign_in_sign_up) else message.text = null
        }
        // 1 opens main and closes sign-in; 7 opens the update screen and leaves sign-in under it.
        viewModel.resultCodeObserver.observe(this) { code ->
            if (code == 1) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else if (code == 7) {
                startActivity(UpdateActivity.newIntent(this, 7, viewModel.packageId, viewModel.whatIsNew))
            } else {
                // 0 with no message is a sign-in that the connection failed.
                message.text = viewModel.msg ?: if (code == 0) getString(R.string.msg_connect_failed) else code.toString()
            }
        }
        // Runs after every observer is attached.
        viewModel.start(this)
    }

    // Back from the sign-up state returns to sign-in.
    override fun onBackPressed() {
        // While the view model reports the waiting state, back does not close the screen.
        if (!viewModel.isWaitingState()) super.onBackPressed()
    }
}
