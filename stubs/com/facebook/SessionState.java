// Stand-in for the Facebook SDK 3.x (com.facebook.SessionState), which is not served.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
