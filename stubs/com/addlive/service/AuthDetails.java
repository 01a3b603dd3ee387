// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

/**
 * The stand-in does not check the signature.
 */
public class AuthDetails {
    public void setUserId(long userId) {
    }

    public void setSalt(String salt) {
    }

    public void setExpires(long expires) {
    }

    public void setSignature(String signature) {
    }
}
