/*
 * Keeps the app's local SQLite store of users from the dates table, their photos, chat messages,
 * video call records and an ordered offline user list, and converts rows to and from User, Photo,
 * Message and CallInfo objects. The constructor opens one writable handle that every other method
 * shares, and opening it runs onCreate on a fresh install or onUpgrade when the stored version is
 * below 8. addMatch, savePhotos and saveCallInfo try insertOrThrow first and switch to an update
 * when it fails a constraint, so saving the same key again overwrites the row instead of adding
 * one. Loading users runs one extra photo query per user, and for getDatebookUsers one extra
 * message query as well. Each database call goes to SQLiteInstrumentation's static counterpart
 * when the handle is an SQLiteDatabase, and to the handle's own method otherwise.
 */
package com.cyvovel.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvovel.android.image.PhotoFetcher;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Helper for the file cyvovel3.db at schema version 8; onCreate builds the newest schema directly,
 * so changing a CREATE statement in createTables also needs a matching block in onUpgrade for
 * devices that already have an older file.
 */
public class CyvovelDatabase extends SQLiteOpenHelper {

    /**
     * Writable handle opened once in the constructor and used by every query, insert, update and
     * delete below.
     */
    private SQLiteDatabase database;

    public CyvovelDatabase(Context context) {
        super(context, "cyvovel3.db", null, 8);
        // Opening the handle here runs onCreate or onUpgrade during construction, before this
        // field is assigned, which is why those callbacks use their parameter and not this field.
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh install gets every table at the current schema, so no upgrade statements run for
        // it.
        createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The version checks are cumulative and run in ascending order: a device at version 4 runs
        // all four blocks, while one at version 6 runs only the blocks for versions below 7 and
        // below 8.
        if (oldVersion < 5) {
            for (String statement : DatabaseSchema.MessageTable.UPGRADE_STATEMENTS) {
                if(!(sqLiteDatabase instanceof SQLiteDatabase)){
                    sqLiteDatabase.execSQL(statement);
                }else {
                    SQLiteInstrumentation.execSQL(sqLiteDatabase, statement);
                }
            }
        }
        if (oldVersion < 6) {
            for (String statement : DatabaseSchema.MessageTable.UPGRADE_LOCAL_PATHS) {
                if(!(sqLiteDatabase instanceof SQLiteDatabase)){
                    sqLiteDatabase.execSQL(statement);
                }else {
                    SQLiteInstrumentation.execSQL(sqLiteDatabase, statement);
                }
            }
        }
        if (oldVersion < 7) {
            for (String statement : DatabaseSchema.DatePhotoTable.UPGRADE_STATEMENTS) {
                if(!(sqLiteDatabase instanceof SQLiteDatabase)){
                    sqLiteDatabase.execSQL(statement);
                }else {
                    SQLiteInstrumentation.execSQL(sqLiteDatabase, statement);
                }
            }
        }
        if (oldVersion < 8) {
            for (String statement : DatabaseSchema.OfflineUserTable.UPGRADE_STATEMENTS) {
                if(!(sqLiteDatabase instanceof SQLiteDatabase)){
                    sqLiteDatabase.execSQL(statement);
                }else {
                    SQLiteInstrumentation.execSQL(sqLiteDatabase, statement);
                }
            }
        }
    }

