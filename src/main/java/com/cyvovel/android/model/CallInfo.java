/*
 * Holds the state of one call in a room: who sent it, who receives it, and the millisecond
 * timestamps of ringing, answering and declining, where zero means the event has not happened. The
 * status checks read these timestamps together. isPending and isAnswered test which timestamps are
 * nonzero, while isExpired measures the time since ringing against a configured limit. Equality
 * and hashing rest on the room id alone.
 */
package com.cyvovel.android.model;

import android.text.TextUtils;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;

public class CallInfo {

    private String roomId;
    private long callId;

    public void setCallId(final long callId) {
        this.callId = callId;
    }

    private long senderId;
    private long recipientId;
    /**
     * timestamp (milliseconds)
     */
    private long ringTime;
    private long answerTime;
    private long declineTime;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(final String roomId) {
        this.roomId = roomId;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(final long senderId) {
        this.senderId = senderId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(final long recipientId) {
        this.recipientId = recipientId;
    }

    public long getRingTime() {
        return ringTime;
    }

    public void setRingTime(final long ringTime) {
        this.ringTime = ringTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(final long answerTime) {
        this.answerTime = answerTime;
    }

    public long getDeclineTime() {
        return declineTime;
    }

    public void setDeclineTime(final long declineTime) {
        this.declineTime = declineTime;
    }

    public boolean isPending() {
        // Pending means the call rang and has been neither answered nor declined yet.
        return ringTime != 0 && declineTime == 0 && answerTime == 0;
    }

    public boolean isExpired() {
        // Elapsed milliseconds since ringTime are compared with an app integer resource; a call
        // that rang 40000 ms ago counts as expired whenever that resource is below 40000.
        return System.currentTimeMillis() - ringTime > CyvovelApp.getInstance().getResources().getInteger(R.integer.incoming_call_expiration_time);
    }

    public boolean isAnswered() {
        // declineTime is not checked, so a call with both an answer time and a decline time still
        // counts as answered.
        return ringTime != 0 && answerTime != 0;
    }

    /**
     * Equality uses only the room id; callId and all timestamps are ignored, so two calls in the
     * same room are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof CallInfo)) {
            return false;
        }
        CallInfo otherCall = ((CallInfo) o);
        // TextUtils.equals treats two null room ids as equal.
        return TextUtils.equals(roomId, otherCall.roomId);
    }

    @Override
    public int hashCode() {
        return roomId.hashCode();
    }
}
