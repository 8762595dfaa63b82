/*
 * Room entity for one row of the RankUserDB table. It caches a ranked user's id, name, mail,
 * points, profile image link and raw photo bytes. RankUserDao_Impl reads and writes these fields,
 * some directly and some through the accessors, so each field's column name must stay in step with
 * the SQL there.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase.RankUserDB;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "RankUserDB")
public class RankUserDB {

    /**
     * idFAKE is the table key; while it is 0 the insert binds it through nullif, so SQLite assigns
     * the next value, for example 1 in an empty table.
     */
    @PrimaryKey(autoGenerate = true)
    private int idFAKE;                         // primery key for RankUserDB

    @ColumnInfo(name = "id")
    public String id;

    /**
     * Stored as a BLOB column, and a null array is stored as SQL NULL.
     */
    @ColumnInfo(name="userPhotoData", typeAffinity = ColumnInfo.BLOB)
    public byte[] userPhotoData;

    @ColumnInfo(name = "userProfileImageLink")
    public String userProfileImageLink;

    @ColumnInfo(name = "userName")
    String userName;

    @ColumnInfo(name = "eMail")
    String eMail;

    /**
     * As a primitive int the column is NOT NULL, so every row has points, 0 when never set.
     */
    @ColumnInfo(name = "points")
    int points;


    public int getIdFAKE() {
        return idFAKE;
    }

    public String getId() {
        return id;
    }

    public byte[] getUserPhotoData() {
        return userPhotoData;
    }

    public String getUserProfileImageLink() {
        return userProfileImageLink;
    }

    public String getUserName() {
        return userName;
    }

    public String geteMail() {
        return eMail;
    }

    public int getPoints() {
        return points;
    }

    public void setIdFAKE(int idFAKE) {
        this.idFAKE = idFAKE;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserPhotoData(byte[] userPhotoData) {
        this.userPhotoData = userPhotoData;
    }

    public void setUserProfileImageLink(String userProfileImageLink) {
        this.userProfileImageLink = userProfileImageLink;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // Shows only name and points, so a fresh object prints "*RankUserDB= null points=0".
        return "*RankUserDB= " + this.userName + " points="+ points;
    }
}
