/*
 * Describes one photo with three parts: the server url, an optional short url that the app's image
 * URL builder expands to a size-specific address, and a local cache file named from photoId
 * through string resources. visibility decides which photo User.getMainPhoto picks as the main
 * one. Equality and hashing go by url alone, and parcelling carries every field except path.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;

/**
 * Photo entries are compared by url and parcelled without path.
 */
public class Photo implements Parcelable {

    /**
     * User.getMainPhoto returns the first DEFAULT photo, or else the last PUBLIC one, so PRIVATE
     * photos are never picked there.
     */
    public static String VISIBILITY_DEFAULT = "DEFAULT";
    public static String VISIBILITY_PUBLIC = "PUBLIC";
    public static String VISIBILITY_PRIVATE = "PRIVATE";

    /**
     * Both ids are unboxed by writeLong in writeToParcel, so they must not be null.
     */
    private Long photoId = -1L;
    private Long userId = -1L;
    /**
     * Must not be null, because User.getMainPhoto calls equals on it.
     */
    private String visibility = VISIBILITY_PUBLIC;
    private String url;
    private String shortUrl;
    /**
     * Last address built from shortUrl; only getUrlForSize sets it.
     */
    private String resolvedUrl;
    private String path;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDisplayUrl() {
            // Requests the full screen size, e.g. getUrlForSize(1080, 1920) on a 1080x1920
            // display.
            return getUrlForSize(CyvovelApp.getInstance().getResources().getDisplayMetrics().widthPixels,
                                 CyvovelApp.getInstance().getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Blank, null and the literal text "null" all count as no short URL. Only the short-URL branch
     * updates resolvedUrl, which is parcelled. The fallback may return a null url.
     */
    public String getUrlForSize(int width, int height) {

        // Use the short-url if available
        if (!TextUtils.isEmpty(shortUrl) && !shortUrl.equals("null")) {
            // Each call rebuilds the address for the given size and overwrites resolvedUrl.
            resolvedUrl = CyvovelApp.getInstance().getImageUrlBuilder().forImage(shortUrl).resize(width, height).build().toString();
            return resolvedUrl;
        } else {
            // Fallback and return the original URL
            Log.d("Photo", "short-url is null, using: " + url);
            // The requested size is ignored on this path.
            return url;
        }

    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPhotoUrl() {
        return CyvovelApp.getInstance().getString(R.string.local_photo_url, getLocalFilePath());
    }

    public String getLocalFilePath() {
        return CyvovelApp.getInstance().getMediaDirectory() + "/" + getFilename();
    }

    public String getFilename() {
        // photoId fills the resource format, so a photo never given an id uses -1.
        return CyvovelApp.getInstance().getString(R.string.picture_filename_format, photoId);
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new PhotoCreator();

    @Override
    public boolean equals(Object o) {
        // Uses null-safe comparison, so two photos with null url are equal.
        return o instanceof Photo && TextUtils.equals(url, ((Photo) o).url);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: every photo with a null url hashes to 0.
        return url == null ? 0 : url.hashCode();
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read in this same order. path is neither written nor read, so it
        // does not survive parcelling.
        dest.writeLong(userId);
        dest.writeLong(photoId);
        dest.writeString(visibility);
        dest.writeString(url);
        dest.writeString(shortUrl);
        dest.writeString(resolvedUrl);
    }

    public Photo readFromParcel(Parcel source) {
        userId = source.readLong();
        photoId = source.readLong();
        visibility = source.readString();
        url = source.readString();
        shortUrl = source.readString();
        resolvedUrl = source.readString();
        return this;
    }
}
