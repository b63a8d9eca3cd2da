package org.jalvidex.geomapperdc.tool.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.MainActivity;
import org.jalvidex.geomapperdc.R;

/**
 * Class of this app can check from key if AOI DB is linked to app user and unlock DB. If DB is not
 * open app will close. THe same if some of blacklisted DBs are found on disk without key file.
 */

public class RandAlThor {

    private static final String TAG = "RandAlThor";
    private static final String BOUNDS = "bounds";
    private static final String NO_MAP_VALUE = "no value";
    private static final String LOCKED_VALUE = "locked";
    private static final String UNLOCKED_VALUE = "unlocked";
    private static final int DEF_POS = 7652;

    private Context context;
    private Diak logger = Diak.getInstance();
    private Hal9000 hal9000 = Hal9000.getInstance();

    private List<File> keys;
    private MainActivity activity;
    private String pathSDString;

    private final int BASE = 14051453;
    private final char[] DATA_CHARS = {'a', 'b', 'c', '0', 'd',
            'e', '4', 'f', 'g', '2', 'h', 'i', 'j', '8', 'k',
            'l', 'm', 'n', '3', 'o', 'p', 'q', '9', 'r', 's',
            't', '7', 'u', 'v', '5', 'w', 'x', '1', 'y', '6', 'z'};
    private final String KEY_EXT = ".gmkey";

    private final String[] BOUNDS_ARRAY = {
            "18.739655,42.225721,23.007235,46.251380",
            "18.761869,42.189726,23.011275,46.252338",
            "18.761129,42.215552,23.014146,46.206382",
            "19.051943,42.208878,23.050522,45.005972",
            "17.946862,40.267157,24.156378,47.379971",
            "17.861686,40.295578,24.220054,47.438154"
    };
    private final int[] RECORDS_ARRAY = {267094, 267851, 263188, 172091, 10795, 11217};

    /**
     * Initializes Rand al Thor
     */
    public RandAlThor(Context context, MainActivity mainActivity){
        this.context = context;
        this.activity = mainActivity;
        this.pathSDString = "";
        this.keys = new ArrayList<>();

        getValueCheck("gzs12345");
    }

    /**
     * Passes path to main app and starts process.
     * @param pathSDString External Maps DB directory path
     */
    public void performMapCheck(String pathSDString){
        this.pathSDString = pathSDString;
        scanForKeyFiles(pathSDString);
    }

    /**
     * Method searches for all files with extension ".gmkey" and then checks if there is
     * locked blacklisted mbtiles file in system.
     * @param pathSDString path to SD card. If SD card is used
     */
    private void scanForKeyFiles(String pathSDString) {
        logger.dev("INFO", TAG,"Scanning for locked DB keys.");

        File filePathLocal = new File(hal9000.getPathInternal() + File.separator + "MapsDB");
        File filePathSDcard = new File(pathSDString + File.separator + "MapsDB");

        keys = new ArrayList<>();

        File[] localArray = filePathLocal.listFiles((dir, name) ->
                name.toLowerCase().endsWith(KEY_EXT));

        if (localArray != null && localArray.length > 0) {
            keys.addAll(Arrays.asList(localArray));
        }

        // if SD card path differs from internal path, also scan it
        if (!hal9000.getPathInternal().toString().equals(pathSDString)){
            File[] externalArray = filePathSDcard.listFiles((dir, name) ->
                    name.toLowerCase().endsWith(KEY_EXT));

            if (externalArray != null && externalArray.length > 0) {
                keys.addAll(Arrays.asList(externalArray));
            }
        }

        logger.dev("INFO", TAG,keys.size() + " keys found.");

        if (keys.size() > 0) {
            dbKeysFound(keys);
        }else {
            noDBKeysFound(pathSDString, keys);
        }
    }

    /**
     * Searches for blacklisted database and if one without a key is found, closes the app.
     * @param pathSDString external path to check for blacklisted mbtiles files
     * @param keys List of key files
     */
    private void noDBKeysFound(String pathSDString, List<File> keys) {

        String notifyDB = scanForBlacklistedDB(pathSDString, keys);

        boolean mapsLocked = !notifyDB.equals(UNLOCKED_VALUE);
        logger.dev("INFO", TAG,"Scanning for blacklisted DB status is " + mapsLocked + ".");

        if(mapsLocked){
            showNoteAndCloseApp(notifyDB);
        }else{
            useApp(false);
        }
    }

