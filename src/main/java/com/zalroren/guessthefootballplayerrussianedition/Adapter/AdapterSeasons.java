/*
 * Shows the downloaded seasons as RecyclerView rows, each with its season number, its total points
 * and a background that marks whether the season is passed. When season_to_download is not -1, an
 * extra first row offers that season for download, and every row after it reads list index
 * position-1; otherwise row and list index are the same. The constructor reverses the downloaded
 * and points lists in place, so they must arrive in the same order and at the same length. Tapping
 * a season row opens ModeActivity for that season. Tapping the extra row asks for confirmation and
 * then starts GetGitDataService to fetch the season.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Activities.ModeActivity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.services.GetGitDataService;

import java.util.Collections;
import java.util.List;

public class AdapterSeasons extends RecyclerView.Adapter<AdapterSeasons.ViewHolder> {

    private Context context;
    /**
     * Season numbers shown in the rows. The constructor reverses this list, which also reorders
     * the caller's list. Index i here pairs with index i of list_total_points_per_season.
     */
    List<Integer> list_seasons_downloaded;
    /**
     * Only queried with contains, so its order does not matter and it is left unreversed.
     */
    List<Integer> list_seasons_passed;
    List<Integer> list_total_points_per_season;
    /**
     * -1 means no season is offered. Any other value adds the download row at position 0 and is
     * the number shown in the prompt and sent to the download service.
     */
    int season_to_download;

    /**
     * Inner (non-static), so the holder and its click listener read the adapter's context, lists
     * and season_to_download directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvSeasonNum;
        public TextView tvPointsPerSeason;
        public ImageView season_item_theme;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSeasonNum = (TextView)itemView.findViewById(R.id.tvSeasonNum);
            tvPointsPerSeason = (TextView) itemView.findViewById(R.id.tvPointsPerSeason);
            season_item_theme = (ImageView) itemView.findViewById(R.id.season_item_theme);

            // Each of the three recognised theme names tints the same item drawable with a colour
            // string from resources. SRC_IN keeps the drawable's shape and replaces its colour.
            // Any other theme value leaves the layout's own background.
            if(GlobalVariables.getTheme(context).equals("sky_theme"))
            {
                Drawable d = context.getResources().getDrawable(R.drawable.season_item_drawable);
                d.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorWhite)), PorterDuff.Mode.SRC_IN);
                season_item_theme.setBackground(d);
            }
            if(GlobalVariables.getTheme(context).equals("grass_theme"))
            {
                Drawable d = context.getResources().getDrawable(R.drawable.season_item_drawable);
                d.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorTransWhite)), PorterDuff.Mode.SRC_IN);
                season_item_theme.setBackground(d);
            }
            if(GlobalVariables.getTheme(context).equals("night_theme")) {
                Drawable d = context.getResources().getDrawable(R.drawable.season_item_drawable);
                d.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorWhite)), PorterDuff.Mode.SRC_IN);
                season_item_theme.setBackground(d);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns NO_POSITION while the holder is not bound to a
                    // row, for example during removal, and such clicks are ignored.
                    final int pos = getAdapterPosition();
                    if(pos!=RecyclerView.NO_POSITION) {

                        GlobalVariables.stop_music = false;  //reset stopping music players
                        String sGray = context.getResources().getString(R.string.myColorGray);
                        String sGreen = context.getResources().getString(R.string.myColorGreen);
                        String sOrange = context.getResources().getString(R.string.myColorOrange);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if(season_to_download!=-1) {
                                    if(pos==0)
                                    {
                                    }
                                    else if(list_seasons_passed.contains(list_seasons_downloaded.get(pos-1)))
                                    {
                                    }
                                }
                                else {
                                    if(list_seasons_passed.contains(list_seasons_downloaded.get(pos)))
                                    {
                                    }
                                }

                            }
                        }, 500);


                        // Uses the same row mapping as onBindViewHolder. With a download offered,
                        // row 0 is the prompt and row p opens season
                        // list_seasons_downloaded.get(p-1); without one, row p opens get(p).
                        if(season_to_download!=-1) {
                            if(pos==0)
                            {
                                // The message and the button labels are set only for the "Eng" and
                                // "Mkd" language values.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

                                String btnYesText = "";
                                String btnNoText = "";
                                if(GlobalVariables.getLanguage(context).equals("Eng"))
                                {
                                    builder1.setMessage("Do you want to download season "+season_to_download+" ?");
                                    btnYesText = "Yes";
                                    btnNoText = "No";
                                }
                                else if(GlobalVariables.getLanguage(context).equals("Mkd"))
                                {
                                    builder1.setMessage("Дали сакаш да ја симнеш сезоната "+season_to_download+" ?");
                                    btnYesText = "Да";
                                    btnNoText = "Не";
                                }
                                builder1.setCancelable(true);
                                builder1.setPositiveButton(
                                        btnYesText,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                //cancel dialog to prevent multiple click
                                                dialog.cancel();
                                                //Yes, I want to download season: season_to_download
                                                Intent service = new Intent(context , GetGitDataService.class);
                                                // The season number goes as a String extra; for
                                                // example, season 4 becomes "4".
                                                service.putExtra(GlobalVariables.DOWNLOAD_SEASON, ""+season_to_download);
                                                // The toast appears right after the service is
                                                // started; this handler does not wait for the
                                                // download to finish.
                                                context.startService(service);
                                                
                                                if(GlobalVariables.getLanguage(context).equals("Eng")) {
                                                    Toast.makeText(context,"Please wait to download season "+season_to_download, Toast.LENGTH_SHORT).show();
                                                }
                                                else if(GlobalVariables.getLanguage(context).equals("Mkd")) {
                                                    Toast.makeText(context,"Почекајте да се симне сезоната "+season_to_download, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                // No only closes the dialog. Because of setCancelable(true), the
                                // back key can also close it.
                                builder1.setNegativeButton(
                                        btnNoText,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                            else
                            {
                                Intent intent = new Intent(context, ModeActivity.class);
                                // The season travels both as a String extra and as the shared
                                // GlobalVariables.CLICKED_SEASON_NUM int, and both are set to the
                                // same season before ModeActivity starts.
                                intent.putExtra(GlobalVariables.CLICKED_SEASON, String.valueOf(list_seasons_downloaded.get(pos-1)));
                                GlobalVariables.CLICKED_SEASON_NUM = list_seasons_downloaded.get(pos-1);
                                context.startActivity(intent);
                            }
                        }
                        else {
                            Intent intent = new Intent(context, ModeActivity.class);
                            intent.putExtra(GlobalVariables.CLICKED_SEASON, String.valueOf(list_seasons_downloaded.get(pos)));
                            GlobalVariables.CLICKED_SEASON_NUM = list_seasons_downloaded.get(pos);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * The list references are stored as given, so the reversal below reorders the caller's lists,
     * and later changes by the caller show up here.
     */
    public AdapterSeasons(Context context, int _season_to_download, List<Integer> seasons_downloaded, List<Integer> seasons_passed, List<Integer> _list_total_points_per_season) {
        this.context = context;
        season_to_download = _season_to_download;
        list_seasons_downloaded = seasons_downloaded;
        list_seasons_passed = seasons_passed;
        list_total_points_per_season = _list_total_points_per_season;

        // Reversing both lists together keeps their indices paired. Example: downloaded [1, 2, 3]
        // with points [10, 20, 30] become [3, 2, 1] and [30, 20, 10], so the first season row
        // shows season 3 with 30 points.
        Collections.reverse(list_seasons_downloaded);
        Collections.reverse(list_total_points_per_season);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.season_item,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSeasons.ViewHolder holder, int position) {

        if(season_to_download!=-1)
        {
            // Row 0 is the download prompt. It shows NEW in the current language, uses the red
            // new-season style and shows 0 points. It also sets the shared
            // showDownloadSeasonProgress flag every time it is bound.
            if(position==0)
            {
                if(GlobalVariables.getLanguage(context).equals("Eng")) {
                    holder.tvSeasonNum.setText("NEW");
                }
                else if(GlobalVariables.getLanguage(context).equals("Mkd")) {
                    holder.tvSeasonNum.setText("Ново");
                }

                holder.tvSeasonNum.setBackground(context.getResources().getDrawable(R.drawable.season_num_new_bg_drawable));
                holder.tvSeasonNum.setTextColor(Color.parseColor(context.getResources().getString(R.string.myColorRed)));

                GlobalVariables.showDownloadSeasonProgress = true;

                holder.tvPointsPerSeason.setText("0");
            }
            else
            {
                // Example with season_to_download 4 and the reversed list [3, 2, 1]: position 1
                // shows season 3 and position 3 shows season 1.
                holder.tvSeasonNum.setText(String.valueOf(list_seasons_downloaded.get(position-1)));
                holder.tvSeasonNum.setTextColor(Color.parseColor(context.getResources().getString(R.string.myColorBlack)));

                holder.tvPointsPerSeason.setText(String.valueOf(list_total_points_per_season.get(position-1)));
                // Both branches set a background, so a recycled holder never keeps the previous
                // row's passed or not-passed style.
                if(list_seasons_passed.contains(list_seasons_downloaded.get(position-1)))
                {
                    String sGreen = context.getResources().getString(R.string.myColorGreen);
                    holder.tvSeasonNum.setBackground(context.getResources().getDrawable(R.drawable.season_num_passed_bg_drawable));
                }
                else {
                    holder.tvSeasonNum.setBackground(context.getResources().getDrawable(R.drawable.season_num_not_passed_bg_drawable));
                }
            }
        }
        else
        {
            // There is no download row, so positions map straight onto list indices.
            holder.tvSeasonNum.setText(String.valueOf(list_seasons_downloaded.get(position)));
            holder.tvPointsPerSeason.setText(String.valueOf(list_total_points_per_season.get(position)));
            if(list_seasons_passed.contains(list_seasons_downloaded.get(position)))
            {
                String sGreen = context.getResources().getString(R.string.myColorGreen);
                holder.tvSeasonNum.setBackground(context.getResources().getDrawable(R.drawable.season_num_passed_bg_drawable));
            }
            else{
                holder.tvSeasonNum.setBackground(context.getResources().getDrawable(R.drawable.season_num_not_passed_bg_drawable));
            }
        }


    }

    @Override
    public int getItemCount() {
        // Adds one row for the download prompt. For example, 3 downloaded seasons with
        // season_to_download 4 give 4 rows.
        if(season_to_download!=-1)
            return list_seasons_downloaded.size()+1;
        else
            return list_seasons_downloaded.size();
    }
}
