/*
 * Records the result of a finished level on a worker thread. onStartCommand parses the mode, level
 * number, point change and season from string extras. mainFunk appends the level and its points to
 * the matching mode fields of the first user row and adds the points to the total, but only when
 * that level is not already listed. After a new level, updateSeasonsPassed checks whether every
 * level of the clicked season now appears in all three modes and, if so, appends the season to the
 * passed list. A broadcast then reports win, loss or no points, and onDestroy shows a toast chosen
 * by the win flag.
 */
package com.zalroren.guessthefootballplayerrussianedition.services;

import android.app.Service;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.UserDataBase;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

public class UpdateUserScoreService extends Service {

    public UpdateUserScoreService() {
    }

    int startId;
    UserDataBase db;
    /**
     * Set by the worker before stopSelf and read in onDestroy; a non-negative point change counts
     * as a win even when the level was already recorded.
     */
    boolean win = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The lock makes requests run one at a time, so the shared fields db, startId and
                // win are never written by two workers at once.
                synchronized (UpdateUserScoreService.this) {
                    UpdateUserScoreService.this.startId = startId;
                    String game_mode = intent.getStringExtra(GlobalVariables.UPDATE_GAME_MODE_LEVEL);
                    // parseInt throws NumberFormatException on null or non-numeric text; the
                    // exception leaves run, so mainFunk and its stopSelf are skipped for this
                    // request.
                    int levelFinishedNum = Integer.parseInt(intent.getStringExtra(GlobalVariables.LEVEL_FINISHED_NUMBER));
                    int increasePointsBy = Integer.parseInt(intent.getStringExtra(GlobalVariables.UPDATE_CHANGE_POINTS_BY));
                    int clicked_season = Integer.parseInt(intent.getStringExtra(GlobalVariables.CLICKED_SEASON));

                    mainFunk(increasePointsBy,game_mode,levelFinishedNum,clicked_season);
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

        return START_NOT_STICKY;
    }

    private void mainFunk(int increasePointsBy, String game_mode, int levelFinishedNum, int clicked_season)
    {
        db = Room.databaseBuilder(this, UserDataBase.class, "user").allowMainThreadQueries().build();
        boolean isNewLevelReached = false;

        //****get all data from Entity
        List<User> check = db.userDao().getAll();

        // Any non-empty table is accepted here, and only the first row is read and changed.
        if(check.size()!=0) {
            User u = check.get(0);

            // game_mode can equal at most one constant, so at most one branch runs; an unknown
            // mode changes nothing, yet the row is still written back below.
            if (game_mode.equals(GlobalVariables.GAME_MODE_BASIC)) {
                if(isNewLevelReached(u,game_mode,levelFinishedNum))
                {
                    isNewLevelReached = true;
                    // Example: levels "1,2," with level 3 and 10 points becomes "1,2,3,", and
                    // "10," is appended to the points field; the two lists stay paired by position
                    // because entries are always appended together.
                    u.setMode_basic_levels(u.getMode_basic_levels() + levelFinishedNum + ",");
                    u.setMode_basic_points(u.getMode_basic_points() + increasePointsBy + ",");
                    // A negative increasePointsBy lowers the total.
                    u.setTotalPoints(u.getTotalPoints() + increasePointsBy);
                }
            }
            if (game_mode.equals(GlobalVariables.GAME_MODE_GRID)) {
                if(isNewLevelReached(u,game_mode,levelFinishedNum))
                {
                    isNewLevelReached = true;
                    u.setMode_grid_levels(u.getMode_grid_levels() + levelFinishedNum + ",");
                    u.setMode_grid_points(u.getMode_grid_points() + increasePointsBy + ",");
                    u.setTotalPoints(u.getTotalPoints() + increasePointsBy);
                }
            }
            if (game_mode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
                if(isNewLevelReached(u,game_mode,levelFinishedNum))
                {
                    isNewLevelReached = true;
                    u.setMode_scratch_levels(u.getMode_scratch_levels() + levelFinishedNum + ",");
                    u.setMode_scratch_points(u.getMode_scratch_points() + increasePointsBy + ",");
                    u.setTotalPoints(u.getTotalPoints() + increasePointsBy);
                }
            }

            //update new data in db (the user entity [table])
            db.userDao().update(u);
            GlobalVariables.showUserValues(u);
        }

        Intent intent = new Intent(GlobalVariables.UPDATE_USER_SCORE_SERVICE_FINISHED);
        // A newly recorded level is a win or a loss by the sign of the change, with zero counting
        // as a win; a level already listed gives ROUND_NO_POINTS.
        if(isNewLevelReached) {
            if(increasePointsBy>=0) {
                intent.putExtra(GlobalVariables.ROUND_OUTCOME, GlobalVariables.ROUND_WIN);
                win = true;
            }
            else {
                intent.putExtra(GlobalVariables.ROUND_OUTCOME, GlobalVariables.ROUND_LOSE);
                win = false;
            }
            // Called only after a new level was appended and written, so the season check sees it;
            // when the table is empty this branch is never reached, which the get(0) inside relies
            // on.
            updateSeasonsPassed(clicked_season);

        }
        else {
            intent.putExtra(GlobalVariables.ROUND_OUTCOME, GlobalVariables.ROUND_NO_POINTS);
            win = increasePointsBy >= 0;
        }
        // Sent after all writes, including any season update, have completed.
        sendBroadcast(intent);
        db.close();

        stopSelf(startId);
    }

