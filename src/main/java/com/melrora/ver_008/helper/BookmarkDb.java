/*
 * Stores bookmarked quiz questions in one SQLite table keyed by question id, and reads them back.
 * insertBookmark and deleteBookmark write by id. getBookmarkId checks whether an id is present,
 * and getAllBookmarks turns every row into a ChatMessage. Each method gets its database from the
 * helper, which keeps one opened connection and hands the same one back on later calls.
 */
package com.melrora.ver_008.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.messages.ChatMessage;

import java.util.ArrayList;

/**
 * Bookmarked questions, keyed by the question's id.
 */
public class BookmarkDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "bookmark.db";
    private static final String TABLE = "bookmarks";

    public BookmarkDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the INTEGER PRIMARY KEY, so two bookmarks never share a question id; the other
        // columns are free text with no NOT NULL, so any of them may hold null.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, question TEXT, answer TEXT, explanation TEXT, image TEXT,"
                + " option_a TEXT, option_b TEXT, option_c TEXT, option_d TEXT, option_e TEXT)");
    }

    /**
     * The constructor always asks for version 1, so a database this helper created never reaches
     * an upgrade and there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertBookmark(int id, String question, String answer, String explanation, String image,
                               String optionA, String optionB, String optionC, String optionD, String optionE) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("question", question);
        values.put("answer", answer);
        values.put("explanation", explanation);
        values.put("image", image);
        values.put("option_a", optionA);
        values.put("option_b", optionB);
        values.put("option_c", optionC);
        values.put("option_d", optionD);
        values.put("option_e", optionE);
        // On an id that is already stored, the primary key rejects the row: insert returns -1 and
        // the stored bookmark keeps its old values.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteBookmark(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The id when that question is bookmarked, otherwise 0.
     */
    public int getBookmarkId(int id) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        int found = 0;
        if (cursor.moveToFirst()) {
            found = cursor.getInt(0);
        }
        cursor.close();
        return found;
    }

    /**
     * Every bookmark as a ChatMessage: text is the question, user the answer, time the image URL,
     * and the five options in order.
     */
    public ArrayList<ChatMessage> getAllBookmarks() {
        ArrayList<ChatMessage> bookmarks = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 question, 1 answer, 2 image, 3 to
        // 7 options a to e. Explanation is not read, and no order is requested, so rows come in
        // SQLite's scan order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"question", "answer", "image",
                "option_a", "option_b", "option_c", "option_d", "option_e"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ChatMessage bookmark = new ChatMessage();
            bookmark.setText(cursor.getString(0));
            bookmark.setUser(cursor.getString(1));
            bookmark.setTime(cursor.getString(2));
            for (int i = 3; i < 8; i++) {
                bookmark.addOption(cursor.getString(i));
            }
            bookmarks.add(bookmark);
        }
        cursor.close();
        return bookmarks;
    }
}
