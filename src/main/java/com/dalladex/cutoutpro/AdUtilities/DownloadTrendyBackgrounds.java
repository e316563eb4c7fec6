/*
 * Fetches a JSON manifest of background images and copies the listed small images, one at a time,
 * into a local database, resuming an earlier partial run when the stored version matches. The
 * constructor sets a shared-preferences flag to true and starts ReadJsonFile. That task fills
 * three index-aligned lists and the manifest version, then decides whether to reset the database
 * or resume, and starts the first DownloadTrendyBackgroundsImages. Each download saves its image
 * and starts the next. The lists and the position field are shared state mutated across these
 * tasks. The flag is cleared when the chain finishes or any step fails.
 */
package com.dalladex.cutoutpro.AdUtilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalladex.cutoutpro.TrendyBackgrounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTrendyBackgrounds {
    public String Season_frame_url_json = "http://203.0.113.10/cutoutpro/cutoffTrendy.json";
    /**
     * Index i in season_small_urls, season_text_name and season_big_urls describes the same
     * background; the first two are filled from one JSON array and the big URLs from another, so
     * their lengths can differ.
     */
    public ArrayList<String> season_small_urls = new ArrayList<>();
    public ArrayList<String> season_text_name = new ArrayList<>();
    public ArrayList<String> season_big_urls = new ArrayList<>();
    public String season_name;
    public int app_version;
    public DataBaseTrendyBg dataBaseTrendyBg;
    public Context mContext;
    /**
     * Index of the image being fetched; it also forms the record name, e.g. "trendy3" for position
     * 3.
     */
    int position = 0;
    boolean attachedToActivity;
    TrendyBackgrounds trendyActivity;

    public DownloadTrendyBackgrounds(Context mContext, boolean attachedToActivity) {
        this.mContext = mContext;
        this.attachedToActivity = attachedToActivity;
        if (this.attachedToActivity) {
            // When attachedToActivity is true, the context must be a TrendyBackgrounds instance,
            // or this cast throws ClassCastException.
            trendyActivity = (TrendyBackgrounds) mContext;
        }

        dataBaseTrendyBg = new DataBaseTrendyBg(mContext);
        // The flag is set before the task starts, so readers see a download in progress at once.
        setDownloadingTrendy(true);
        new ReadJsonFile().execute();
    }

    /**
     * Reads the stream in 4096-byte chunks into memory and returns the whole body, or null if any
     * IOException occurs.
     */
    public byte[] downloadUrl(URL toDownload) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream stream = toDownload.openStream()) {
            byte[] chunk = new byte[4096];
            int bytesRead;

            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A null result ends the download chain in onPostExecute, so the in-progress flag is
            // cleared here.
            setDownloadingTrendy(false);
            return null;
        }

        return outputStream.toByteArray();
    }

    /**
     * Returns true only when the name was absent and the insert succeeded; it returns false for an
     * existing name or an insert exception, opening and closing the database around each step.
     */
    public Boolean saveImageInDB(byte[] image, String imageName, String seasonNAme, String text, String url, int size, int version, int imagesize) {

        dataBaseTrendyBg.Open();
        String existingName = dataBaseTrendyBg.Exist(imageName);
        dataBaseTrendyBg.Close();
        // The result of Exist is compared with equals, so it must not be null.
        if (!existingName.equals(imageName)) {
            try {
                dataBaseTrendyBg.Open();
                dataBaseTrendyBg.InsertImages(image, imageName, seasonNAme, text, url, version, imagesize);

                dataBaseTrendyBg.Close();
                return true;
            } catch (Exception e) {
                dataBaseTrendyBg.Close();
                return false;
            }

        } else {
            System.out.println("@@@@@@@@@@ db data exists".concat(String.valueOf(imageName)));
        }
        return false;
    }

    public void setDownloadingTrendy(boolean value) {
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("DownloadingTrendy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("key_name", value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public class DownloadTrendyBackgroundsImages extends AsyncTask<URL, Void, byte[]> {

        protected byte[] doInBackground(URL... toDownload) {

            byte[] downloaded = downloadUrl(toDownload[0]);
            if (downloaded != null)
                return downloaded;
            return null;

        }

        protected void onPostExecute(byte[] image) {
            // The flag was already cleared in downloadUrl; the chain stops here with position
            // unchanged.
            if (image == null) {
                return;
            }
            // The text and big URL are read at the same index as the small image just fetched.
            saveImageInDB(image, season_name + position, season_name, season_text_name.get(position), season_big_urls.get(position), season_big_urls.size(), app_version, season_big_urls.size());
            if (attachedToActivity) {
                // Resetting the adapter makes the grid show the newly stored image.
                trendyActivity.trendy_grid.setAdapter(trendyActivity.imageshower);
            }
            System.out.println("@@@@@@@@@@ before OnPost position " + position);
            // Position advances before the bounds check; with 5 small URLs, saving index 4 makes
            // position 5, so the else branch ends the chain.
            position++;
            System.out.println("@@@@@@@@@@ After OnPost position " + position);
            try {
                if (position < season_small_urls.size()) {
                    System.out.println("@@@@@@@@@@ After OnPost season_small_urls.get(position) " + season_small_urls.get(position));
                    // Each task starts its own successor, so only one download runs at a time and
                    // images are saved in list order.
                    new DownloadTrendyBackgroundsImages().execute(new URL(season_small_urls.get(position)));
                } else {
                    season_small_urls.clear();
                    season_text_name.clear();
                    season_big_urls.clear();
                    setDownloadingTrendy(false);
                }
            } catch (Exception e) {
                // A malformed URL or other exception here ends the chain and clears the flag.
                setDownloadingTrendy(false);
            }
            super.onPostExecute(image);
        }
    }

    public class ReadJsonFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs before doInBackground, so parsing always appends to empty lists.
            season_small_urls.clear();
            season_text_name.clear();
            season_big_urls.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(Season_frame_url_json);
            System.out.println("@@@@@@@@@@   jsonStr Not Exists ".concat(String.valueOf(jsonStr)));

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray version = jsonObj.getJSONArray("version_no");
                    // Each entry overwrites app_version, so the last entry in version_no wins.
                    for (int k = 0; k < version.length(); k++) {
                        JSONObject g = version.getJSONObject(k);

                        app_version = g.getInt("version");
                        System.out.println("@@@@@@@@@@ version_po "+ app_version);
                    }


                    // Fixed prefix of every record name this class stores and looks up.
                    season_name = "trendy";
                    JSONArray bgs = jsonObj.getJSONArray("trendy_bgs_small_images");
                    for (int j = 0; j < bgs.length(); j++) {
                        JSONObject g = bgs.getJSONObject(j);
                        String s_text = g.getString("text");
                        String s_url = g.getString("small_image_url");

                        season_text_name.add(s_text);
                        season_small_urls.add(s_url);
                        System.out.println("@@@@@@@@@@  url " + season_small_urls.get(j) + " name " + season_text_name.get(j) + " size " + season_text_name.size() + " Urls.size  " + season_small_urls.size());
                    }

                    JSONArray big_bgs = jsonObj.getJSONArray("trendy_bgs_big_images");
                    for (int k = 0; k < big_bgs.length(); k++) {
                        JSONObject g = big_bgs.getJSONObject(k);
                        String url = g.getString("big_image_url");
                        season_big_urls.add(url);
                        System.out.println("@@@@@@@@@@  url " + season_big_urls.get(k) + " season_big_urls.size  " + season_big_urls.size());
                    }

                } catch (JSONException e) {
                    setDownloadingTrendy(false);
                    // After cancel, onPostExecute is not called, so no download chain starts; the
                    // lists may already hold part of the parsed data.
                    cancel(false);
                    e.printStackTrace();
                }

            } else {
                setDownloadingTrendy(false);
                cancel(false);
                System.out.println("@@@@@@@@@@  jsonStr null ".concat(String.valueOf(jsonStr)));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("@@@@@@@@@@ dataBaseTrendyBg.getVersion() " + dataBaseTrendyBg.getVersion() + " app_version " + app_version);

            // Only a matching version can resume; any other version resets the database and
            // downloads from the current position.
            if (dataBaseTrendyBg.getVersion() == app_version) {
                if (season_text_name.size() != 0 && season_small_urls.size() != 0 && season_big_urls.size() != 0) {
                    // Find the first missing image; resume one step back, dropping that possibly partial record
                    for (int p = 0; p < season_small_urls.size(); p++) {
                        position = p;
                        String f = dataBaseTrendyBg.Exist(season_name + position);

                        if (f.equals(season_name + position)) {
                            System.out.println("@@@@@@@@@@ db data exists Trendy small half daTA" + season_name);
                        } else {
                            System.out.println("@@@@@@@@@@ db data !!!!!! NOT exists Trendy small half daTA Before POSITION " + position);
                            position--;
                            if ((position) <= 0) {
                                position = 0;
                            }
                            dataBaseTrendyBg.deleteRecordData(season_name + position);
                            System.out.println("@@@@@@@@@@ db data !!!!!! NOT exists Trendy small half daTA After POSITION " + position);

                            break;
                        }
                    }

                    // The number of big URLs must equal the number of stored "trendy" names for
                    // the set to count as complete; a deletion in the loop above always makes the
                    // counts differ.
                    if (season_big_urls.size() == dataBaseTrendyBg.RetrieveImageName(season_name).size()) {
                        System.out.println("@@@@@@@@@@ Version matched size matched ");
                        setDownloadingTrendy(false);

                    } else {
                        System.out.println("@@@@@@@@@@ Version matched size not matched ");
                        try {
                            new DownloadTrendyBackgroundsImages().execute(new URL(season_small_urls.get(position)));
                        } catch (Exception e) {
                            setDownloadingTrendy(false);
                        }
                    }
                } else {
                    System.out.println("@@@@@@@@@@ Version matched size == 0 matched ");

                    dataBaseTrendyBg.Reset(dataBaseTrendyBg.getVersion(), app_version);
                    try {
                        // In this branch a list is empty; if the small-URL list is empty, get
                        // throws, the catch clears the flag and nothing downloads.
                        new DownloadTrendyBackgroundsImages().execute(new URL(season_small_urls.get(position)));
                    } catch (Exception e) {
                        setDownloadingTrendy(false);
                    }
                }
            } else {
                System.out.println("@@@@@@@@@@ version not matched ");
                dataBaseTrendyBg.Reset(dataBaseTrendyBg.getVersion(), app_version);
                try {
                    // For a fresh instance, position is still 0 here, because only the
                    // matching-version branch changes it, so the download starts from the first
                    // image.
                    new DownloadTrendyBackgroundsImages().execute(new URL(season_small_urls.get(position)));
                } catch (Exception e) {
                    setDownloadingTrendy(false);
                }
            }

            super.onPostExecute(result);
        }
    }
}
