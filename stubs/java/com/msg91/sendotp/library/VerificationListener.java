// Stand-in for VerificationListener of the MSG91 SendOTP library (no registry serves it):
// how a Verification answers the app.
package com.msg91.sendotp.library;

public interface VerificationListener {
    void onInitiated(String response);

    void onInitiationFailed(Exception exception);

    void onVerified(String response);

    void onVerificationFailed(Exception exception);
}
