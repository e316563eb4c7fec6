/*
 * Stores small background thumbnails in a SQLite table. Each row holds an image name, a category,
 * a version, a Boolean text flag, a position, a big-image name and the image bytes. The inner
 * helper creates the table, and on upgrade or Reset drops and recreates it. InsertImages, Reset,
 * BigImagePositionShow and ImageAvailableOrNotCheck use the shared sqLiteDatabase field without
 * fetching a handle, so Open must set it first; the other readers and UpdatingBoolean fetch their
 * own handle into that field. Rows are found by image name or big-image name, and UpdatingBoolean
 * rewrites a row's flag, position and big-image name together.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseForSmallImages {

	String serialNumberColumn="serialNumber";
	String imageNameColumn="image_name";
	String catNameColumn="cat_name";
	String versionColumn="version";
	String booleanColumn="Boolean";
	String positionColumn="position";
	String imageColumn="image";
	String imageBigNameColumn="image_big_name";


	String databaseName="CutOutProSmallBGs.db";
	int databaseVersion=1;

	String tableName="CutOutProSmallBgs";
	/**
	 * Column order sets the indexes read by getString and getInt below: 1 image_name, 2 cat_name,
	 * 3 version, 4 Boolean, 5 position, 6 image_big_name, 7 image.
	 */
	public String CREATE_IMAGES_TABLE =
			"CREATE TABLE " + tableName + " ("
			+serialNumberColumn+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+imageNameColumn +" TEXT,"
			+catNameColumn +" TEXT,"
			+versionColumn+" TEXT,"
			+booleanColumn+" TEXT,"
			+positionColumn+ " TEXT,"
			+imageBigNameColumn+ " TEXT,"
			+imageColumn+" BLOB NOT NULL )";

	// SQLite Objects
	SQLiteDatabase sqLiteDatabase ;
	 DataBaseHelper dataBaseHelper ;
	Context context;
	

	public DataBaseForSmallImages(Context context) {
		this.context  = context;
		dataBaseHelper = new DataBaseHelper  (this.context);
}


	// Reset  Database When Version has been CHANGED.

	public  void Reset(int older_version,int New_version)
	{
		System.out.println("@@@@@@@@@@ old_version "+older_version+" new_version "+New_version);
		// The version numbers are only logged, because onUpgrade ignores them. The table is
		// dropped and recreated through the shared field, which must already hold an open handle,
		// and every row is lost.
		dataBaseHelper.onUpgrade(sqLiteDatabase, older_version, New_version);
	}


	public class DataBaseHelper extends SQLiteOpenHelper
{
	public DataBaseHelper(Context context)
	{
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_IMAGES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every row is discarded; nothing is carried over to the new table.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);	// Creating The TABLE Again
	}
}







	public  void Close()
	{
		dataBaseHelper.close();
	}
	
	
	public String Exist(String imageNameID)
	{
		String existUserName="";

		sqLiteDatabase=this.dataBaseHelper.getReadableDatabase();
		try
		{
			// Selects all columns of the rows whose image_name equals the argument. A non-empty
			// result means the name exists; "" means it does not.
			Cursor cursor=sqLiteDatabase.query(tableName, null,imageNameColumn+"=?",new String[] {String.valueOf(imageNameID)}, null, null, null);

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
			ex.printStackTrace();
		}
		return existUserName;
	}

	
	public void InsertImages(String imgName, String catName, int version, String bol,int POSITION,byte[] image){

		ContentValues cv = new ContentValues();
		cv.put(imageNameColumn, imgName);
		cv.put(catNameColumn, catName);
		// The int version goes into a TEXT column, so SQLite stores it as text, for example "1",
		// and getVersion converts it back.
		cv.put(versionColumn, version);
		cv.put(booleanColumn, bol);
		cv.put(positionColumn, POSITION);
		// POSITION also fills image_big_name. Until UpdatingBoolean changes it, a row inserted
		// with position 4 is found by RetrieveImagesFromDBForBIGOrder("4").
		cv.put(imageBigNameColumn, POSITION);
		cv.put(imageColumn, image);

		// Writes through the field Open set; the insert's return value is not checked.
		sqLiteDatabase.insert(tableName, null, cv);

	}




	public  DataBaseForSmallImages Open()
	{
		sqLiteDatabase = this.dataBaseHelper.getWritableDatabase();
		return this;
	}
	
	
	public ArrayList<String> RetrieveImageName(String cat_name)
	{
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		ArrayList<String> myImages = new ArrayList<>();

		String selectQuery = "select * from " + tableName + " ";
		Cursor crs = sqLiteDatabase.rawQuery( selectQuery, null );

		if (crs.moveToFirst() ) {
			do
			{
				// Needs an exact category match, so "at" does not match "nature". Matching rows
				// are added in the order the query returns them.
				if(crs.getString(2).equals( String.valueOf( cat_name) ))
				{
					myImages.add( crs.getString( 1 ) );
					System.out.println("%%%%%%%%%% crs.getString(1) ___________ : " +crs.getString(1));
				}

			}while (crs.moveToNext());
		}
		crs.close();
		return myImages;

	}
	
	
	public byte[] RetrieveImagesFromDB(String ImageNameID)
	{
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		System.out.println("@@@@@@@@@@ ImageName db "+ImageNameID);

		cur =sqLiteDatabase.rawQuery("select * from "+tableName+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageNameID)});

		if (cur.moveToFirst()) {

			byte[] blob = cur.getBlob(cur.getColumnIndex(imageColumn));
			cur.close();
			return blob;
		}
		cur.close();
		return null;
	}

	
	public byte[] RetrieveImagesFromDBForBIGOrder(String ImageNameID)
	{
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		System.out.println("@@@@@@@@@@ ImageName db "+ImageNameID);

		// IMAGE_BIG_NAME resolves to image_big_name because SQLite column names are
		// case-insensitive. The bound string is compared with the stored text.
		cur =sqLiteDatabase.rawQuery("select * from "+tableName+" where IMAGE_BIG_NAME=?", new String[]{String.valueOf(ImageNameID)});
		System.out.println(" @@@@@@@@@@ cur.getCount() Hole  "+cur.getCount());


		if (cur.moveToFirst()) {
			System.out.println(" @@@@@@@@@@ cur.getCount() Hole  "+cur.getCount());

			byte[] blob = cur.getBlob(cur.getColumnIndex(imageColumn));
			cur.close();
			return blob;
		}
		cur.close();
		return null;
	}
	
	public int BigImagePositionShow(String imageName)
	{
		int position_pic_small=0;

		try
		{

			System.out.println("@@@@@@@@@ curser imageName "+imageName);


			// Uses the field as it stands. If no handle has been set, the exception is caught and
			// 0 is returned.
			Cursor cur = sqLiteDatabase.rawQuery( "select * from "+tableName+" where IMAGE_NAME=?", new String[]{String.valueOf(imageName)} );
			if(cur.moveToFirst())
			{
				// Column 5 is position, stored as text and converted by getInt. No match, an error
				// and a stored 0 all give 0.
				position_pic_small=cur.getInt(5);
				System.out.println("@@@@@@@@@@crs.getString(5) position "+ cur.getInt(5));
			}
			cur.close();

		}catch (Exception e)
		{

		}

		return position_pic_small;

	}

	
	public String ImageAvailableOrNotCheck(String ImageName)
	{
		String Boolean = null;

		try
		{
			Cursor cur = sqLiteDatabase.rawQuery( "select * from "+tableName+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageName)} );
			if(cur.moveToFirst())
			{
				// Column 4 is the Boolean text flag, returned as stored. The result is null when
				// there is no match or the query fails.
				Boolean=cur.getString( 4 );
				System.out.println("@@@@@@@@@@crs.getString(4) "+cur.getString( 4 ));
			}
			cur.close();

		}catch (Exception e)
		{

		}

		return Boolean;

	}

	
	public boolean UpdatingBoolean( String ImageNameId, String BooleanValue,int positin ,String imageBigName)
	{
		sqLiteDatabase=dataBaseHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(booleanColumn, BooleanValue);
		values.put(positionColumn, positin);
		values.put(imageBigNameColumn, imageBigName);

		System.out.println("@@@@@@@@@@ ImageNameId "+ImageNameId+ " booleanValue "+BooleanValue+ " IMAGE_NAME "+imageNameColumn+ " ImageNameId "+ImageNameId);
		// Updates every row whose image_name equals ImageNameId. The result is true however many
		// rows changed, including none.
		sqLiteDatabase.update(tableName, values,imageNameColumn+ " = ?" , new String[] { ImageNameId });
		return true;
	}


	public void deleteAllRecords()
	{
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		try
		{
			// The AUTOINCREMENT counter is left alone, so serialNumber keeps climbing after a
			// wipe.
			db.execSQL("delete from "+ tableName);
			System.out.println("@@@@@@@@@@ deleting all records");}
		catch (SQLException exception)
		{
		}
	}
	
	
	public Integer deleteRecordData (String Image_Name)
	{
		System.out.println("@@@@@@@@@@ deleteRecordData Image_Name "+Image_Name);
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// Returns the number of rows removed with that name.
		return db.delete(tableName,
				"image_name = ?", new String[]{Image_Name});
	}
	
	
	public  String getName() {
		String name = null;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// Select All Query
		try {

			String selectQuery = "select * from "+tableName+" ";

			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				// Column 1 is image_name, taken from whichever row comes first; the result is null
				// for an empty table or an error.
				name =crs.getString(1);
			}
			crs.close();
		} catch (Exception e) {

		}
		return name;
	}
	
	
	public  int getVersion() {
		int Version=0;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// Select All Query
		try {

			String selectQuery = "select * from "+tableName+" ";

			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				// Column 3 is version, taken from the first row only. Its stored text is converted
				// by getInt, and the result is 0 for an empty table or an error.
				Version =crs.getInt(3);
			}
			crs.close();
		} catch (Exception e) {

		}
		return Version;
	}
}
