/*
 * Relays every incoming broadcast as a new broadcast whose action is "CateActivity", printing and
 * swallowing any exception thrown while sending.
 */
package com.teltator.up.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Intent relay = new Intent();
			relay.setAction("CateActivity");
			context.sendBroadcast(relay);
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
}