    /**
     * IF NOT EXISTS makes each statement harmless when the table is already present.
     */
    private void createTables(SQLiteDatabase db) {

        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("CREATE TABLE IF NOT EXISTS dates (_id INTEGER PRIMARY KEY, name VARCHAR(64), gender VARCHAR(8),age INTEGER, location VARCHAR(64));");
        }else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS dates (_id INTEGER PRIMARY KEY, name VARCHAR(64), gender VARCHAR(8),age INTEGER, location VARCHAR(64));");
        }

        if(!(db instanceof SQLiteDatabase)){
            // remote_id is UNIQUE but nullable; SQLite allows many NULLs in a UNIQUE column, and
            // saveMessage leaves remote_id NULL for any message whose remote id is -1.
            db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY, remote_id INTEGER UNIQUE, sender_id VARCHAR(32) NOT NULL, recipient_id VARCHAR(32) NOT NULL, time INTEGER, type VARCHAR(8), body TEXT, status INT, image_url TEXT, local_image_path TEXT, video_url TEXT, local_video_path TEXT );");
        }else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY, remote_id INTEGER UNIQUE, sender_id VARCHAR(32) NOT NULL, recipient_id VARCHAR(32) NOT NULL, time INTEGER, type VARCHAR(8), body TEXT, status INT, image_url TEXT, local_image_path TEXT, video_url TEXT, local_video_path TEXT );");
        }

        if(!(db instanceof SQLiteDatabase)){
            // Both _id and url are UNIQUE here, so savePhotos' insert also fails when a photo with
            // a new _id carries a url that is already stored.
            db.execSQL("CREATE TABLE IF NOT EXISTS date_photos (_id INTEGER PRIMARY KEY UNIQUE, date_fb_id TEXT, url TEXT UNIQUE, short_url TEXT, visibility TEXT );");
        }else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS date_photos (_id INTEGER PRIMARY KEY UNIQUE, date_fb_id TEXT, url TEXT UNIQUE, short_url TEXT, visibility TEXT );");
        }

        // room_id is the key that saveCallInfo upserts on.
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL("CREATE TABLE IF NOT EXISTS video_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id VARCHAR(32) UNIQUE, sender_id INTEGER, recipient_id INTEGER, start_call_time INTEGER, video_start_time INTEGER, end_call_time INTEGER );");
        }else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS video_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id VARCHAR(32) UNIQUE, sender_id INTEGER, recipient_id INTEGER, start_call_time INTEGER, video_start_time INTEGER, end_call_time INTEGER );");
        }

        if(!(db instanceof SQLiteDatabase)) {
            // Holds the same user columns as dates, which lets userFromCursor read both tables,
            // plus the list position and the two flags that saveOfflineUsers writes.
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_users (_id INTEGER PRIMARY KEY, name VARCHAR(64), gender VARCHAR(8),age INTEGER, location VARCHAR(64), sort_order INTEGER, is_liked INTEGER, likes_you INTEGER);");
        }else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE IF NOT EXISTS offline_users (_id INTEGER PRIMARY KEY, name VARCHAR(64), gender VARCHAR(8),age INTEGER, location VARCHAR(64), sort_order INTEGER, is_liked INTEGER, likes_you INTEGER);");
        }
    }

    @Override
    public void close() {
        // Closes the handle opened in the constructor and skips it when it is already closed, so
        // calling close twice does nothing more.
        if (database.isOpen()) {
            database.close();
        }
    }

    /**
     * Returns true only when the user was inserted as a new row; when a row with that _id already
     * exists, it is overwritten and false is returned.
     */
    public boolean addMatch(final User user) {
        final ContentValues contentValues = toContentValues(user);
        boolean inserted = true;
        try {
            final long result;
            if(!(database instanceof SQLiteDatabase)){
                result = database.insertOrThrow("dates", null, contentValues);
            }else {
                result = SQLiteInstrumentation.insertOrThrow(database, "dates", null, contentValues);
            }

            inserted = result != -1;
        } catch (SQLiteConstraintException ignore) {
            if(!(database instanceof SQLiteDatabase)){
                database.update("dates", contentValues, "_id=?", new String[]{String.valueOf(user.getId())});
            }else {
                SQLiteInstrumentation.update(database, "dates", contentValues, "_id=?", new String[]{String.valueOf(user.getId())});
            }
            // Reaching this branch means the _id already existed, so the existing row now holds
            // the new values and the call reports no insert.
            inserted = false;
        }
        // Photos are saved whether the user row was inserted or updated.
        savePhotos(user.getId(), user.getPhotos());
        return inserted;
    }

    /**
     * Returns every user in the dates table, each marked liked and filled with its visible photos
     * and up to 100 messages, at the cost of two extra queries per user.
     */
    public List<User> getDatebookUsers() {
        final List<User> users = new ArrayList<User>();
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("dates", DatabaseSchema.LegacyOfflineUserTable.COLUMNS, null, null, null, null, null);
        }else {
            cursor = SQLiteInstrumentation.query(database, "dates", DatabaseSchema.LegacyOfflineUserTable.COLUMNS, null, null, null, null, null);
        }
        while (cursor.moveToNext()) {
            final User user = userFromCursor(cursor);
            // Any row in dates is treated as liked; the table has no column for this flag.
            user.setLiked(true);
            user.setPhotos(loadPhotos(user.getId()));
            user.setMessages(loadMessages(user.getId()));
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * Returns null when no row matches. Unlike getDatebookUsers, this leaves the liked flag and messages
     * unset.
     */
    public User loadUser(long userId) {
        User user = null;
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("dates", DatabaseSchema.LegacyOfflineUserTable.COLUMNS, "_id=?", new String[]{String.valueOf(userId)}, null, null, null);
        }else {
            cursor = SQLiteInstrumentation.query(database, "dates", DatabaseSchema.LegacyOfflineUserTable.COLUMNS, "_id=?", new String[]{String.valueOf(userId)}, null, null, null);
        }
        if (cursor.moveToNext()) {
            user = userFromCursor(cursor);
            user.setPhotos(loadPhotos(userId));
        }
        cursor.close();
        return user;
    }

    /**
     * Removes the user row, then that user's photos, every message and every video call where the
     * user is sender or recipient.
     */
    public void deleteMatch(long userId) {
        if(!(database instanceof SQLiteDatabase)){
            database.delete("dates", "_id=?", new String[]{String.valueOf(userId)});
        }else {
            SQLiteInstrumentation.delete(database, "dates", "_id=?", new String[]{String.valueOf(userId)});
        }
        deletePhotos(userId);
        deleteMessages(userId);
        deleteVideoCalls(userId);
    }

    /**
     * Upserts each photo keyed on its photo id and tags it with userId in date_fb_id so that
     * loadPhotos and deletePhotos can find it by user.
     */
    public void savePhotos(Long userId, List<Photo> photos) {
        // The loop walks this copy, so changes made to the caller's list while it runs do not
        // affect it.
        final List<Photo> photosCopy = new ArrayList<Photo>(photos);
        for (Photo photo : photosCopy) {
            final ContentValues values = new ContentValues();
            values.put("_id", photo.getPhotoId());
            values.put("date_fb_id", userId);
            values.put("url", photo.getUrl());
            values.put("short_url", photo.getShortUrl());
            values.put("visibility", photo.getVisibility());
            try {
                if(!(database instanceof SQLiteDatabase)){
                    database.insertOrThrow("date_photos", null, values);
                }else {
                    SQLiteInstrumentation.insertOrThrow(database, "date_photos", null, values);
                }

            } catch (SQLiteConstraintException ignore) {
                // After a constraint failure, the same values are written over the row whose _id
                // matches the photo id.
                if(!(database instanceof SQLiteDatabase)){
                    database.update("date_photos", values, "_id=?", new String[]{String.valueOf(photo.getPhotoId())});
                }else {
                    SQLiteInstrumentation.update(database, "date_photos", values, "_id=?", new String[]{String.valueOf(photo.getPhotoId())});
                }
            }
        }
    }

    /**
     * Returns the user's photos without private ones, ordered so that photos with the default
     * visibility come first.
     */
    public List<Photo> loadPhotos(Long userId) {
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            // Under SQL comparison rules, rows with NULL visibility also fail the != test and are
            // left out. The ORDER BY expression gives 1 for default photos and 0 for the rest, so
            // DESC puts the default ones at the top.
            cursor = database.query("date_photos", DatabaseSchema.DatePhotoTable.COLUMNS, "date_fb_id=? AND visibility != ?", new String[]{String.valueOf(userId), Photo.VISIBILITY_PRIVATE}, null, null, "( visibility='" + Photo.VISIBILITY_DEFAULT + "') DESC");
        }else {
            cursor = SQLiteInstrumentation.query(database, "date_photos", DatabaseSchema.DatePhotoTable.COLUMNS, "date_fb_id=? AND visibility != ?", new String[]{String.valueOf(userId), Photo.VISIBILITY_PRIVATE}, null, null, "( visibility='" + Photo.VISIBILITY_DEFAULT + "') DESC");
        }


        final List<Photo> photos = new ArrayList<Photo>();
        while (cursor.moveToNext()) {
            final Photo photo = new Photo();
            photo.setPhotoId(cursor.getLong(cursor.getColumnIndex("_id")));
            photo.setUserId(cursor.getLong(cursor.getColumnIndex("date_fb_id")));
            photo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            photo.setShortUrl(cursor.getString(cursor.getColumnIndex("short_url")));
            photo.setVisibility(cursor.getString(cursor.getColumnIndex("visibility")));
            photos.add(photo);
        }
        cursor.close();
        return photos;
    }

    private void deletePhotos(long userId) {
        if(!(database instanceof SQLiteDatabase)){
            database.delete("date_photos", "date_fb_id=?", new String[]{String.valueOf(userId)});
        }else {
            SQLiteInstrumentation.delete(database, "date_photos", "date_fb_id=?", new String[]{String.valueOf(userId)});
        }
    }

    /**
     * Inserts the message when its id is -1 and stores the new row id in it; otherwise it updates
     * the row with that id. Any failure is swallowed, so callers get no signal.
     */
    public void saveMessage(Message message) {
        final ContentValues contentValues = new ContentValues();
        if (message.getId() != -1) {
            contentValues.put("_id", message.getId());
        }
        // A remote id of -1 is not written, so the column stays NULL; messageFromCursor turns NULL
        // back into -1.
        if (message.getRemoteId() != -1) {
            contentValues.put("remote_id", message.getRemoteId());
        }
        contentValues.put("sender_id", message.getSenderId());
        contentValues.put("recipient_id", message.getRecipientId());
        contentValues.put("time", message.getTime().getTime());
        contentValues.put("type", message.getType());
        contentValues.put("body", message.getBody());
        contentValues.put("image_url", message.getImageUrl());
        contentValues.put("local_image_path", message.getLocalImagePath());
        contentValues.put("video_url", message.getVideoUrl());
        contentValues.put("local_video_path", message.getLocalVideoPath());
        contentValues.put("status", message.getStatus());
        try {
            if (message.getId() == -1) {
                if(!(database instanceof SQLiteDatabase)){
                    // insert returns -1 on failure, so the message keeps id -1 and the next save
                    // tries to insert it again.
                    message.setId(database.insert("message", null, contentValues));
                }else {
                    message.setId(SQLiteInstrumentation.insert(database, "message", null, contentValues));
                }
            } else {
                if(!(database instanceof SQLiteDatabase)){
                    database.update("message", contentValues, "_id=?", new String[]{Long.toString(message.getId())});
                }else {
                    SQLiteInstrumentation.update(database, "message", contentValues, "_id=?", new String[]{Long.toString(message.getId())});
                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads messages the user sent or received, up to 100 rows.
     */
    public List<Message> loadMessages(Long userId) {
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            // (status=1) is 0 or 1, so status-1 messages sort after all others, and each group is
            // ordered by time. The limit applies after sorting: with 120 messages of other
            // statuses and 30 of status 1, the 100 oldest of the 120 are returned and no status-1
            // messages are returned.
            cursor = database.query("message", DatabaseSchema.MessageTable.COLUMNS, "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)}, null, null, "(status=1) ASC, time ASC", "100");
        }else {
            cursor = SQLiteInstrumentation.query(database, "message", DatabaseSchema.MessageTable.COLUMNS, "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)}, null, null, "(status=1) ASC, time ASC", "100");
        }
        final List<Message> messages = new ArrayList<Message>(cursor.getCount());
        while (cursor.moveToNext()) {
            messages.add(messageFromCursor(cursor));
        }
        cursor.close();
        return messages;
    }

    /**
     * Returns every message whose status is 5, newest first, with no limit on the count.
     */
    public List<Message> loadPendingMessages() {
        String[] selectionArgs = new String[]{String.valueOf(5)};
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("message", DatabaseSchema.MessageTable.COLUMNS, "status=?", selectionArgs, null, null, "time DESC");
        }else {
            cursor = SQLiteInstrumentation.query(database, "message", DatabaseSchema.MessageTable.COLUMNS, "status=?", selectionArgs, null, null, "time DESC");
        }
        final List<Message> messages = new ArrayList<Message>(cursor.getCount());
        while (cursor.moveToNext()) {
            messages.add(messageFromCursor(cursor));
        }
        cursor.close();
        return messages;
    }

    /**
     * Counts the same rows that loadPendingMessages returns, without loading them.
     */
    public int countPendingMessages() {
        String[] selectionArgs = new String[]{String.valueOf(5)};
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            // sender_id is NOT NULL, so COUNT(sender_id) equals the number of matching rows.
            cursor = database.rawQuery("SELECT COUNT(sender_id) FROM message WHERE status=?", selectionArgs);
        }else {
            cursor = SQLiteInstrumentation.rawQuery(database, "SELECT COUNT(sender_id) FROM message WHERE status=?", selectionArgs);
        }
        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Moves every message from this sender that has status 5 to status 4; messages with other
     * statuses are left alone.
     */
    public void updateMessageStatus(Long senderId) {
        String status = String.valueOf(5);
        final ContentValues values = new ContentValues();
        values.put("status", 4);
        if(!(database instanceof SQLiteDatabase)){
            database.update("message", values, "sender_id=? AND status=?", new String[]{String.valueOf(senderId), status});
        }else {
            SQLiteInstrumentation.update(database, "message", values, "sender_id=? AND status=?", new String[]{String.valueOf(senderId), status});
        }
    }

    private void deleteMessages(long userId) {
        if(!(database instanceof SQLiteDatabase)){
            database.delete("message", "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)});
        }else {
            SQLiteInstrumentation.delete(database, "message", "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)});
        }
    }

    /**
     * Upsert keyed on room_id. videoCallFromCursor reads each column back into the same field, so
     * both methods must change together.
     */
    public void saveCallInfo(CallInfo info) {
        final ContentValues cv = new ContentValues();
        cv.put("room_id", info.getRoomId());
        cv.put("sender_id", info.getSenderId());
        cv.put("recipient_id", info.getRecipientId());
        cv.put("start_call_time", info.getRingTime());
        cv.put("end_call_time", info.getAnswerTime());
        cv.put("video_start_time", info.getDeclineTime());
        try {
            if(!(database instanceof SQLiteDatabase)){
                database.insertOrThrow("video_calls", null, cv);
            }else {
                SQLiteInstrumentation.insertOrThrow(database, "video_calls", null, cv);
            }
        } catch (SQLiteConstraintException ignore) {
            if(!(database instanceof SQLiteDatabase)){
                // _id is never put, so AUTOINCREMENT assigns it, and room_id is the only unique
                // column that can clash; the update therefore targets the row for the same room.
                database.update("video_calls", cv, "room_id=?", new String[]{String.valueOf(info.getRoomId())});
            }else {
                SQLiteInstrumentation.update(database, "video_calls", cv, "room_id=?", new String[]{String.valueOf(info.getRoomId())});
            }
        }
    }

    /**
     * room_id is UNIQUE, so at most one row matches; returns null when there is none.
     */
    public CallInfo getCallInfo(String callId) {
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("video_calls", DatabaseSchema.CallTable.COLUMNS, "room_id=?", new String[]{String.valueOf(callId)}, null, null, null);
        }else {
            cursor = SQLiteInstrumentation.query(database, "video_calls", DatabaseSchema.CallTable.COLUMNS, "room_id=?", new String[]{String.valueOf(callId)}, null, null, null);
        }
        CallInfo info = null;
        if (cursor.moveToNext()) {
            info = videoCallFromCursor(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * Reads every call row and keeps only those whose CallInfo reports isPending, filtering in
     * memory rather than in SQL.
     */
    public List<CallInfo> loadVideoCalls() {
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("video_calls", DatabaseSchema.CallTable.COLUMNS, null, null, null, null, null);
        }else {
            cursor = SQLiteInstrumentation.query(database, "video_calls", DatabaseSchema.CallTable.COLUMNS, null, null, null, null, null);
        }
        final List<CallInfo> calls = new ArrayList<CallInfo>();
        while (cursor.moveToNext()) {
            final CallInfo call = videoCallFromCursor(cursor);
            if(call.isPending()) {
                calls.add(call);
            }
        }
        cursor.close();
        return calls;
    }

    /**
     * Stores the list in its given order by writing each user's list index into sort_order, and
     * saves the photos of each user it inserts.
     */
    public void saveOfflineUsers(List<User> offlineUsers) {
        for (int i = 0; i < offlineUsers.size(); i++) {
            final User user = offlineUsers.get(i);
            // Skipped users still use up an index: for [A, user with id -1, B], A gets 0 and B
            // gets 2, so the relative order is kept.
            if (user.getId() == -1) {
                continue;
            }
            final ContentValues values = toContentValues(user);
            values.put("sort_order", i); // Offline user order
            values.put("is_liked", user.isLiked() ? 1 : 0);
            values.put("likes_you", user.isLikesYou() ? 1 : 0);
            try {
                if(!(database instanceof SQLiteDatabase)){
                    database.insertOrThrow("offline_users", null, values);
                }else {
                    SQLiteInstrumentation.insertOrThrow(database, "offline_users", null, values);
                }
                savePhotos(user.getId(), user.getPhotos());
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns offline users in the order saveOfflineUsers stored them.
     */
    public List<User> loadOfflineUsers() {
        final List<User> users = new ArrayList<User>();
        final Cursor cursor;
        if(!(database instanceof SQLiteDatabase)){
            cursor = database.query("offline_users", DatabaseSchema.OfflineUserTable.COLUMNS, null, null, null, null, "sort_order");
        }else {
            cursor = SQLiteInstrumentation.query(database, "offline_users", DatabaseSchema.OfflineUserTable.COLUMNS, null, null, null, null, "sort_order");
        }


        while (cursor.moveToNext()) {
            final User user = userFromCursor(cursor);
            // Only the value 1 counts as true, matching the 1 or 0 that saveOfflineUsers writes.
            user.setLiked(cursor.getInt(cursor.getColumnIndex("is_liked")) == 1);
            user.setLikesYou(cursor.getInt(cursor.getColumnIndex("likes_you")) == 1);
            user.setPhotos(loadPhotos(user.getId()));
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * Deletes only the offline user rows; their photos stay in date_photos.
     */
    public void clearOfflineUsers() {
        if(!(database instanceof SQLiteDatabase)){
            database.delete("offline_users", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "offline_users", null, null);
        }
    }

    /**
     * The city is stored in the location column, and userFromCursor reads it back from there.
     */
    private ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("_id", user.getId());
        values.put("name", user.getName());
        values.put("gender", user.getGender());
        values.put("age", user.getAge());
        values.put("location", user.getCity());
        return values;
    }

    /**
     * Removes calls where the user is on either side.
     */
    private void deleteVideoCalls(long userId) {
        if(!(database instanceof SQLiteDatabase)){
            database.delete("video_calls", "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)});
        }else {
            SQLiteInstrumentation.delete(database, "video_calls", "sender_id=? OR recipient_id=?", new String[]{String.valueOf(userId), String.valueOf(userId)});
        }
    }

    /**
     * Rebuilds a Message from a row of the message table; time is stored as epoch milliseconds and
     * turned back into a Date.
     */
    private Message messageFromCursor(Cursor cursor) {
        final Message message = new Message();
        message.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        message.setRemoteId(cursor.isNull(cursor.getColumnIndex("remote_id")) ? -1L : cursor.getLong(cursor.getColumnIndex("remote_id")));
        message.setSenderId(cursor.getLong(cursor.getColumnIndex("sender_id")));
        message.setRecipientId(cursor.getLong(cursor.getColumnIndex("recipient_id")));
        message.setType(cursor.getString(cursor.getColumnIndex("type")));
        message.setTime(new Date(cursor.getLong(cursor.getColumnIndex("time"))));
        message.setBody(cursor.getString(cursor.getColumnIndex("body")));
        message.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
        message.setLocalImagePath(cursor.getString(cursor.getColumnIndex("local_image_path")));
        message.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
        message.setLocalVideoPath(cursor.getString(cursor.getColumnIndex("local_video_path")));
        message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return message;
    }

    /**
     * Shared by the dates and offline_users readers, since both tables carry these five columns.
     */
    private User userFromCursor(Cursor cursor) {
        final User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        user.setName(cursor.getString(cursor.getColumnIndex("name")));
        user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        user.setAge(cursor.getInt(cursor.getColumnIndex("age")));
        user.setCity(cursor.getString(cursor.getColumnIndex("location")));
        return user;
    }

    private CallInfo videoCallFromCursor(Cursor cursor) {
        final CallInfo info = new CallInfo();
        info.setCallId(cursor.getLong(cursor.getColumnIndex("_id")));
        info.setRoomId(cursor.getString(cursor.getColumnIndex("room_id")));
        info.setSenderId(cursor.getLong(cursor.getColumnIndex("sender_id")));
        info.setRecipientId(cursor.getLong(cursor.getColumnIndex("recipient_id")));
        info.setRingTime(cursor.getLong(cursor.getColumnIndex("start_call_time")));
        info.setAnswerTime(cursor.getLong(cursor.getColumnIndex("end_call_time")));
        info.setDeclineTime(cursor.getLong(cursor.getColumnIndex("video_start_time")));
        return info;
    }

    /**
     * Empties all five tables and keeps their schema, so the helper stays usable afterwards.
     */
    public void clearAll() {

        if(!(database instanceof SQLiteDatabase)){
            database.delete("dates", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "dates", null, null);
        }

        if(!(database instanceof SQLiteDatabase)){
            database.delete("message", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "message", null, null);
        }

        if(!(database instanceof SQLiteDatabase)){
            database.delete("date_photos", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "date_photos", null, null);
        }

        if(!(database instanceof SQLiteDatabase)){
            database.delete("video_calls", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "video_calls", null, null);
        }

        if(!(database instanceof SQLiteDatabase)){
            database.delete("offline_users", null, null);
        }else {
            SQLiteInstrumentation.delete(database, "offline_users", null, null);
        }

    }

    /**
     * One worker thread, so photo downloads run one after another in submission order.
     */
    private final ExecutorService prefetchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds a Future for each submitted download until cancelPrefetch clears the list.
     */
    private final List<Future<?>> prefetches = new ArrayList<Future<?>>();

    /**
     * Downloads the photos of these users to their local files, one at a time in the background.
     */
    public void prefetchPhotos(List<User> users) {
        for (User user : users) {
            for (Photo photo : user.getPhotos()) {
                // Each photo becomes its own task, so a user with three photos adds three entries
                // to prefetches.
                prefetches.add(prefetchExecutor.submit(new PhotoFetcher(photo, null)));
            }
        }
    }

    /**
     * Drops the prefetches that have not started yet.
     */
    public void cancelPrefetch() {
        for (Future<?> prefetch : prefetches) {
            // Passing false lets a download that has already started run to completion, while
            // queued ones never start.
            prefetch.cancel(false);
        }
        // Clearing the list drops the references, so later prefetches start with an empty list.
        prefetches.clear();
    }
}
