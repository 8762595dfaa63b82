/*
 * Shows a "ready" screen before a guessing round and carries the round's settings through it.
 * newInstance packs the game mode, the player's id, name, image URL and image bytes, the level,
 * the season and three power-up counts into the argument bundle. onCreate unpacks them again.
 * Pressing the ready button removes this fragment and starts the round by adding a guessing-scene
 * fragment and a typing fragment, handing each of them the same data.
 */
package com.zalroren.guessthefootballplayerrussianedition.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

public class ReadyFragment extends Fragment {

    private String calledByGameMode;
    private int currLevel;
    private static final String TAG = "MAIN";
    private Button btnReady;
    FragmentManager fragmentManager;
    FootballPlayerEntity data;
    int clicked_season;
    int numOfHintsLeft;
    int numOfBrickBombLeft;
    int numOfHammersLeft;


    /**
     * Only four fields of data are stored. The copy rebuilt in onCreate therefore carries those
     * four fields and nothing else from the original entity.
     */
    public static ReadyFragment newInstance(String calledByGameMode, FootballPlayerEntity data, int currLevel, int clicked_season, int numOfHintsLeft, int numOfBrickBombLeft, int numOfHammersLeft) {
        ReadyFragment fragmentInstance = new ReadyFragment();
        Bundle args = new Bundle();
        args.putString("key",calledByGameMode);
        args.putInt("id",data.getId());
        args.putString("player",data.getPlayerName());
        args.putString("image",data.getImageUrl());
        args.putByteArray("imageData", data.getImageData());
        args.putInt("currLevel",currLevel);
        args.putInt("clicked_season",clicked_season);
        args.putInt("numOfHintsLeft",numOfHintsLeft);
        args.putInt("numOfBrickBombLeft",numOfBrickBombLeft);
        args.putInt("numOfHammersLeft",numOfHammersLeft);
        fragmentInstance.setArguments(args);
        return fragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments are absent, data stays null and every count stays 0.
        if(getArguments()!=null) {
            calledByGameMode = getArguments().getString("key");
            currLevel = getArguments().getInt("currLevel");
            clicked_season = getArguments().getInt("clicked_season");
            numOfHintsLeft = getArguments().getInt("numOfHintsLeft");
            numOfBrickBombLeft = getArguments().getInt("numOfBrickBombLeft");
            numOfHammersLeft = getArguments().getInt("numOfHammersLeft");
            int id = getArguments().getInt("id");
            String player = getArguments().getString("player");
            String image = getArguments().getString("image");
            byte[] imageData = getArguments().getByteArray("imageData");

            // An EntityBasic is rebuilt whatever concrete type was passed to newInstance, because
            // the bundle holds plain values rather than the entity itself.
            data = new EntityBasic();
            data.setId(id);
            data.setPlayerName(player);
            data.setImageUrl(image);
            data.setImageData(imageData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ready,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initUi(View root){
        btnReady = (Button)root.findViewById(R.id.btnReady);
        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three changes are committed as separate transactions. They run in commit
                // order, removing this fragment before the two round fragments are added to their
                // containers.
                fragmentManager= ReadyFragment.this.getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(ReadyFragment.this).commit();
                // The guessing scene receives every value passed in here: mode, player data,
                // level, season, and the hint, brick-bomb and hammer counts.
                fragmentManager.beginTransaction().add(R.id.fragContainerGuessingScene,GuessingSceneFragment.newInstance(calledByGameMode,data, currLevel,clicked_season,numOfHintsLeft,numOfBrickBombLeft,numOfHammersLeft),GlobalVariables.FRAG_TAG_GUESSING_SCENE).commit();
                // The typing fragment needs only the mode and the player data, because it builds
                // its letter grid from the player's name.
                fragmentManager.beginTransaction().add(R.id.fragContainerReadyTyping,TypingFragment.newInstance(calledByGameMode,data),GlobalVariables.FRAG_TAG_TYPING).commit();
            }
        });
    }

}
