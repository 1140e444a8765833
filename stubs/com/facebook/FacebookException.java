// Stand-in for the Facebook Android SDK (not rebuilt here): the error a screen answers with.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
