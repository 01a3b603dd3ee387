/*
 * Holds one user's profile, photos and message list. It picks the photo used as the avatar,
 * filters unread messages, and carries itself across Parcels without its messages. The copy
 * constructor shares the photo and message lists instead of copying them, and identity rests on id
 * alone. reset brings the fields back to defaults, and LocalUser extends it.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a user
 */
public class User implements Parcelable {

    public static String GENDER_MALE = "male";
    public static String GENDER_FEMALE = "female";

    // User specific fields
    private Long id = -1L;
    private String name;
    private int age;
    private String gender = "";
    private List<Photo> photos = new ArrayList<Photo>();
    private String seeks = "";
    private String city = "";

    private boolean liked = false;
    private boolean likesYou = false;

    private List<Message> messages = new ArrayList<Message>();

    public User() {
        // Empty constructor
    }
    
    /**
     * Make a copy of the user object provided
     * @param user
     */
    public User(User user) {
        // Scalar fields are copied, but photos and messages are the same list objects as the
        // source's. Adding to one user's list therefore shows in the other, until a setter or
        // reset assigns a new list.
        this.id = user.getId();
        this.name = user.getName();
        this.gender = user.getGender();
        this.seeks = user.getSeeks();
        this.city = user.getCity();
        this.age = user.getAge();
        this.liked = user.isLiked();
        this.likesYou = user.isLikesYou();
        this.photos = user.getPhotos();
        this.messages = user.getMessages();
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSeeks() {
        return seeks;
    }

    public void setSeeks(String seeks) {
        this.seeks = seeks;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLikesYou() {
        return likesYou;
    }

    public void setLikesYou(boolean likesYou) {
        this.likesYou = likesYou;
    }

    public String getAvatarUrl() {
        Photo mainPhoto = getMainPhoto();
        if (mainPhoto == null) {
            return "";
        }
        // getDimension gives pixels as a float and the cast truncates, e.g. 96.7 becomes 96. The
        // same value is used for both width and height.
        int size = (int) CyvovelApp.getInstance().getResources().getDimension(R.dimen.avatar_size);
        return mainPhoto.getUrlForSize(size, size);
    }

    public String getAvatarLocalPath() {
        return CyvovelApp.getInstance().getMediaDirectory() + "/" + buildAvatarFileName();
    }

    public String buildAvatarFileName() {
        Photo photo = getMainPhoto();
        // With no main photo the name is empty, and getAvatarLocalPath then ends with the media
        // directory followed by '/'.
        return photo != null ? CyvovelApp.getInstance().getString(R.string.avatar_filename_format, photo.getPhotoId()) : "";
    }

    // Returns the first default photo, otherwise the last public one
    public Photo getMainPhoto() {
        // E.g. visibilities PUBLIC a, PRIVATE b, PUBLIC c give c. PUBLIC a, DEFAULT d, PUBLIC c
        // give d, since the loop returns at d. The result is null when no photo is PUBLIC or
        // DEFAULT.
        Photo mainPhoto = null;
        for (Photo photo : photos) {
        	if(photo.getVisibility().equals(Photo.VISIBILITY_PUBLIC)){
        		mainPhoto = photo;
        	}
            if (photo.getVisibility().equals(Photo.VISIBILITY_DEFAULT)) {
            	return photo;
            }
        }
        return mainPhoto;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Message> getMessages() {
        return messages;
    }

    // Messages received and not read yet
    public List<Message> getUnreadMessages() {
        // A new list sized for the worst case, so callers can change it without touching messages.
        List<Message> unreadMessages = new ArrayList<Message>(messages.size());
        for (Message message : messages) {
            if (message.getStatus() == 5) {
                unreadMessages.add(message);
            }
        }
        return unreadMessages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean equals(Object o) {
        // Because the check is instanceof User, a LocalUser equals a User with the same id.
        if (o == null || !(o instanceof User)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Other fields are not compared, so two users both left at the default id -1 are equal.
        return ((User) o).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id takes part, so equal ids give equal hashes. For id -1, Long.hashCode gives 0 and
        // the result is 31.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();

    /**
     * city, liked and likesYou are left unchanged. Fresh lists are assigned, so users that shared
     * the old lists keep their contents.
     */
    public void reset() {
        // Unlike the constructor defaults of empty strings, gender becomes male and seeks becomes
        // female.
        id = -1L;
        name = null;
        gender = GENDER_MALE;
        seeks = GENDER_FEMALE;
        age = 0;
        photos = new ArrayList<Photo>();
        messages = new ArrayList<Message>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Messages are not parcelled
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(seeks);
        dest.writeInt(age);
        dest.writeString(city);
        // Booleans go out as 1 or 0, and readFromParcel treats only 1 as true.
        dest.writeInt(liked ? 1 : 0);
        dest.writeInt(likesYou ? 1 : 0);
        // Each photo is written by Photo.writeToParcel, so photo paths are dropped.
        dest.writeTypedList(photos);
    }

    public User readFromParcel(Parcel source) {
        id = source.readLong();
        name = source.readString();
        gender = source.readString();
        seeks = source.readString();
        age = source.readInt();
        city = source.readString();
        liked = source.readInt() == 1;
        likesYou = source.readInt() == 1;
        // Fills the existing photos list in place, so a list shared with another user through the
        // copy constructor changes too.
        source.readTypedList(photos, Photo.CREATOR);

        return this;
    }

}
