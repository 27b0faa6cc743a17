/*
 * Settings screen whose one active row shows the size of the app's fixed files directory and
 * clears it on tap. The label is filled in onActivityCreated once views are looked up, and each
 * tap deletes the directory contents, shows a long toast, and may refresh the label. Toasts use
 * the MyFragmentActivity host stored in onAttach.
 */
package com.teltator.up.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.ui.MyFragmentActivity;
import com.teltator.up.util.DataCleanManager;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {

    public final static String TAG = "SettingFragment";

    private RelativeLayout cache_container;
    private MyFragmentActivity fragActivity;

    private TextView cache_size_tv ;
    String cache_size = null;

    private DataCleanManager dataclean;
    
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initviews();
        // Must follow initviews, since get_cache_size writes to cache_size_tv found there.
        get_cache_size();
    }
    
    private void initviews(){
    	
        cache_size_tv = (TextView) getView().findViewById(R.id.cache_size_tv);
        cache_container = (RelativeLayout) getView().findViewById(R.id.cache_container);
        cache_container.setOnClickListener(this);
        dataclean = new DataCleanManager();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MyFragmentActivity or this cast throws ClassCastException.
        fragActivity = (MyFragmentActivity) activity;
    }

    private void get_cache_size() {
        File file = new File("/data/data/com.dratadex.quickstart/files");
        try {
            // On an exception the previous cache_size stays and is shown again.
            cache_size = DataCleanManager.getCacheSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache_size_tv.setText(String.valueOf(cache_size));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cache_container:
                // Deletion runs first, so any later re-read measures the directory after clearing.
                DataCleanManager.cleanCustomCache("/data/data/com.dratadex.quickstart/files");
                // The line breaks and spaces pad the toast text over several lines; LENGTH_LONG
                // keeps it up longer than the short toast on the about screen.
                Toast.makeText(fragActivity, "\n\r \n\r 缓存清除中  \n\r  \n\r", Toast.LENGTH_LONG).show();
            	// Re-reads the size once, unless the last read already gave "0.0Byte".
            	if(!"0.0Byte".equals(cache_size)){
            		get_cache_size();
            	}
                break;
            default:
                break;
        }
    }


}