    /**
     * Searches for blacklisted DB in system and fetch its name.
     * @param pathSDString External Maps DB directory path
     * @return blacklisted DB name or UNLOCKED_VALUE if none blacklisted database is found
     */
    private String scanForBlacklistedDB(String pathSDString, List<File> keys) {
        logger.dev("INFO", TAG,"Scanning for blacklisted DB.");

        File filePathLocal = new File(hal9000.getPathInternal() + File.separator + "MapsDB");
        File filePathSDcard = new File(pathSDString + File.separator + "MapsDB");
        File[] localArray = filePathLocal.listFiles((dir, name) ->
                name.toLowerCase().endsWith(".mbtiles"));

        List<File> filesDB = new ArrayList<>();

        if (localArray != null) {
            Collections.addAll(filesDB, localArray);
        }

        // if SD card path differs from internal path, also scan it
        if (!hal9000.getPathInternal().toString().equals(pathSDString)){
            File[] externalArray = filePathSDcard.listFiles((dir, name) ->
                    name.toLowerCase().endsWith(".mbtiles"));

            if (externalArray != null) {
                filesDB.addAll(Arrays.asList(externalArray));
            }
        }

        String rez = UNLOCKED_VALUE;

        for (int i = 0; i < filesDB.size(); i++) {

            String fileDBpath = filesDB.get(i).toString();

            DBReader dbReader = new DBReader(fileDBpath);
            String bound = dbReader.getBounds();

            //Match gotten bounds and record number to those from blacklisted array
            if(blacklistedBounds(bound)){

                int positionDB = getBlacklistedDBPosition(bound, dbReader.getTilesSize());

                if (positionDB != DEF_POS ){
                    boolean hasKey = isBlacklistedDBWithKey(fileDBpath, keys);
                    if(!hasKey){
                        rez = filesDB.get(i).getName().split("\\.")[0] + ".mbtiles";
                        logger.dev("INFO", TAG,
                                "Blacklisted DB (" + rez + ") is without a key.");
                    }
                }
            }
            dbReader.close();
        }
        return rez;
    }

