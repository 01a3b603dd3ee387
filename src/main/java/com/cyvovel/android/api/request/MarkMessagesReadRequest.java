/*
 * Tells the server which message ids were read, as one comma-separated parameter, and does nothing
 * with the reply.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MarkMessagesReadRequest extends BaseRequest {

    private List<Long> messageIds;

    public MarkMessagesReadRequest(LocalUser currentUser, List<Long> messageIds) {
        super(currentUser, "mark_messages_read");
        this.messageIds = messageIds;
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        super.addParams(nameValuePairs);
        // Ids [5, 9, 12] become "5,9,12"; an empty list sends an empty value.
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < messageIds.size(); i++) {
            if(i > 0) {
                builder.append(",");
            }
            builder.append(String.valueOf(messageIds.get(i)));
        }
        nameValuePairs.add(new BasicNameValuePair("message_ids", builder.toString()));
    }

    /**
     * These empty overrides drop the base ban check and send no broadcast at all.
     */
    @Override
    public void handleResponse(JSONObject jsonObject) {

    }

    @Override
    public void broadcastResult() {

    }
}
