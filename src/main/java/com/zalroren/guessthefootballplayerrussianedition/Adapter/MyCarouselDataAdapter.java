/*
 * Supplies a RecyclerView menu carousel with seven fixed entries, each an icon and a label.
 * onCreateViewHolder inflates a row and wraps it in MenuItemViewHolder, which looks up its two
 * views once. onBindViewHolder then fills those views by position, picking the label array from
 * the language setting in GlobalVariables.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

public class MyCarouselDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The image array and both label arrays are parallel: index n in each describes the same
     * entry, so all three must keep the same length and order.
     */
    int[] prgmImages={
            R.drawable.btnplay,
            R.drawable.btnrules,
            R.drawable.trophy_icon,
            R.drawable.btnsettings,
            R.drawable.btnexit,
            R.drawable.ad_store_icon,
            R.drawable.squad_builder_icon
    };
    String[] menuNameListEng = {"Play","Rules","High Score",
                                "Settings","Exit", "Ad Store", "Squad Builder"};
    String[] menuNameListMkd = {"Играј","Правила","Ранк",
                                "Поставки","Излези","Продавница","Состави Тим"};
    Context context;

    public MyCarouselDataAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_item, parent, false);
        return new MenuItemViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder myViewHolder = (MenuItemViewHolder) holder;
        myViewHolder.image.setImageResource(prgmImages[position]);

        // Only "Eng" and "Mkd" are handled; any other value leaves the label as inflated, or as
        // the reused holder last showed it.
        if(GlobalVariables.getLanguage(context).equals("Eng")) {
            myViewHolder.tvNumber.setText(menuNameListEng[position]);
        }
        else if(GlobalVariables.getLanguage(context).equals("Mkd")){
            myViewHolder.tvNumber.setText(menuNameListMkd[position]);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the English list alone; if it ever exceeds prgmImages or the Mkd
        // list, binding the extra positions throws ArrayIndexOutOfBoundsException.
        return menuNameListEng.length;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNumber;
        public ImageView image;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            image = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getAdapterPosition() != -1){
                    }

                }
            });
        }
    }

}
