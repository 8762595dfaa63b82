/*
 * Lists store items, each showing an image, a quantity and a price in ad coins. Tapping an item
 * opens a confirmation dialog that repeats those values. On Yes, if the user has enough coins, it
 * starts ServiceAdStoreInventoryUpdate with the new coin total and the item counts, one of them
 * raised by the item's quantity. With too few coins it only shows a toast. All totals are read
 * from the User given to the constructor.
 */
package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroren.guessthefootballplayerrussianedition.Activities.AdStoreActivity;
import com.zalroren.guessthefootballplayerrussianedition.Activities.StoreItemModel;
import com.zalroren.guessthefootballplayerrussianedition.DataBaseUser.User;
import com.zalroren.guessthefootballplayerrussianedition.GlobalVariables;
import com.zalroren.guessthefootballplayerrussianedition.R;
import com.zalroren.guessthefootballplayerrussianedition.services.ServiceAdStoreInventoryUpdate;

import java.util.List;

public class AdapterStoreItem extends RecyclerView.Adapter<AdapterStoreItem.ViewHolder> {
    private Context context;
    /**
     * Each StoreItemModel supplies resId, quantity and price. resId also decides which inventory
     * count a purchase raises.
     */
    List<StoreItemModel> list_data;

    /**
     * Source of the current coin and item totals from which the values sent to the service are
     * computed.
     */
    User user;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivItem;
        TextView tvQuantity;
        TextView tvPrice;

        public ViewHolder(View itemView) {
            super(itemView);

            ivItem = (ImageView)itemView.findViewById(R.id.ivItem);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks on a holder that is not bound to a row (NO_POSITION) open no dialog.
                    // pos is final so the dialog's Yes listener can read the item later.
                    final int pos = getAdapterPosition();
                    if(pos!=RecyclerView.NO_POSITION) {
                        AlertDialog.Builder confirmBuyItemAlertBuilder = new AlertDialog.Builder(context);

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialogView = inflater.inflate(R.layout.dialog_buy_ad_item_confirmation, null);

                        TextView tvConfirmPurchase = (TextView) dialogView.findViewById(R.id.tvConfirmPurchase);

                        String btnYesText = "";
                        String btnNoText = "";
                        // Only "Eng" and "Mkd" set the dialog text and the button labels.
                        if (GlobalVariables.getLanguage(context).equals("Eng")) {
                            tvConfirmPurchase.setText("Do you want to buy this item?");
                            btnYesText = "Yes";
                            btnNoText = "No";
                        } else if (GlobalVariables.getLanguage(context).equals("Mkd")) {
                            tvConfirmPurchase.setText("Дали сакаш да го купиш ова?");
                            btnYesText = "Да";
                            btnNoText = "Не";
                        }

                        // With setCancelable(false), the back key cannot close the dialog, so it
                        // ends only through Yes or No.
                        confirmBuyItemAlertBuilder.setView(dialogView)
                                .setCancelable(false)
                                .setPositiveButton(btnYesText, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        //Do purchase
                                        int userCurrCoins = user.getAd_coins();
                                        int intemQuantity = list_data.get(pos).quantity;
                                        int priceItem = list_data.get(pos).price;
                                        // A purchase that leaves exactly zero coins is allowed.
                                        // Example: with 100 coins, a bomb item priced 30 with
                                        // quantity 5 and 2 bombs owned sends 70 coins, 7 bombs and
                                        // the unchanged bulb and hammer counts.
                                        if(userCurrCoins-priceItem>=0) {
                                            Intent service = new Intent(context, ServiceAdStoreInventoryUpdate.class);
                                            service.putExtra(AdStoreActivity.UPDATE_AD_COINS, userCurrCoins - priceItem); //decrease coins

                                            // Each matching branch sends all three counts and
                                            // raises only the count whose drawable equals resId.
                                            // An item with any other resId sends only the new coin
                                            // total.
                                            if(list_data.get(pos).resId==R.drawable.bomb_icon) {
                                                service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, user.getAd_bomb_count() + intemQuantity);
                                                service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, user.getAd_ligh_bulb_count()); //same values
                                                service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT, user.getAd_hammer_count()); //same values
                                            }
                                            if(list_data.get(pos).resId==R.drawable.light_bulb) {
                                                service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, user.getAd_bomb_count()); //same values
                                                service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, user.getAd_ligh_bulb_count() + intemQuantity);
                                                service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT, user.getAd_hammer_count()); //same values
                                            }
                                            if(list_data.get(pos).resId==R.drawable.hammer_icon) {
                                                service.putExtra(AdStoreActivity.UPDATE_AD_BOMB_COUNT, user.getAd_bomb_count()); //same values
                                                service.putExtra(AdStoreActivity.UPDATE_AD_LIGHT_BULB_COUNT, user.getAd_ligh_bulb_count()); //same values
                                                service.putExtra(AdStoreActivity.UPDATE_AD_HAMMER_COUNT, user.getAd_hammer_count() + intemQuantity);
                                            }
                                            // Only the computed totals are sent; this adapter
                                            // changes neither the User object nor list_data.
                                            context.startService(service);
                                        }
                                        else
                                        {
                                            if (GlobalVariables.getLanguage(context).equals("Eng")) {
                                                Toast.makeText(context,"Not enought Ad Coins!", Toast.LENGTH_SHORT).show();
                                            } else if (GlobalVariables.getLanguage(context).equals("Mkd")) {
                                                Toast.makeText(context,"Немаш доволно парички!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setNegativeButton(btnNoText, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        // The custom view is filled after the builder is set up but before create.
                        // This works because the builder holds this same dialogView instance.
                        ImageView ivBuyItem = (ImageView) dialogView.findViewById(R.id.ivBuyItem);
                        TextView tvBuyItemQuantity = (TextView) dialogView.findViewById(R.id.tvBuyItemQuantity);
                        TextView tvBuyItemPrice = (TextView) dialogView.findViewById(R.id.tvBuyItemPrice);
                        ivBuyItem.setImageResource(list_data.get(pos).resId);
                        tvBuyItemQuantity.setText(""+list_data.get(pos).quantity);
                        tvBuyItemPrice.setText(""+list_data.get(pos).price);

                        AlertDialog confirmBuyItemAlert = confirmBuyItemAlertBuilder.create();
                        //Set Dialog to sub parts of screen
                        WindowManager.LayoutParams nlParam = confirmBuyItemAlert.getWindow().getAttributes();
                        nlParam.y = 150; // initial Y position of the dialog
                        confirmBuyItemAlert.getWindow().setAttributes(nlParam);

                        confirmBuyItemAlert.show();

                    }
                }
            });
        }
    }

    public AdapterStoreItem(Context context, List<StoreItemModel> list_data, User user) {
        this.context = context;
        this.list_data = list_data;
        this.user = user;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_item,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterStoreItem.ViewHolder holder, int position) {

        // Quantity and price become text by string concatenation; for example, quantity 5 shows
        // "5".
        holder.ivItem.setImageResource(list_data.get(position).resId);
        holder.tvQuantity.setText(""+list_data.get(position).quantity);
        holder.tvPrice.setText(""+list_data.get(position).price);
    }

    @Override
    public int getItemCount() {
        return list_data.size();
    }
}
