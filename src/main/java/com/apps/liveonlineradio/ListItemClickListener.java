package com.apps.liveonlineradio;

/**
 * A {@link ListItemClickListener} receives play, delete and stop requests for records.
 *
 */
    public interface ListItemClickListener {
        void playRecord(int clickedItemIndex);
        /**
         * filePath names the record; isAllRecordDelete marks a delete-all request.
         */
        void deleteRecord(String filePath, boolean isAllRecordDelete);
        void stopRecordPlaying();
    }
