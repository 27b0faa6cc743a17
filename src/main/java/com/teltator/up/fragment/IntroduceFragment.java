package com.teltator.up.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratadex.quickstart.R;

/**
 * The app's introduction; its back button is handled by MyFragmentActivity.
 */
public class IntroduceFragment extends Fragment {

	public final static String TAG = "IntroduceFragment";

	public static IntroduceFragment newInstance() {
		IntroduceFragment fragment = new IntroduceFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_introduce, null);
	}
}
