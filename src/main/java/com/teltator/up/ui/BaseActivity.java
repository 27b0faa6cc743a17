/*
 * Base fragment activity that removes the window title bar on creation and returns the concrete
 * subclass's simple name as a log tag.
 */
package com.teltator.up.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseActivity extends FragmentActivity{

	public static final String  PAGEFROM ="PageFrom";
	public static final String  PAGETO   ="PageTo";
	
	public String mPageTo = "";
	public String mPageFrom = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
	
	public String getTAG() {
		return this.getClass().getSimpleName();
	}
}
