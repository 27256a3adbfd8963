// Stand-in for SendOtpVerification of the MSG91 SendOTP library (no registry serves it). No SMS
// goes out: initiate() makes a code and writes it to the log with the phone number, as the SMS
// would reach the phone; verify(code) compares and answers the listener.
package com.msg91.sendotp.library;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Locale;

public class SendOtpVerification implements Verification {

    // The last code sent, for tests.
    public static String lastCode;

    private final String phone;
    private final VerificationListener listener;
    private String code;

    private SendOtpVerification(String phone, VerificationListener listener) {
        this.phone = phone;
        this.listener = listener;
    }

    public static Config.Builder config(String phone) {
        return new Config.Builder(phone);
    }

    public static Verification createSmsVerification(Config config, VerificationListener listener) {
        return new SendOtpVerification(config.phone, listener);
    }

    @Override
    public void initiate() {
        code = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
        lastCode = code;
        Log.i("SendOtpVerification", "SMS to " + phone + ": your code is " + code);
        listener.onInitiated("code sent to " + phone);
    }

    @Override
    public void verify(String code) {
        if (code.equals(this.code)) {
            listener.onVerified("code verified");
        } else {
            listener.onVerificationFailed(new Exception("wrong code"));
        }
    }

    @Override
    public void resend(String type) {
        initiate();
    }

    public static class Config {
        final String phone;

        private Config(String phone) {
            this.phone = phone;
        }

        public static class Builder {
            private final String phone;

            Builder(String phone) {
                this.phone = phone;
            }

            // Nothing here needs the context.
            public Builder context(Context context) {
                return this;
            }

            // No SMS arrives here to be read, so there is nothing to verify by itself.
            public Builder autoVerification(boolean on) {
                return this;
            }

            public Config build() {
                return new Config(phone);
            }
        }
    }
}
