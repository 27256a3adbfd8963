/*
 * Callback contract that receives the text of one message.
 */
package com.ralnovia;

public interface SmsListener {
    public void messageReceived(String messageText);
}
