package com.teltator.up.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratadex.quickstart.R;

/**
 * Person page: entries to settings, about and feedback, whose clicks MyFragmentActivity handles.
 */
public class PersonFragment extends Fragment {

	public final static String TAG = "PersonFragment";

	public static PersonFragment newInstance() {
		PersonFragment fragment = new PersonFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_person, null);
	}
}
