/*
 * Supplies letter images to a grid view, one per string in the list it is given. Each entry is
 * joined with the package name and the letter style from GlobalVariables to form a drawable
 * resource name, which is looked up and decoded for the cell.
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

import java.util.List;

public class AdapterLetters extends BaseAdapter {

    private Context context;
    private List<String> list_letters;

    public AdapterLetters(Context context, List<String> list_letters) {
        this.context = context;
        this.list_letters = list_letters;
    }

    @Override
    public int getCount() {
        return this.list_letters.size();
    }

    @Override
    public Object getItem(int i) {
        return this.list_letters.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so equal letters at different positions get different
        // ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused, and gets the image of the letter at position i.
        if(view==null){
            grid = new View(context);
            //set layout
            grid = inflater.inflate(R.layout.letter_layout, null);
        } else {
            // A recycled cell is reused as is; only its image is replaced below.
            grid = view;
        }
        ImageView iv = (ImageView) grid.findViewById(R.id.lettersId);

        //get image resource
        String letterImgFile = list_letters.get(i);
        String PACKAGE_NAME = context.getPackageName();
        String letStyle = GlobalVariables.getLettersStyle(context);
        // Builds "<package>:drawable/" + entry + style suffix; for entry "a" the name is the
        // package, ":drawable/a" and the current style suffix. getIdentifier returns 0 when no
        // drawable has that name.
        int imgId = context.getResources().getIdentifier(PACKAGE_NAME+":drawable/"+letterImgFile+letStyle, null, null);
        //set image
        iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imgId));
      return grid;
    }
}
