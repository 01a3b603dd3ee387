// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

import android.view.SurfaceView;

import com.addlive.service.listener.AddLiveServiceListener;

import java.util.List;

public interface AddLiveService {
    void addServiceListener(Responder<Void> responder, AddLiveServiceListener listener);

    void getVideoCaptureDeviceNames(Responder<List<Device>> responder);

    void setVideoCaptureDevice(Responder<Void> responder, String deviceId);

    void startLocalVideo(Responder<String> responder, SurfaceView view);

    void connect(Responder<MediaConnection> responder, ConnectionDescriptor descriptor);

    void disconnect(Responder<Void> responder, String scopeId);

    void publish(Responder<Void> responder, String scopeId, MediaType mediaType);

    void unpublish(Responder<Void> responder, String scopeId, MediaType mediaType);

    void setAllowedSenders(Responder<Void> responder, String scopeId, MediaType mediaType, List<Long> userIds);
}
