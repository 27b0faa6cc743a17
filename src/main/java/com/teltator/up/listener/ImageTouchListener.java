package com.teltator.up.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims an icon while it is pressed. It returns false, so the view's click listener still fires.
 */
public class ImageTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
