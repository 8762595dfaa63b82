/*
 * Backs a grid with one cell per character of a name. Space cells stay blank, and letter cells
 * show a small ball until revealed, after which they show that letter's image. Callers mark cells
 * with addRevealed and check completion with isAllRevealed.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSmallBall extends BaseAdapter {
    private Context context;
    private List<String> list_letters;
    /**
     * Indices of shown cells. Duplicates are harmless because the list is only queried with
     * contains.
     */
    private List<Integer> revealed;

    public AdapterSmallBall(Context context, List<String> list_letters) {
        this.context = context;
        this.list_letters = list_letters;
        revealed = new ArrayList<>();
        for(int i=0; i<list_letters.size(); i++)
        {
            // Spaces are pre-revealed, so isAllRevealed waits only for real letters. An empty
            // letter list counts as fully revealed.
            if(list_letters.get(i).equals(" "))
            {
                revealed.add(i); //escape spaces automatically
            }
        }
    }

    public void addRevealed(int num)
    {
        revealed.add(num);
    }

    public boolean isAllRevealed()
    {
        boolean isRevealedAll = true;
        for(int i=0; i<list_letters.size(); i++)
        {
            if(!revealed.contains(i))
                isRevealedAll=false;
        }
        return isRevealedAll;
    }

    @Override
    public int getCount() {
        return list_letters.size();
    }

    @Override
    public Object getItem(int position) {
        return list_letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is not reused, so every call inflates a new cell.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(context);

        if(list_letters.get(position).equals(" ")) //if it is space - leave empty view
        {
            gridView = inflater.inflate(R.layout.empty_view, null);
        }
        else { //else it is letter - keep filling with small ball icon

            gridView = inflater.inflate(R.layout.small_ball_icon, null);

            // Unrevealed letter cells keep whatever the small_ball_icon layout shows by default.
            if(revealed.contains(position)) { //if not revealed leave it empty so far

                ImageView imageView = (ImageView) gridView.findViewById(R.id.imgSmallBall);

                String letterImgFile = list_letters.get(position);
                String PACKAGE_NAME = context.getPackageName();
                String letStyle = GlobalVariables.getLettersStyle(context);
                // The drawable name is the letter string followed by the current letters style,
                // looked up in this app's package.
                int imgId = context.getResources().getIdentifier(PACKAGE_NAME + ":drawable/" + letterImgFile + letStyle, null, null);
                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imgId));

            }
        }

        return gridView;
    }
}