    /**
     * Fetches the level list for the given mode and reports whether levelFinishedNum is missing
     * from it; an unrecognised mode returns false, so nothing is recorded.
     */
    public boolean isNewLevelReached(User user, String game_mode, int levelFinishedNum)
    {
        boolean result = false;
        if(game_mode.equals(GlobalVariables.GAME_MODE_BASIC)) {
            List<Integer> levelsPassed = getAllLevelsPassed(user.getMode_basic_levels());
            if(!levelsPassed.contains(levelFinishedNum)) //****new level
                result = true;
        }
        else if(game_mode.equals(GlobalVariables.GAME_MODE_GRID)) {
            List<Integer> levelsPassed = getAllLevelsPassed(user.getMode_grid_levels());
            if(!levelsPassed.contains(levelFinishedNum)) //****new level
                result = true;
        }
        else if(game_mode.equals(GlobalVariables.GAME_MODE_SCRATCH)) {
            List<Integer> levelsPassed = getAllLevelsPassed(user.getMode_scratch_levels());
            if(!levelsPassed.contains(levelFinishedNum)) //****new level
                result = true;
        }
        return result;
    }

    private void updateSeasonsPassed(int season)
    {
        // Rereads the row mainFunk just updated, so the newly appended level is included.
        List<User> check = db.userDao().getAll();
        User u = check.get(0);
        List<Integer> basic_levels_list = new ArrayList<>();
        List<Integer> grid_levels_list = new ArrayList<>();
        List<Integer> scratch_levels_list = new ArrayList<>();

        String basic_levels = u.getMode_basic_levels();
        String grid_levels = u.getMode_grid_levels();
        String scratch_levels = u.getMode_scratch_levels();

        // An empty level field in any mode means the season cannot be complete in all three, so
        // parsing is skipped and no season is added.
        if(!basic_levels.equals("") && !grid_levels.equals("") && !scratch_levels.equals("")) {
            // split drops trailing empty strings, so "1,2," yields ["1","2"].
            String[] tmpBasic = basic_levels.split(",");
            String[] tmpGrid = grid_levels.split(",");
            String[] tmpScratch = scratch_levels.split(",");

            for (int i = 0; i < tmpBasic.length; i++) {
                int lev = Integer.parseInt(tmpBasic[i]);
                // Duplicates are dropped; contains scans the list, so each loop is quadratic in
                // the number of stored levels.
                if (!basic_levels_list.contains(lev))
                    basic_levels_list.add(lev);
            }

            for (int i = 0; i < tmpGrid.length; i++) {
                int lev = Integer.parseInt(tmpGrid[i]);
                if (!grid_levels_list.contains(lev))
                    grid_levels_list.add(lev);
            }

            for (int i = 0; i < tmpScratch.length; i++) {
                int lev = Integer.parseInt(tmpScratch[i]);
                if (!scratch_levels_list.contains(lev))
                    scratch_levels_list.add(lev);
            }

            //we check if all levels of the particular season are in the basic_levels_list, grid_levels_list, scratch_levels_list

            //if basic_levels_list, grid_levels_list AND scratch_levels_list have all the levels
            //then add that season to the string in the user entity that holds the passed seasons

            //the levels of a season run from NUM_OF_LEVELS_PER_SEASON*(season-1)+1
            //to NUM_OF_LEVELS_PER_SEASON*season, both inclusive

            boolean all_basic_levels_from_season_passed = true;
            boolean all_grid_levels_from_season_passed = true;
            boolean all_scratch_levels_from_season_passed = true;

            // Example: if NUM_OF_LEVELS_PER_SEASON were 10, season 2 would need levels 11 through
            // 20 in every one of the three lists.
            for (int i = (GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (season - 1) + 1);
                 i <= (GlobalVariables.NUM_OF_LEVELS_PER_SEASON * (season));
                 i++)
            {
                if (!basic_levels_list.contains(i))
                    all_basic_levels_from_season_passed = false;

                if (!grid_levels_list.contains(i))
                    all_grid_levels_from_season_passed = false;

                if (!scratch_levels_list.contains(i))
                    all_scratch_levels_from_season_passed = false;
            }

            if(all_basic_levels_from_season_passed && all_grid_levels_from_season_passed && all_scratch_levels_from_season_passed)
            {
                //season has been passed in basic mode, grid mode and scratch mode
                u.setSeasons_passed(u.getSeasons_passed() + season + ",");
                db.userDao().update(u);
                GlobalVariables.showUserValues(u);
            }
        }

    }

