/*
 * Shows a consent dialog with a terms-of-service checkbox and an email checkbox, and submits both
 * consents when the user continues. `newInstance` stores the API key in the arguments, and
 * `onCreate` reads it back. `onCreateView` fills the link texts, picks the email wording and
 * region from a stored country, and wires the checkbox and the button. The continue handler builds
 * two `Features`, posts them through the view model, writes them locally (marked dirty or not
 * depending on the outcome) and closes the dialog. Subscriptions are collected and disposed in
 * `onDestroy`.
 */
package com.jalbebex.framework.gdpr.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalbebex.framework.R;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.common.util.URLSpanNoUnderline;
import com.jalbebex.framework.gdpr.model.local.Consent;
import com.jalbebex.framework.gdpr.model.remote.Features;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * GDPRDialogFragment is a UI element responsible for presenting GDPR consent
 * in the form of a dialog window.
 */
public class GDPRDialogFragment extends DialogFragment {

    private static final String TAG = GDPRDialogFragment.class.getSimpleName();
    private CheckBox termsService;
    private CheckBox emailOpt;
    private TextView continueButton;
    private String apiKey;
    private String emailId;
    private GDPRViewModel gdprViewModel;
    /**
     * Flag to determine whether the user is in the US or EU region
     */
    private boolean isEURegion = true;
    /**
     * Disposed in `onDestroy`; a result arriving after that is dropped, so it is neither written
     * locally nor dismisses the dialog.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Replaces each `URLSpan` with a `URLSpanNoUnderline` over the same range. Start and end are
     * read before removal because a detached span reports -1 positions.
     */
    private Spannable getSpanableString(CharSequence text) {
        Spannable sBuilder = new SpannableString(text);
        URLSpan[] spans = sBuilder.getSpans(0, sBuilder.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = sBuilder.getSpanStart(span);
            int end = sBuilder.getSpanEnd(span);
            sBuilder.removeSpan(span);
            sBuilder.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        return sBuilder;
    }

    /**
     * Every `Consent` built here copies feature and consent from one `Features` and gets the same
     * dirty flag.
     */
    private void updateLocalDatabase(Features[] consentList, boolean dirty) {
        ArrayList<Consent> consentArrayList = new ArrayList<>();
        for (Features data : consentList) {
            Consent consent = new Consent();
            consent.setFeature(data.getFeature());
            consent.setConsent(data.getConsent());
            consent.setDirty(dirty);
            consentArrayList.add(consent);
        }
        gdprViewModel.insertAllConsents(consentArrayList);
    }

    /**
     * Arguments survive fragment recreation. The keys `API_KEY` and `EMAIL` must match those read
     * in `onCreate`.
     */
    public static GDPRDialogFragment newInstance(String apiKey, String emailId) {
        GDPRDialogFragment gdprDialog = new GDPRDialogFragment();
        Bundle args = new Bundle();
        args.putString("API_KEY", apiKey);
        args.putString("EMAIL", emailId);
        gdprDialog.setArguments(args);
        return gdprDialog;
    }

    public void dismissDialog() {
        // The allowing-state-loss variant lets the asynchronous callbacks close the dialog even
        // after instance state has been saved, where a plain `dismiss` would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so this fragment must be created through
        // `newInstance`.
        apiKey = getArguments().getString("API_KEY");
        emailId = getArguments().getString("EMAIL", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.gdpr_layout, container, false);

        //Get an instance of view model
        gdprViewModel = ViewModelProviders.of(this).get(GDPRViewModel.class);

        // Assign the text of terms of service
        final TextView textView = view.findViewById(R.id.terms_msg);
        // `Html.fromHtml` turns anchors in the resource into `URLSpan`s, which `getSpanableString`
        // later restyles and `LinkMovementMethod` makes clickable.
        textView.setText(Html.fromHtml(getString(R.string.updated_terms_of_service_msg)));
        // Adds the ability to click on link texts
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Assign the text of terms of service agreement
        final TextView term_service = view.findViewById(R.id.terms_agree_msg);
        term_service.setText(Html.fromHtml(getString(R.string.terms_condition)));
        // Adds the ability to click on link texts
        term_service.setMovementMethod(LinkMovementMethod.getInstance());

        //Update email text based on the country
        TextView emailText = view.findViewById(R.id.agree_email_text);

        // With a stored country, `Locale.ENGLISH` upper-casing makes matching independent of the
        // device locale; for example, "de" becomes "DE" and matches if the array lists it. A
        // listed country gives the EU wording and `true`, and an unlisted one gives the opt-out
        // wording and `false`. With no stored country, the EU wording is shown and the flag keeps
        // its default.
        String country = SDKSharedPreferenceHelper.getInstance().getString("Country",null);
        if(country != null){
            if(Arrays.asList(getResources().getStringArray(R.array.gdpr_country)).contains(country.toUpperCase(Locale.ENGLISH))){
                emailText.setText(getResources().getString(R.string.offer_hubble_condition));
                isEURegion = true;
            }else{
                //For US region
                emailText.setText(getResources().getString(R.string.offer_hubble_opt_out));
                isEURegion = false;
            }
        } else{
            emailText.setText(getResources().getString(R.string.offer_hubble_condition));
        }


        // Remove the underline from urls
        textView.setText(getSpanableString(textView.getText()));
        // Must come after the `Html` text is set, since the spans being replaced only exist from
        // that point.
        term_service.setText(getSpanableString(term_service.getText()));

        continueButton = view.findViewById(R.id.continue_button);
        termsService = view.findViewById(R.id.terms_agree);
        // The checkbox only changes the button's background; the button stays clickable, and its
        // handler checks the box again itself.
        termsService.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                continueButton.setBackgroundResource(R.drawable.continue_bg_enabled);
            } else {
                continueButton.setBackgroundResource(R.drawable.continue_bg);
            }
        });
        emailOpt = view.findViewById(R.id.agree_email);
        continueButton.setOnClickListener(view1 -> {
            // Nothing is sent unless terms are accepted, so the terms consent sent below is always
            // `true`.
            if (termsService.isChecked()) {
                Features openConsent = new Features();
                openConsent.setFeature("UNO_TermsOfService");
                openConsent.setConsent(termsService.isChecked());
                Features marketingConsent = new Features();
                marketingConsent.setFeature("UNO_Marketing");

                //In case of US region, logic for updating this flag is on the opposite state of the
                // checkbox.
                if(isEURegion) {
                    marketingConsent.setConsent(emailOpt.isChecked());
                } else {
                    marketingConsent.setConsent(!emailOpt.isChecked());
                }

                // The terms consent sits at index 0 and marketing at index 1.
                Features[] dataList = new Features[2];
                dataList[0] = openConsent;
                dataList[1] = marketingConsent;

                // The request runs on the io scheduler and the callbacks run on the main thread,
                // where closing the dialog is allowed.
                gdprViewModel.updateConsentList(apiKey, dataList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                responseBody -> {
                                    // Success stores the sent consents with dirty set to `false`.
                                    updateLocalDatabase(dataList, false);
                                    dismissDialog();

                                },
                                throwable -> {
                                    // Keep the consents marked dirty so they can be synced later
                                    updateLocalDatabase(dataList, true);
                                    // The dialog closes on failure too, so the user is not asked
                                    // again here.
                                    dismissDialog();
                                },
                                () -> {

                                },
                                disposable -> compositeDisposable.add(disposable));
            } else {
                //Show a toast message, that you need to agree terms in order to proceed.
                Toast.makeText(getActivity(), getString(R.string.agree_terms_err_msg), Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending update so its callbacks cannot touch a destroyed fragment.
        compositeDisposable.dispose();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
