/*
 * Runs the payment screen: after a reveal animation it shows a two-column grid of payment
 * operators, and tapping one opens a dialog where the user enters a phone number. For Tigo that
 * dialog is replaced by a second one whose WebView loads a secure URL returned by the server, and
 * an OtpJsBridge fills a received one-time code into that page; Vodacom and Airtel instead get a
 * payment reference shown as instructions in the same dialog. Both paths register a
 * PaymentResultReceiver for local broadcasts, and a result broadcast opens showResultDialog, which
 * restarts the app at SplashActivity. The reference, operator and payment phone are kept in
 * sessionPrefs, so a reference obtained earlier is shown again when the dialog reopens. When not
 * opened for a magazine, the terms page is shown first on each open until it has once finished
 * loading.
 */
package telrotia.eag.simba.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.adapter.PaymentsAdapter;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.Magazine;
import telrotia.eag.simba.models.Payment;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.ui.view.RevealBackgroundView;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;

public class PaymentActivity extends BaseSecureActivity implements SwipeRefreshLayout.OnRefreshListener, PaymentsAdapter.PaymentItemListener,
        RevealBackgroundView.OnStateChangeListener{
    /**
     * Static so that deliverOtp, which has no instance, can reach the bridge of the most recent
     * Tigo dialog; it stays null until showTigoPayment has run at least once.
     */
    static String sourceTag;
    static OtpJsBridge jsBridge;
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Dialog holding the Tigo WebView; showResultDialog and PaymentWebViewClient check whether it
     * is still showing before acting on it.
     */
    Dialog tigoDialog;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    /**
     * These dialog views are looked up again each time a payment dialog is inflated, so they
     * always point at the newest dialog rather than an earlier dismissed one.
     */
    LinearLayout paymentLayout;
    @BindView(R.id.rvUserProfile)
    RecyclerView rvUserProfile;
    TextInputEditText numberInput;
    Button cancelButton;
    Button nextButton;
    /**
     * Assigned by both showOperatorPayment and showTigoPayment, so snackbars sent here appear in
     * whichever payment dialog was opened last.
     */
    CoordinatorLayout payCoordinator;
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    private int selectedPosition = -1;
    private PaymentsAdapter paymentsAdapter;
    /**
     * Shared by the Tigo dialog and the terms dialog; whichever was opened last owns it, and
     * loadTermsPage and loadSecureUrl act on that instance.
     */
    private WebView webView;
    Dialog operatorDialog;
    /**
     * Null unless the screen was opened for a magazine; it decides both the mag_id entry and
     * whether payment_for is magazine or subscriber in the request maps.
     */
    Magazine magazine;
    boolean sourceActivity = false;

    /**
     * The extra keys written here are the ones onCreate and setupRevealBackground read back;
     * startingLocation is the screen point the reveal animation grows from.
     */
    public static void start(int[] startingLocation, Activity startingActivity, boolean sourceMagazine, Magazine magazine) {
        Intent intent = new Intent(startingActivity, PaymentActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("source_activity", sourceMagazine);
        intent.putExtra("source_data", magazine);
        startingActivity.startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_central);
        // setupList must run before the reveal starts because it creates networkService and the
        // grid layout manager; the adapter itself is only created when the reveal finishes.
        setBackIcon();
        setupList();
        setupRevealBackground(savedInstanceState);
        // The catch lets the screen open even when the analytics objects inherited from the base
        // activity are null, since logging is optional here.
        try {
            eventParams.clear();
            eventParams.put("KEY", "PAYMENT_SCREEN_OPENING");
            AppHelper.logEvent(firebaseAnalytics, eventParams);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        final Intent intent = getIntent();
        // Without the extra the flag defaults to false, so a plain launch is treated as a
        // subscription payment and magazine stays null.
        sourceActivity = intent.getBooleanExtra("source_activity", false);
        if (sourceActivity) {
            magazine = (Magazine) intent.getSerializableExtra("source_data");
        } else {
            magazine = null;
        }
        showSnackbar(coordinatorLayout, getString(R.string.not_subscribed));
        // The terms dialog is shown only for subscription payments and only until
        // TermsWebViewClient.onPageFinished has marked the terms event done.
        if (!sourceActivity) {
            if (!sessionPrefs.isEventDone(sessionPrefs.EVENT_TERMS)) {
                String paths = imageUrl + "terms/subscription";
                showTermsDialog(paths);
            }
        }
    }

    private void setupList() {
        // Two columns, scrolling vertically, each operator tile laid out as a staggered grid item.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvUserProfile.setLayoutManager(layoutManager);
        // Any scroll state change marks the adapter's entry animation done so items scrolled into
        // view appear without animating; the list is invisible until onStateChanged creates the
        // adapter, so scrolling cannot happen before then.
        rvUserProfile.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int scrollState) {
                paymentsAdapter.setAnimationDone(true);
            }
        });
        // Built from the remote config so the endpoints used by initializeSelcomPay and
        // initializeTigoSecure follow the fetched configuration.
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setOnStateChangeListener(this);
        // On a first launch the animation waits for the first pre-draw, when the view has its
        // size, and the listener removes itself so the animation starts only once. On recreation
        // from saved state the animation jumps straight to its finished frame.
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            return true;
                        }
                    });
        } else {
            vRevealBackground.setToFinishedFrame();
            paymentsAdapter.setAnimationDone(true);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The adapter is filled from Payment.getPayments only when the reveal reaches its finished
        // state; any other state keeps the list invisible so it does not show under the running
        // animation.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            rvUserProfile.setVisibility(View.VISIBLE);
            paymentsAdapter = new PaymentsAdapter(this, Payment.getPayments(this));
            paymentsAdapter.setListener(this);
            rvUserProfile.setAdapter(paymentsAdapter);
            refreshList();

        } else {
            rvUserProfile.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPaymentClicked(final View view, final Payment payment) {
        // The payment's id selects the branch in submitNumber: 1 opens Tigo, 2 Vodacom, 3 Airtel,
        // and any other id does nothing.
        showOperatorPayment(payment.getPayName(), payment.getId());
    }


    /*
     * This will pop up the Payment methods
     */
    public void showOperatorPayment(final String operatorTitle, int operatorID) {
        // Uses the same layout as the Tigo dialog; here only its layouPayment section is shown.
        // Each call builds a new dialog and replaces operatorDialog, so the listeners below act on
        // the newest one.
        final View payView = this.getLayoutInflater().inflate(R.layout.make_payment, null);
        operatorDialog = new Dialog(PaymentActivity.this, R.style.CustomDialog);
        operatorDialog.setCancelable(true);
        operatorDialog.setContentView(payView);
        operatorDialog.show();
        final Toolbar toolbar = (Toolbar) operatorDialog.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.payment_screen));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setSubtitle(String.format(getString(R.string.payment_for), operatorTitle));
        // Registers for local broadcasts with action key_name, which carry the payment result, and
        // enables the SMS receiver. The receiver of an earlier dialog is unregistered first, and
        // onDestroy unregisters the one held in this field.
        if (resultReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        resultReceiver = new PaymentResultReceiver();
        IntentFilter paymentFilter = new IntentFilter("key_name");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, paymentFilter);
        AppHelper.enableSmsReceiver(this);
        // Sets FLAG_SECURE on the activity window so its content is kept out of screenshots and
        // the recent-apps preview while payment details are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorDialog.dismiss();
            }
        });
        paymentLayout = (LinearLayout) operatorDialog.findViewById(R.id.layouPayment);
        payCoordinator = (CoordinatorLayout) operatorDialog.findViewById(R.id.payCoordinator);
        final TextView info = (TextView) operatorDialog.findViewById(R.id.txtinfo);
        info.setText(String.format(getString(R.string.make_sure), operatorTitle));
        paymentLayout.setVisibility(View.VISIBLE);
        cancelButton = (Button) operatorDialog.findViewById(R.id.btnCancel);
        nextButton = (Button) operatorDialog.findViewById(R.id.btnNext);
        numberInput = (TextInputEditText) operatorDialog.findViewById(R.id.etNumber);
        // A reference kept in sessionPrefs from an earlier request replaces the generic hint with
        // operator-specific instructions that include it; for other operators the make_sure text
        // stays.
        if (!TextUtils.isEmpty(sessionPrefs.getPaymentReference())) {
            if (operatorTitle.equalsIgnoreCase("vodacom")) {
                info.setText(CommonUtils.fromHtml(String.format(getString(R.string.vodacom), sessionPrefs.getPaymentReference())));
            } else if (operatorTitle.equalsIgnoreCase("airtel")) {
                info.setText(CommonUtils.fromHtml(String.format(getString(R.string.airtel), sessionPrefs.getPaymentReference())));
            }
        }
        //copy the payment code
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when a reference exists, so tapping the plain hint text does
                // nothing.
                if (!TextUtils.isEmpty(sessionPrefs.getPaymentReference())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService
                            (Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.copy_txt), sessionPrefs.getPaymentReference());
                    clipboard.setPrimaryClip(clip);
                    showSnackbar(payCoordinator, String.format(getString(R.string.successfully_copied), sessionPrefs.getPaymentReference()));
                }
            }
        });
        if (!TextUtils.isEmpty(sessionPrefs.getPhone())) {
            // Turns the stored international number into local form by dropping its first four
            // characters and adding a leading zero; for example "+255712345678" becomes
            // "0712345678". It needs a stored value of at least four characters.
            numberInput.setText("0" + sessionPrefs.getPhone().substring(4));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored reference and operator first means a new request starts
                // clean, and only a successful response stores fresh ones; the text shown in info
                // keeps the old reference until then.
                if (!TextUtils.isEmpty(sessionPrefs.getPaymentReference())) {
                    sessionPrefs.setPaymentReference(null);
                }
                sessionPrefs.setPaymentOperator(null);
                submitNumber();
            }

            private void submitNumber() {
                // After trim the text is never null, so an empty or all-space entry takes the
                // final else branch and asks for a number.
                String accountNumber = numberInput.getText().toString().trim();
                if (accountNumber != null && accountNumber.length() > 0) {
                    String oneDigitOfPhone = accountNumber.substring(0, 1);
                    String twoDigitOfPhone = accountNumber.length() > 1 ? accountNumber.substring(1, 2) : "";
                    // Accepts only numbers starting with exactly one zero: "0712345678" passes,
                    // "0012345678" fails on its second digit and "712345678" on its first. A lone
                    // "0" passes here because the second digit is empty, then fails the length
                    // check.
                    if (!oneDigitOfPhone.equals("0") || twoDigitOfPhone.equals("0")) {
                        //The number has to start with a single zero
                        numberInput.setText("");
                        numberInput.setError(getString(R.string.strwrongformat));
                        numberInput.requestFocus();
                    } else if (accountNumber.length() == 10) {
                        // Replaces the leading zero with the +255 prefix: "0712345678" becomes
                        // "+255712345678", which is what both request maps send as phone.
                        accountNumber = "+255" + accountNumber.substring(1);
                        sessionPrefs.setPaymentPhone(accountNumber);

                        switch (operatorID) {
                            case 1: //Tigo Selected
                                // Tigo replaces this dialog with its own WebView dialog, so the
                                // form is hidden and the dialog dismissed before showTigoPayment
                                // runs.
                                paymentLayout.setVisibility(View.GONE);
                                operatorDialog.dismiss();
                                try {
                                    eventParams.clear();
                                    eventParams.put("KEY", "PAYMENT_METHOD_TIGO");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                showTigoPayment(magazine);
                                break;
                            case 2: //Vodacom Selected
                                try {
                                    eventParams.clear();
                                    eventParams.put("KEY", "PAYMENT_METHOD_VODA");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Vodacom and Airtel keep this dialog open so the reference
                                // returned by the server can be shown in info.
                                payWithOperator(magazine, "vodacom");
                                break;

                            case 3: //Airtel Selected
                                try {
                                    eventParams.clear();
                                    eventParams.put("KEY", "PAYMENT_METHOD_AIRTEL");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                payWithOperator(magazine, "airtel");
                                break;
                            default:
                                //Do Nothing
                                break;
                        }
                    } else {
                        //Tell the user that the phone number has the wrong length
                        numberInput.setError(getString(R.string.strwrongnolenth));
                    }
                } else {
                    numberInput.requestFocus();
                    numberInput.setError(getString(R.string.text_enter_number));
                }
            }

            /*
             * This is to make the payment using Vodacom & Airtel now we'll be reusing code
             */
            private void payWithOperator(Magazine magazine, final String operator) {
                // mag_id and payment_for=magazine are sent only when a magazine was passed in;
                // otherwise the payment is for a subscriber. The phone sent is the number typed
                // into the dialog, which submitNumber stored.
                HashMap<String, String> payMap = new HashMap<>();
                if (magazine != null) {
                    payMap.put("mag_id", "" + magazine.getId());
                }
                payMap.put("phone", sessionPrefs.getPhone());
                payMap.put("device_token", sessionPrefs.getDeviceToken());
                payMap.put("device_id", CommonUtils.getDeviceId());
                payMap.put("phone", sessionPrefs.getPaymentPhone());
                payMap.put("operator", operator);
                if (magazine != null) {
                    payMap.put("payment_for", "magazine");
                } else {
                    payMap.put("payment_for", "subscriber");
                }
                // Every request carries the app version alongside the device token and id, and the
                // access token goes in the Authorization header as a Bearer value.
                payMap.put("app_version", CommonUtils.getAppVersionName(PaymentActivity.this));
                showProgress(true);
                networkService.initializeSelcomPay("Bearer " + sessionPrefs.getAccessToken(), payMap).enqueue(new Callback<GenericCallback>() {
                    @Override
                    public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                        // On a successful body the dialog stays open; a success without a
                        // reference hides the progress indicator and changes nothing else.
                        if (response.isSuccessful()) {
                            hideProgress();
                            if (response.body().getSuccess()) {
                                hideProgress();
                                // The reference and operator are stored together so that reopening
                                // the dialog for the same operator shows the same instructions
                                // again.
                                if (!TextUtils.isEmpty(response.body().getReference())) {
                                    sessionPrefs.setPaymentReference(response.body().getReference());
                                    sessionPrefs.setPaymentOperator(operator);
                                    if (operator.equalsIgnoreCase("vodacom")) {

                                        try {
                                            eventParams.clear();
                                            eventParams.put("KEY", "PAYMENT_METHOD_VODA_SUCCESS");
                                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        info.setText(CommonUtils.fromHtml(String.format(getString(R.string.vodacom), response.body().getReference())));
                                    } else if (operator.equalsIgnoreCase("airtel")) {

                                        try {
                                            eventParams.clear();
                                            eventParams.put("KEY", "PAYMENT_METHOD_AIRTEL_SUCCESS");
                                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                        info.setText(CommonUtils.fromHtml(String.format(getString(R.string.airtel), response.body().getReference())));
                                    }
                                    showSnackbar(payCoordinator, getString(R.string.text_operation_success));
                                }
                            } else {
                                try {
                                    eventParams.clear();
                                    eventParams.put("KEY", "PAYMENT_METHOD_VODA_AIRTEL_FAILED");
                                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                hideProgress();
                                // Any failure reported in the body closes the dialog, and the
                                // message goes to the activity's coordinator rather than the
                                // dismissed dialog's.
                                operatorDialog.dismiss();
                                long errorCode = response.body().getErrorCode();
                                // Error code 101 shows the server message as a toast and disables
                                // the SMS receiver; 102 stores returned user properties and shows
                                // the message only when properties came back; any other code shows
                                // the message when it is not empty.
                                if (errorCode == 101) {
                                    CommonUtils.showLongToast(PaymentActivity.this, response.body().getError_message());
                                    AppHelper.disableSmsReceiver(PaymentActivity.this);
                                } else if (errorCode == 102) {
                                    if (response.body().getUserProperties() != null) {
                                        UserProperty.insert(PaymentActivity.this, response.body().getUserProperties());
                                        showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(response.body().getError_message())) {
                                        showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                                    }
                                }
                            }
                        } else {
                            // An unsuccessful HTTP status closes the dialog, and a message is
                            // shown only when a body could still be read.
                            hideProgress();
                            operatorDialog.dismiss();
                            if (response.body() != null) {
                                showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericCallback> call, Throwable t) {
                        // A network failure or timeout leaves the dialog open, so the user can
                        // press Next again with the same number.
                        try {
                            eventParams.clear();
                            eventParams.put("KEY", "PAYMENT_METHOD_VODA_AIRTEL_TIMEDOUT");
                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Snackbar.make(payCoordinator, getString(R.string.text_operation_failed), Snackbar.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorDialog.dismiss();
            }
        });
    }

    /*
     * Opens the Tigo secure payment page in a dialog
     */
    public void showTigoPayment(final Magazine magazine) {
        // Same layout as the operator dialog, but here only its WebView is used; tigoDialog is
        // replaced on each call.
        final View payView = this.getLayoutInflater().inflate(R.layout.make_payment, null);
        tigoDialog = new Dialog(PaymentActivity.this, R.style.CustomDialog);
        tigoDialog.setCancelable(true);
        tigoDialog.setContentView(payView);
        tigoDialog.show();
        final Toolbar toolbar = (Toolbar) tigoDialog.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.payment_screen));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tigoDialog.dismiss();
            }
        });
        webView = (WebView) tigoDialog.findViewById(R.id.wv1);
        payCoordinator = (CoordinatorLayout) tigoDialog.findViewById(R.id.payCoordinator);
        // An earlier receiver is unregistered before the new one is registered, so a single
        // receiver handles a result broadcast and onDestroy can release it.
        if (resultReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        resultReceiver = new PaymentResultReceiver();
        IntentFilter paymentFilter = new IntentFilter("key_name");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, paymentFilter);
        AppHelper.enableSmsReceiver(this);
        // JavaScript and DOM storage are enabled for the secure page, and the bridge is exposed to
        // it under the name JsHandler, so page scripts can call javaFnCall.
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // setup interface between JavaScript and native Android code
        jsBridge = new OtpJsBridge(PaymentActivity.this, webView);
        webView.addJavascriptInterface(jsBridge, "JsHandler");

        // Loads bypass the cache so each visit fetches the payment page fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The second "phone" entry replaces the first, so the payment phone stored by submitNumber
        // is the number sent, not the account phone.
        HashMap<String, String> payMap = new HashMap<>();
        if (magazine != null) {
            payMap.put("mag_id", "" + magazine.getId());
        }
        payMap.put("phone", sessionPrefs.getPhone());
        payMap.put("device_token", sessionPrefs.getDeviceToken());
        payMap.put("device_id", CommonUtils.getDeviceId());
        payMap.put("phone", sessionPrefs.getPaymentPhone());
        if (magazine != null) {
            payMap.put("payment_for", "magazine");
        } else {
            payMap.put("payment_for", "subscriber");
        }
        payMap.put("app_version", CommonUtils.getAppVersionName(PaymentActivity.this));
        showProgress(true);
        networkService.initializeTigoSecure("Bearer " + sessionPrefs.getAccessToken(), payMap).enqueue(new Callback<GenericCallback>() {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {
                    // A successful body carries the secure page URL, which is loaded into this
                    // dialog's WebView; the dialog stays open for the user to complete payment
                    // there.
                    if (response.body().getSuccess()) {
                        try {
                            eventParams.clear();
                            eventParams.put("KEY", "PAYMENT_METHOD_TIGO_SUCCESS");
                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        showSnackbar(payCoordinator, getString(R.string.text_operation_success));
                        hideProgress();
                        loadSecureUrl(response.body().getSecure());
                    } else {
                        // Failure closes the Tigo dialog; error code 101 shows a toast and
                        // disables the SMS receiver, 102 stores any returned user properties, and
                        // every failure code then shows the server message, even an empty one.
                        hideProgress();
                        tigoDialog.dismiss();
                        try {
                            eventParams.clear();
                            eventParams.put("KEY", "PAYMENT_METHOD_TIGO_FAILED");
                            AppHelper.logEvent(firebaseAnalytics, eventParams);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        long errorCode = response.body().getErrorCode();
                        if (errorCode == 101) {
                            CommonUtils.showLongToast(PaymentActivity.this, response.body().getError_message());
                            AppHelper.disableSmsReceiver(PaymentActivity.this);
                        } else if (errorCode == 102) {
                            if (response.body().getUserProperties() != null) {
                                UserProperty.insert(PaymentActivity.this, response.body().getUserProperties());
                            }
                            showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                        } else {
                            showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                        }
                    }
                } else {
                    hideProgress();
                    tigoDialog.dismiss();
                    if (response.body() != null && response.body().getError_message() != null) {
                        showSnackbar(coordinatorLayout, "" + response.body().getError_message());
                    }
                }
            }

            private void loadSecureUrl(String securedURL) {
                // Focus is requested both now and on each touch so the page's input fields can
                // receive the keyboard; returning false lets the WebView still handle the touch
                // itself.
                webView.loadUrl(securedURL);
                webView.requestFocus(View.FOCUS_DOWN);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                try {
                    eventParams.clear();
                    eventParams.put("KEY", "PAYMENT_METHOD_TIGO_FAILED_TIMEDOUT");
                    AppHelper.logEvent(firebaseAnalytics, eventParams);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Snackbar.make(payCoordinator, PaymentActivity.this.getString(R.string.text_operation_failed), Snackbar.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }


    public void showResultDialog(String title, String content, final boolean success) {
        // The Tigo dialog is closed first so the result dialog is not stacked over the payment
        // page.
        if (tigoDialog != null && tigoDialog.isShowing()) {
            tigoDialog.dismiss();
        }
        // A translucent, title-less dialog with a transparent background, so only the
        // dialog_callback layout is visible over the screen.
        final Dialog dialog = new Dialog(PaymentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_callback);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) dialog.findViewById(R.id.txt_content);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        txtTitle.setText(title);
        txtContent.setText(content);
        // Called as soon as the result is displayed, before the user presses the button.
        AppHelper.onPaymentCompleted(PaymentActivity.this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both outcomes the button starts SplashActivity from a zero start location
                // with no transition and finishes this screen.
                if (success) {
                    SplashActivity.start(new int[2], PaymentActivity.this);
                    overridePendingTransition(0, 0);
                    finish();
                    dialog.dismiss();
                } else {
                    SplashActivity.start(new int[2], PaymentActivity.this);
                    overridePendingTransition(0, 0);
                    finish();
                    dialog.dismiss();
                }
            }
        });
        // Not cancelable, so the button is the only way out of the result.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch swallows a NullPointerException from unregistering, so destroying the screen
        // does not fail when no payment dialog was opened.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        } catch (NullPointerException e) {
            e.getMessage();
        }

    }

    /*
     * Shows the terms and conditions page in a dialog
     */
    private void showTermsDialog(final String path) {
        // The dialog loads the terms page with JavaScript disabled; TermsWebViewClient marks the
        // terms event done once the page finishes, which stops onCreate from showing it again.
        final View vFlipperView = this.getLayoutInflater().inflate(R.layout.view_flipper, null);
        final Dialog dialog = new Dialog(PaymentActivity.this, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(vFlipperView);
        dialog.show();
        final Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.temsandconditions));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Takes over the shared webView field, so a later loadTermsPage call acts on this dialog's
        // view.
        webView = (WebView) dialog.findViewById(R.id.wv1);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new TermsWebViewClient());
        menuState = 0;
        loadTermsPage(path);
    }

    private void loadTermsPage(String path) {
        // The progress indicator shown here is hidden by TermsWebViewClient.onPageFinished.
        showProgress(true);
        webView.loadUrl(path);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /*
     * Passes a received OTP to the payment page bridge
     */
    public static void deliverOtp(String payload) {
        jsBridge.javaFnCall(payload);
    }

    private void refreshList() {

    }

    @Override
    public void onRefresh() {
    }

    /*
     * Payment Callback Results
     */
    private PaymentResultReceiver resultReceiver;

    /**
     * Inner class so it can open the result dialog on this activity. It reads the extras message,
     * title, key_name and success from the broadcast.
     */
    class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String _message = intent.getStringExtra("message");
            String _title = intent.getStringExtra("title");
            // An empty message opens a generic failure dialog; the switch below still runs for the
            // same broadcast.
            if (TextUtils.isEmpty(_message)) {
                showResultDialog(getString(R.string.error), getString(R.string.payment_failed), false);
            }
            String action = intent.getStringExtra("key_name");
            // Only the payment_received_key value opens a dialog with the sent title and message,
            // and only while the activity is not finishing; any other value is ignored.
            switch (action) {
                case "payment_received_key":
                    final boolean status = intent.getBooleanExtra("success", false);
                    if (!isFinishing()) {
                        if (status) {
                            showResultDialog(_title, _message, true);
                        } else {
                            showResultDialog(_title, _message, false);
                        }
                    }
                    break;
                default:
                    //Do Nothing
                    break;
            }
        }
    }

    /**
     * Custom receiver of the OTP
     */
    public class OtpJsBridge {

        /**
         * Holds the activity and the WebView it was built for, so the script goes to that view
         * even after the shared webView field is reassigned.
         */
        Activity activity;
        WebView webView;
        String interfaceName = "JsHandler";

        public OtpJsBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * Reachable both from page scripts through JsHandler and from deliverOtp; it shows the
         * OTP, copies it to the clipboard and writes it into the first field of the page's first
         * form.
         */
        @JavascriptInterface
        public void javaFnCall(final String otp) {

            // the OTP is quoted as a script literal so it cannot alter the script
            final String script =
                    "javascript:var uselessvar = document.forms[0].elements[0].value="
                            + JSONObject.quote(otp).replace("%", "%25") + ";";

            Snackbar.make(payCoordinator, getString(R.string.text_otp) +
                    " (" + otp + ") " + getString(R.string.text_otp_copy), Snackbar.LENGTH_LONG).show();

            final ClipboardManager clipboard = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText(getString(R.string.text_otp_copy), otp);
            clipboard.setPrimaryClip(clip);

            // The load runs on the UI thread because this method may be invoked from the WebView's
            // JavaScript bridge thread, and it is skipped once the activity is finishing.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            }

        }

    }

    /**
     * Keeps link navigation inside the terms WebView and records completion of the terms page in
     * sessionPrefs.
     */
    private class TermsWebViewClient extends WebViewClient {
        private final int stateStarted = 1;
        private final int stateFinished = 2;
        private int pageState;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            pageState = stateFinished;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            }
            menuState = 0;
            invalidateOptionsMenu();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageState = stateStarted;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            hideProgress();
            sessionPrefs.setEventDone(true, sessionPrefs.EVENT_TERMS);
        }


    }

    /**
     * Keeps navigation of the secure payment page inside the Tigo WebView and drives the progress
     * indicator while the Tigo dialog is showing.
     */
    private class PaymentWebViewClient extends WebViewClient {
        private final int stateStarted = 1;
        private final int stateFinished = 2;
        private int pageState;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            pageState = stateFinished;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (tigoDialog != null && tigoDialog.isShowing()) {
                    view.loadUrl(request.getUrl().toString());
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageState = stateStarted;
            // Progress is shown only for page loads in a visible Tigo dialog, so a page still
            // loading after dismissal does not block the screen.
            if (tigoDialog != null && tigoDialog.isShowing()) {
                showProgress(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            hideProgress();
        }


    }
}
