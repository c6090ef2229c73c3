/*
 * Keeps three lists of promoted apps (exit, main and share) in JSON files under a hidden folder on
 * external storage, and brings them in line with a server when a network is up. When the thread
 * runs, loadAds reads the stored numbers, catalogue and lists, fetches the server catalogue and
 * numbers, and passes it all to compareAdsNumbersArrayListData. That method rebuilds each list
 * from the server's comma-separated icon numbers by looking each number up in the catalogue and
 * downloading icons as needed. Along the way it sets change flags that decide which files are
 * rewritten. Each list save ends with a callback on the ThreadCompleteListener, whether or not it
 * wrote anything, and getAdsDataFromPhone reads a stored list back.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.FrontActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Thread so the whole sync runs off the caller's thread once start is called; the change
 * flags and temporary copies live on the instance, so one instance carries the state of one sync.
 */
public class AdsFunctionality extends Thread
{
    /**
     * Used to query connectivity and passed down to the download helpers; it is not used to
     * resolve any of the storage paths.
     */
    private Context context;
    /**
     * Receives one of three callbacks through notifyListeners, after the matching list save, and
     * must not be null once a save is reached.
     */
    private ThreadCompleteListener listener;
    /**
     * JSON keys shared by the writers and readers in this class; renaming one stops files already
     * on the device from being read back.
     */
    private String KEY_APP_NAME = "app_name";
    private String KEY_APP_PLAY_STORE_LINK = "app_play_store_link";
    private String KEY_APP_ICON_LINK = "app_icon_link";
    private String KEY_VERSION_NUMBER = "version_number";
    private String KEY_LOCAL_PATH_FOR_APP_ICON = "local_path_for_app_icon";
    /**
     * Key for the comma-separated icon numbers, such as "3,7,12", that the comparison splits on
     * "," to get the ordered list of apps for one ad type.
     */
    private String KEY_APP_NUMBERS = "app_numbers";
    /**
     * All five data files and the icon folder sit under a hidden ".AdsStore" folder in the
     * external storage root; the paths are built once, when the object is created.
     */
    private String pathForStoringAdsNumbersInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/appsnumbers.txt";
    private String pathForStoringMainAdsInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/mainAds.txt";
    private String pathForStoringShareAdsInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/shareAds.txt";
    private String pathForStoringExitAdsInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/exitAds.txt";
    private String pathForStoringAllAppsInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/allapps.txt";
    /**
     * Ends with a slash so saveImage can append the icon file name directly, giving for example
     * ".../.AdsStore/apps/12.webp".
     */
    private String pathForStoringImagesInPhone = Environment.getExternalStorageDirectory() + "/.AdsStore/apps/";
    /**
     * Set at the start of loadAds from the API level. Icon file names and download links are built
     * from these two values, so they must be set before any server data is parsed or compared.
     */
    private String imageExtension;
    private String appIconServerPartialLink;
    /**
     * Set when the matching list file must be rewritten, either by the comparison or by
     * saveLatestDataInPhone for the matching type; changeNumberFile marks the numbers file. Once
     * set they stay set for the life of the object.
     */
    private boolean changeLocalMainFile = false;
    private boolean changeLocalShareFile = false;
    private boolean changeLocalExitFile = false;
    private boolean changeNumberFile = false;

    /**
     * Copies of the stored lists, taken before any in-place update, so saveLatestDataInPhone can
     * still read the version the phone had after live entries have been overwritten; emptied at
     * the end of the comparison.
     */
    private ArrayList<AdsData> tempExitAdsArrayList = new ArrayList<>();
    private ArrayList<AdsData> tempMainAdsArrayList = new ArrayList<>();
    private ArrayList<AdsData> tempShareAdsArrayList = new ArrayList<>();

