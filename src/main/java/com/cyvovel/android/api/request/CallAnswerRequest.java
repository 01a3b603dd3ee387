/*
 * Sends the call_answer action with the base user parameters plus the room id.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the call in roomId as answered.
 */
public class CallAnswerRequest extends BaseRequest {
    private String roomId;

    public CallAnswerRequest(LocalUser currentUser, String roomId){
        super(currentUser, "call_answer");
        this.roomId = roomId;
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        super.addParams(nameValuePairs);
        // room_id is appended after the id, token and session parameters that the base class
        // added.
        nameValuePairs.add(new BasicNameValuePair("room_id", roomId));
    }
}
