/*
 * Stores large background images as BLOB rows in a local SQLite table, each tagged with an image
 * name and a category name and numbered by an auto-incremented serialNumber. The inner helper
 * creates the table on first open and drops and recreates it when the version changes.
 * InsertImages writes through the shared sqLiteDatabase field without fetching a handle, so Open,
 * which stores the writable handle there, must run first. The read and count methods each fetch
 * their own handle into that same field. Images come back by name or by serial number, and
 * deleteAllRecords empties the table and restarts the numbering.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseForBigImages {

	  /**
	   * Passed to SQLiteOpenHelper; raising it makes onUpgrade drop the table, so every stored
	   * image is lost.
	   */
	  int databaseVersion = 1;
	  String serialNumberColumn = "serialNumber";
	  String imageNameColumn = "image_name";
	  String catNameColumn = "cat_name";
	  String imageColumn = "image";

	// SQLite Objects
	SQLiteDatabase sqLiteDatabase ;
	 DataBaseHelper dataBaseHelper ;
	Context context;

//_______________________ Final Variable______________________
  final  String databaseName = "CutOutProBigBGs.db";
  final String tableName = "CutOutProBigBG";
  /**
   * serialNumber is AUTOINCREMENT, so ids are not reused while rows stay. deleteAllRecords resets
   * the counter, so the next insert starts again at 1.
   */
  final String createTableQuery = "CREATE TABLE " + tableName + " ("
        + serialNumberColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + imageNameColumn + " TEXT,"
        + catNameColumn + " TEXT,"
        + imageColumn + " BLOB NOT NULL )";

//_______________________ Final Variable______________________


	public DataBaseForBigImages(Context context) {
		this.context  = context;
		dataBaseHelper = new DataBaseHelper  (this.context);
}


	class DataBaseHelper extends SQLiteOpenHelper
{
	public DataBaseHelper(Context context)
		{
			// The outer fields are already set here, because the outer constructor builds the
			// helper after its field initializers have run.
			super(context, databaseName, null, databaseVersion);
		}

	@Override
	public void onCreate(SQLiteDatabase d)
		{
			d.execSQL(createTableQuery);
		}

