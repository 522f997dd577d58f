package bravovia.teachmyself.spm.mathematics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

/**
 * The screens' access to mathematics.db: the coins rows that keep the balance, and the questions
 * rows that keep what the coins bought. Every call reaches the database through the helper, so it
 * works before open() and after close() as well.
 */
public class MathDataSource {

	private SQLiteHelper dbHelper;
	private String deviceId;

	public MathDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void open() {
		dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	private SQLiteDatabase database() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * The balance of the newest coins row, or 0 when there is none.
	 */
	public int getLatestBalance() {
		Cursor cursor = database().query(SQLiteHelper.TABLE_COINS, null, null, null, null, null,
				SQLiteHelper.COLUMN_COINS_ID + " DESC", "1");
		try {
			return cursor.moveToFirst() ? cursorToCoin(cursor).getCoinsBalance() : 0;
		} finally {
			cursor.close();
		}
	}

	private Coin cursorToCoin(Cursor cursor) {
		Coin coin = new Coin();
		coin.setCoinsId(cursor.getLong(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_COINS_ID)));
		coin.setDate(cursor.getString(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_DATE)));
		coin.setCoinsBalance(cursor.getInt(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_BALANCE)));
		coin.setCoinsEarned(cursor.getInt(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_EARNED)));
		coin.setCoinsSpent(cursor.getInt(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_PURCHASED)));
		coin.setQuestionId(cursor.getLong(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_QUESTION_ID)));
		coin.setNotesId(cursor.getLong(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_NOTES_ID)));
		coin.setAdvertisingID(cursor.getString(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_ADVERTISING_ID)));
		coin.setDeviceID(cursor.getString(cursor.getColumnIndexOrThrow(SQLiteHelper.COLUMN_DEVICE_ID)));
		return coin;
	}

	private boolean hasRow(String table, String idColumn, long id) {
		Cursor cursor = database().query(table, new String[] { idColumn }, idColumn + " = ?",
				new String[] { Long.toString(id) }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public boolean getCoinFirstRow(long id) {
		return hasRow(SQLiteHelper.TABLE_COINS, SQLiteHelper.COLUMN_COINS_ID, id);
	}

	public boolean getQuestionFirstRow(long id) {
		return hasRow(SQLiteHelper.TABLE_QUESTIONS, SQLiteHelper.COLUMN_QUESTION_ID, id);
	}

	private long insertCoins(int balance, int earned, int spent, long questionId, String date) {
		ContentValues values = new ContentValues();
		if (date != null) {
			values.put(SQLiteHelper.COLUMN_DATE, date);
		}
		values.put(SQLiteHelper.COLUMN_BALANCE, balance);
		values.put(SQLiteHelper.COLUMN_EARNED, earned);
		values.put(SQLiteHelper.COLUMN_PURCHASED, spent);
		values.put(SQLiteHelper.COLUMN_QUESTION_ID, questionId);
		values.put(SQLiteHelper.COLUMN_NOTES_ID, 0);
		values.put(SQLiteHelper.COLUMN_DEVICE_ID, deviceId);
		return database().insert(SQLiteHelper.TABLE_COINS, null, values);
	}

	public long addCoinsInit(int balance, String date) {
		return insertCoins(balance, 0, 0, 0, date);
	}

	public long addCoinsEarned(int balance, int earned, String date) {
		return insertCoins(balance, earned, 0, 0, date);
	}

	/**
	 * The coins row of a purchase, tied to the questions row that has the same purchase track.
	 */
	public long addCoins(int balance, int earned, int spent, int track) {
		Cursor cursor = database().query(SQLiteHelper.TABLE_QUESTIONS,
				new String[] { SQLiteHelper.COLUMN_QUESTION_ID },
				SQLiteHelper.COLUMN_QUESTION_PURCHASE_TRACK + " = ?",
				new String[] { Integer.toString(track) }, null, null, null);
		try {
			return insertCoins(balance, earned, spent, cursor.moveToFirst() ? cursor.getLong(0) : 0, null);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Records the purchase in hand, as the screens' choices tell it: in past-year mode on paper 1,
	 * the whole year chosen in ExamPaper1 (question number 1240); otherwise the answer of the
	 * paper 2 question on screen in QuestionPaper2. questionType is 1 for a past-year set and 2
	 * for an exercise set.
	 */
	public long addQuestion(int cost, String date, int track) {
		boolean pastYear = Math_mainActivity.getPastYear();
		boolean paperOne = pastYear && ExamPage.getPaperOne();
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_QUESTION_TYPE, pastYear ? 1 : 2);
		values.put(SQLiteHelper.COLUMN_PAPER_TYPE, paperOne ? 1 : 2);
		values.put(SQLiteHelper.COLUMN_NUM_SET, paperOne ? ExamPaper1.getSetNum()
				: pastYear ? ExamPaper2.getSetNum() : ExercisePaper2.getSetNum());
		values.put(SQLiteHelper.COLUMN_QUESTION_NUMBER, paperOne ? 1240 : QuestionPaper2.getQuesNum());
		values.put(SQLiteHelper.COLUMN_QUESTION_COST, cost);
		values.put(SQLiteHelper.COLUMN_QUESTION_PURCHASE_DATE, date);
		values.put(SQLiteHelper.COLUMN_QUESTION_PURCHASE_TRACK, track);
		values.put(SQLiteHelper.COLUMN_DEVICE_ID, deviceId);
		return database().insert(SQLiteHelper.TABLE_QUESTIONS, null, values);
	}

	/**
	 * The purchase track of the newest questions row, or 0 when there is none.
	 */
	public int getPurchaseTrack() {
		Cursor cursor = database().query(SQLiteHelper.TABLE_QUESTIONS,
				new String[] { SQLiteHelper.COLUMN_QUESTION_PURCHASE_TRACK }, null, null, null, null,
				SQLiteHelper.COLUMN_QUESTION_ID + " DESC", "1");
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The questionNum of a recorded purchase with these values, or 0 when nothing was bought.
	 */
	public int getQuestionNum(int questionType, int paperType, int numSet, int questionNum) {
		Cursor cursor = database().query(SQLiteHelper.TABLE_QUESTIONS,
				new String[] { SQLiteHelper.COLUMN_QUESTION_NUMBER },
				SQLiteHelper.COLUMN_QUESTION_TYPE + " = ? AND " + SQLiteHelper.COLUMN_PAPER_TYPE
						+ " = ? AND " + SQLiteHelper.COLUMN_NUM_SET + " = ? AND "
						+ SQLiteHelper.COLUMN_QUESTION_NUMBER + " = ?",
				new String[] { Integer.toString(questionType), Integer.toString(paperType),
						Integer.toString(numSet), Integer.toString(questionNum) },
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
