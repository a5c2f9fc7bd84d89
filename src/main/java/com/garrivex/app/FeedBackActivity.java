/*
 * Collects free-text feedback and posts it, with the auth key stored in shared preferences, to the
 * feedback endpoint; on success it toasts and closes, on failure it toasts the message and re-arms
 * the submit button. A tap on submit runs check, disables the button, then calls send, whose HTTP
 * callback decides the button's next state. initSpan adds a prompt whose phone-number part opens
 * the dialer. A Umeng feedback agent and its default conversation back changeUserInfo and sync,
 * where a lazily built listener reacts to the status of the newest reply.
 */
package com.garrivex.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  意见反馈Activity
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {

    /**
     * Umeng feedback agent that changeUserInfo reads contact info from and pushes updated info
     * through.
     */
    private FeedbackAgent mAgent;
    /**
     * Default conversation fetched in onCreate; sync pushes it with the shared listener.
     */
    private Conversation mConversation;
    /**
     * Built on the first sync call and reused, so repeated syncs report through one listener.
     */
    private SyncListener listener;

    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.et_opinion)
    private EditText etOpinion;

    @ViewInject(R.id.tv_submit)
    private TextView tvSubmit;
    @ViewInject(R.id.titleLeft)
    private TextView titleLeft;
    @ViewInject(R.id.titleText)
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, since injection looks up view ids in the inflated layout;
        // initView would dereference null fields otherwise.
        ViewUtils.inject(this);

        mAgent = new FeedbackAgent(this);
        mConversation = new FeedbackAgent(this).getDefaultConversation();
        initView();
    }

    private void initView() {
        titleLeft.setOnClickListener(this);
        titleText.setText(R.string.text_feedback);
        tvSubmit.setOnClickListener(this);
        initSpan();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Trimming makes whitespace-only input empty, so "   " becomes "" and check
                // rejects it.
                String opinion = etOpinion.getText().toString().trim();
                if (check(opinion)) {
                    // Disabling blocks a second submit while the request is in flight; only
                    // onFailure enables it again, because success closes the screen.
                    tvSubmit.setEnabled(false);
                    tvSubmit.setText(R.string.text_submitting);
                    send(opinion);
                }
                break;
            case R.id.titleLeft:
                finish();
                break;
            default:
                break;
        }
    }



    /**
     * Stops at the first failing rule with its own toast: empty text first, then no network; true
     * lets onClick go on to send.
     */
    private boolean check(String opinion) {
        if (TextUtils.isEmpty(opinion)) {
            ToastUtils.showToast(R.string.text_no_opinion);
            return false;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.checknetwork);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name reported here must match the one passed to onPageEnd in onPause so the
        // analytics page visit is paired.
        MobclickAgent.onPageStart("com.ylpw.ticketapp.FeedBackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.ylpw.ticketapp.FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Merges name and phone into the existing contact map, creating the UserInfo or map when
     * absent, so other stored contact keys are kept; the name key is a localized string resource.
     * It then saves the info on the agent and uploads it.
     */
    private void changeUserInfo(String name, String phone) {
        UserInfo info = mAgent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        contact.put("phone", phone);
        contact.put(getString(R.string.global_name), name);
        info.setContact(contact);
        mAgent.setUserInfo(info);
        mAgent.updateUserInfo();
    }

    private void send(String content) {
        // Network is checked again here, and a failure only shows a toast, leaving the button in
        // whatever state the caller set.
        if(NetworkUtils.isNetworkAvailable(this)){
            RequestParams params = new RequestParams();
            params.addBodyParameter("auth_key",
                    AzkfApplication.getStringSharedPreferences("auth_key"));
            params.addBodyParameter("content", content);

            HttpManager.postHttpRequest(FeedBackActivity.this,
                    "https://api.journal-app.example/member/addfeedback", params, new CommonRequestCallback() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            // No need to re-enable the button, because finish closes the screen.
                            ToastUtils.showToast("反馈成功");
                            finish();
                        }

                        @Override
                        public void onFailure(TResult mTResult, String message) {
                            ToastUtils.showToast(message);
                            // Restores the original label so the user can retry.
                            tvSubmit.setEnabled(true);
                            tvSubmit.setText(R.string.text_submit_feedback);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else {
            ToastUtils.showToast(R.string.network_not_connected);
        }

    }

    /**
     * Each call syncs the default conversation; the listener always resets the button first, then
     * reacts to the newest reply's status.
     */
    private void sync() {
        if (listener == null) {
            listener = new SyncListener() {

                @Override
                public void onSendUserReply(List<Reply> replyList) {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setText(R.string.text_submit_feedback);
                    if (replyList != null && replyList.size() >= 1) { // 有反馈
                        // The last element is the newest reply; with three replies this reads
                        // index 2.
                        Reply lastReply = replyList.get(replyList.size() - 1);
                        // Only "sending", "sent" and "not_sent" produce a toast; any other status
                        // just leaves the button reset.
                        if (lastReply.status.equals("sending")) {
                            ToastUtils.showToast(R.string.text_submitting);
                        } else if (lastReply.status.equals("sent")) {
                            ToastUtils.showToast(R.string.text_submit_success);
                            // Clearing the text before finish keeps a sent opinion from staying in
                            // the field.
                            etOpinion.getText().clear();
                            finish();
                        } else if (lastReply.status.equals("not_sent")) {
                            ToastUtils.showToast(R.string.text_submit_failed);
                        }
                    }
                }

                @Override
                public void onReceiveDevReply(List<Reply> replyList) {
                }
            };
        }
        mConversation.sync(listener);
    }

    /**
     * The prompt and number are joined, and both spans cover only the number: start is the prompt
     * length and end the total length, so a 10-character prompt plus an 11-digit number spans 10
     * to 21.
     */
    private void initSpan() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial intent uses text_phone_number_1, a different resource from the
                // text_phone_number shown on screen.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.text_phone_number_1)));
                startActivity(callIntent);
            }
        };
        String prompt = getString(R.string.text_feedback_prompt);
        String number = getString(R.string.text_phone_number);
        Spannable spanableInfo = new SpannableString(prompt + number);
        int start = prompt.length();
        int end = spanableInfo.length();
        spanableInfo.setSpan(new MyClickableSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#ee4e5c"));
        spanableInfo.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvPrompt = (TextView) findViewById(R.id.tv_feedback_prompt);
        tvPrompt.setText(spanableInfo);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // the number would not open the dialer.
        tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adapts a View.OnClickListener into a ClickableSpan so a tap on the spanned text forwards to
     * it.
     */
    private class MyClickableSpan extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public MyClickableSpan(OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drawn after the default link style from super, this makes the number red and removes
            // the underline.
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }
}
