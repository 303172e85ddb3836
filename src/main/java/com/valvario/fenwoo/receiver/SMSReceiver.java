package com.valvario.fenwoo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the verification code of the message
 * (its first run of 4 to 8 digits) to the listener.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private SMSVerifyCodeListener listener;

	public interface SMSVerifyCodeListener {
		void receiveVerifyCode(String verifyCode);
	}

	public void setSMSVerifyCodeListener(SMSVerifyCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		Matcher matcher = CODE.matcher(body);
		// A receiver started from the manifest has no listener.
		if (matcher.find() && listener != null) {
			listener.receiveVerifyCode(matcher.group());
		}
	}
}
