package com.zalroren.guessthefootballplayerrussianedition.Firebase.ApiGetRankUserProfilePhoto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of a profile-photo answer: {"entry": {"gphoto$thumbnail": {"$t": link},
 * "gphoto$nickname": {"$t": name}, "gphoto$user": {"$t": id}}}. The JSON keys are the field
 * names, and a missing key leaves its field null.
 */
public class RetrievedConfigDataModel {
    @SerializedName("entry")
    @Expose
    private Entry entry;

    public Entry getEntry() {
        return entry;
    }

    public static class Entry {
        @SerializedName("gphoto$thumbnail")
        @Expose
        private Text gphoto$thumbnail;
        @SerializedName("gphoto$nickname")
        @Expose
        private Text gphoto$nickname;
        @SerializedName("gphoto$user")
        @Expose
        private Text gphoto$user;

        public Text getGphoto$thumbnail() {
            return gphoto$thumbnail;
        }

        public Text getGphoto$nickname() {
            return gphoto$nickname;
        }

        public Text getGphoto$user() {
            return gphoto$user;
        }
    }

    /**
     * A value wrapped as {"$t": value}.
     */
    public static class Text {
        @SerializedName("$t")
        @Expose
        private String $t;

        public String get$t() {
            return $t;
        }
    }
}
