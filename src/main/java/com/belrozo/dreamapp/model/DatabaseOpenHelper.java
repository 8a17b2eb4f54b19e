package com.belrozo.dreamapp.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper{
    /*
        Create a SQLite table named 'dream' with fields as follows
             ID (unique autoincr int), date(int), feeling(int), category(string), subcategory(string),
             theme(string), color(string), description(string)

        Additionally, create tables named 'words' and 'dwords' with fields
            pattern(string), dream_id(int)
     */
    public static String DREAM_FIELD_ID = "_id";

    // Statement executed by Sqlite DB proper to create the dream table
    private static String DREAM_CREATE = "CREATE TABLE dream ("
            + DREAM_FIELD_ID + " integer primary key autoincrement, "
            + "date int not null, "
            + "feeling int not null, "
            + "category text not null, "
            + "subcategory text not null, "
            + "theme text not null, "
            + "color text not null, "
            + "description text not null);";

    // Statement executed by Sqlite DB proper to create the words table
    private static String WORDS_CREATE = "CREATE TABLE words ("
            + "pattern text, "
            + "dream_id integer);";

    // Statement executed by Sqlite DB proper to create the dwords table
    private String DWORDS_CREATE = "CREATE TABLE dwords ("
            + "pattern text, "
            + "dream_id integer);";

    // Indices created along with the tables
    private String[] INDICES = {"CREATE INDEX dreamdate ON dream (date)",
            "CREATE INDEX wpattern ON words (pattern)",
            "CREATE INDEX wid ON words (dream_id)",
            "CREATE INDEX dpattern ON dwords (pattern)",
            "CREATE INDEX did ON dwords (dream_id)"
    };

    /**
     * name, factory and version go straight to SQLiteOpenHelper, which calls onUpgrade when the
     * version passed is higher than the one stored on disk.
     */
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database){
        database.execSQL(DREAM_CREATE);
        database.execSQL(WORDS_CREATE);
        database.execSQL(DWORDS_CREATE);
        // Indices run after all three tables exist, because each one names a table created above.
        for(String index : INDICES)
            database.execSQL(index);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int previousversion, int newversion){
        // Any version change drops every table and all stored rows before rebuilding. Dropping a
        // table also drops its indices, so onCreate can recreate them without name clashes.
        database.execSQL("DROP TABLE IF EXISTS dream");
        database.execSQL("DROP TABLE IF EXISTS words");
        database.execSQL("DROP TABLE IF EXISTS dwords");
        onCreate(database);
    }
}
