/*
 * Feedback form that, on tapping the submit image, reads the email and suggestion fields and hands
 * them to a mail app through an ACTION_SEND chooser. Both fields are trimmed and must be
 * non-empty; otherwise only a short toast asks for input.
 */
package com.teltator.up.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.ui.MyFragmentActivity;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

	public final static String TAG = "FeedbackFragment";

	private ImageView options_submit;

	private EditText email_et;
	private EditText suggestion_et;

	private MyFragmentActivity fragActivity;

	private String email;
	private String suggestion;

	public static FeedbackFragment newInstance() {
		FeedbackFragment fragment = new FeedbackFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_email, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// View lookups happen here because getView is only non-null once onCreateView has
		// returned.
		initviews();
	}
	
	private void initviews(){
		options_submit = (ImageView) getView().findViewById(R.id.options_submit);
		options_submit.setOnClickListener(this);

		email_et = (EditText) getView().findViewById(R.id.email_et);
		suggestion_et = (EditText) getView().findViewById(R.id.suggestion_et);

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the host is a MyFragmentActivity; the cast throws for any other activity.
		fragActivity = (MyFragmentActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.options_submit:
			if (email_et != null && suggestion_et != null) {
				email = email_et.getText().toString().trim();
				suggestion = suggestion_et.getText().toString().trim();
			}

			// Whitespace-only input counts as empty because both values were trimmed above.
			if (!email.equals("") && !suggestion.equals("")){
				String receiver[] = {"feedback@mail.example"};
				String mySubject = "意见反馈";
				String myCc = "cc";
				// The body combines both inputs: email E and suggestion S give the email label, E,
				// five spaces, the suggestion label, then S.
				String mybody = "我的邮箱是：" + email +"     "+"我反馈的建议是:"
						+ suggestion;
				Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
				myIntent.setType("plain/text");
				myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
				myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
				myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
				myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
				// The chooser lets the user pick which installed app sends the message rather than
				// launching a default.
				startActivity(Intent.createChooser(myIntent, "意见反馈"));
			} else {
				Toast.makeText(fragActivity, "请您输入内容", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

}
