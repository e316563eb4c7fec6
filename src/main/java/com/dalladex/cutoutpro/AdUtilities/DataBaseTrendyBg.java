/*
 * Holds seasonal background images in a SQLite table. Each row stores a name, a category, a
 * caption, a URL for the large version, a version number, a URL count and the image bytes.
 * InsertImages and Reset use the shared sqLiteDatabase field as it stands, so Open must run first;
 * the other readers fetch a readable handle into that field themselves. Single-row lookups go by
 * image name, returning the bytes, the caption or the URL, while the list methods scan the whole
 * table and filter in Java. The version, URL-count and category readers take their value from
 * whichever row the query returns first.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseTrendyBg {

	/**
	 * Static, so every instance shares it, and each constructor overwrites it with its own
	 * context.
	 */
	public static Context mContext;

	public String IMAGE_ID="id";

	public String VERSION_NO="version_no";

	public String URLS_SIZE="urls_size";
	
	public String IMAGE_NAME="image_name";

	public String IMAGE_CAT_NAME="image_cat_name";

	public String IMAGE_TEXT="image_text";

	public String BIG_IMAGE_URL="big_image_url";

	public String IMAGE="image";

	
	public static final String DATABASE_NAME ="CutOutProTrendy.db";

	/**
	 * Not final; it is read when a helper is constructed, so a change affects only helpers built
	 * afterwards.
	 */
	public static int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "SeasonImagesTable";


	
	/**
	 * Column order fixes the indexes read below: 1 image_name, 2 image_cat_name, 3 image_text, 4
	 * big_image_url, 5 version_no, 6 urls_size, 7 image.
	 */
	public String CREATE_IMAGES_TABLE =
			"CREATE TABLE " + TABLE_NAME + " ("
			+IMAGE_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+IMAGE_NAME+ " TEXT,"
			+IMAGE_CAT_NAME+" TEXT,"
			+IMAGE_TEXT+" TEXT,"
			+BIG_IMAGE_URL+" TEXT,"
			+VERSION_NO+" INTEGER,"
			+ URLS_SIZE+" INTEGER,"
			+IMAGE+" BLOB NOT NULL )";

	// SQLite Objects
	public SQLiteDatabase sqLiteDatabase ;
	public DataBaseHelper dataBaseHelper ;


	public DataBaseTrendyBg(Context c) {
		mContext=c;
		dataBaseHelper=new DataBaseHelper(mContext);
	}

	class DataBaseHelper  extends SQLiteOpenHelper
	{
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME,null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_IMAGES_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Every stored row is lost; the table comes back empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);	// Creating The TABLE Again
		}
	}



	public  void Close()
	{
		dataBaseHelper.close();
	}
	
	/**
	 * Returns "" when no row matches.
	 */
	public String Exist(String imageNameId)
	{
		String existUserName="";

		sqLiteDatabase=this.dataBaseHelper.getReadableDatabase();
		try
		{
			// The first match's image_name equals the argument, so any non-empty result means the
			// name exists.
			Cursor cursor=sqLiteDatabase.query(TABLE_NAME, null,IMAGE_NAME+"=?",new String[] {String.valueOf(imageNameId)}, null, null, null);

			if(cursor==null)
			{
				return existUserName;
			}
		
		if(cursor.moveToFirst())
			existUserName=cursor.getString(cursor.getColumnIndex(IMAGE_NAME));
		cursor.close();
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return existUserName;
	}
	
	public void InsertImages(byte[] img_bytes,String imgName,String imgCatName,String imgText,String bigImgURI,int versionNo,int urlSize) {

		ContentValues values = new ContentValues();

		values.put(IMAGE_NAME, imgName);
		values.put(IMAGE_CAT_NAME, imgCatName);
		values.put(IMAGE_TEXT, imgText);
		values.put(BIG_IMAGE_URL, bigImgURI);
		values.put(VERSION_NO, versionNo);
		values.put(URLS_SIZE, urlSize);
		values.put(IMAGE, img_bytes);

		// Writes through the field Open set; the insert's return value is not checked.
		sqLiteDatabase.insert(TABLE_NAME, null, values);

	}

	public DataBaseTrendyBg Open()
	{
		sqLiteDatabase=this.dataBaseHelper.getWritableDatabase();

		return this;
	}

	
	// Reset  Database When Version has been CHANGED.
	public  void Reset(int older_version,int New_version)
	{
		System.out.println("@@@@@@@@@@ old_version "+older_version+" new_version "+New_version);
		// The version numbers are only logged. The table is dropped and recreated through the
		// shared field, so Open must have set it.
		dataBaseHelper.onUpgrade(sqLiteDatabase, older_version, New_version);
	}

	public ArrayList<String> RetrieveImageName(String imageName)
	{
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		ArrayList<String> myImages = new ArrayList<>();
		
		String selectQuery = "select * from " + TABLE_NAME + " ";
		Cursor crs = sqLiteDatabase.rawQuery( selectQuery, null );

		if (crs.moveToFirst() ) {
			do
			{
				// The argument is not used. Every row is scanned and names containing an
				// underscore are left out, so "winter" is returned but "winter_2" is not.
				if(crs.getString(1).contains("_"))
				{
					System.out.println("%%%%%%%%%% crs.getString(1) ___________ : " +crs.getString(1));
				}
				else
				{
					System.out.println("%%%%%%%%%% crs.getString(1) !__________ : " +crs.getString(1));
					myImages.add(crs.getString(1));
				}

			}while (crs.moveToNext());
		}
		crs.close();
		return myImages;

	}


	public byte[] RetrieveImagesFromDB(String ImageName)
	{
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		cur =sqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageName)});

		// Only the first matching row's bytes are returned; with no match the result is null.
		if (cur.moveToFirst()) {

			byte[] blob = cur.getBlob(cur.getColumnIndex(IMAGE));
			cur.close();
			return blob;
		}
		cur.close();
		return null;
	}
	
	public ArrayList<String> RetrieveImageText(String imageName)
	{
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		ArrayList<String> myImages = new ArrayList<>();
		
		String selectQuery = "select * from " + TABLE_NAME + " ";
		Cursor crs = sqLiteDatabase.rawQuery( selectQuery, null );

		if (crs.moveToFirst() ) {
			do
			{
				try {
					// The argument is not used. A null image_text makes equals throw, and the
					// catch skips that row, so only non-empty captions reach the list.
					if(crs.getString(3).equals(""))
					{
						System.out.println("%%%%%%%%%% crs.getString(3) yes : " +crs.getString(3));
					}
					else
					{
						System.out.println("%%%%%%%%%% crs.getString(3) no : " +crs.getString(3));
						myImages.add(crs.getString(3));
					}
				}catch (Exception e){}

			}while (crs.moveToNext());
		}
		crs.close();
		return myImages;

	}

	public String RetrieveTextFromDB(String ImageName)
	{
		String imageName_text = null;
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		cur =sqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageName)});

		if (cur.moveToFirst()) {

			 // Returns the caption of the first row with that name. The result is null when there
			 // is no such row or its caption is null.
			 imageName_text=cur.getString(cur.getColumnIndex(IMAGE_TEXT));
			System.out.println("@@@@@@@@@@@ image_text "+imageName_text);
			cur.close();
			return imageName_text;
		}
		cur.close();
		return null;
	}
	
	
	public  ArrayList<String> SeasonBigUrls(String cat_name)
	{
		ArrayList<String> bigUrls = null ;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		bigUrls =new ArrayList<>();

		String selectQuery = "select * from " + TABLE_NAME + " ";
		Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

		if (crs.moveToFirst() ) {
			do
			{

				// Logging before the try works even for null, since string concatenation prints
				// "null". The try then leaves out null and empty URLs. The category argument is
				// not used.
				System.out.println("%%%%%%%%%% crs.getString(4) : " +crs.getString(4));
				try {
					if(crs.getString(4).equals(""))
					{
						System.out.println("%%%%%%%%%% crs.getString(4) yes : " +crs.getString(4));
					}
					else
					{
						System.out.println("%%%%%%%%%% crs.getString(4) no : " +crs.getString(4));
						bigUrls.add(crs.getString(4));
					}
				}catch (Exception e){}

			}while (crs.moveToNext());
		}

		crs.close();
		return bigUrls;

	}
	
	


	public String RetrieveBigUrlFromDB(String ImageName)
	{
		String big_url = null;
		Cursor cur ;
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();
		cur =sqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where IMAGE_NAME=?", new String[]{String.valueOf(ImageName)});

		if (cur.moveToFirst()) {
			// Returns the large-image URL of the first row with that name, or null.
			big_url= cur.getString(cur.getColumnIndex(BIG_IMAGE_URL));
			System.out.println("@@@@@@@@@@@ url "+big_url);
			cur.close();
			return big_url;
		}
		cur.close();
		return null;
	}



	
	public int getSize()
	{
		int size = 0;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();

		try {

			String selectQuery = "select * from " + TABLE_NAME + " ";
			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);


			if (crs.moveToFirst()) {
				// Column 6 is urls_size, read from the first row only; the result is 0 for an
				// empty table or an error.
				size = crs.getInt(6);
			}
			crs.close();
		} catch (Exception e)
		{

		}

		return size;

	}
	
	
	public Integer deleteRecordData (String Image_Name)
	{
		System.out.println("@@@@@@@@@@ deleteRecordData Image_Name "+Image_Name);
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// Returns how many rows with that name were removed.
		return db.delete(TABLE_NAME,
				"image_name = ?", new String[]{Image_Name});
	}
	
	
	public  String getName() {
		String name = null;
		sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// Select All Query
		try {

			String selectQuery = "select * from "+TABLE_NAME+" ";

			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				// Column 2 is image_cat_name, so this returns the first row's category rather than
				// its image name.
				name =crs.getString(2);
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

			String selectQuery = "select * from "+TABLE_NAME+" ";

			Cursor crs = sqLiteDatabase.rawQuery(selectQuery, null);

			if (crs.moveToFirst()) {
				// Column 5 is version_no of the first row; the result is 0 for an empty table or
				// an error.
				Version =crs.getInt(5);
			}
			crs.close();
		} catch (Exception e) {

		}
		return Version;
	}
}
