// Stand-in for the Facebook SDK 3.x (com.facebook.FacebookOperationCanceledException), which is not
// served: what a login the user cancels reports.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException() {
        super("User canceled log in.");
    }
}
