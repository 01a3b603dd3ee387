/*
 * Holds the names used by the local SQLite tables. Each nested class lists one table's column
 * names in a fixed order, and several also carry SQL strings that bring an older table up to the
 * current columns. No code in these classes runs the statements, so the caller decides when each
 * array is applied and in what order.
 */
package com.cyvovel.android.model;

/**
 * Database schema definitions for the app
 */
public class DatabaseSchema {

    /**
     * Call table
     */
    public static class CallTable {

        /**
         * Columns names
         */
        public static final String[] COLUMNS = {"_id", "room_id", "sender_id", "recipient_id", "start_call_time",
               "video_start_time", "end_call_time"};
    }

    /**
     * Offline user table
     */
    public static class OfflineUserTable {

        /**
         * Columns names
         */
        public static final String[] COLUMNS = {"_id", "name", "gender", "age", "location", "is_liked", "likes_you"};

        /**
         * Adds is_liked and likes_you to offline_users, the two columns that COLUMNS has beyond
         * LegacyOfflineUserTable.COLUMNS. SQLite rejects ADD COLUMN for a column that already
         * exists, so each statement must run only once.
         */
        public static final String[] UPGRADE_STATEMENTS = { "ALTER TABLE offline_users ADD COLUMN is_liked INTEGER; ",
                                                          "ALTER TABLE offline_users ADD COLUMN likes_you INTEGER; " };
    }

    /**
     * Legacy offline user table
     */
    public static class LegacyOfflineUserTable {

        /**
         * Columns names
         */
        public static final String[] COLUMNS = {"_id", "name", "gender", "age", "location"};
    }

    /**
     * Date photo table
     */
    public static class DatePhotoTable {

        /**
         * Columns names
         */
        public static final String[] COLUMNS = { "_id", "date_fb_id", "url", "short_url", "visibility" };

        /**
         * Rows already in date_photos get NULL in the new short_url column.
         */
        public static final String[] UPGRADE_STATEMENTS = { "ALTER TABLE date_photos ADD COLUMN short_url TEXT; " };
    }

    /**
     * Messages table
     */
    public static class MessageTable {

        /**
         * Columns names
         */
        public static final String[] COLUMNS = {
            "_id",
            "remote_id",
            "sender_id",
            "recipient_id",
            "time",
            "type",
            "body",
            "image_url",
            "local_image_path",
            "video_url",
            "local_video_path",
            "status"
        };

        /**
         * The UPDATE renames the old 'video' message type to 'missed_call', and it does not depend
         * on the two new columns.
         */
        public static final String[] UPGRADE_STATEMENTS = {
           "ALTER TABLE message ADD COLUMN image_url TEXT; ",
           "ALTER TABLE message ADD COLUMN video_url TEXT; ",
           "UPDATE message SET type='missed_call' WHERE type= 'video';",
        };

        /**
         * Kept apart from UPGRADE_STATEMENTS so the local path columns can be added in a separate
         * upgrade step.
         */
        public static final String[] UPGRADE_LOCAL_PATHS = {
           "ALTER TABLE message ADD COLUMN local_image_path TEXT; ",
           "ALTER TABLE message ADD COLUMN local_video_path TEXT; "
        };
    }

}
