/*
 * Defines the schema of mathematics.db with three tables, questions, coins and notes, and creates
 * them when the database is first opened. On a version change it saves the data: questions and
 * coins rows are copied into temp tables and the originals are dropped, and notes is renamed to a
 * temp table. onCreate then rebuilds all three tables, the rows are copied back and the temp
 * tables are dropped. The public table and column names let other classes build their queries.
 */
package bravovia.teachmyself.spm.mathematics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

	  //Questions table
	 
	  public static final String TABLE_QUESTIONS = "questions";
	  /**
	   * question_id is the primary key of questions and is also a required column in coins;
	   * advertisingId and deviceId appear in all three tables.
	   */
	  public static final String COLUMN_QUESTION_ID = "question_id";

	  public static final String COLUMN_QUESTION_TYPE = "questionType";
	  /**
	   * Used only by the notes table.
	   */
	  public static final String COLUMN_CHAPTER = "chapter";
	  public static final String COLUMN_PAPER_TYPE = "paperType";
	  public static final String COLUMN_NUM_SET = "numSet";
	  public static final String COLUMN_QUESTION_NUMBER = "questionNum";
	  public static final String COLUMN_QUESTION_COST = "questionCost";
	  public static final String COLUMN_QUESTION_PURCHASE_DATE = "purchaseDate";
	  public static final String COLUMN_QUESTION_PURCHASE_TRACK = "purchaseTrack";
	  public static final String COLUMN_ADVERTISING_ID = "advertisingId";
	  public static final String COLUMN_DEVICE_ID = "deviceId";

	  /**
	   * Exists only during onUpgrade; a plain create table is used, so it must not be left over
	   * from an earlier upgrade.
	   */
	  public static final String TEMP_TABLE_QUESTIONS = "temp_questions";

	  //Coins table
	  public static final String TABLE_COINS = "coins";

	  public static final String COLUMN_COINS_ID = "coins_id";
      public static final String COLUMN_DATE = "coinsDate";
      public static final String COLUMN_BALANCE = "coinsBalance";
      public static final String COLUMN_EARNED = "coinsEarned";
      /**
       * The constant's name differs from the stored column name, coinsSpent.
       */
      public static final String COLUMN_PURCHASED = "coinsSpent";
      
      public static final String TEMP_TABLE_COINS = "temp_coins";

      //Notes Table
      
      public static final String COLUMN_NOTES_PURCHASE_DATE = "purchaseDate";
      public static final String COLUMN_NOTES_ID = "notes_id";
      public static final String COLUMN_NOTES_COST = "notesCost";
     
      

      public static final String TABLE_NOTES = "notes";
      public static final String TEMP_TABLE_NOTES = "temp_notes";

	  private static final String DATABASE_NAME = "mathematics.db";
	  /**
	   * SQLiteOpenHelper compares this with the version stored in the file; raising it runs
	   * onUpgrade on existing databases, while onCreate runs only when the database has no tables
	   * yet.
	   */
	  private static final int DATABASE_VERSION = 1;

	  // Database creation sql statement
	  private static final String QUESTIONS_TABLE = "create table "
			  	+ TABLE_QUESTIONS + "(" 
			  	+ COLUMN_QUESTION_ID + " integer primary key autoincrement, "
			  	+ COLUMN_QUESTION_TYPE + " integer not null, "
			  	+ COLUMN_PAPER_TYPE + " integer not null, "
			  	+ COLUMN_NUM_SET + " integer not null, " 
			  	+ COLUMN_QUESTION_NUMBER + " integer not null, "
			  	+ COLUMN_QUESTION_COST + " integer not null, "
			  	+ COLUMN_QUESTION_PURCHASE_DATE + " DATETIME default current_timestamp, "
			  	+ COLUMN_QUESTION_PURCHASE_TRACK + " integer not null, "
			  	+ COLUMN_ADVERTISING_ID + " text, "
			  	+ COLUMN_DEVICE_ID + " text not null"
			    + ")";
	  
	  /**
	   * Every coins row must carry a question id and a notes id; coinsDate is filled with the
	   * current timestamp when an insert leaves it out.
	   */
	  private static final String COINS_TABLE = "create table "
			  	+ TABLE_COINS + "(" 
			  	+ COLUMN_COINS_ID + " integer primary key autoincrement, "
			  	+ COLUMN_DATE + " DATETIME default current_timestamp, "
			  	+ COLUMN_BALANCE + " integer not null, "
			  	+ COLUMN_EARNED + " integer not null, " 
			  	+ COLUMN_PURCHASED + " integer not null, "
			  	+ COLUMN_QUESTION_ID + " integer not null, "
			  	+ COLUMN_NOTES_ID + " integer not null, "
			  	+ COLUMN_ADVERTISING_ID + " text, "
			  	+ COLUMN_DEVICE_ID + " text not null"
			    + ")";		  	
			
	  /**
	   * Unlike the other two tables, deviceId may be null here.
	   */
	  private static final String NOTES_TABLE = "create table "
			  	+ TABLE_NOTES + "(" 
			  	+ COLUMN_NOTES_ID + " integer primary key autoincrement, "
			  	+ COLUMN_CHAPTER + " integer not null, "
			  	+ COLUMN_NOTES_PURCHASE_DATE + " DATETIME default current_timestamp, "
			  	+ COLUMN_NOTES_COST + " integer not null, "
			  	+ COLUMN_ADVERTISING_ID + " text, "
			  	+ COLUMN_DEVICE_ID + " text"
			    + ")";	  	

	  /**
	   * A null factory gives the default cursor.
	   */
	  public SQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    // No table references another with a foreign key, so the creation order does not matter.
	    database.execSQL(QUESTIONS_TABLE);
	    database.execSQL(COINS_TABLE);
	    database.execSQL(NOTES_TABLE);
	    
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  
	    // Same columns as questions, but purchaseTrack comes before purchaseDate and purchaseDate
	    // has no declared type, so later copies must list columns in the right order.
	    String TEMP_QUESTIONS = "create table "
			  	+ TEMP_TABLE_QUESTIONS + "(" 
			  	+ COLUMN_QUESTION_ID + " integer primary key autoincrement, "
			  	+ COLUMN_QUESTION_TYPE + " integer not null, "
			  	+ COLUMN_PAPER_TYPE + " integer not null, "
			  	+ COLUMN_NUM_SET + " integer not null, " 
			  	+ COLUMN_QUESTION_NUMBER + " integer not null, "
			  	+ COLUMN_QUESTION_COST + " integer not null, "
			  	+ COLUMN_QUESTION_PURCHASE_TRACK + " integer not null, "
			  	+ COLUMN_QUESTION_PURCHASE_DATE + " default current_timestamp, "
			  	+ COLUMN_ADVERTISING_ID + " text, "
			  	+ COLUMN_DEVICE_ID + " text not null"
			    + ")";
	    
	    String TEMP_COINS = "create table "
			  	+ TEMP_TABLE_COINS + "(" 
			  	+ COLUMN_COINS_ID + " integer primary key autoincrement, "
			  	+ COLUMN_DATE + " default current_timestamp, "
			  	+ COLUMN_BALANCE + " integer not null, "
			  	+ COLUMN_EARNED + " integer not null, " 
			  	+ COLUMN_PURCHASED + " integer not null, "
			  	+ COLUMN_QUESTION_ID + " integer not null, "
			  	+ COLUMN_NOTES_ID + " integer not null, "
			  	+ COLUMN_ADVERTISING_ID + " text, "
			  	+ COLUMN_DEVICE_ID + " text not null"
			    + ")";	

	    // Backup table
	    db.execSQL(TEMP_QUESTIONS);
	    // INSERT ... SELECT fills columns by position, so the list follows temp_questions' order,
	    // with track before date.
	    db.execSQL("INSERT INTO "+TEMP_TABLE_QUESTIONS+" SELECT "
	    		+ COLUMN_QUESTION_ID +", "
	    		+ COLUMN_QUESTION_TYPE +", "
	    		+ COLUMN_PAPER_TYPE +", "
	    		+ COLUMN_NUM_SET +", "
	    		+ COLUMN_QUESTION_NUMBER +", "
	    		+ COLUMN_QUESTION_COST +", "
	    		+ COLUMN_QUESTION_PURCHASE_TRACK +", "
	    		+ COLUMN_QUESTION_PURCHASE_DATE +", "
	    		+ COLUMN_ADVERTISING_ID + " text, "
	    		+ COLUMN_DEVICE_ID
	    		+" FROM "+TABLE_QUESTIONS);
	    db.execSQL("DROP TABLE IF EXISTS "+ TABLE_QUESTIONS);
	    
	    db.execSQL(TEMP_COINS);
	    db.execSQL("INSERT INTO "+TEMP_TABLE_COINS + " SELECT "
	    		+ COLUMN_COINS_ID +", "
	    		+ COLUMN_DATE +", "
	    		+ COLUMN_BALANCE +", "
	    		+ COLUMN_EARNED +", "
	    		+ COLUMN_PURCHASED +", "
	    		+ COLUMN_QUESTION_ID +", "
	    		+ COLUMN_NOTES_ID +", "
	    		+ COLUMN_ADVERTISING_ID + " text, "
	    		+ COLUMN_DEVICE_ID
	    		+" FROM "+TABLE_COINS);
	    db.execSQL("DROP TABLE IF EXISTS "+ TABLE_COINS);
	    // Notes is renamed rather than copied, so its rows and schema move over unchanged, and
	    // onCreate can create a fresh notes table.
	    db.execSQL("ALTER TABLE "+TABLE_NOTES+" RENAME TO "+TEMP_TABLE_NOTES);
	    
	    // The copied rows go back into the recreated tables, in their column order, and the temp
	    // tables are dropped so the next upgrade can create them again.
	    onCreate(db);
	    // Lists the temp columns in the new table's order, date before track, so the positional
	    // insert lines each value up with its own column.
	    db.execSQL("INSERT INTO "+TABLE_QUESTIONS+" SELECT "
	    		+ COLUMN_QUESTION_ID +", "
	    		+ COLUMN_QUESTION_TYPE +", "
	    		+ COLUMN_PAPER_TYPE +", "
	    		+ COLUMN_NUM_SET +", "
	    		+ COLUMN_QUESTION_NUMBER +", "
	    		+ COLUMN_QUESTION_COST +", "
	    		+ COLUMN_QUESTION_PURCHASE_DATE +", "
	    		+ COLUMN_QUESTION_PURCHASE_TRACK +", "
	    		+ COLUMN_ADVERTISING_ID +", "
	    		+ COLUMN_DEVICE_ID
	    		+" FROM "+TEMP_TABLE_QUESTIONS);
	    // SELECT * works because temp_coins declares its columns in the same order as coins.
	    db.execSQL("INSERT INTO "+TABLE_COINS+" SELECT * FROM "+TEMP_TABLE_COINS);
	    // temp_notes is the old notes table, so its column order matches the recreated one.
	    db.execSQL("INSERT INTO "+TABLE_NOTES+" SELECT * FROM "+TEMP_TABLE_NOTES);
	    db.execSQL("DROP TABLE "+TEMP_TABLE_QUESTIONS);
	    db.execSQL("DROP TABLE "+TEMP_TABLE_COINS);
	    db.execSQL("DROP TABLE "+TEMP_TABLE_NOTES);

	    // Logged only after all copies and drops have run without an exception.
	    Log.w(
	        SQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to " + newVersion
	            + ", keeping the old data");
	  }
}
