/*
 * Fills a RecyclerView with one season's levels, with banner ad rows mixed in. The constructor
 * changes the caller's four parallel lists in place by inserting marker rows, and getItemViewType
 * recognises a marker by its level string. Binding and clicking both turn a row position back into
 * an absolute level number by subtracting the inserted rows and adding the season offset. That
 * number decides whether a row shows as passed and whether a click is blocked as locked. Allowed
 * clicks start GameActivity or InterstitialAdActivity with the game mode, level and season.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Activities.GameActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.InterstitialAdActivity;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterLevels extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int LEVEL_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 3;

    private List<String> list_levels;
    List<Integer> list_user_points;
    List<String> list_football_players;
    List<byte[]> list_football_players_images;
    /**
     * Absolute level numbers across all seasons; its last element is read as the highest passed
     * level when deciding locks.
     */
    List<Integer> list_user_passed_levels;
    private Context context;
    private String calledByGameMode;
    /**
     * 1-based season; its levels start after NUM_OF_LEVELS_PER_SEASON*(clicked_season-1).
     */
    int clicked_season;

    private AdView bannerAd;
    List<Object> list_ads;


    public AdapterLevels(Context context, List<String> list_levels,  List<Integer> list_user_points,
                         List<String> list_football_players, List<byte[]> list_football_players_images,
                         List<Integer> list_user_passed_levels, String calledByGameMode, int clicked_season) {
        this.context=context;
        this.calledByGameMode=calledByGameMode;
        this.list_levels=list_levels;
        this.list_user_points= list_user_points;
        this.list_football_players=list_football_players;
        this.list_football_players_images=list_football_players_images;
        this.list_user_passed_levels=list_user_passed_levels;
        this.clicked_season=clicked_season;
        list_ads = new ArrayList<>();


        // The index 9 is used before index 3 so the first insertion does not shift the second.
        // Original items L0..L8 then become L0,L1,L2,marker,L3..L8,marker,L9..., so markers sit at
        // positions 3 and 10. Each list needs at least 9 items, or add throws
        // IndexOutOfBoundsException.
        int BUNDESLIGA = 9;
        int CHAMPIONS_LEAGUE = 3;
        //insert banner ad rows into the level lists
        list_levels.add(BUNDESLIGA,"BANNER_AD_VIEW_TYPE");
        // Filler values keep all four lists the same length so that one position indexes each of
        // them.
        list_user_points.add(BUNDESLIGA, -999);
        list_football_players.add(BUNDESLIGA,"BANNER_AD_VIEW_TYPE");
        list_football_players_images.add(BUNDESLIGA,null);

        list_levels.add(CHAMPIONS_LEAGUE,"BANNER_AD_VIEW_TYPE");
        list_user_points.add(CHAMPIONS_LEAGUE, -999);
        list_football_players.add(CHAMPIONS_LEAGUE,"BANNER_AD_VIEW_TYPE");
        list_football_players_images.add(CHAMPIONS_LEAGUE,null);
    }


    /*****
     *  Define the ViewType of the Row
     * */
    @Override
    public int getItemViewType(int position) {
        // Rows are typed by comparing the level string with the marker text inserted in the
        // constructor.
        return list_levels.get(position).equals("BANNER_AD_VIEW_TYPE") ? BANNER_AD_VIEW_TYPE : LEVEL_VIEW_TYPE;
    }


    //My view holder class
    public class LevelViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLevelNum;
        public TextView tvPointsEarnedOnLevel;
        public TextView tvPlayerName;
        public CircleImageView civPlayerProfilePic;
        public View levelSeparator;

        public LevelViewHolder(View itemView) {
            super(itemView);
            tvLevelNum = (TextView) itemView.findViewById(R.id.tvLevelNum);
            tvPointsEarnedOnLevel = (TextView) itemView.findViewById(R.id.tvPointsEarnedOnLevel);
            tvPlayerName = (TextView) itemView.findViewById(R.id.tvPlayerName);
            civPlayerProfilePic = (CircleImageView) itemView.findViewById(R.id.civPlayerProfilePic);
            levelSeparator=itemView.findViewById(R.id.levelSeparator);

            //if user clicked level
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A position can be NO_POSITION while the list is changing; such clicks are
                    // ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {

                        GlobalVariables.stop_music=false;

                        // Tints the pressed row gray and clears the tint 500 ms later; the cast
                        // requires the row background to be a GradientDrawable.
                        final GradientDrawable drawable = (GradientDrawable) itemView.getBackground();

                        String myColor= context.getResources().getString(R.string.myColorGray);
                        drawable.setColorFilter(Color.parseColor(myColor), PorterDuff.Mode.SRC_IN);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                drawable.clearColorFilter();

                            }
                        }, 500);

                        //prevent clicking on locked level
                        int clickedLevel;
                        int pos1=pos+1;
                        // Converts a row to an absolute level by subtracting the marker rows above
                        // it. With season 2 and pos 11, pos1 is 12, so the result is 12 + N - 2 =
                        // N + 10, the season's tenth level (original item L9), where N is
                        // NUM_OF_LEVELS_PER_SEASON.
                        clickedLevel=pos1+(GlobalVariables.NUM_OF_LEVELS_PER_SEASON*(clicked_season-1));

                        //skip the banner ad rows
                        if(pos1>3) clickedLevel--;
                        if(pos1>10) {
                            clickedLevel--;
                        }

                        // With nothing passed, only the season's first level opens; in season 2
                        // that is N + 1 and any other row shows "Locked level !".
                        if(list_user_passed_levels.size()==0){
                            if(clickedLevel!=GlobalVariables.NUM_OF_LEVELS_PER_SEASON*(clicked_season-1)+1){
                                Toast.makeText(v.getContext(), "Locked level !", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else {
                            // Allows any level up to one past the last passed one: if the last
                            // element is 5, level 6 opens and level 7 is locked.
                            int lastPassedLevel = list_user_passed_levels.get(list_user_passed_levels.size()-1);
                            if(clickedLevel>lastPassedLevel+1){
                                Toast.makeText(v.getContext(), "Locked level !", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Both intents are filled, but only one is started below, chosen by
                        // position.
                        Intent it_to_ad_act =new Intent(context, InterstitialAdActivity.class);
                        Intent i = new Intent(context, GameActivity.class);
                        // The three mode blocks differ only in the mode constant they write into
                        // both intents.
                        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_BASIC)){
                            i.putExtra(GlobalVariables.CURR_LEVEL, ""+list_levels.get(pos));
                            i.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC);
                            i.putExtra(GlobalVariables.CLICKED_SEASON, ""+clicked_season);
                            it_to_ad_act.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_BASIC);
                        }
                        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_SCRATCH)){
                            i.putExtra(GlobalVariables.CURR_LEVEL, list_levels.get(pos));
                            i.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_SCRATCH);
                            i.putExtra(GlobalVariables.CLICKED_SEASON, ""+clicked_season);
                            it_to_ad_act.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_SCRATCH);
                        }
                        if(calledByGameMode.equals(GlobalVariables.GAME_MODE_GRID)){
                            i.putExtra(GlobalVariables.CURR_LEVEL, list_levels.get(pos));
                            i.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_GRID);
                            i.putExtra(GlobalVariables.CLICKED_SEASON, ""+clicked_season);
                            it_to_ad_act.putExtra(GlobalVariables.GAME_MODE, GlobalVariables.GAME_MODE_GRID);
                        }

                        //these positions go through the interstitial ad first
                        if(pos+1==3 || pos==6 || pos==9 || pos==13) {
                            it_to_ad_act.putExtra(GlobalVariables.CURR_LEVEL, list_levels.get(pos));
                            it_to_ad_act.putExtra(GlobalVariables.CLICKED_SEASON, ""+clicked_season);
                            context.startActivity(it_to_ad_act);
                        }
                        else {
                            context.startActivity(i);
                        }

                    }
                }
            });
        }

    }


    /* -------------Banner Add View Holder---------------*/

    public class BannerAdViewHolder extends RecyclerView.ViewHolder {
        public AdView BannerAdView;

        public BannerAdViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast to AdView, so banner_ad_layout's root view has to
            // be an AdView.
            BannerAdView = (AdView) itemView;
        }
    }


    /* -------------NativeContentAdViewHolder---------------*/

    public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {
        public NativeContentAdView adView;

        public NativeContentAdViewHolder(View itemView) {
            super(itemView);
            adView = (NativeContentAdView) itemView;

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        }
    }


    /* -------------NativeInstallAdViewHolder---------------*/

    public class NativeInstallAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAppInstallAdView adView;

        public NativeInstallAdViewHolder(View itemView) {
            super(itemView);
            adView = (NativeAppInstallAdView) itemView;

            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
            adView.setMediaView(mediaView);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        }
    }


    /**************
     * Create ViewHolder
     * ************/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // getItemViewType only returns these two types, so holder is always set by the switch.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LEVEL_VIEW_TYPE:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.level_item, viewGroup, false);
                holder= new LevelViewHolder(v);
               break;
            case BANNER_AD_VIEW_TYPE:
                View bannerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_layout, viewGroup, false);
                holder =  new BannerAdViewHolder(bannerView);
                break;
        }
        return holder;
    }




    /***************
     * Bind Views
     * **************/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is computed again from the position so the cast below matches the holder made
        // for that row.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case LEVEL_VIEW_TYPE:
                LevelViewHolder myViewHolder = (LevelViewHolder) viewHolder;
                myViewHolder.tvLevelNum.setText(list_levels.get(position));
                myViewHolder.tvPointsEarnedOnLevel.setText(""+list_user_points.get(position));

                boolean isLevelPassed;
                String green, red, skyBlue;
                green=context.getResources().getString(R.string.myColorGreen);
                red=context.getResources().getString(R.string.myColorRed);
                skyBlue=context.getResources().getString(R.string.myColorSkyBlue);
                //check if passed
                int currLev=position + 1 + GlobalVariables.NUM_OF_LEVELS_PER_SEASON*(clicked_season-1);
                if(position+1>3) {
                    currLev--;
                }
                if(position+1>10) {
                    currLev--;
                }
                    if(list_user_passed_levels.contains(currLev)){
                    isLevelPassed=true;
                }
                else {
                    isLevelPassed=false;
                }

                // Holders are reused, so any tint left from a click less than 500 ms earlier is
                // removed before the row is drawn again.
                GradientDrawable drawable = (GradientDrawable) viewHolder.itemView.getBackground();
                drawable.clearColorFilter();
                 // Passed rows show the player's name, an image decoded from the stored bytes and
                 // a green border. Unpassed rows show a language-dependent unknown name, the
                 // placeholder image, a red border and the not-played circle, though the stored
                 // points text is still shown.
                 if(isLevelPassed){
                 // player name
                    myViewHolder.tvPlayerName.setText(list_football_players.get(position));

                    // player pic profile image
                    myViewHolder.civPlayerProfilePic.setImageBitmap(
                                GlobalVariables.getImageFromBytes(list_football_players_images.get(position)));
                    myViewHolder.civPlayerProfilePic.setBorderColor(Color.parseColor(green));

                 // tv points
                     //find out if points show be colored green or red

                     int points = Integer.parseInt(myViewHolder.tvPointsEarnedOnLevel.getText()+"");
                     // Points are read back from the text just set: zero or more picks the win
                     // circle, a negative value the lost circle.
                     if( points>= 0) {
                         GradientDrawable shape =   (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_points_win);
                         myViewHolder.tvPointsEarnedOnLevel.setBackground(shape);
                     }
                     else {
                         GradientDrawable shape =   (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_points_lost);
                         myViewHolder.tvPointsEarnedOnLevel.setBackground(shape);
                     }

                 }
                 //level is not passed
                 else{
                     //player name
                     if(GlobalVariables.getLanguage(context).equals("Eng")){
                         myViewHolder.tvPlayerName.setText("Unknown");
                     }
                     else  if(GlobalVariables.getLanguage(context).equals("Mkd")){
                         myViewHolder.tvPlayerName.setText("Непознат");
                     }


                     //player pic profile image
                     Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.unknown);
                     myViewHolder.civPlayerProfilePic.setImageBitmap(bitmap);
                     myViewHolder.civPlayerProfilePic.setBorderColor(Color.parseColor(red));

                 //tv points
                     GradientDrawable shape =   (GradientDrawable) context.getResources().getDrawable(R.drawable.circle_points_lev_not_played);
                     myViewHolder.tvPointsEarnedOnLevel.setBackground(shape);
                }

             //change level separator color refering to theme
                if (GlobalVariables.getTheme(context).equals("grass_theme"))
                {
                    // The separator colour follows the theme name; a name outside these four
                    // leaves whatever colour the reused view last had.
                    myViewHolder.levelSeparator.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorDarkGreen)));
                }
                if (GlobalVariables.getTheme(context).equals("sky_theme"))
                {
                    myViewHolder.levelSeparator.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorSkyBlue)));
                }
                if (GlobalVariables.getTheme(context).equals("day_theme"))
                {
                    myViewHolder.levelSeparator.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorBlack)));
                }
                if(GlobalVariables.getTheme(context).equals("night_theme"))
                {
                    myViewHolder.levelSeparator.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorWhite)));
                }

                break;

            case BANNER_AD_VIEW_TYPE:
                BannerAdViewHolder bannerViewHolder = (BannerAdViewHolder) viewHolder;
                AdRequest adRequest = new AdRequest.Builder().build();
                // Each bind builds a new request, so a banner row scrolled back into view loads
                // another ad.
                bannerViewHolder.BannerAdView.loadAd(adRequest);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // The count includes the two inserted banner rows.
        return list_levels.size();
    }


}
