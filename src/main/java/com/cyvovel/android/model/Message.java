/*
 * Holds one chat message as a mutable bean and carries it across Android Parcels. writeToParcel
 * and readFromParcel go through the fields in the same order, and CREATOR rebuilds instances from
 * a parcel. Equality and hashing use only id, so all messages that still have the default id of -1
 * count as equal.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Represents a message
 */
public class Message implements Parcelable{

    /**
     * The four ids start at -1 rather than null. writeToParcel unboxes them with writeLong, so
     * none may be null when the message is parcelled.
     */
    private Long id = -1L;
    private Long remoteId = -1L;
    private Long senderId = -1L;
    private Long recipientId = -1L;
    private String type;
    /**
     * User.getUnreadMessages counts a message as unread only when this is 5.
     */
    private int status = 0;
    private String body;
    private String imageUrl;
    private String localImagePath;
    private String videoUrl;
    private String localVideoPath;
    /**
     * Parcelled, but not among MessageTable.COLUMNS.
     */
    private int uploadProgress;

    /**
     * Defaults to the moment of construction. It must stay non-null, since writeToParcel calls
     * getTime on it and UserRecencyComparator compares it.
     */
    private Date time = new Date();

    public Message() {
        // Empty constructor
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * No file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();

    @Override
    public boolean equals(Object o) {
        // Matches hashCode by looking only at id. The other message's id must be non-null, since
        // equals is called on it.
        return o instanceof Message && ((Message) o).getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the four ids, type, status, body, the four media strings, uploadProgress, then
        // time. readFromParcel must read in this same order, or every later field is read from the
        // wrong slot.
        dest.writeLong(id);
        dest.writeLong(remoteId);
        dest.writeLong(senderId);
        dest.writeLong(recipientId);
        dest.writeString(type);
        dest.writeInt(status);
        dest.writeString(body);
        dest.writeString(imageUrl);
        dest.writeString(localImagePath);
        dest.writeString(videoUrl);
        dest.writeString(localVideoPath);
        dest.writeInt(uploadProgress);
        // The Date goes out as epoch milliseconds, and readFromParcel wraps them in a new Date.
        dest.writeLong(time.getTime());
    }

    public Message readFromParcel(Parcel source) {
        id = source.readLong();
        remoteId = source.readLong();
        senderId = source.readLong();
        recipientId = source.readLong();
        type = source.readString();
        status = source.readInt();
        body = source.readString();
        imageUrl = source.readString();
        localImagePath = source.readString();
        videoUrl = source.readString();
        localVideoPath = source.readString();
        uploadProgress = source.readInt();
        time = new Date(source.readLong());

        // Returns this so a creator can construct and fill a Message in one expression.
        return this;
    }

}
