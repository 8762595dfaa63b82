/*
 * Turns broadcast actions into calls on the screen that created the receiver, casting the stored
 * activity or fragment to the concrete class each action belongs to. Only one of the two fields is
 * set per instance, so a receiver should get only the actions of its own host, since a
 * fragment-built receiver has a null activity. Round results pass through two stages that carry
 * the same outcome: when the score-update service finishes, a user load starts, and when that load
 * finishes, the dialog is shown.
 */
package com.zalroren.guessthefootballplayerrussianedition.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.LevelActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.SeasonActivity;
import com.zalroren.guessthefootballplayerrussianedition.Fragment.GuessingSceneFragment;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;

//Dispatches broadcast actions to the activity or fragment that registered this receiver.
public class MyBroadcastReceiver extends BroadcastReceiver {
    AppCompatActivity activity;
    Fragment fragment;

    /**
     * Used by activity hosts; fragment stays null, so fragment actions must not reach this
     * instance.
     */
    public MyBroadcastReceiver(AppCompatActivity app_activity){
       this.activity = app_activity;
    }
    /**
     * Used by fragment hosts; activity stays null.
     */
    public MyBroadcastReceiver(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    // Every action is tested by its own if rather than else-if, and equals is called on the
    // action, so it must be non-null.
    String action = intent.getAction();
    if (action.equals(GlobalVariables.LOADER_RESULT_ENTITY_FINISHED)){
        GameActivity gm = (GameActivity) activity;
        gm.loaderDone();
    }
    if (action.equals(GlobalVariables.LETTER_CLICKED)){
        GuessingSceneFragment gf = (GuessingSceneFragment) fragment;
        String let = intent.getStringExtra("let");
        gf.letterClicked(let);
    }
    if (action.equals(GlobalVariables.UPDATE_USER_SCORE_SERVICE_FINISHED)){
        GuessingSceneFragment gf = (GuessingSceneFragment) fragment;
        // The outcome goes on unchanged to callUserLoader; a value matching none of the three
        // constants leaves the broadcast without effect, and a missing extra fails at equals.
        String round_outcome = intent.getStringExtra(GlobalVariables.ROUND_OUTCOME);
        if (round_outcome.equals(GlobalVariables.ROUND_WIN)){
            gf.callUserLoader(GlobalVariables.ROUND_WIN);
        }else if (round_outcome.equals(GlobalVariables.ROUND_LOSE)){
            gf.callUserLoader(GlobalVariables.ROUND_LOSE);
        }else if (round_outcome.equals(GlobalVariables.ROUND_NO_POINTS)){
            gf.callUserLoader(GlobalVariables.ROUND_NO_POINTS);
        }
    }
    if (action.equals(GlobalVariables.LOADER_USER_FINISHED)){
        GuessingSceneFragment gf = (GuessingSceneFragment) fragment;
        // This is the second stage: the outcome carried by the user loader's broadcast picks the
        // dialog, so that broadcast must include ROUND_OUTCOME.
        String round_outcome = intent.getStringExtra(GlobalVariables.ROUND_OUTCOME);
        if (round_outcome.equals(GlobalVariables.ROUND_WIN)){
            gf.showDialogBox(GlobalVariables.ROUND_WIN);
        }else if (round_outcome.equals(GlobalVariables.ROUND_LOSE)){
            gf.showDialogBox(GlobalVariables.ROUND_LOSE);
        }else if (round_outcome.equals(GlobalVariables.ROUND_NO_POINTS)){
            gf.showDialogBox(GlobalVariables.ROUND_NO_POINTS);
        }
    }
    if (action.equals(GlobalVariables.LEVELS_LOADED_RESULT_ENTITY)){
        LevelActivity la = (LevelActivity) activity;
        la.resultEntityLoaded();
    }
    if (action.equals(GlobalVariables.LEVELS_LOADED_USER)){
        LevelActivity la = (LevelActivity) activity;
        la.userLoaded();
    }
    if (action.equals(GlobalVariables.CallApiConfigService_FINISHED_IN_SEASON_ACTIVITY)){
        SeasonActivity sa = (SeasonActivity) activity;
        sa.callUserLoader(true);
    }
    if (action.equals(GlobalVariables.PROGRESS_SEASON_DOWNLOADED_FOR_ALERT)){
        SeasonActivity sa = (SeasonActivity) activity;
        // The values arrive as string extras and are parsed here; a missing or non-numeric extra
        // makes Integer.parseInt throw.
        int progress_percentage_downloaded = Integer.parseInt(intent.getStringExtra(GlobalVariables.PROGRESS_PERCENTAGE_DOWNLOADED));
        int total_levels_downloaded = Integer.parseInt(intent.getStringExtra(GlobalVariables.PROGRESS_TOTAL_LEVELS_DOWNLOADED));
        int downloaded_season = Integer.parseInt(intent.getStringExtra(GlobalVariables.SEASON_DOWNLOADED));
        intent.getStringExtra(GlobalVariables.GAME_MODE);

        sa.setDownloadProgressAlertValues(progress_percentage_downloaded,total_levels_downloaded,downloaded_season);
    }
    //reloads the user once the store inventory update is done
        if (action.equals(AdStoreActivity.SERVICE_AD_STORE_INVENTORY_UPDATE_DONE)){
            AdStoreActivity as = (AdStoreActivity) activity;
            as.loadUser();
        }
  }
}
