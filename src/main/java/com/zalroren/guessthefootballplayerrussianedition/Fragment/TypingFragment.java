/*
 * Shows the letters of the current player's name as a grid of tappable cells. Tapping a cell sends
 * a LETTER_CLICKED broadcast carrying that letter and hides the cell. The player data reaches this
 * fragment through the argument bundle built in newInstance and is rebuilt in onCreate.
 * typingLetterClick and isTypingLetterVisible let other code press a letter or check it by its
 * text, in place of the user tapping.
 */
package com.zalroren.guessthefootballplayerrussianedition.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalroren.guessthefootballplayerrussianedition.Adapter.AdapterLetters;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.EntityBasic;
import com.zalroren.guessthefootballplayerrussianedition.DataBase.FootballPlayerEntity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

import java.util.ArrayList;
import java.util.List;

public class TypingFragment extends Fragment {

    private static final String DEBUG = "MAIN";
    private String calledByGameMode;

    private GridView gridLetters;
    List<String> list_letters;
    private AdapterLetters adapterLetters;
    FootballPlayerEntity data;

    /**
     * Like ReadyFragment, this stores only id, name, image URL and image bytes, so the rebuilt
     * data holds just those four fields.
     */
    public static TypingFragment newInstance(String calledByGameMode,FootballPlayerEntity data) {
        TypingFragment fragmentInstance = new TypingFragment();
        Bundle args = new Bundle();
        args.putString("key", calledByGameMode);
        args.putInt("id",data.getId());
        args.putString("player",data.getPlayerName());
        args.putString("image",data.getImageUrl());
        args.putByteArray("imageData", data.getImageData());
        fragmentInstance.setArguments(args);
        return fragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            calledByGameMode = getArguments().getString("key");
            int id = getArguments().getInt("id");
            String player = getArguments().getString("player");
            String image = getArguments().getString("image");
            byte[] imageData = getArguments().getByteArray("imageData");

            data = new EntityBasic();
            data.setId(id);
            data.setPlayerName(player);
            data.setImageUrl(image);
            data.setImageData(imageData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_typing,container,false);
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
        gridLetters = (GridView)root.findViewById(R.id.gridLetters);

        // The grid's letters come from GlobalVariables.mixLetters applied to the player name.
        // initUi reads data, so it depends on onCreate having found its arguments.
        List<String> tmp = GlobalVariables.mixLetters(data.getPlayerName());

        list_letters = new ArrayList<>();

        for(int i =0; i < tmp.size(); i++){
            // Every entry is stored in lower case, so lookups by letter in typingLetterClick and
            // isTypingLetterVisible must also pass lower case.
            String s = tmp.get(i).toLowerCase();
            list_letters.add(s);
        }

        adapterLetters = new AdapterLetters(getActivity(),list_letters);
        gridLetters.setAdapter(adapterLetters);
        adapterLetters.notifyDataSetChanged();

        gridLetters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The basic, grid and scratch modes all send the same broadcast. With any other
                // mode no broadcast is sent, but the cell is still hidden.
                if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                    Intent intent = new Intent(GlobalVariables.LETTER_CLICKED);
                    intent.putExtra("let",list_letters.get(position));
                    getActivity().sendBroadcast(intent);
                }
                if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                    Intent intent = new Intent(GlobalVariables.LETTER_CLICKED);
                    intent.putExtra("let",list_letters.get(position));
                    getActivity().sendBroadcast(intent);
                }
                if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                    Intent intent = new Intent(GlobalVariables.LETTER_CLICKED);
                    intent.putExtra("let",list_letters.get(position));
                    getActivity().sendBroadcast(intent);
                }

                // The cell is set to GONE, which stops it being tapped again and makes
                // isTypingLetterVisible return false for it.
                view.setVisibility(View.GONE);

            }
        });
    }

    /**
     * indexOf returns the first matching entry, so with repeated letters such as ["s","e","s"] a
     * lookup for "s" always picks position 0. The position is also used as a child index, which
     * matches the adapter position while the grid's children start from position 0. The click goes
     * through the grid's listener, which broadcasts the letter and hides the cell.
     */
    public void typingLetterClick(String let){
        int pos = list_letters.indexOf(let);
        gridLetters.performItemClick(gridLetters.getChildAt(pos),pos,gridLetters.getItemIdAtPosition(pos));
    }

    /**
     * The same first-match lookup is used as in typingLetterClick. isShown returns false once that
     * cell has been set to GONE by a click.
     */
    public boolean isTypingLetterVisible(String let){
        int pos = list_letters.indexOf(let);
        return gridLetters.getChildAt(pos).isShown();
    }



}
