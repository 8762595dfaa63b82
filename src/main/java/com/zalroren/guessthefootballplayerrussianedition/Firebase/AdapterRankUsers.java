/*
 * Shows ranked users in a RecyclerView list. The constructor reverses the given list in place, so
 * its last entry becomes row 0 with rank 1. onBindViewHolder fills each recycled row with name,
 * points, rank and photo. It also sets a green photo border for the top row, a divider color for
 * the current theme, and a background highlight when the row's eMail equals the address set
 * through setCurrUserMail. Every visual property is set on both branches of each check, because
 * holders are reused across positions.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB.RankUserDB;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

public class AdapterRankUsers extends RecyclerView.Adapter<AdapterRankUsers.ViewHolder> {
    private Context context;
    /**
     * The caller's list reference is kept, not copied, so the reversal is visible to the caller.
     * Later changes to that list appear here once the adapter is notified.
     */
    List<RankUserDB> list_rank_users;
    /**
     * While this is null, no row is highlighted and every row gets the plain background.
     */
    String currUserMail = null;

    public AdapterRankUsers(Context context, List<RankUserDB> list_rank_users) {
        this.context = context;
        this.list_rank_users = list_rank_users;
        // If the list arrives ordered by rising points, for example 10, 20, 30, the rows show 30,
        // 20, 10 with ranks 1, 2, 3.
        Collections.reverse(list_rank_users);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_item_high_score, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvUserName.setText(list_rank_users.get(position).getUserName() + "");
        holder.tvUserPoints.setText(list_rank_users.get(position).getPoints() + "");
        // Rank is the 1-based adapter position: position 0 shows "1", position 4 shows "5".
        holder.tvRankingNum.setText((position + 1) + "");
        if (list_rank_users.get(position).getUserPhotoData() != null) {
            // Stored photo bytes are decoded to a bitmap by HighScoreActivity.getImageFromBytes on
            // every bind.
            holder.civPlayerProfilePic.setImageBitmap(HighScoreActivity.getImageFromBytes((list_rank_users.get(position).getUserPhotoData())));
        } else {
            // a recycled row would otherwise keep the previous user's photo
            holder.civPlayerProfilePic.setImageResource(R.mipmap.ic_launcher_round);
        }
        // Only the first row gets the green border; all others are explicitly reset to white so a
        // recycled top row loses it.
        if (position == 0) {
            holder.civPlayerProfilePic.setBorderColor(Color.parseColor(context.getResources().getString(R.string.myColorGreen)));
        } else {
            holder.civPlayerProfilePic.setBorderColor(Color.parseColor(context.getResources().getString(R.string.myColorWhite)));
        }
        //получим тему приложения:
        if (GlobalVariables.getTheme(context).equals("sky_theme"))
            holder.view_divider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorDarkBlue)));
        else if (GlobalVariables.getTheme(context).equals("grass_theme"))
            holder.view_divider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorOrange)));
        else if (GlobalVariables.getTheme(context).equals("day_theme"))
            holder.view_divider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorBlack)));
        else if (GlobalVariables.getTheme(context).equals("night_theme"))
            holder.view_divider.setBackgroundColor(Color.parseColor(context.getResources().getString(R.string.myColorWhite)));

        // The highlight is chosen by exact eMail match with the address given to setCurrUserMail.
        // Divider colors above use the theme name, and an unknown theme leaves the divider
        // unchanged.
        if (currUserMail != null) {
            if (list_rank_users.get(position).geteMail().equals(currUserMail)) {
                //подкрасим бэкграунд текущего пользователя цветом темы
                Drawable dr = context.getResources().getDrawable(R.drawable.ranking_item_bg_drawable);
                // newDrawable followed by mutate gives this row its own drawable state. Without
                // it, the color filter would be shared by every view using the same resource.
                Drawable.ConstantState constantState = dr.getConstantState();
                Drawable drwNewCopy = constantState.newDrawable();
                drwNewCopy = drwNewCopy.mutate();
                // The cast requires the ranking item background resource to be a GradientDrawable;
                // any other drawable type throws ClassCastException.
                GradientDrawable newDr = (GradientDrawable) drwNewCopy;

                if (GlobalVariables.getTheme(context).equals("sky_theme")) {
                    // SRC mode replaces the background's pixels with the theme's highlight color.
                    // If the theme matches none of the four names, the copy is set without a
                    // filter.
                    newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorBabyBlue)), PorterDuff.Mode.SRC);

                } else if (GlobalVariables.getTheme(context).equals("grass_theme")) {
                    newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorLightOrange)), PorterDuff.Mode.SRC);

                } else if (GlobalVariables.getTheme(context).equals("day_theme")) {
                    newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorTransBlack)), PorterDuff.Mode.SRC);

                } else if (GlobalVariables.getTheme(context).equals("night_theme")) {
                    newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorTransWhite)), PorterDuff.Mode.SRC);

                }
                holder.root_ranking_item.setBackground(newDr);

            } else {
                // Non-matching rows also get a fresh copy, so a recycled row that was highlighted
                // for the current user does not keep that color.
                Drawable dr = context.getResources().getDrawable(R.drawable.ranking_item_bg_drawable);
                Drawable.ConstantState constantState = dr.getConstantState();
                Drawable drwNewCopy = constantState.newDrawable();
                drwNewCopy = drwNewCopy.mutate();
                GradientDrawable newDr = (GradientDrawable) drwNewCopy;
                //восстановим свет
                newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorYellow)), PorterDuff.Mode.CLEAR);
                holder.root_ranking_item.setBackground(newDr);
            }
        } else {
            //восстановим свет
            Drawable dr = context.getResources().getDrawable(R.drawable.ranking_item_bg_drawable);
            Drawable.ConstantState constantState = dr.getConstantState();
            Drawable drwNewCopy = constantState.newDrawable();
            drwNewCopy = drwNewCopy.mutate();
            GradientDrawable newDr = (GradientDrawable) drwNewCopy;
            newDr.setColorFilter(Color.parseColor(context.getResources().getString(R.string.myColorYellow)), PorterDuff.Mode.CLEAR);
            holder.root_ranking_item.setBackground(newDr);
        }
    }


    @Override
    public int getItemCount() {
        return list_rank_users.size();
    }

    /**
     * Looks up the child views once per inflated row, so onBindViewHolder only sets values on
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //поля
        public TextView tvUserName;
        public TextView tvUserPoints;
        public TextView tvRankingNum;
        public CircleImageView civPlayerProfilePic;
        public View view_divider;
        public RelativeLayout root_ranking_item;


        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvUserPoints = (TextView) itemView.findViewById(R.id.tvUserPoints);
            tvRankingNum = (TextView) itemView.findViewById(R.id.tvRankingNum);
            civPlayerProfilePic = (CircleImageView) itemView.findViewById(R.id.civPlayerProfilePic);
            view_divider = itemView.findViewById(R.id.view_divider);
            root_ranking_item = (RelativeLayout) itemView.findViewById(R.id.root_ranking_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                    }
                }
            });

        }
    }

    /**
     * Rows that are already bound change only when they are rebound, for example after the caller
     * notifies the adapter of a data change.
     */
    public void setCurrUserMail(String currUserMail) {
        this.currUserMail = currUserMail;
    }
}
