/*
 * Holds the game's shared static state and helpers: tuning numbers, per-mode level counters,
 * string keys whose values equal their own names, and utility methods. The main logic is
 * mixLetters, which turns a player's name into a letter board. It lowercases the name, drops
 * spaces, removes repeated letters and shuffles the rest. It then scatters those letters over
 * randomly chosen slots and fills every other slot with a random a–z letter that is neither in the
 * name nor already on the board. Other helpers read theme, letter style, language and server URL
 * from the default SharedPreferences, decode image bytes, and define the Room migration from
 * schema 1 to 2.
 */
package com.zalroren.guessthefootballplayerrussianedition;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityGrid;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityScratch;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GlobalVariables {

    public static int TIME_IN_ROUND = 40;

    public static int NUM_OF_LEVELS_PER_SEASON = 12;

    public static int ROUND_LOST_POINTS_LOST = 30;
    public static int TIME_REDUCED_ON_WRONG_LETTER_CLICKED = 5;
    public static int TIME_REDUCED_ON_HINT_CLICKED = 2;
    public static  final int LOADER_ID_RESULT_ENTITY = 1;
    public static  final int LOADER_ID_USER = 2;


    public static boolean stop_music = true;
    public static boolean nextR = false;

    public static boolean showDownloadSeasonProgress = true;


    public static String PROGRESS_SEASON_DOWNLOADED_FOR_ALERT = "PROGRESS_SEASON_DOWNLOADED_FOR_ALERT";
    public static String SEASON_DOWNLOADED = "SEASON_DOWNLOADED";
    public static String PROGRESS_PERCENTAGE_DOWNLOADED = "PROGRESS_PERCENTAGE_DOWNLOADED";
    public static String PROGRESS_TOTAL_LEVELS_DOWNLOADED = "PROGRESS_TOTAL_LEVELS_DOWNLOADED";
    public static String USER_LOADED_SEASON_ACTIVITY = "USER_LOADED_SEASON_ACTIVITY";
    public static String CLICKED_SEASON = "CLICKED_SEASON";
    public static int CLICKED_SEASON_NUM = 1;
    public static String DOWNLOAD_SEASON = "DOWNLOAD_SEASON";
    public static String CallApiConfigService_FINISHED_IN_SEASON_ACTIVITY = "CallApiConfigService_FINISHED_IN_SEASON_ACTIVITY";



    public static String GAME_MODE = "GAME_MODE";
    public static String CURR_LEVEL = "CURR_LEVEL";
    public static String LETTER_CLICKED = "LETTER_CLICKED";
    public static String ROUND_WIN = "ROUND_WIN";
    public static String ROUND_LOSE = "ROUND_LOSE";
    public static String ROUND_NO_POINTS = "ROUND_NO_POINTS";
    public static String ROUND_OUTCOME = "ROUND_OUTCOME";
    public static String GAME_MODE_BASIC = "GAME_MODE_BASIC";
    public static String GAME_MODE_SCRATCH = "GAME_MODE_SCRATCH";
    public static String GAME_MODE_GRID = "GAME_MODE_GRID";
    public static String UPDATE_CHANGE_POINTS_BY = "UPDATE_CHANGE_POINTS_BY";
    public static String UPDATE_GAME_MODE_LEVEL = "UPDATE_GAME_MODE_LEVEL";
    public static String LEVEL_FINISHED_NUMBER = "LEVEL_FINISHED_NUMBER";

    /**
     * These are mutable level counters, one per game mode, each starting at 1. Being static, they
     * last only for the life of the process and go back to 1 when it restarts.
     */
    public static int CURR_LEVEL_GAME_MODE_BASIC = 1;
    public static int CURR_LEVEL_GAME_MODE_GRID = 1;
    public static int CURR_LEVEL_GAME_MODE_SCRATCH = 1;


    public static String UPDATE_USER_SCORE_SERVICE_FINISHED = "UPDATE_USER_SCORE_SERVICE_FINISHED";
    public static String LOADER_RESULT_ENTITY_FINISHED = "LOADER_RESULT_ENTITY_FINISHED";
    public static String LOADER_USER_FINISHED = "LOADER_USER_FINISHED";

    public static String LEVELS_LOADED_RESULT_ENTITY = "LEVELS_LOADED_RESULT_ENTITY";
    public static String LEVELS_LOADED_USER = "LEVELS_LOADED_USER";

    /**
     * Number of filler slots mixLetters adds beyond the name's distinct letters. A name with 5
     * distinct letters gives a board of 13 entries.
     */
    public static int numOfExtraLetters = 8;


    /**
     * Returns a random permutation of name. It draws random indexes and keeps each one only if it
     * is not already in pos, so every index ends up used exactly once, and then reads the
     * characters in that order. An empty string returns "".
     */
    private static String shuffled(String name) {
        String result = "";

        int k = 0;
        Random rnd = new Random();
        int[] pos = new int[name.length()];
        for (int g = 0; g < pos.length; g++) {
            pos[g] = -1;
        }
        // This is rejection sampling, so each later pick is more likely to hit an index already
        // taken, but the loop still ends once all indexes are filled.
        while (k != pos.length) {
            int val = rnd.nextInt(name.length());
            boolean included = false;
            for (int j = 0; j < pos.length; j++) {
                if (pos[j] == val) {
                    included = true;
                }
            }
            if (!included) {
                pos[k] = val;
                k++;
            }

        }

        for (int f = 0; f < pos.length; f++) {
        }

        for (int f = 0; f < pos.length; f++) {
            result = result + name.charAt(pos[f]);

        }
        return result;
    }

    /**
     * Keeps only the first occurrence of each character, in order, then lowercases the result, so
     * "Messi" becomes "mesi".
     */
    private static String getUniqueCharsFromPlayerName(String playerName) {

        List<String> res = new ArrayList<String>();
        String result = "";

        for (int i = 0; i < playerName.length(); i++) {
            if (!res.contains("" + playerName.charAt(i))) {
                res.add("" + playerName.charAt(i));
            }
        }

        for (int i = 0; i < res.size(); i++) {
            result = result + res.get(i);
        }


        return result.toLowerCase();
    }

    /**
     * Uses Character.toLowerCase on each char, so Cyrillic letters are lowered as well as Latin
     * ones.
     */
    private static String allToLowerLetters(String name) {
        String result = "";

        for (int i = 0; i < name.length(); i++) {
            result = result + Character.toLowerCase(name.charAt(i));
        }

        return result;
    }

    /**
     * Removes only the plain space character; tabs and hyphens stay, so "Di Maria" becomes
     * "DiMaria".
     */
    private static String removeSpace(String playerName) {
        String result = "";

        for (int i = 0; i < playerName.length(); i++) {
            if (!(("" + playerName.charAt(i)).equals(" "))) {
                result = result + playerName.charAt(i);
            }
        }
        return result;
    }

    /**
     * Returns a list of single-letter strings of length distinct letters plus numOfExtraLetters,
     * with no letter repeated. For example "Kaka" becomes "ka", which may shuffle to "ak". If
     * slots {2, 7} of 0–9 are picked, slot 2 gets 'a', slot 7 gets 'k', and the other eight slots
     * get filler letters. An empty name yields 8 fillers.
     */
    public static List<String> mixLetters(String playerName) {


        // Lowering comes before deduplication, so "K" and "k" count as one letter.
        String uniqueChars = removeSpace(allToLowerLetters(playerName));


        uniqueChars = getUniqueCharsFromPlayerName(uniqueChars);


        // Shuffling the letter order means the name's letters do not appear in spelling order even
        // though the slots are filled in ascending order.
        uniqueChars = shuffled(uniqueChars);

        //randomizing place of unique letters
        List<String> result = new ArrayList<String>();
        int letterIndex = 0;
        int[] pos = new int[uniqueChars.length()];
        // Filled with -1 so that slot 0 is not mistaken for a slot already taken.
        for (int g = 0; g < pos.length; g++) {
            pos[g] = -1;
        }

        int k = 0;
        Random random = new Random();
        // Picks as many distinct slot numbers as there are distinct letters, each in the range 0
        // to distinct letters + numOfExtraLetters − 1, using the same rejection scheme as
        // shuffled.
        while (k != pos.length) {
            int val = random.nextInt((uniqueChars.length() + numOfExtraLetters));
            boolean included = false;
            for (int j = 0; j < pos.length; j++) {
                if (pos[j] == val) {
                    included = true;
                }
            }
            if (!included) {
                pos[k] = val;
                k++;
            }

        }
        //bubble sort to make number compatible with their location in array.
        BubbleSort(pos);

        for (int o = 0; o < pos.length; o++) {
        }

        // Walks each board slot once. A chosen slot takes the next letter of uniqueChars, and any
        // other slot takes a filler.
        for (int h = 0; h < uniqueChars.length() + numOfExtraLetters; h++) {
            boolean hasVal = false;
            for (int t = 0; t < pos.length; t++) {
                if (h == pos[t]) {
                    hasVal = true;
                }
            }
            if (hasVal) {
                result.add("" + uniqueChars.charAt(letterIndex));
                letterIndex++;
            } else {
                boolean found = false;
                while (!found) {

                    // The filler is drawn only from a–z, whatever alphabet the name uses. It is
                    // kept only if it is also absent from the name, so each letter of the name
                    // appears exactly once on the board. This search ends only if some a–z letter
                    // lies outside both the name and the board, so the name's distinct Latin
                    // letters plus numOfExtraLetters must stay at most 26.
                    String v = getRandomNotIncludedLetter(result);
                    boolean futureIncluded = false;
                    for (int g = 0; g < uniqueChars.length(); g++) {
                        if (v.equals("" + uniqueChars.charAt(g))) {
                            futureIncluded = true;
                        }
                    }
                    if (!futureIncluded) {
                        result.add(v);
                        found = true;
                    }
                }
            }
        }
        return result;


    }

    /**
     * Sorts pos in place in ascending order by swapping neighbours; after pass i, the last i+1
     * entries are final.
     */
    public static void BubbleSort(int[] pos) {
        for (int i = 0; i < pos.length - 1; i++) {

            for (int j = 0; j < pos.length - 1 - i; j++) {

                if (pos[j] > pos[j + 1]) {
                    // swap arr[j+1] and arr[j]
                    int temp = pos[j];
                    pos[j] = pos[j + 1];
                    pos[j + 1] = temp;
                }
            }
        }
    }

    /**
     * The 26 lowercase Latin letters, the only source of filler letters.
     */
    static private String[] allLetters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };
    /**
     * Draws uniformly from allLetters until it gets one that equals no entry in array. The loop
     * needs at least one of the 26 letters to be missing from array.
     */
    public static String getRandomNotIncludedLetter(List<String> array) {
        boolean found = false;
        String result = "";
        while (!found) {
            boolean included = false;
            Random rnd = new Random();
            int r = rnd.nextInt(allLetters.length);
            result = allLetters[r];
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).equals(result)) {
                    included = true;
                }
            }
            if (!included) {
                found = true;
            }
        }

        return result;
    }

    /**
     * Uses the default-locale String.toLowerCase, then splitting on " " and joining drops every
     * space. Double spaces only produce empty parts, so "Cristiano  Ronaldo" becomes
     * "cristianoronaldo".
     */
    public static String turnStringToLowerCaseAndRemoveWhiteSpace(String s) {
        s = s.toLowerCase();
        String[] parts = s.split(" ");

        String s1 = "";

        for (int i = 0; i < parts.length; i++) {
            s1 = s1 + parts[i];
        }
        return s1;
    }

    static public void showUserValues(User u) {
    }

    /**
     * decodeByteArray gives null for bytes it cannot decode. A null array throws inside the try
     * and is caught, so the caller must handle a null Bitmap.
     */
    public static Bitmap getImageFromBytes(byte[] data) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * If KEY_PREF_THEME was never saved, the default comes from the theme_default_value string
     * resource; getLettersStyle follows the same pattern.
     */
    public static String getTheme(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
         String theme_default_value =  context.getApplicationContext().getResources().getString(R.string.theme_default_value);
        String theme = sharedPref.getString("KEY_PREF_THEME", theme_default_value);
        return theme;
    }

    public static String getLettersStyle(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
         String letters_default_value =  context.getApplicationContext().getResources().getString(R.string.letters_default_value);
         String letters = sharedPref.getString("KEY_PREF_LETTERS", letters_default_value);
        return letters;
    }


    public static String getLanguage(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback "Eng" is a literal here, not a resource.
        String language = sharedPref.getString("KEY_PREF_LANGUAGE", "Eng");
        return language;
    }

    /**
     * With KEY_PREF_SERVER_URL unset, url is returned as it is. Set to e.g. "http://127.0.0.1:8080/",
     * it replaces the scheme and host of url and the path stays: "https://config.example/API/"
     * gives "http://127.0.0.1:8080/API/".
     */
    public static String getBaseUrl(Context context, String url){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String server = sharedPref.getString("KEY_PREF_SERVER_URL", null);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceFirst("/+$", "") + url.replaceFirst("^[A-Za-z]+://[^/]+", "");
    }


    /**
     * Room runs this when opening a version 1 database as version 2, adding two columns to the
     * existing user table.
     */
    public static final Migration MIGRATION_1_2 =
            new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user  ADD COLUMN lastRefreshTime TEXT");
            // A NOT NULL column added to a table that already has rows needs a DEFAULT, so
            // existing users get 0 here, while lastRefreshTime is nullable and starts as null.
            database.execSQL("ALTER TABLE user  ADD COLUMN firebaseTotalPoints INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static void showFootBallEntityValues(List<EntityBasic> resultsBasicTest, List<EntityGrid> resultsGridTest, List<EntityScratch> resultsScratchTest){
        for (int i = 0; i < resultsBasicTest.size(); i++) {
        }
        for (int i = 0; i < resultsGridTest.size(); i++) {
        }
        for (int i = 0; i < resultsScratchTest.size(); i++) {
        }

    }


    // frag tags
    public static String FRAG_TAG_GUESSING_SCENE = "FRAG_TAG_GUESSING_SCENE";
    public static String FRAG_TAG_READY = "FRAG_TAG_READY";
    public static String FRAG_TAG_TYPING = "FRAG_TAG_TYPING";



}
