/*
 * Keeps a local database of small background images in step with a remote JSON catalogue.
 * Construction starts a background task that fetches the catalogue and reads its version number.
 * If that version equals the stored one, only images missing from the small-image database are
 * downloaded. Otherwise both image databases are wiped and every listed image is downloaded again.
 * While the task runs, a boolean in shared preferences is held true, and it is cleared when the
 * task ends or fails.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dalladex.cutoutpro.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBgSmallImages {


    ArrayList<String> imageList = new ArrayList<String>();
    String jsonUrl = "http://203.0.113.10/cutoutpro/cutoutproimages.json";
    /**
     * Taken from the last entry of the catalogue's version array; it is compared with the stored
     * version and written into every row saved during this run.
     */
    int version;
    Context context;
    List<String> categoryNames;
    DataBaseForSmallImages smallImageDb;
    DataBaseForBigImages bigImageDb;
    String imagePrefix;

    public DownloadBgSmallImages(Context context) {
        System.out.println("@@@@@@@@@@   DownloadSmallImages ");
        smallImageDb = new DataBaseForSmallImages(context);
        bigImageDb = new DataBaseForBigImages(context);
        // The background loops read the first ten entries of this array, so the cat_names resource
        // needs at least ten items.
        categoryNames = Arrays.asList(context.getResources().getStringArray(R.array.cat_names));
        imageList.clear();
        this.context = context;
        // AsyncTask.execute must run on the main thread, so this constructor must be called there
        // too; the download starts as soon as the object exists.
        new ReadJsonFile().execute();

    }

    /**
     * Reads the whole response into memory in 4096-byte chunks. On any IOException it clears the
     * downloading flag and returns null, discarding partial data.
     */
    public byte[] downloadUrl(URL toDownload) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try (InputStream stream = toDownload.openStream()) {
            byte[] chunk = new byte[4096];
            int bytesRead;

            // read returns -1 at end of stream, which ends the loop; a zero count cannot occur
            // with a non-empty buffer.
            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            setDownloading(false);
            return null;
        }

        return outputStream.toByteArray();
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * network list is null.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the name was absent and the device was online, so the row was
     * inserted. It returns false when the name already exists, when offline, or when an exception
     * occurs; in that last case the database is still closed.
     */
    public Boolean saveImageInDB(String image_name, String category_name, int version, String downloaded, int position, byte[] image) {

        smallImageDb.Open();
        String name = smallImageDb.Exist(image_name);
        smallImageDb.Close();
        System.out.println("@@@@@@@@@@ db image_name " + image_name
                + " categoryName " + category_name
                + " version " + version
                + " booleanValue " + downloaded
                + " position " + position
                + " url " + image);

        // The existence check uses its own open and close, so the insert below reopens the
        // database.
        if (!(name.equals(image_name))) {
            try {
                smallImageDb.Open();
                boolean online = isConnectingToInternet();
                if (online) {
                    smallImageDb.InsertImages(image_name, category_name, version, downloaded, position, image);
                } else System.out.println("@@@@@@@@@@ db data not stored image " + image_name);
                smallImageDb.Close();
                return online;
            } catch (Exception ex) {
                smallImageDb.Close();
            }
        } else System.out.println("@@@@@@@@@@ db data exists" + image_name);
        return false;
    }

    /**
     * commit writes synchronously, so the flag is stored before this method returns.
     */
    public void setDownloading(boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "Downloading", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("key_name", value);
        editor.commit();
    }

    public class ReadJsonFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs after every return from doInBackground, including early error returns, so the flag
         * always ends false here unless the task is cancelled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            imageList.clear();
            setDownloading(false);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            setDownloading(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(jsonUrl);
            System.out.println("@@@@@@@@@@   jsonStr Not Exists " + String.valueOf(jsonStr));

            // A null response means the catalogue could not be fetched; the flag is cleared and
            // nothing is changed.
            if (jsonStr != null) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    setDownloading(false);
                    return null;
                }
                try {
                    // Getting JSON Array node
                    JSONArray versions = jsonObj.getJSONArray("version_no");

                    // Only the last version entry survives this loop. With an empty array, the
                    // field keeps its earlier value, which is 0 on a fresh instance.
                    for (int i = 0; i < versions.length(); i++) {
                        JSONObject c = versions.getJSONObject(i);
                        version = c.getInt("version");
                        System.out.println("@@@@@@@@@@ version_po " + version);
                    }
                    if (version == smallImageDb.getVersion()) {
                        // Same version: only download images that are not stored yet
                        for (int j = 0; j < 10; j++) {
                            imageList.clear();
                            System.out.println("@@@@@@@@@@ category Name " + categoryNames.get(j));
                            String item = categoryNames.get(j);
                            int length = item.length();
                            // Drops the last character of the category name: a name "abcs" gives
                            // the prefix "abc". That prefix names the images and is also the key
                            // read inside each image object.
                            String subString = item.substring(0, length - 1);
                            System.out.println("@@@@@@@@@@ subString " + subString);
                            imagePrefix = subString;
                            // The category's array is looked up by the full name, while its
                            // entries use the shortened key.
                            JSONArray images = jsonObj.getJSONArray(categoryNames.get(j));
                            System.out.println("@@@@@@@@@@ Bg Small Images " + images.length());

                            for (int i = 0; i < images.length(); i++) {
                                System.out.println("@@@@@@@@@@isConnectingToInternet() " + isConnectingToInternet());
                                // The empty branch means going offline breaks out of the current
                                // category only; the outer loop still tries each remaining
                                // category, and each of those breaks at once if still offline.
                                if (isConnectingToInternet()) {
                                } else break;
                                JSONObject c = images.getJSONObject(i);
                                String url = c.getString(subString);
                                // Image names are 1-based: index 0 in a category with prefix "abc"
                                // becomes "abc1". Skipping rows by name depends on this same rule
                                // in both loops.
                                String image_name = imagePrefix + String.valueOf(i + 1);
                                smallImageDb.Open();
                                String name = smallImageDb.Exist(image_name);
                                smallImageDb.Close();
                                if ((image_name.equals(name))) {
                                    System.out.println("@@@@@@@@@@ matched  Existed " + image_name);
                                } else {
                                    System.out.println("@@@@@@@@@@ matched not !!!!!! Existed " + image_name);
                                    try {
                                        URL urls = new URL(url);
                                        System.out.println("@@@@@@@@@@ download url image not matched size " + url);
                                        byte[] image = downloadUrl(urls);
                                        try {
                                            saveImageInDB(imagePrefix + String.valueOf(i + 1), imagePrefix, version, "false", 0, image);
                                        } catch (Exception e) {
                                            setDownloading(false);
                                        }
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                        setDownloading(false);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                    // New version: clear stored images and download all again
                    smallImageDb.deleteAllRecords();
                    bigImageDb.deleteAllRecords();
                    for (int j = 0; j < 10; j++) {
                        System.out.println("@@@@@@@@@@ category Name " + categoryNames.get(j));
                        String item = categoryNames.get(j);
                        int length = item.length();
                        String subString = item.substring(0, length - 1);
                        System.out.println("@@@@@@@@@@ subString " + subString);
                        imagePrefix = subString;
                        JSONArray images = jsonObj.getJSONArray(categoryNames.get(j));
                        System.out.println("@@@@@@@@@@ Bg Small Images " + images.length());

                        // The connectivity check is part of the loop condition, so losing the
                        // network stops this category, and the next category starts its own check.
                        for (int i = 0; i < images.length() && isConnectingToInternet(); i++) {
                            JSONObject c = images.getJSONObject(i);
                            String url = c.getString(subString);
                            try {
                                URL urls = new URL(url);
                                System.out.println("@@@@@@@@@@ download url image " + url);
                                byte[] image = downloadUrl(urls);
                                try {
                                    saveImageInDB(imagePrefix + String.valueOf(i + 1), imagePrefix, version, "false", 0, image);
                                } catch (Exception e) {
                                    setDownloading(false);
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                setDownloading(false);
                            }
                        }
                    }
                    return null;
                } catch (final JSONException e) {
                    setDownloading(false);
                }

            } else {
                setDownloading(false);
            }
            return null;
        }
    }

}
