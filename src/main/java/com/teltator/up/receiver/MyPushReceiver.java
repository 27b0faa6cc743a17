package com.teltator.up.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// Every broadcast received is relayed as a bare "CateActivity" action, carrying no
			// extras.
			Intent intent1 = new Intent();
			intent1.setAction("CateActivity");
			context.sendBroadcast(intent1);
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
}
