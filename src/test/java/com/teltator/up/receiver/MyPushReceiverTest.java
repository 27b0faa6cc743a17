/*
 * Checks that a broadcast aimed at MyPushReceiver makes the app send a further broadcast, read
 * back from Robolectric's record of sent intents.
 */
package com.teltator.up.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teltator.up.AppTest;

import java.util.List;

import org.junit.Test;

public class MyPushReceiverTest extends AppTest {

	/** A broadcast to the manifest's receiver is relayed as a bare "CateActivity". */
	@Test
	public void relaysBroadcastAsCateActivity() {
		app().sendBroadcast(new Intent(app(), MyPushReceiver.class).putExtra("msg", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The relay is the last recorded broadcast, after the test's own; null extras show that
		// the "msg" extra is not passed on.
		Intent relay = sent.get(sent.size() - 1);
		assertEquals("CateActivity", relay.getAction());
		assertNull(relay.getExtras());
	}
}