    /**
     * Checks if bounds match one of the blacklisted DBs.
     *
     * @param bounds String bounds to check
     */
    private boolean blacklistedBounds(String bounds){
        boolean check = false;
        for (String s : BOUNDS_ARRAY) {
            if (bounds.equals(s)) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * If blacklisted DB has Key, do not close app on start.
     *
     * @param fileDBpath  String blacklisted DB path to check
     * @param keys        List of key files
     */
    private boolean isBlacklistedDBWithKey(String fileDBpath, List<File> keys) {
        boolean hasKey = false;
        String blackDB = fileDBpath.split("\\.")[0];

        for (File key : keys) {
            String keyDBorig = key.toString().split("\\.")[0];
            if (blackDB.equals(keyDBorig)) {
                hasKey = true;
            }
        }
        return hasKey;
    }

    /**
     * check if matched bounds and records are from same DB block
     * @param bounds String bounds to check
     * @param recordsCount Long records to check
     * @return Integer position of linked data
     */
    private int getBlacklistedDBPosition(String bounds, long recordsCount){

        int val = DEF_POS;

        for (int i = 0; i < BOUNDS_ARRAY.length; i++) {
            if(bounds.equals(BOUNDS_ARRAY[i]) && recordsCount == RECORDS_ARRAY[i]){
                val = i;
            }
        }
        return val;
    }

    /**
     * Checks if found key belongs to AOI DB that exists on disk under same name as key file.
     * If yes, it will ask for the password if DB status is not yet known, or act on the saved status.
     * @param keys List of keys found on disk
     */
    private void dbKeysFound(List<File> keys){
        logger.dev("INFO", TAG,"Checking found keys for DB status and unlocking.");

        for (int j = 0; j < keys.size(); j++) {

            String key = keys.get(j).toString();
            String val = keys.get(j).getName().split("\\.")[0] + ".mbtiles";

            //remove extension .gmkey and add .mbtiles
            String orig = (key.split("\\."))[0] + ".mbtiles";
            File f = new File(orig);

            if(f.exists()){
                String tempVal = getMapValueFromSettings(val);

                if(tempVal.equals(LOCKED_VALUE)){ // if db is locked show message and close app
                    showNoteAndCloseApp(val);
                }else if(tempVal.equals(UNLOCKED_VALUE)){
                    //already unlocked
                    useApp(true);
                }else{
                    //no status saved yet - ask for password
                    unlockDB(val, key);
                }
            }
        }
    }

    /**
     * Method gets db status from app setting and returns it in a form of a string.
     *
     * @param etKey String key
     * @return String map value condition
     */
    private String getMapValueFromSettings(String etKey){
        SharedPreferences preferences =
                Hal9000.getInstance().getSettings().getPreferences();

        return preferences.getString(etKey, NO_MAP_VALUE);
    }

    /**
     * Starts try key dialog. If right key is given, DB status is saved as unlocked and app will
     * start normally.
     * @param fileName key file name
     * @param keyPath key file path
     */
    private void unlockDB(final String fileName, final String keyPath){
        logger.dev("INFO", TAG,"Starting DB unlock dialog for file " + fileName + ".");

        String message = context.getString(R.string.unlock_db_msg) + " " + fileName + ":";

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        alert.setCancelable(false);
        alert.setTitle(context.getString(R.string.unlock_db_title));
        alert.setMessage(message);
        alert.setView(edittext);

        alert.setPositiveButton(context.getString(R.string.unlock_db_button), (dialog, whichButton) -> {
            String key = edittext.getText().toString().toLowerCase();
            checkEnteredPassword(fileName, keyPath, key);
        });

        alert.setNegativeButton(context.getString(android.R.string.cancel), (dialog, whichButton) ->
                showNoteAndCloseApp(fileName)
        );
        alert.create().show();
    }

    /**
     * If given key from user is correct, method will unlock DB,
     * else it will close application.
     * @param fileName String name of current mbtiles file
     * @param keyPath String path of current key file
     * @param key String key given from user
     */
    private void checkEnteredPassword(String fileName, String keyPath, String key){
        if(key.equals(deCrypt(getKeyValue(keyPath)))){
            logger.dev("INFO", TAG,"DB is unlocked successfully.");
            saveInPref(fileName, UNLOCKED_VALUE);
            useApp(true);
        }else{
            logger.dev("INFO", TAG,"DB is unlocking process failed, DB remains locked.");
            saveInPref(fileName, LOCKED_VALUE);
            showNoteAndCloseApp(fileName);
        }
    }

    /**
     * Method saves db unlocked value in app setting
     * @param fileName String key to put in setting
     * @param tempVal String status value
     */
    private void saveInPref(String fileName, String tempVal){
        Hal9000.getInstance().getSettings()
                .getPreferences().edit().putString(fileName, tempVal).apply();
    }

    /**
     * Fetches string from key file selected file and return in on method call in this class.
     *
     * @param keyPath String path to key file
     * @return String key value from file
     */
    private String getKeyValue(String keyPath) {

        String line = "";

        try {
            BufferedReader br = new BufferedReader(new FileReader(keyPath));
            line = br.readLine();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  line;
    }

    /**
     * Decryption that takes string from keyPath and return decrypted string, to use when reading
     *
     * @param crypted String to decode
     * @return String decoded String
     */
    public String deCrypt(String crypted) {
        StringBuilder answer = new StringBuilder();
        for(int i=0; i < crypted.length(); i++){
            answer.append(getChar(crypted.charAt(i), i, false));
        }
        return answer.toString();
    }

    /**
     * Encryption that takes string from your password and return encrypted string, to use
     * for create crypted key for keyPath
     *
     * @param pass String to encrypt
     * @return String encrypted String
     */
    public String enCrypt(String pass) {
        pass = pass.toLowerCase();
        StringBuilder answer = new StringBuilder();
        for(int i=0; i < pass.length(); i++){
            answer.append(getChar(pass.charAt(i), i, true));
        }
        return answer.toString();
    }

    /**
     * Method returns encrypted or decrypted char
     *
     * @param ch char to encrypt or decrypt
     * @param pos position of a char to encrypt or decrypt
     * @param isCrypting flag to check or crypt in method
     * @return encrypted or decrypted char
     */
    private char getChar(char ch, int pos, boolean isCrypting){
        int positionOfChar = new String(DATA_CHARS).indexOf(ch);

        int positionIndex = getDigitIndex(pos);

        char charInArray;

        if(isCrypting){ // encrypting
            charInArray = DATA_CHARS[(positionOfChar+positionIndex)%DATA_CHARS.length];
            return charInArray;
        }else{ // decrypting
            charInArray = DATA_CHARS[preventNegativeIndex(positionOfChar, positionIndex)%DATA_CHARS.length];
            return charInArray;
        }
    }

    /**
     * Method returns integer that is value of negative number. It is just stupid way to create
     * and increase positive value of negative number.
     * @param pos Integer position to calculate
     * @param positionIndex Position index Integer to calculate
     * @return integer as a positive value of negative calculated position
     */
    private int preventNegativeIndex(int pos, int positionIndex){
        int tempPos = pos - positionIndex;

        if (tempPos>0){
            return tempPos;
        }else{ // calculate position to go forward again and avoid negative index
            return tempPos + DATA_CHARS.length;
        }
    }


    /**
     * Method checks char from string and get it own index position and create it decrypted version
     * as char.
     *
     * @param ch char to dencrypt
     * @param pos position of a char to decrypt
     * @return decrypted char
     */
    private char getDeCryptedChar(char ch, int pos){
        int tempIndex = new String(DATA_CHARS).indexOf(ch);

        int indexInArray = getDigitIndex(pos);

        char charInArray = DATA_CHARS[(tempIndex-indexInArray)%DATA_CHARS.length];

        return charInArray;
    }

    /**
     * Method checks char from string and get it's own index position of encrypted char.
     *
     * @param ch char to encrypt
     * @param pos position of a char to encrypt
     * @return encrypted char
     */
    private char getEnCryptedChar(char ch, int pos){
        int tempIndex = new String(DATA_CHARS).indexOf(ch);

        int indexInArray = getDigitIndex(pos);

        char charInArray = DATA_CHARS[(tempIndex+indexInArray)%DATA_CHARS.length];

        return charInArray;
    }

    /**
     * Method takes the BASE number and returns value of digit on given position in that number.
     *
     * @param i index to check in the number
     * @return calculated position index
     */
    private int getDigitIndex(int i){
        int[] digits = int2Digits(BASE);

        return digits[i%digits.length];

    }

    /**
     * takes an integer and breaks it up into an array of its digits
     * @param number int to check
     * @return Array of digits
     */
    private int[] int2Digits(int number) {
        String numberString =   Integer.toString(number);
        int[] array = new int[numberString.length()];

        for (int j = 0; j < numberString.length(); j++) {
            array[j] = numberString.charAt(j) - '0';
        }
        return array;
    }

    /**
     * Encrypts and decrypts given value, prints both and returns the decrypted value
     */
    public String getValueCheck(String val){

        String crypt = enCrypt(val);
        String decrypt = deCrypt(crypt);
        System.out.println("Crypt: "+crypt);
        System.out.println("Decrypt: "+decrypt);
        return decrypt;
    }

    /**
     * if DB is not locked enable use of app on MainActivity
     * @param changeLetMap boolean if blacklisted DBs should be checked again
     */
    private void useApp(boolean changeLetMap){
        logger.i(TAG, "Checking for blacklisted DB finished, App can be used.");
        activity.setMRand(false);
        if(changeLetMap){
            noDBKeysFound(pathSDString, keys);
        }
    }


    /**
     * method show message about DB locked problem, then call method to close app
     */
    private void showNoteAndCloseApp(String noteMapDB){
        logger.e(TAG, "There is locked blacklisted DB in system, App will now close.");
        activity.setMRand(true);
        String fileToRemove = noteMapDB;
        String msgText = context.getString(R.string.remove_locked_db_msg) + " " + fileToRemove + ".";

        Alerter alerter = new Alerter(context, "e", R.string.info, msgText);

        alerter.getBuilder().setOnDismissListener(dialog -> {
            if (activity != null) {
                activity.fullyCloseApp();
            }
        });
        alerter.showOnlyNeutral();
    }

    private static class DBReader implements Closeable {

        private static final String TABLE_TILES = "tiles";
        private static final String TABLE_METADATA = "metadata";
        private static final String COLUMN_NAME = "name";
        private static final String COLUMN_VALUE = "value";

        private SQLiteDatabase mDatabase;

        public DBReader(String pathToFile) {
            mDatabase = SQLiteDatabase.openDatabase(pathToFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        }

        public long getTilesSize(){
            return DatabaseUtils.queryNumEntries(mDatabase, TABLE_TILES);
        }

        public String getBounds() {
            String bounds = "";

            String[] columns = { COLUMN_VALUE };
            String[] selectionArgs = { BOUNDS };
            String selection = COLUMN_NAME + " = ?";

            Cursor cursor = mDatabase.query(TABLE_METADATA, columns, selection, selectionArgs, null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                bounds = cursor.getString(0);

            }
            cursor.close();
            return bounds;
        }

        private boolean isDatabaseAvailable() {
            return mDatabase != null && mDatabase.isOpen();
        }

        @Override
        public void close() {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        }

    }

}
