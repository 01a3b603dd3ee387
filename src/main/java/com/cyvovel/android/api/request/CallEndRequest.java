/*
 * Reports the end of the call in roomId to the user recipientId, sending both after the base user
 * parameters under the call_end action.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CallEndRequest extends BaseRequest {
    private long recipientId;
    private String roomId;

    public CallEndRequest(LocalUser currentUser, long recipientId, String roomId) {
        super(currentUser, "call_end");
        this.recipientId = recipientId;
        this.roomId = roomId;
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        super.addParams(nameValuePairs);
        // The recipient id is sent as decimal text, so 1234 becomes "1234".
        nameValuePairs.add(new BasicNameValuePair("recipient_id", String.valueOf(recipientId)));
        nameValuePairs.add(new BasicNameValuePair("room_id", roomId));
    }
}