	@Override
	public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion)
		{
			// Nothing is migrated: every row is discarded before the table is recreated empty.
			d.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(d);	// Creating The TABLE Again
		}
}







	public  void Close()
	{
		dataBaseHelper.close();
	}

	
	public int CountOfImages(String imageName)
	{

		int total_Cat_Count;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		System.out.println("@@@@@@@@@ curser imageName "+imageName);

		// The argument is compared with cat_name, so this counts the images in one category and
		// gives 0 when none match. String.valueOf turns a null argument into the text "null",
		// which is then searched for literally.
		Cursor cur = sqLiteDatabase.rawQuery("select * from "+tableName+" where "+catNameColumn+"=?", new String[]{String.valueOf(imageName)});

		total_Cat_Count=cur.getCount();
		cur.close();
		System.out.println("@@@@@@@@@ total_Cat_Count "+total_Cat_Count);

		return total_Cat_Count;}

	
	public int CountOfTotalBigImages()
	{

		int total_Images_Count;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		// Counts every row by loading them all into a cursor and reading getCount.
		Cursor cur = sqLiteDatabase.rawQuery("select * from "+tableName+" ", null);

		total_Images_Count=cur.getCount();
		cur.close();
		System.out.println("@@@@@@@@@ total_Images_Count "+total_Images_Count);

		return total_Images_Count;}
	
	
	
	/**
	 * Returns the matching image_name, or "" when there is none.
	 */
	public String Exist(String imageName)
	{
		String existUserName="";

		sqLiteDatabase=this.dataBaseHelper.getReadableDatabase();
		try
		{
			// A null column list selects all columns. The first match's image_name equals the
			// argument, so any non-empty result means the name is present.
			Cursor cursor=sqLiteDatabase.query(tableName, null,imageNameColumn+"=?",new String[] {String.valueOf(imageName)}, null, null, null);

			if(cursor==null)
			{
				return existUserName;
			}

			if(cursor.moveToFirst())
				existUserName=cursor.getString(cursor.getColumnIndex(imageNameColumn));
			cursor.close();
			System.out.println("@@@@@@@@@@ Exist username "+existUserName);

		}
		catch(Exception ex)
		{
			// Query errors are only printed, and the empty not-found value is returned.
			ex.printStackTrace();
		}
		return existUserName;
	}

	
	public void InsertImages( String imgName ,String catName ,byte[] image){

		ContentValues cv = new ContentValues();
		cv.put(imageNameColumn, imgName);
		cv.put(catNameColumn, catName);
		cv.put(imageColumn, image);

		// The handle comes from the field, not from the helper. If the image is null, the NOT NULL
		// column rejects the row and insert returns -1, which is not checked here.
		sqLiteDatabase.insert(tableName, null, cv);

	}



	public  DataBaseForBigImages Open()
	{
		// Returns this so the calls can be chained, as in new
		// DataBaseForBigImages(c).Open().InsertImages(...).
		sqLiteDatabase = this.dataBaseHelper.getWritableDatabase();
		return this;
	}

	public ArrayList<String> RetrieveBigImage(String cat_name)
	{
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		ArrayList<String> myImages=new ArrayList<>();

		String selectQuery = "select * from "+tableName+" ";
		Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

		if (crs.moveToFirst() ) {
			do
			{
				// Column 2 is cat_name and column 1 is image_name, in CREATE TABLE order. contains
				// is a substring test: a stored "nature" matches the argument "at", and an empty
				// argument matches every row.
				if(crs.getString(2).contains( String.valueOf( cat_name) ) )
				{
					myImages.add( crs.getString( 1 ) );
					System.out.println("%%%%%%%%%% crs.getString(1) ___________ : " +crs.getString(1));
				}

			} while (crs.moveToNext() );
		}
		crs.close();
		return myImages;

	}

	
	public byte[] RetrieveImagesFromDB(String ImageName)
	{
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		System.out.println("@@@@@@@@@@ ImageName db "+ImageName);

		// IMAGE_NAME finds the image_name column because SQLite column names are case-insensitive.
		// Only the first match's blob is returned; with no match the result is null.
		cur =sqLiteDatabase.rawQuery("select * from "+tableName+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageName)});

		if (cur.moveToFirst()) {

			byte[] blob = cur.getBlob(cur.getColumnIndex(imageColumn));
			cur.close();
			return blob;
		}
		cur.close();
		return null;
	}

	
	public byte[] RetrieveImagesFromDBWithPOSITION(int POSITION)
	{
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		System.out.println("@@@@@@@@@@ ImageName db Position "+String.valueOf(POSITION));

		// serialNumber has INTEGER affinity, so SQLite turns the quoted text into a number before
		// comparing. POSITION 3 fetches serialNumber 3, which after deleteAllRecords is the third
		// image inserted if none has been deleted since.
		cur =sqLiteDatabase.rawQuery("select * from "+tableName+" where serialNumber='"+POSITION+"'", null);

		if (cur.moveToFirst()) {

			byte[] blob = cur.getBlob(cur.getColumnIndex(imageColumn));
			cur.close();
			return blob;
		}
		cur.close();
		return null;
	}



	public void deleteAllRecords()
	{
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		try
		{
			db.execSQL("delete from "+ tableName);
			// Removing this table's entry from sqlite_sequence is what restarts the AUTOINCREMENT
			// counter. An SQLException from either statement is swallowed.
			db.delete("sqlite_sequence", "name=?", new String[]{tableName});
			System.out.println("@@@@@@@@@@ deleting all records");}
		catch (SQLException exception)
		{
		}
	}


	public Integer deleteRecordData (String Image_Name)
	{
		System.out.println("@@@@@@@@@@ deleteRecordData Image_Name "+Image_Name);
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// Returns how many rows were removed; every row with that name goes, not just the first.
		return db.delete(tableName,
				"image_name = ?", new String[]{Image_Name});
	}
	
	
	/**
	 * Returns the image_name of whichever row the unordered query yields first, or null for an
	 * empty table or an error.
	 */
	public  String getName() {
		String name = null;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// Select All Query
		try {

			String selectQuery = "select * from "+tableName+" ";

			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				name =crs.getString(1);
			}
			crs.close();
		} catch (Exception e) {

		}
		return name;
	}
	
	
	public  int getVersion() {
		int Version=0;
		Cursor crs = null;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// Select All Query
		try {

			String selectQuery = "select * from "+tableName+" ";

			crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				Version =crs.getInt(3);
			}
		} catch (Exception e) {

		} finally {
			// The finally block closes the cursor even when reading the row throws.
			if (crs != null) crs.close();
		}
		return Version;
	}
}
