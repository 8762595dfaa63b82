/*
 * Plain holder for a user's name, mail, points and id, with getters and setters for each field;
 * toString shows only the name and points.
 */
package com.zalroren.guessthefootballplayerrussianedition.Firebase;

public class UserFirebase {
    private String UserName;
    private String eMail;
    private int points;
    private String id;

    public UserFirebase(String UserName, String eMail, int points, String id) {
        this.UserName = UserName;
        this.eMail = eMail;
        this.points = points;

        this.id = id;
    }
    /**
     * Leaves the strings null and points at 0 for callers that fill the fields through the
     * setters.
     */
    public UserFirebase(){

    }

    public String getUserName() {
        return UserName;
    }

    public String geteMail() {
        return eMail;
    }

    public int getPoints() {
        return points;
    }

    public String getId() {
        return id;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // For a default object this gives "*UserFirebase UserName=null points=0".
        return "*UserFirebase " + "UserName="+UserName+ " points="+ points;
    }
}
