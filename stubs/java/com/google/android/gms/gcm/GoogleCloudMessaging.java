// A stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (Google's push
// service cannot be had here). register gives a registration id made for this app and the sender,
// without the network; getMessageType reads the type of a received push intent as the real one does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

	/** A message from the sender (the type of a push without a "message_type" extra). */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** The service dropped messages the device had not fetched. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** A message sent upstream could not be delivered. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/** The one instance for the app. */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/** The registration id for this app and these senders: the same every time for the same pair. */
	public String register(String... senderIds) throws IOException {
		String key = context.getPackageName() + "/" + String.join(",", senderIds);
		return "APA91" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/** The received intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE for a plain message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