    //****s = string of comma-separated level numbers taken from
    //****one of the [basic/grid/scratch] level fields of the user
    //****so for example s = 1,2,3,4,
    private List<Integer> getAllLevelsPassed(String s)
    {
        List<Integer> result = new ArrayList<>();
        // Splitting "" gives a single empty element that parseInt would reject, hence the empty
        // check below.
        String[] tmp = s.split(",");

        if(s.equals("")) //****then the user hasn't had any level pass in that mode
        {
            result = new ArrayList<>();
        }
        else //****the user has had some levels pass
        {
            for(int i=0;i<tmp.length;i++)
                result.add(Integer.parseInt(tmp[i]));
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // win holds the value from the last request handled before the service stopped; languages
        // other than "Eng" and "Mkd" show no toast.
        if(win) {
            if (GlobalVariables.getLanguage(UpdateUserScoreService.this).equals("Eng")) {
                Toast.makeText(UpdateUserScoreService.this, "GOOD JOB", Toast.LENGTH_SHORT).show();
            } else if (GlobalVariables.getLanguage(UpdateUserScoreService.this).equals("Mkd")) {
                Toast.makeText(UpdateUserScoreService.this, "Браво", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if (GlobalVariables.getLanguage(UpdateUserScoreService.this).equals("Eng")) {
                Toast.makeText(UpdateUserScoreService.this, "YOU LOST", Toast.LENGTH_SHORT).show();
            } else if (GlobalVariables.getLanguage(UpdateUserScoreService.this).equals("Mkd")) {
                Toast.makeText(UpdateUserScoreService.this, "Изгуби", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Used to bind this android service to an activity
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
