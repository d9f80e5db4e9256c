/*
 * A single shared receiver of incoming text messages that pulls out a verification code and passes
 * it to every SmsListener registered at that moment. Registering listeners and starting the
 * receiver are separate steps, so listeners added before or after startListening both get codes.
 * Failures while registering the receiver or handling a broadcast go to the ErrorHandler given to
 * startListening rather than propagating.
 */
package com.elmedor.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for incoming text messages and hands the verification code found in one (the first run
 * of 4 to 6 digits) to the registered listeners.
 */
public class SmsManager {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The lookarounds reject any digit touching the run, so "code 12345678" yields nothing while
     * "code 1234." yields 1234.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    public interface ErrorHandler {
        void onError(String tag, Throwable e);
    }

    /**
     * volatile makes the instance built inside the lock visible to threads doing the unlocked
     * first check in getInstance.
     */
    private static volatile SmsManager instance;

    /**
     * Copy-on-write lets onReceive loop over the listeners while another thread registers or
     * unregisters; each loop sees the list as it was when the loop began.
     */
    private final List<SmsListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public static SmsManager getInstance() {
        if (instance == null) {
            synchronized (SmsManager.class) {
                if (instance == null) {
                    instance = new SmsManager();
                }
            }
        }
        return instance;
    }

    public void register(SmsListener listener) {
        // The contains check keeps a listener from being added twice, so it gets each code once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(SmsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts listening once; later calls while listening do nothing. A failure to listen goes to
     * the error handler.
     */
    public synchronized void startListening(Context context, final ErrorHandler errorHandler) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String code = findCode(intent.getExtras());
                    if (code != null) {
                        for (SmsListener listener : listeners) {
                            listener.onSmsCodeReceived(code);
                        }
                    }
                } catch (Throwable e) {
                    // An exception from parsing or from any listener stops delivery to the
                    // remaining listeners.
                    errorHandler.onError("SmsManager", e);
                }
            }
        };
        try {
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(SMS_RECEIVED));
        } catch (Throwable e) {
            // Cleared so the early return at the top does not block a later attempt.
            receiver = null;
            errorHandler.onError("SmsManager", e);
        }
    }

    private static String findCode(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return null;
        }
        // The format extra (3gpp or 3gpp2) tells createFromPdu how to decode each PDU.
        String format = extras.getString("format");
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            String body = message == null ? null : message.getMessageBody();
            if (body != null) {
                Matcher matcher = CODE.matcher(body);
                // The first PDU whose body has a match supplies the code, and later PDUs are not
                // read.
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        }
        return null;
    }
}
