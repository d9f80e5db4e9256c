package com.elmedor.common.sms;

/**
 * Told of the verification codes found in incoming text messages.
 */
public interface SmsListener {
    void onSmsCodeReceived(String code);

    void onLoginCleared();
}
