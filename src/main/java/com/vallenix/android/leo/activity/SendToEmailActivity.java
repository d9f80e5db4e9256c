/*
 * Gathers an email address and asks the server to mail a PDF, named by the "token" and "fileName"
 * extras, to that address. setupViews fills in the last saved address and keeps the send button
 * enabled only while the field holds non-blank text. onSendClick checks the address, saves it,
 * shows SendingDialog and queues the request; the callback dismisses the dialog, and on success it
 * records a timestamp and shows a status dialog. A button press on that status dialog comes back
 * as a DIALOG_BUTTON_CLICKED broadcast, which onBroadcast turns into a return to HomeActivity.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.PdfMailRequest;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.leo.fragment.dialog.SendEmailStatusDialogFragment;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.KeyboardWatcher;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.util.RegUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.HttpException;

@Route(path = "/eagle/exercise/sendemail")
public class SendToEmailActivity extends LeoBaseActivity {
    /**
     * Passed as the first argument to sendPdfByEmail; it is null when the extra is missing.
     */
    private String token;
    /**
     * Fills two fields of the PdfMailRequest.
     */
    private String fileName;

    @BindView(R.id.title_bar)
    LeoTitleBar titleBar;
    @BindView(R.id.text_email)
    EditText emailText;
    @BindView(R.id.btn_delete)
    ImageView deleteBtn;
    @BindView(R.id.text_send)
    TextView sendText;
    @BindView(R.id.view_scroll)
    ScrollView scrollView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_to_email;
    }

    @Override
    protected String getFrogPage() {
        return "sendToEmail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra("token");
        fileName = getIntent().getStringExtra("fileName");
        setupViews();
    }

    private void setupViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        KeyboardWatcher.watch(getActivity(), true);

        String email = getPrefStore().getEmailAddress();
        if (StringUtils.isNotEmpty(email)) {
            emailText.setText(email);
            // Puts the cursor after the filled-in address so typing appends to it.
            emailText.setSelection(email.length());
        }

        // if email is empty, disable send button
        setSendEnabled(StringUtils.isNotEmpty(email));

        // watch the change of email
        emailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces disables the button; the format check is left to
                // onSendClick.
                setSendEnabled(StringUtils.isNotBlank(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.text_send)
    public void onSendClick() {
        logger.logClick(getFrogPage(), "sendButton");
        // Trimmed before both the check and the save, so surrounding spaces are never stored.
        String email = emailText.getText().toString().trim();
        if (!RegUtils.isEmail(email)) {
            ToastUtils.showToast(R.string.please_input_right_email);
            return;
        }

        //  save the email user inputted
        getPrefStore().setEmailAddress(email);

        // Shown before the request is queued; onSuccess and onError both dismiss it.
        mContextDelegate.showDialog(SendingDialog.class);
        LeoApiService service = RetrofitManager.getInstance().createGeneralService(LeoApiService.class);

        PdfMailRequest req = new PdfMailRequest(email, fileName, fileName, 1);

        // The request object is turned into JSON and sent as an application/json body along with
        // the token.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(req));
        Call<Void> call = service.sendPdfByEmail(token, body);
        // Runs asynchronously; the overrides below run once the request completes.
        call.enqueue(new RequestCallback<Void>(this, call) {
            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                logger.logEvent(getFrogPage(), "sendSuccess");
                mContextDelegate.dismissDialog(SendingDialog.class);
                // The timestamp is written only after a successful send.
                getPrefStore().setSendPdfEmailTimestamp(System.currentTimeMillis());
                showSendingStatus();
            }

            @Override
            protected void onError(Throwable e) {
                super.onError(e);
                mContextDelegate.dismissDialog(SendingDialog.class);
            }

            @Override
            protected boolean showHttpError(HttpException e) {
                if (e.code() == 429) { // 429 TOO_MANY_REQUESTS
                    ToastUtils.showToast(R.string.send_too_frequency_try_later);
                    // For 429 this toast replaces the base class's error display; every other code
                    // goes to the default handling.
                    return true;
                }
                return super.showHttpError(e);
            }

            @Override
            protected Void convertData(Void rsp) {
                // The response is Void, so there is nothing to convert.
                return null;
            }
        });
    }

    private void setSendEnabled(boolean enabled) {
        sendText.setEnabled(enabled);
    }

    @OnClick(R.id.btn_delete)
    public void onDeleteClick() {
        // Clearing the text fires onTextChanged, which disables the send button.
        emailText.setText("");
    }

    private void showSendingStatus() {
        mContextDelegate.showDialog(SendEmailStatusDialogFragment.class);
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickedIntent btnIntent = new DialogButtonClickedIntent(intent);
            // Only reacts to the status dialog's button. CLEAR_TOP removes the activities above an
            // existing HomeActivity in the task, this one included.
            if (btnIntent.isDialogFor(getActivity(), SendEmailStatusDialogFragment.class)) {
                logger.logClick(getFrogPage(), "backToHomepage");

                Intent backHome = new Intent(getActivity(), HomeActivity.class);
                backHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backHome);
            }
        }
    }

    /**
     * A loading dialog that shows the "sending" string. It is named by class when shown and when
     * dismissed.
     */
    public static class SendingDialog extends LoadingDialogFragment {
        @Override
        protected String getLoadingText() {
            return ResourceUtils.getString(R.string.sending);
        }
    }
}