    /**
     * Only stores its arguments; no file or network work happens until the thread runs.
     */
    public AdsFunctionality(Context context,ThreadCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Handles a shorter server number list for one type (0 exit, 1 main, 2 share): only the list
     * for that type is used, the other two are passed through untouched. Positions covered by a
     * server number are refreshed in place, and every position beyond the last number is removed,
     * so the list ends with exactly as many entries as numbers.
     */
    private ArrayList<AdsData> WhenServerDataIsLess(ArrayList<AdsData> allAppsArrayListData,ArrayList<String> numbersDataArrayList,ArrayList<AdsData> exitAdsArrayListData,ArrayList<AdsData> mainAdsArrayListData,ArrayList<AdsData> shareAdsArrayListData,Context context,int type)
    {
        if(type==0)
        {
            for(int i=0;i<exitAdsArrayListData.size();i++)
            {
                // For example, with 5 stored entries and 3 numbers, indexes 0 to 2 are refreshed;
                // at i=3 the entry is removed (size 4) and i drops back, then i=3 again removes
                // another (size 3), and the loop stops because 3 is not below 3.
                if(i < numbersDataArrayList.size())
                {
                    AdsData adsData = exitAdsArrayListData.get(i);

                    //find corresponding positions
                    String imageNumberStringWithExtension = numbersDataArrayList.get(i) + imageExtension;
                    // The number plus extension, such as "12.webp", is the catalogue key;
                    // findPosition returns -1 when the catalogue lacks it.
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    // A position of -1 makes get throw, and since nothing here catches it, the
                    // exception leaves the comparison and ends in the catch of loadAds.
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);
                    saveLatestDataInPhone(adsData,allAppsEntry,imageNumberStringWithExtension,context,type);
                } else {
                    // Removing at i shifts the next entry into slot i, so i is stepped back to
                    // examine that slot again.
                    exitAdsArrayListData.remove(i);
                    i--;
                }
            }
        } else if(type==1)
        {
            //find corresponding positions
            for(int i=0;i<mainAdsArrayListData.size();i++)
            {
                if(i < numbersDataArrayList.size()) {
                    AdsData adsData = mainAdsArrayListData.get(i);
                    String imageNumberStringWithExtension = numbersDataArrayList.get(i) + imageExtension;
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);
                    saveLatestDataInPhone(adsData,allAppsEntry,imageNumberStringWithExtension,context,type);
                } else {
                    mainAdsArrayListData.remove(i);
                    i--;
                }
            }
        } else {
            //find corresponding positions
            for(int i=0;i<shareAdsArrayListData.size();i++)
            {
                if(i < numbersDataArrayList.size()) {
                    AdsData adsData = shareAdsArrayListData.get(i);
                    String imageNumberStringWithExtension = numbersDataArrayList.get(i) + imageExtension;
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);
                    saveLatestDataInPhone(adsData,allAppsEntry,imageNumberStringWithExtension,context,type);
                } else {
                    shareAdsArrayListData.remove(i);
                    i--;
                }
            }
        }

        // Returns the same list object it received, now changed in place; the caller reassigns its
        // variable to it.
        if(type==0) {
            return exitAdsArrayListData;
        } else if(type==1) {
            return mainAdsArrayListData;
        } else {
            return shareAdsArrayListData;
        }
    }

    /**
     * Handles a longer server number list: it walks every server number, reusing the entry already
     * at that index and appending a new blank AdsData where the list runs out, then fills each
     * through saveLatestDataInPhone. With 2 stored entries and numbers "4,9,11", indexes 0 and 1
     * are reused and index 2 is appended.
     */
    private ArrayList<AdsData> WhenServerDataIsMore(ArrayList<AdsData> allAppsArrayListData,ArrayList<String> numbersDataArrayList,ArrayList<AdsData> exitAdsArrayListData,ArrayList<AdsData> mainAdsArrayListData,ArrayList<AdsData> shareAdsArrayListData,Context context,int type)
    {
        //find corresponding positions
        for(int i=0;i<numbersDataArrayList.size();i++) {
            AdsData adsData;
            // Each inner if/else is one complete statement, so the outer else pairs with the type
            // test; the three branches differ only in which list receives the new entry.
            if(type==0)
                if(i >= exitAdsArrayListData.size()) {
                    adsData = new AdsData();
                    exitAdsArrayListData.add(adsData);
                } else adsData = exitAdsArrayListData.get(i);
            else if(type==1)
                if(i >= mainAdsArrayListData.size()) {
                    adsData = new AdsData();
                    mainAdsArrayListData.add(adsData);
                } else adsData = mainAdsArrayListData.get(i);
            else
                if(i >= shareAdsArrayListData.size()) {
                    adsData = new AdsData();
                    shareAdsArrayListData.add(adsData);
                } else adsData = shareAdsArrayListData.get(i);

            // Same lookup as the other helpers; an unknown number makes get(-1) throw and stops
            // this helper, leaving entries before it already updated.
            String imageNumberStringWithExtension = numbersDataArrayList.get(i) + imageExtension;
            int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
            AdsData allAppsEntry = allAppsArrayListData.get(pos);
            saveLatestDataInPhone(adsData,allAppsEntry,imageNumberStringWithExtension,context,type);
        }

        if(type==0) {
            return exitAdsArrayListData;
        } else if(type==1) {
            return mainAdsArrayListData;
        } else {
            return shareAdsArrayListData;
        }
    }

    /**
     * Refreshes entry i from server number i for every number. It needs the list to hold at least
     * as many entries as there are numbers, because get(i) throws otherwise; it is used both when
     * the numbers are unchanged and when only their values differ.
     */
    private ArrayList<AdsData> whenDataSizeEqual(ArrayList<AdsData> allAppsArrayListData,ArrayList<String> numbersDataArrayList,ArrayList<AdsData> exitAdsArrayListData,ArrayList<AdsData> mainAdsArrayListData,ArrayList<AdsData> shareAdsArrayListData,Context context,int type)
    {
        for(int i=0;i<numbersDataArrayList.size();i++)
        {
            AdsData adsData;
            if(type==0)
                adsData = exitAdsArrayListData.get(i);
            else if(type==1)
                adsData = mainAdsArrayListData.get(i);
            else
                adsData = shareAdsArrayListData.get(i);

            //find corresponding positions
            String imageNumberStringWithExtension = numbersDataArrayList.get(i) + imageExtension;
            int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
            AdsData allAppsEntry = allAppsArrayListData.get(pos);
            saveLatestDataInPhone(adsData,allAppsEntry,imageNumberStringWithExtension,context,type);
        }

        if(type==0) {
            return exitAdsArrayListData;
        } else if(type==1) {
            return mainAdsArrayListData;
        } else {
            return shareAdsArrayListData;
        }
    }

    /**
     * Runs after loadAds has gathered phone and server data. It takes one of two paths: an
     * incremental update when all stored data is present, or a full build when none is. Each
     * list's numbers are handled in the order main, share, exit, and list files, then the numbers
     * file, are written only where a flag says so.
     */
    private void compareAdsNumbersArrayListData(ArrayList<AdsData> allAppsArrayListData,AdsNumbers exitAdsNumbersFromPhoneData,AdsNumbers mainAdsNumbersFromPhoneData,AdsNumbers shareAdsNumbersFromPhoneData,AdsNumbers exitAdsNumbersFromServerData, AdsNumbers mainAdsNumbersFromServerData, AdsNumbers shareAdsNumbersFromServerData, ArrayList<AdsData> exitAdsArrayListDataFromPhone, ArrayList<AdsData> mainAdsArrayListDataFromPhone, ArrayList<AdsData> shareAdsArrayListDataFromPhone, Context context)
    {
        // The incremental path needs all six numbers objects and all three stored lists to be
        // non-empty. The phone numbers objects are null only when loadAds found the numbers file
        // empty or missing, because the parser always returns an object.
        if(exitAdsNumbersFromPhoneData != null && mainAdsNumbersFromPhoneData != null && shareAdsNumbersFromPhoneData != null && exitAdsNumbersFromServerData != null && mainAdsNumbersFromServerData != null && shareAdsNumbersFromServerData != null && exitAdsArrayListDataFromPhone.size() > 0 && mainAdsArrayListDataFromPhone.size() > 0 && shareAdsArrayListDataFromPhone.size() > 0) {

            //create a temp data
            for(AdsData adsData : mainAdsArrayListDataFromPhone) {
                tempMainAdsArrayList.add(adsData.copy(adsData));
            }
            for(AdsData adsData : shareAdsArrayListDataFromPhone) {
                tempShareAdsArrayList.add(adsData.copy(adsData));
            }
            for(AdsData adsData : exitAdsArrayListDataFromPhone) {
                tempExitAdsArrayList.add(adsData.copy(adsData));
            }

            // Even with identical numbers, every entry is passed through saveLatestDataInPhone, so
            // a missing icon, a newer catalogue version or a changed name or link still marks the
            // main file for rewriting.
            if(mainAdsNumbersFromPhoneData.getNumbersString().equals(mainAdsNumbersFromServerData.getNumbersString())) {
                String mainAdsStringFromServer = mainAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> mainAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(mainAdsStringFromServer.split(",")));
                mainAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,mainAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,1);
            } else {
                // Any difference in the numbers makes the numbers file and the main list get
                // rewritten with the server values at the end.
                changeNumberFile = true;
                changeLocalMainFile = true;
                String mainAdsStringFromServer = mainAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> mainAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(mainAdsStringFromServer.split(",")));
                String mainAdsStringFromPhone = mainAdsNumbersFromPhoneData.getNumbersString();
                ArrayList<String> mainAdsIconNumbersArrayListFromPhone = new ArrayList<>(Arrays.asList(mainAdsStringFromPhone.split(",")));

                // The helper is chosen by comparing the server count with the phone count. For
                // phone "3,7" and server "3,7,12" the server has more, so WhenServerDataIsMore
                // appends a third entry; for server "3" the extra stored entries are removed.
                if(mainAdsIconNumbersArrayListFromServer.size() != mainAdsIconNumbersArrayListFromPhone.size()) {
                    if(mainAdsIconNumbersArrayListFromServer.size() > mainAdsIconNumbersArrayListFromPhone.size()) {
                        mainAdsArrayListDataFromPhone = WhenServerDataIsMore(allAppsArrayListData,mainAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,1);
                    } else {
                        mainAdsArrayListDataFromPhone = WhenServerDataIsLess(allAppsArrayListData,mainAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,1);
                    }
                } else {
                    // Same counts but different values, for example "3,7" becoming "3,9"; each
                    // position is refreshed against its new number.
                    mainAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,mainAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,1);
                }
            }
            // The main list is written only when its numbers changed or saveLatestDataInPhone
            // flagged a change for type 1, and only then is the main listener called.
            if(changeLocalMainFile)
                saveMainAdsDataToPhone(mainAdsArrayListDataFromPhone);

            // The share list follows the same three-way choice as main, with type 2 and its own
            // flag.
            if(shareAdsNumbersFromPhoneData.getNumbersString().equals(shareAdsNumbersFromServerData.getNumbersString())) {
                String shareAdsStringFromServer = shareAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> shareAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(shareAdsStringFromServer.split(",")));
                // Type 2 tells the helper to work on the share list and set changeLocalShareFile.
                shareAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,shareAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,2);
            } else {
                changeNumberFile = true;
                changeLocalShareFile = true;
                String shareAdsStringFromServer = shareAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> shareAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(shareAdsStringFromServer.split(",")));
                String shareAdsStringFromPhone = shareAdsNumbersFromPhoneData.getNumbersString();
                ArrayList<String> shareAdsIconNumbersArrayListFromPhone = new ArrayList<>(Arrays.asList(shareAdsStringFromPhone.split(",")));

                if(shareAdsIconNumbersArrayListFromServer.size() != shareAdsIconNumbersArrayListFromPhone.size()) {
                    if(shareAdsIconNumbersArrayListFromServer.size() > shareAdsIconNumbersArrayListFromPhone.size()) {
                        shareAdsArrayListDataFromPhone = WhenServerDataIsMore(allAppsArrayListData,shareAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,2);
                    } else {
                        shareAdsArrayListDataFromPhone = WhenServerDataIsLess(allAppsArrayListData,shareAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,2);
                    }
                } else {
                    shareAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,shareAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,2);
                }
            }
            if(changeLocalShareFile)
                saveShareAdsDataToPhone(shareAdsArrayListDataFromPhone);

            // The exit list follows the same pattern with type 0, and it is handled last, so its
            // callback is the last of the three.
            if(exitAdsNumbersFromPhoneData.getNumbersString().equals(exitAdsNumbersFromServerData.getNumbersString())) {
                String exitAdsStringFromServer = exitAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> exitAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(exitAdsStringFromServer.split(",")));
                exitAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,exitAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,0);
            } else {
                changeNumberFile = true;
                changeLocalExitFile = true;
                String exitAdsStringFromServer = exitAdsNumbersFromServerData.getNumbersString();
                ArrayList<String> exitAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(exitAdsStringFromServer.split(",")));
                String exitAdsStringFromPhone = exitAdsNumbersFromPhoneData.getNumbersString();
                ArrayList<String> exitAdsIconNumbersArrayListFromPhone = new ArrayList<>(Arrays.asList(exitAdsStringFromPhone.split(",")));

                if(exitAdsIconNumbersArrayListFromServer.size() != exitAdsIconNumbersArrayListFromPhone.size()) {
                    if(exitAdsIconNumbersArrayListFromServer.size() > exitAdsIconNumbersArrayListFromPhone.size()) {
                        exitAdsArrayListDataFromPhone = WhenServerDataIsMore(allAppsArrayListData,exitAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,0);
                    } else {
                        exitAdsArrayListDataFromPhone = WhenServerDataIsLess(allAppsArrayListData,exitAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,0);
                    }
                } else {
                    exitAdsArrayListDataFromPhone = whenDataSizeEqual(allAppsArrayListData,exitAdsIconNumbersArrayListFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context,0);
                }
            }
            if(changeLocalExitFile)
                saveExitAdsDataToPhone(exitAdsArrayListDataFromPhone);

            // The numbers file is rewritten with all three server strings together, including
            // those that did not change, so the next run compares against the server's latest
            // numbers.
            if(changeNumberFile)
                saveAdsNumbersToPhone(exitAdsNumbersFromServerData,mainAdsNumbersFromServerData,shareAdsNumbersFromServerData);

            // The copies are only needed during this comparison and are emptied here so the object
            // does not hold the old data.
            tempExitAdsArrayList.clear();
            tempMainAdsArrayList.clear();
            tempShareAdsArrayList.clear();
        } else if((exitAdsNumbersFromPhoneData == null && mainAdsNumbersFromPhoneData == null && shareAdsNumbersFromPhoneData == null) || (exitAdsArrayListDataFromPhone.size() == 0 && mainAdsArrayListDataFromPhone.size() == 0 && shareAdsArrayListDataFromPhone.size() == 0)) {
            // All four flags are set so every file is written and all three callbacks fire, in the
            // order main, share, exit.
            changeLocalMainFile = true;
            changeLocalShareFile = true;
            changeLocalExitFile = true;
            changeNumberFile = true;

            String mainAdsStringFromServer = mainAdsNumbersFromServerData.getNumbersString();
            // The server numbers are split on ",", so "3,7,12" gives three entries in that order,
            // each built from scratch.
            ArrayList<String> mainAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(mainAdsStringFromServer.split(",")));

            //find corresponding positions
            for(int i=0;i<mainAdsIconNumbersArrayListFromServer.size();i++) {
                // Each entry has its own try, so a number missing from the catalogue (get(-1)
                // throws) or a failed save drops only that entry and the loop goes on.
                try {
                    //Load Image from server to phone
                    String imageNumberStringWithExtension = mainAdsIconNumbersArrayListFromServer.get(i) + imageExtension;
                    AdsData adsData = new AdsData();
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);

                    // Unlike saveLatestDataInPhone, this path downloads the icon even when the
                    // file already exists. If there is no network or the download fails, the
                    // bitmap is null, saveImage returns "", and that empty string is stored as the
                    // icon path.
                    Bitmap bitmap = downloadImageFromServer(appIconServerPartialLink + imageNumberStringWithExtension,context);
                    String pathForImageStoredInPhone = saveImage(bitmap,imageNumberStringWithExtension);

                    adsData.setPhonePathForAppIcon(pathForImageStoredInPhone);
                    adsData.setAppName(allAppsEntry.getAppName());
                    adsData.setAppIconServerLink(imageNumberStringWithExtension);
                    adsData.setAppPlayStoreLink(allAppsEntry.getAppPlayStoreLink());
                    adsData.setVersionNumber(allAppsEntry.getVersionNumber());
                    // Appended to the list passed in, which already holds any entries loaded from
                    // the phone when only the numbers file was missing.
                    mainAdsArrayListDataFromPhone.add(adsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(changeLocalMainFile)
                saveMainAdsDataToPhone(mainAdsArrayListDataFromPhone);

            String shareAdsStringFromServer = shareAdsNumbersFromServerData.getNumbersString();
            ArrayList<String> shareAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(shareAdsStringFromServer.split(",")));

            //find corresponding positions
            for(int i=0;i<shareAdsIconNumbersArrayListFromServer.size();i++) {
                try {
                    //Load Image from server to phone
                    String imageNumberStringWithExtension = shareAdsIconNumbersArrayListFromServer.get(i) + imageExtension;
                    AdsData adsData = new AdsData();
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);

                    Bitmap bitmap = downloadImageFromServer(appIconServerPartialLink + imageNumberStringWithExtension,context);
                    String pathForImageStoredInPhone = saveImage(bitmap,imageNumberStringWithExtension);

                    adsData.setPhonePathForAppIcon(pathForImageStoredInPhone);
                    adsData.setAppName(allAppsEntry.getAppName());
                    adsData.setAppIconServerLink(imageNumberStringWithExtension);
                    adsData.setAppPlayStoreLink(allAppsEntry.getAppPlayStoreLink());
                    adsData.setVersionNumber(allAppsEntry.getVersionNumber());

                    shareAdsArrayListDataFromPhone.add(adsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(changeLocalShareFile)
                saveShareAdsDataToPhone(shareAdsArrayListDataFromPhone);


            String exitAdsStringFromServer = exitAdsNumbersFromServerData.getNumbersString();
            ArrayList<String> exitAdsIconNumbersArrayListFromServer = new ArrayList<>(Arrays.asList(exitAdsStringFromServer.split(",")));

            //find corresponding positions
            for(int i=0;i<exitAdsIconNumbersArrayListFromServer.size();i++) {
                try {
                    //Load Image from server to phone
                    String imageNumberStringWithExtension = exitAdsIconNumbersArrayListFromServer.get(i) + imageExtension;
                    AdsData adsData = new AdsData();
                    int pos = findPosition(allAppsArrayListData,imageNumberStringWithExtension);
                    AdsData allAppsEntry = allAppsArrayListData.get(pos);

                    Bitmap bitmap = downloadImageFromServer(appIconServerPartialLink + imageNumberStringWithExtension,context);
                    String pathForImageStoredInPhone = saveImage(bitmap,imageNumberStringWithExtension);

                    adsData.setPhonePathForAppIcon(pathForImageStoredInPhone);
                    adsData.setAppName(allAppsEntry.getAppName());
                    adsData.setAppIconServerLink(imageNumberStringWithExtension);
                    adsData.setAppPlayStoreLink(allAppsEntry.getAppPlayStoreLink());
                    adsData.setVersionNumber(allAppsEntry.getVersionNumber());

                    exitAdsArrayListDataFromPhone.add(adsData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(changeLocalExitFile)
                saveExitAdsDataToPhone(exitAdsArrayListDataFromPhone);

            if(changeNumberFile)
                saveAdsNumbersToPhone(exitAdsNumbersFromServerData,mainAdsNumbersFromServerData,shareAdsNumbersFromServerData);
        }
    }

    /**
     * Brings one list entry in line with its catalogue entry, in one of three ways: download the
     * icon when no file exists, download again when the catalogue version is newer than the stored
     * one, or just copy the text fields when they differ. Any of these sets the change flag for
     * the type (0 exit, 1 main, 2 share); when nothing differs the entry and flags are left alone.
     */
    private void saveLatestDataInPhone(AdsData serverAdsArrayListData,AdsData allAppsArrayListData,String imageNumberStringWithExtension,Context context,int type) {
        // No icon file yet: download and save it, then copy every field from the catalogue. If the
        // download fails, the stored path becomes "" but the flag is still set.
        if(!isFilePresent(imageNumberStringWithExtension)) {
            try {
                String pathForImageStoredInPhone = saveImage(downloadImageFromServer(appIconServerPartialLink + imageNumberStringWithExtension,context),imageNumberStringWithExtension);
                serverAdsArrayListData.setPhonePathForAppIcon(pathForImageStoredInPhone);
                serverAdsArrayListData.setAppName(allAppsArrayListData.getAppName());
                serverAdsArrayListData.setAppIconServerLink(imageNumberStringWithExtension);
                serverAdsArrayListData.setAppPlayStoreLink(allAppsArrayListData.getAppPlayStoreLink());
                serverAdsArrayListData.setVersionNumber(allAppsArrayListData.getVersionNumber());
                if(type==0)
                    changeLocalExitFile = true;
                else if(type==1)
                    changeLocalMainFile = true;
                else if(type==2)
                    changeLocalShareFile = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The stored version is looked up by icon name in the copies taken before this run; 0
            // means no stored entry of any type has that name.
            int phoneVersionNumber = getCorrespondingVersionNumberFromPhoneData(imageNumberStringWithExtension,tempExitAdsArrayList,tempMainAdsArrayList,tempShareAdsArrayList);
            // For example, catalogue version 5 against stored version 3 downloads the icon again;
            // a stored 0 skips the download and goes to the field comparison.
            if(phoneVersionNumber != 0 && allAppsArrayListData.getVersionNumber() > phoneVersionNumber) {
                try {
                    String pathForImageStoredInPhone = saveImage(downloadImageFromServer(appIconServerPartialLink + imageNumberStringWithExtension,context),imageNumberStringWithExtension);
                    serverAdsArrayListData.setPhonePathForAppIcon(pathForImageStoredInPhone);
                    serverAdsArrayListData.setAppName(allAppsArrayListData.getAppName());
                    serverAdsArrayListData.setAppIconServerLink(imageNumberStringWithExtension);
                    serverAdsArrayListData.setAppPlayStoreLink(allAppsArrayListData.getAppPlayStoreLink());
                    serverAdsArrayListData.setVersionNumber(allAppsArrayListData.getVersionNumber());
                    if(type==0)
                        changeLocalExitFile = true;
                    else if(type==1)
                        changeLocalMainFile = true;
                    else if(type==2)
                        changeLocalShareFile = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Icon already present and not outdated: only a changed store link, name or icon
                // name updates the entry, and the path is rebuilt from the icon folder and name
                // without any download. A null field on either side would make equals or its call
                // throw.
                if(!allAppsArrayListData.getAppPlayStoreLink().equals(serverAdsArrayListData.getAppPlayStoreLink()) || !allAppsArrayListData.getAppName().equals(serverAdsArrayListData.getAppName()) || !allAppsArrayListData.getAppIconServerLink().equals(serverAdsArrayListData.getAppIconServerLink())) {
                    serverAdsArrayListData.setAppName(allAppsArrayListData.getAppName());
                    serverAdsArrayListData.setPhonePathForAppIcon(pathForStoringImagesInPhone + imageNumberStringWithExtension);
                    serverAdsArrayListData.setAppIconServerLink(imageNumberStringWithExtension);
                    serverAdsArrayListData.setAppPlayStoreLink(allAppsArrayListData.getAppPlayStoreLink());
                    serverAdsArrayListData.setVersionNumber(allAppsArrayListData.getVersionNumber());
                    if(type==0)
                        changeLocalExitFile = true;
                    else if(type==1)
                        changeLocalMainFile = true;
                    else if(type==2)
                        changeLocalShareFile = true;
                }
            }
        }
    }

    /**
     * Returns null without connecting when no network is up, and also when the connection fails
     * with an IOException or the stream does not decode to an image.
     */
    private Bitmap downloadImageFromServer(String imageLink,Context context) {
        if(isNetworkAvailable(context)) {
            URL myFileUrl;
            Bitmap bmImg = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                myFileUrl = new URL(imageLink);
                conn = (HttpURLConnection) myFileUrl.openConnection();
                is = conn.getInputStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode, and that null
                // reaches saveImage, which then writes nothing.
                bmImg = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both the connection and the stream are closed in finally so they are released
                // whether or not decoding succeeded.
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bmImg;
        } else return null;
    }

    /**
     * Linear search of the catalogue by icon file name, with the extension included. Returns -1
     * when no entry has that name, so the caller's lookup throws and that entry is not filled.
     */
    private int findPosition(ArrayList<AdsData> allAppsArrayListData,String name) {
        for(int i=0;i<allAppsArrayListData.size();i++) {
            AdsData adsData = allAppsArrayListData.get(i);
            // The match is exact and case-sensitive, so the name must carry the same extension the
            // catalogue entries were given, such as "12.webp".
            if(adsData.getAppIconServerLink().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses a stored list for one type (0 exit_ads, 1 main_ads, 2 share_ads). Any JSONException,
     * such as an empty string or a missing key, stops parsing, and the entries read before it are
     * still returned; an unparsable string gives an empty list.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsDataStringFromPhoneOrServer,int type) {
        if(type==0)
        {
            ArrayList<AdsData> exitAdsArrayListData = new ArrayList<>();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL) {
                    // getJSONArray throws when the key is absent, so a file written for another
                    // type yields an empty list.
                    JSONArray exitAdsArray = jsonObjectSample.getJSONArray("exit_ads");
                    if(exitAdsArray != null && exitAdsArray.length() > 0)
                    {
                        for (int i = 0; i < exitAdsArray.length(); i++) {
                            JSONObject j = exitAdsArray.getJSONObject(i);
                            if (j != JSONObject.NULL) {
                                AdsData adsData = new AdsData();
                                adsData.setAppName(j.getString(KEY_APP_NAME));
                                adsData.setAppIconServerLink(j.getString(KEY_APP_ICON_LINK));
                                // The local icon path has its own try because entries from some
                                // sources lack it; such an entry is still kept, with no path set.
                                try {
                                    String phonePathToAppIcon = j.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if(phonePathToAppIcon!=null)
                                        adsData.setPhonePathForAppIcon(phonePathToAppIcon);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                adsData.setAppPlayStoreLink(j.getString(KEY_APP_PLAY_STORE_LINK));
                                // getString and getInt outside the inner try throw on a missing
                                // key, which ends the loop and leaves later entries out.
                                adsData.setVersionNumber(j.getInt(KEY_VERSION_NUMBER));
                                exitAdsArrayListData.add(adsData);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return exitAdsArrayListData;
        } else if(type==1)
        {
            ArrayList<AdsData> mainAdsArrayListData = new ArrayList<>();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL) {
                    JSONArray mainAdsArray = jsonObjectSample.getJSONArray("main_ads");
                    if(mainAdsArray != null && mainAdsArray.length() > 0)
                    {
                        for (int i = 0; i < mainAdsArray.length(); i++) {
                            JSONObject j = mainAdsArray.getJSONObject(i);
                            if (j != JSONObject.NULL) {
                                AdsData adsData = new AdsData();
                                adsData.setAppName(j.getString(KEY_APP_NAME));
                                adsData.setAppIconServerLink(j.getString(KEY_APP_ICON_LINK));
                                try {
                                    String phonePathToAppIcon = j.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if(phonePathToAppIcon!=null)
                                        adsData.setPhonePathForAppIcon(phonePathToAppIcon);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                adsData.setAppPlayStoreLink(j.getString(KEY_APP_PLAY_STORE_LINK));
                                adsData.setVersionNumber(j.getInt(KEY_VERSION_NUMBER));
                                mainAdsArrayListData.add(adsData);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainAdsArrayListData;
        } else {
            ArrayList<AdsData> shareAdsArrayListData = new ArrayList<>();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL) {
                    JSONArray shareAdsArray = jsonObjectSample.getJSONArray("share_ads");
                    if(shareAdsArray != null && shareAdsArray.length() > 0)
                    {
                        for (int i = 0; i < shareAdsArray.length(); i++) {
                            JSONObject j = shareAdsArray.getJSONObject(i);
                            if (j != JSONObject.NULL) {
                                AdsData adsData = new AdsData();
                                adsData.setAppName(j.getString(KEY_APP_NAME));
                                adsData.setAppIconServerLink(j.getString(KEY_APP_ICON_LINK));
                                try {
                                    String phonePathToAppIcon = j.getString(KEY_LOCAL_PATH_FOR_APP_ICON);
                                    if(phonePathToAppIcon!=null)
                                        adsData.setPhonePathForAppIcon(phonePathToAppIcon);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                adsData.setAppPlayStoreLink(j.getString(KEY_APP_PLAY_STORE_LINK));
                                adsData.setVersionNumber(j.getInt(KEY_VERSION_NUMBER));
                                shareAdsArrayListData.add(adsData);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareAdsArrayListData;
        }
    }

    /**
     * Reads {"exit_ads":{"app_numbers":"..."}} and the same for main_ads and share_ads, picking
     * one by type. It always returns a non-null object; when the string cannot be parsed, its
     * numbers string is left unset.
     */
    private AdsNumbers getAdsNumbersDataFromPhone(String adsDataNumberStringFromPhoneOrServer,int type) {
        if(type==0)
        {
            AdsNumbers exitAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    // getJSONObject throws when the type key is missing, which is caught below,
                    // and the object is returned with nothing set.
                    JSONObject exitAdsArray = jsonObjectSample.getJSONObject("exit_ads");
                    if(exitAdsArray != JSONObject.NULL)
                    {
                        exitAdsNumbers.setNumbersString(exitAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return exitAdsNumbers;
        } else if(type==1)
        {
            AdsNumbers mainAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    JSONObject mainAdsArray = jsonObjectSample.getJSONObject("main_ads");
                    if(mainAdsArray != JSONObject.NULL)
                    {
                        mainAdsNumbers.setNumbersString(mainAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainAdsNumbers;
        } else {
            AdsNumbers shareAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    JSONObject shareAdsArray = jsonObjectSample.getJSONObject("share_ads");
                    if(shareAdsArray != JSONObject.NULL)
                    {
                        shareAdsNumbers.setNumbersString(shareAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareAdsNumbers;
        }
    }

    /**
     * Reads version.number from a catalogue string and returns 0 when the string is empty,
     * unparsable or missing the key, so a missing phone catalogue counts as version 0.
     */
    private int getVersionNumberOfAllAppsData(String allAppsJsonDataFromPhoneOrServer) {
        int versionNumber = 0;
        try {
            JSONObject jsonObjectSample = new JSONObject(allAppsJsonDataFromPhoneOrServer);
            if(jsonObjectSample != JSONObject.NULL) {
                JSONObject version = jsonObjectSample.getJSONObject("version");
                versionNumber = version.getInt("number");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    /**
     * Parses the all_ads catalogue into entries with name, icon name, store link and version; the
     * local icon path is not part of the catalogue. A JSONException ends parsing with the entries
     * read so far.
     */
    private ArrayList<AdsData> getAllAdsData(String allAdsDataStringFromPhoneOrServer,String type) {
        ArrayList<AdsData> allAppsArrayListData = new ArrayList<>();
        try {
            String name;
            JSONObject jsonObjectSample = new JSONObject(allAdsDataStringFromPhoneOrServer);
            if(jsonObjectSample != JSONObject.NULL) {
                JSONArray allApps = jsonObjectSample.getJSONArray("all_ads");
                if(allApps != null && allApps.length() > 0)
                {
                    for (int i = 0; i < allApps.length(); i++) {
                        JSONObject j = allApps.getJSONObject(i);
                        if (j != JSONObject.NULL) {
                            AdsData adsData = new AdsData();
                            adsData.setAppName(j.getString(KEY_APP_NAME));
                            name = j.getString(KEY_APP_ICON_LINK);
                            // Only server data gets the extension appended, because the catalogue
                            // saved on the phone is written from the already-extended names; for
                            // server icon "12" on a recent device the stored key becomes
                            // "12.webp".
                            if(type.equalsIgnoreCase("fromServer"))
                                name += imageExtension;
                            adsData.setAppIconServerLink(name);
                            adsData.setAppPlayStoreLink(j.getString(KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(j.getInt(KEY_VERSION_NUMBER));
                            allAppsArrayListData.add(adsData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allAppsArrayListData;
    }

    /**
     * Reads the stored catalogue with its lines joined without separators; returns "" when the
     * file is missing or a read fails, and loadAds then skips parsing.
     */
    private String getAllAdsDataFromPhone() {
        StringBuilder text = new StringBuilder();
        File file = new File(pathForStoringAllAppsInPhone);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial read is thrown away so callers see either the whole file or an empty
                // string, never truncated JSON.
                if (text.length() > 0) {
                    text.delete(0,text.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Searches the exit list, then main, then share, and returns the version of the first entry
     * whose icon name matches; an icon shared by several lists takes its version from the first
     * list that holds it. Returns 0 when no entry matches.
     */
    private int getCorrespondingVersionNumberFromPhoneData(String name,ArrayList<AdsData> exitAdsArrayListData,ArrayList<AdsData> mainAdsArrayListData,ArrayList<AdsData> shareAdsArrayListData) {
        for (int i = 0; i < exitAdsArrayListData.size(); i++) {
            AdsData adsData = exitAdsArrayListData.get(i);
            if(name.equals(adsData.getAppIconServerLink()))
            {
                return adsData.getVersionNumber();
            }
        }
        for (int i = 0; i < mainAdsArrayListData.size(); i++) {
            AdsData adsData = mainAdsArrayListData.get(i);
            if(name.equals(adsData.getAppIconServerLink()))
            {
                return adsData.getVersionNumber();
            }
        }
        for (int i = 0; i < shareAdsArrayListData.size(); i++) {
            AdsData adsData = shareAdsArrayListData.get(i);
            if(name.equals(adsData.getAppIconServerLink()))
            {
                return adsData.getVersionNumber();
            }
        }
        return 0;
    }

    /**
     * Same parsing as the phone variant, applied to the numbers string fetched from the server.
     */
    private AdsNumbers getAdsNumbersDataFromServer(String adsDataNumberStringFromPhoneOrServer,int type) {
        if(type==0)
        {
            AdsNumbers exitAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    JSONObject exitAdsArray = jsonObjectSample.getJSONObject("exit_ads");
                    if(exitAdsArray != JSONObject.NULL)
                    {
                        exitAdsNumbers.setNumbersString(exitAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return exitAdsNumbers;
        } else if(type==1)
        {
            AdsNumbers mainAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    JSONObject mainAdsArray = jsonObjectSample.getJSONObject("main_ads");
                    if(mainAdsArray != JSONObject.NULL)
                    {
                        mainAdsNumbers.setNumbersString(mainAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainAdsNumbers;
        } else {
            AdsNumbers shareAdsNumbers = new AdsNumbers();
            try {
                JSONObject jsonObjectSample = new JSONObject(adsDataNumberStringFromPhoneOrServer);
                if(jsonObjectSample != JSONObject.NULL)
                {
                    JSONObject shareAdsArray = jsonObjectSample.getJSONObject("share_ads");
                    if(shareAdsArray != JSONObject.NULL)
                    {
                        shareAdsNumbers.setNumbersString(shareAdsArray.getString(KEY_APP_NUMBERS));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return shareAdsNumbers;
        }
    }

    /**
     * Gathers stored data, sets the icon format, then syncs with the server when a network is up.
     * Callbacks come only from the save methods inside the comparison, so with no network, or with
     * an empty numbers response, no callback fires.
     */
    private void loadAds(Context context) {
        // Each reader returns "" for a missing or unreadable file, and each parse below is guarded
        // by a length check so empty data leaves the defaults in place.
        String adsDataNumberStringFromPhone = getAdsNumbersDataFromPhone();
        String allAdsDataStringFromPhone = getAllAdsDataFromPhone();
        String mainAdsStringFromPhone = getSelectedAdsDataFromPhone(1);
        String shareAdsStringFromPhone = getSelectedAdsDataFromPhone(2);
        String exitAdsStringFromPhone = getSelectedAdsDataFromPhone(0);
        ArrayList<AdsData> exitAdsArrayListDataFromPhone = new ArrayList<>();
        ArrayList<AdsData> mainAdsArrayListDataFromPhone = new ArrayList<>();
        ArrayList<AdsData> shareAdsArrayListDataFromPhone = new ArrayList<>();
        ArrayList<AdsData> allAppsArrayListData = new ArrayList<>();
        AdsNumbers exitAdsNumbersFromPhoneData = null;
        AdsNumbers mainAdsNumbersFromPhoneData = null;
        AdsNumbers shareAdsNumbersFromPhoneData = null;
        int allAppsVersionNumberFromPhone = 0;

        // Below API 18 (JELLY_BEAN_MR2) icons are PNG names fetched from the PNG folder; from API
        // 18 on they are WebP names from the WebP folder. The chosen extension must match the
        // names stored in the catalogue for findPosition to find them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            imageExtension = ".png";
            appIconServerPartialLink = FrontActivity.URL_ICONS_SERVER + "PngImages/";
        } else {
            imageExtension = ".webp";
            appIconServerPartialLink = FrontActivity.URL_ICONS_SERVER + "WebpImages/";
        }

        // The numbers objects stay null when the file is empty, and that null is what steers the
        // comparison to the full build.
        if(adsDataNumberStringFromPhone.length() > 0) {
            exitAdsNumbersFromPhoneData = getAdsNumbersDataFromPhone(adsDataNumberStringFromPhone,0);
            mainAdsNumbersFromPhoneData = getAdsNumbersDataFromPhone(adsDataNumberStringFromPhone,1);
            shareAdsNumbersFromPhoneData = getAdsNumbersDataFromPhone(adsDataNumberStringFromPhone,2);
        }

        // With no stored catalogue the version stays 0 and the list empty, so any server catalogue
        // with a positive version replaces it.
        if(allAdsDataStringFromPhone.length() > 0) {
            allAppsVersionNumberFromPhone = getVersionNumberOfAllAppsData(allAdsDataStringFromPhone);
            allAppsArrayListData = getAllAdsData(allAdsDataStringFromPhone,"fromPhone");
        }

        if(mainAdsStringFromPhone.length() > 0) {
            mainAdsArrayListDataFromPhone = getAdsArrayListData(mainAdsStringFromPhone,1);
        }

        if(shareAdsStringFromPhone.length() > 0) {
            shareAdsArrayListDataFromPhone = getAdsArrayListData(shareAdsStringFromPhone,2);
        }

        if(exitAdsStringFromPhone.length() > 0) {
            exitAdsArrayListDataFromPhone = getAdsArrayListData(exitAdsStringFromPhone,0);
        }

        if(isNetworkAvailable(context))
        {
            try {
                String allAdsDataStringFromServer = getAdsStringFromServer();
                String adsDataNumberStringFromServer = getAdsNumbersFromServer();

                if(allAdsDataStringFromServer.length() > 0)
                {
                    int allAppsVersionNumberFromServer = getVersionNumberOfAllAppsData(allAdsDataStringFromServer);
                    // The server catalogue is used only when its version is strictly higher; with
                    // phone 4 and server 5 it is parsed and saved, while with both at 5 the phone
                    // copy stays.
                    if(allAppsVersionNumberFromServer > allAppsVersionNumberFromPhone)
                    {
                        allAppsArrayListData.clear();
                        allAppsArrayListData = getAllAdsData(allAdsDataStringFromServer,"fromServer");
                        // Saved on a separate thread; this run goes on with the in-memory list
                        // without waiting for the file.
                        saveAllAppsDataToPhone(allAppsVersionNumberFromServer,allAppsArrayListData);
                    }
                }

                // An empty numbers response, which is what a failed fetch returns, skips the
                // comparison entirely, so no list is written and no callback fires.
                if(adsDataNumberStringFromServer.length() > 0)
                {
                    AdsNumbers exitAdsNumbersFromServer = getAdsNumbersDataFromServer(adsDataNumberStringFromServer,0);
                    AdsNumbers mainAdsNumbersFromServer = getAdsNumbersDataFromServer(adsDataNumberStringFromServer,1);
                    AdsNumbers shareAdsNumbersFromServer = getAdsNumbersDataFromServer(adsDataNumberStringFromServer,2);
                    // Any exception thrown inside the comparison, such as an unknown icon number
                    // in the incremental path, lands in this catch and ends the sync for the lists
                    // not yet handled.
                    compareAdsNumbersArrayListData(allAppsArrayListData,exitAdsNumbersFromPhoneData,mainAdsNumbersFromPhoneData,shareAdsNumbersFromPhoneData,exitAdsNumbersFromServer,mainAdsNumbersFromServer,shareAdsNumbersFromServer,exitAdsArrayListDataFromPhone,mainAdsArrayListDataFromPhone,shareAdsArrayListDataFromPhone,context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the three numbers strings on a new thread in the shape getAdsNumbersDataFromPhone
     * reads back. Because it is asynchronous, it may finish after the list callbacks have fired.
     * All three objects must be non-null or nothing is written.
     */
    private void saveAdsNumbersToPhone(AdsNumbers exitAdsNumbers,AdsNumbers mainAdsNumbers,AdsNumbers shareAdsNumbers) {
        if(exitAdsNumbers != null && mainAdsNumbers != null && shareAdsNumbers != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1,jsonObject2, jsonObject3;
                    String jsonString = null;
                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put(KEY_APP_NUMBERS, exitAdsNumbers.getNumbersString());

                        jsonObject2 = new JSONObject();
                        jsonObject2.put(KEY_APP_NUMBERS, mainAdsNumbers.getNumbersString());

                        jsonObject3 = new JSONObject();
                        jsonObject3.put(KEY_APP_NUMBERS, shareAdsNumbers.getNumbersString());

                        jsonObject.put("exit_ads", jsonObject1);
                        jsonObject.put("main_ads", jsonObject2);
                        jsonObject.put("share_ads", jsonObject3);
                        jsonString = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(jsonString != null) {
                        FileOutputStream outputStream = null;
                        try {
                            File file = new File(pathForStoringAdsNumbersInPhone);
                            // mkdirs creates the .AdsStore folder on the first write; the old file
                            // is deleted and written anew rather than appended to.
                            file.getParentFile().mkdirs();
                            if(file.exists())
                                file.delete();
                            outputStream = new FileOutputStream(file);
                            outputStream.write(jsonString.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if(outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Writes the main list on the calling (sync) thread, then the main callback runs in finally,
     * so the file is written before it is told. The callback also runs when the list is empty and
     * nothing is written.
     */
    private void saveMainAdsDataToPhone(final ArrayList<AdsData> mainAdsArrayListDataFromPhone) {
        try {
            if(mainAdsArrayListDataFromPhone != null && mainAdsArrayListDataFromPhone.size() > 0) {
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1;
                        JSONArray jsonArray = new JSONArray();
                        String jsonString = null;
                        try {
                            for(int i=0;i<mainAdsArrayListDataFromPhone.size();i++)
                            {
                                AdsData adsData = mainAdsArrayListDataFromPhone.get(i);
                                jsonObject1 = new JSONObject();
                                jsonObject1.put(KEY_APP_NAME, adsData.getAppName());
                                jsonObject1.put(KEY_APP_ICON_LINK, adsData.getAppIconServerLink());
                                jsonObject1.put(KEY_APP_PLAY_STORE_LINK, adsData.getAppPlayStoreLink());
                                jsonObject1.put(KEY_LOCAL_PATH_FOR_APP_ICON, adsData.getPhonePathForAppIcon());
                                jsonObject1.put(KEY_VERSION_NUMBER, adsData.getVersionNumber());
                                // put(i, ...) keeps the list order, which is the order of the
                                // server numbers the list was built from.
                                jsonArray.put(i, jsonObject1);
                            }
                            jsonObject.put("main_ads", jsonArray);
                            jsonString = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(jsonString != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File file = new File(pathForStoringMainAdsInPhone);
                                file.getParentFile().mkdirs();
                                if(file.exists())
                                    file.delete();
                                outputStream = new FileOutputStream(file);
                                outputStream.write(jsonString.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener,1);
        }
    }

    /**
     * Writes the catalogue on its own thread only when it has entries, storing version.number and
     * the all_ads array. Icon names are written with their extension, which is why a later read
     * uses "fromPhone" and does not append it again.
     */
    private void saveAllAppsDataToPhone(final int allAppsVersionNumberFromServer,final ArrayList<AdsData> allApps) {
        if(allApps != null && allApps.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonObject1;
                    JSONArray jsonArray = new JSONArray();
                    String jsonString = null;
                    try {
                        for(int i=0;i<allApps.size();i++) {
                            AdsData adsData = allApps.get(i);
                            jsonObject1 = new JSONObject();
                            jsonObject1.put(KEY_APP_NAME, adsData.getAppName());
                            jsonObject1.put(KEY_APP_ICON_LINK, adsData.getAppIconServerLink());
                            jsonObject1.put(KEY_APP_PLAY_STORE_LINK, adsData.getAppPlayStoreLink());
                            jsonObject1.put(KEY_VERSION_NUMBER, adsData.getVersionNumber());
                            jsonArray.put(i, jsonObject1);
                        }
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("number", allAppsVersionNumberFromServer);
                        jsonObject.put("version", jsonObject2);
                        jsonObject.put("all_ads", jsonArray);
                        jsonString = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(jsonString != null) {
                        FileOutputStream outputStream = null;
                        try {
                            File file = new File(pathForStoringAllAppsInPhone);
                            file.getParentFile().mkdirs();
                            if(file.exists())
                                file.delete();
                            outputStream = new FileOutputStream(file);
                            outputStream.write(jsonString.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if(outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Writes the share list on the calling (sync) thread, then the share callback runs in finally,
     * also when the list is empty and nothing is written.
     */
    private void saveShareAdsDataToPhone(final ArrayList<AdsData> shareAdsArrayListDataFromPhone) {
        try {
            if(shareAdsArrayListDataFromPhone != null && shareAdsArrayListDataFromPhone.size() > 0) {
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1;
                        JSONArray jsonArray = new JSONArray();
                        String jsonString = null;
                        try {
                            for(int i=0;i<shareAdsArrayListDataFromPhone.size();i++)
                            {
                                AdsData adsData = shareAdsArrayListDataFromPhone.get(i);
                                jsonObject1 = new JSONObject();
                                jsonObject1.put(KEY_APP_NAME, adsData.getAppName());
                                jsonObject1.put(KEY_APP_ICON_LINK, adsData.getAppIconServerLink());
                                jsonObject1.put(KEY_APP_PLAY_STORE_LINK, adsData.getAppPlayStoreLink());
                                jsonObject1.put(KEY_LOCAL_PATH_FOR_APP_ICON, adsData.getPhonePathForAppIcon());
                                jsonObject1.put(KEY_VERSION_NUMBER, adsData.getVersionNumber());
                                jsonArray.put(i, jsonObject1);
                            }
                            jsonObject.put("share_ads", jsonArray);
                            jsonString = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(jsonString != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File file = new File(pathForStoringShareAdsInPhone);
                                file.getParentFile().mkdirs();
                                if(file.exists())
                                    file.delete();
                                outputStream = new FileOutputStream(file);
                                outputStream.write(jsonString.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener,2);
        }
    }

    /**
     * Writes the exit list on the calling (sync) thread, then the exit callback runs in finally,
     * also when the list is empty and nothing is written.
     */
    private void saveExitAdsDataToPhone(final ArrayList<AdsData> exitAdsArrayListDataFromPhone) {
        try {
            if(exitAdsArrayListDataFromPhone != null && exitAdsArrayListDataFromPhone.size() > 0) {
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1;
                        JSONArray jsonArray = new JSONArray();
                        String jsonString = null;
                        try {
                            for(int i=0;i<exitAdsArrayListDataFromPhone.size();i++)
                            {
                                AdsData adsData = exitAdsArrayListDataFromPhone.get(i);
                                jsonObject1 = new JSONObject();
                                jsonObject1.put(KEY_APP_NAME, adsData.getAppName());
                                jsonObject1.put(KEY_APP_ICON_LINK, adsData.getAppIconServerLink());
                                jsonObject1.put(KEY_APP_PLAY_STORE_LINK, adsData.getAppPlayStoreLink());
                                jsonObject1.put(KEY_LOCAL_PATH_FOR_APP_ICON, adsData.getPhonePathForAppIcon());
                                jsonObject1.put(KEY_VERSION_NUMBER, adsData.getVersionNumber());
                                jsonArray.put(i, jsonObject1);
                            }
                            jsonObject.put("exit_ads", jsonArray);
                            jsonString = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(jsonString != null) {
                            FileOutputStream outputStream = null;
                            try {
                                File file = new File(pathForStoringExitAdsInPhone);
                                file.getParentFile().mkdirs();
                                if(file.exists())
                                    file.delete();
                                outputStream = new FileOutputStream(file);
                                outputStream.write(jsonString.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            notifyListeners(listener,0);
        }
    }

    /**
     * True only when the connectivity service reports an active network that is connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the stored numbers file the same way as the catalogue reader: lines joined, "" when
     * missing or unreadable.
     */
    private String getAdsNumbersDataFromPhone() {
        StringBuilder text = new StringBuilder();
        File file = new File(pathForStoringAdsNumbersInPhone);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0,text.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * The stored list of the given type (0 exit, 1 main, 2 share), empty when none is stored.
     */
    public ArrayList<AdsData> getAdsDataFromPhone(int type) {
        return getAdsArrayListData(getSelectedAdsDataFromPhone(type), type);
    }

    /**
     * Maps type 0, 1, 2 to the exit, main and share files; any other type leaves the file null and
     * returns "".
     */
    private String getSelectedAdsDataFromPhone(int type) {
        StringBuilder text = new StringBuilder();
        File file = null;
        if(type==0)
            file = new File(pathForStoringExitAdsInPhone);
        else if(type==1)
            file = new File(pathForStoringMainAdsInPhone);
        else if(type==2)
            file = new File(pathForStoringShareAdsInPhone);
        if (file != null && file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0,text.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Fetches the numbers from the server address defined in FrontActivity. The result is taken in
     * finally, after the catch has cleared any partial text, so a failed fetch yields "" and the
     * comparison is skipped.
     */
    private String getAdsNumbersFromServer() {
        String numbers;
        StringBuilder text = new StringBuilder();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader br = null;
        try {
            URL url = new URL(FrontActivity.URL_NUMBERS_SERVER);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (text.length() > 0) {
                text.delete(0,text.length());
            }
        } finally {
            numbers = text.toString();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return numbers;
    }

    /**
     * Checks the icon folder for a file with that exact name; this decides whether
     * saveLatestDataInPhone downloads the icon.
     */
    private boolean isFilePresent(String imageNumberStringWithExtension) {
        String pathPlusFileName = pathForStoringImagesInPhone + "/" + imageNumberStringWithExtension;
        File f = new File(pathPlusFileName);
        return f.exists();
    }

    /**
     * Fetches the catalogue text from the server address defined in FrontActivity; any IOException
     * yields "", which loadAds treats as no server catalogue.
     */
    private String getAdsStringFromServer() {
        StringBuilder text = new StringBuilder();
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader br = null;
        try {
            URL url = new URL(FrontActivity.URL_SERVER);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            br = new BufferedReader((new InputStreamReader(in)));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (text.length() > 0) {
                text.delete(0,text.length());
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Returns "" without writing when there is no bitmap, the absolute file path after a
     * successful write, and null if the write throws. The caller stores whichever of these it gets
     * as the icon path.
     */
    private String saveImage(Bitmap finalBitmap, String image_name) {
        if(finalBitmap == null)
            return "";

        String path = null;
        FileOutputStream outputStream = null;
        try {
            File file = new File(pathForStoringImagesInPhone + image_name);
            file.getParentFile().mkdirs();
            if (file.exists())
                file.delete();
            outputStream = new FileOutputStream(file);
            // The image is encoded as PNG and written under whatever file name was given.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Maps 0 to the exit callback, 1 to main and 2 to share; any other type calls nothing. The
     * callbacks run on this thread, not the main thread.
     */
    private void notifyListeners(ThreadCompleteListener listener,int type) {
        if(type==0)
            listener.notifyOfExitThreadComplete();
        else if(type==1)
            listener.notifyOfMainThreadComplete();
        else if(type==2)
            listener.notifyOfShareThreadComplete();
    }

    @Override
    public void run() {
        try {
            loadAds(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
