/*
 * Holds one store entry as a quantity, a price and a resource id, set by a package-private
 * constructor and left publicly writable.
 */
package com.zalroren.guessthefootballplayerrussianedition.Activities;

public class StoreItemModel {

    public int quantity;
    public int price;
    public int resId;

    StoreItemModel(int quantity, int price, int resId){
        this.quantity = quantity;
        this.price = price;
        this.resId = resId;
    }

}
