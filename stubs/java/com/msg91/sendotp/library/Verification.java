// Stand-in for Verification of the MSG91 SendOTP library (no registry serves it):
// one phone number's sign-in code: send it, check it, send it again.
package com.msg91.sendotp.library;

public interface Verification {
    void initiate();

    void verify(String code);

    void resend(String type);
}
