/*
 * Keeps the unlocked level for each pair of category id and sub category string in one SQLite
 * table. The table has no key. isLevelExist is how to choose between updateLevel, which only
 * changes rows that exist, and insertLevel, which always adds a row. getLevel reads the level
 * back.
 */
package com.melrora.ver_008.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The highest unlocked level, one row per category and sub category.
 */
public class LevelDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "level.db";
    private static final String TABLE = "levels";
    private static final String WHERE = "category = ? AND sub_category = ?";

    public LevelDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so inserting the same pair twice leaves
        // two rows, and getLevel then reads whichever row the cursor returns first.
        db.execSQL("CREATE TABLE " + TABLE + " (category INTEGER, sub_category TEXT, level INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] whereArgs(int categoryId, String subCategoryId) {
        // The category is bound as text, and the column's INTEGER affinity converts it for the
        // comparison, so category 3 still matches the bound '3'.
        return new String[]{String.valueOf(categoryId), subCategoryId};
    }

    public boolean isLevelExist(int categoryId, String subCategoryId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"level"}, WHERE, whereArgs(categoryId, subCategoryId), null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public void updateLevel(int categoryId, String subCategoryId, int level) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        // Changes every row of the pair; for an unknown pair nothing changes and no row is
        // created.
        getWritableDatabase().update(TABLE, values, WHERE, whereArgs(categoryId, subCategoryId));
    }

    public void insertLevel(int categoryId, String subCategoryId, int level) {
        ContentValues values = new ContentValues();
        values.put("category", categoryId);
        values.put("sub_category", subCategoryId);
        values.put("level", level);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The stored level, or 1 when the pair has no row yet.
     */
    public int getLevel(int categoryId, String subCategoryId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"level"}, WHERE, whereArgs(categoryId, subCategoryId), null, null, null);
        int level = 1;
        if (cursor.moveToFirst()) {
            level = cursor.getInt(0);
        }
        cursor.close();
        return level;
    }
}
