// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

public class ResponderAdapter<T> implements Responder<T> {
    @Override
    public void resultHandler(T result) {
    }

    @Override
    public void errHandler(int errCode, String errMessage) {
    }
}
