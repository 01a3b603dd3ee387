// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

/**
 * The stand-in does not check the signature.
 */
public class AuthDetails {
    private long userId;
    private String salt;
    private long expires;
    private String signature;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
