/*
 * Stores one dream (date, feeling, color, theme and description) as a Parse object and can also
 * pass it between Android components as a Parcel. The setters normalise their input: feeling is
 * clamped to 0..7, theme and color are lowercased and replaced by the first list entry when
 * unknown, and the description is also split into a sorted, de-duplicated word list under
 * "descsearch". The resource getters map stored values onto parallel arrays by index. The static
 * query helpers keep only the current user's dreams, newest first, and fetch 150 at a time before
 * passing the combined list to the caller's callback.
 */
package com.belrozo.dreamapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belrozo.dreamapp.R;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@ParseClassName("Dream")
public class Dream extends ParseObject implements Parcelable {
    // Possible theme values for a dream
    static final String[] themeList = {"adventure", "crime", "drama", "horror", "other"};
    // The index of a color in this list must be same as the list of colorCodes
    static final String[] colorList = {"red", "yellow", "green", "blue", "pink", "black"};
    /**
     * getColorCode relies on this array sharing its indices with colorList, so "blue" at index 3
     * gives "#0000FF".
     */
    static final String[] colorCodes = {"#FF0000", "#FFFF00", "#00FF00", "#0000FF", "#FF00FF", "#000000"};
    // The index of a resource in this list must be same as the list of colors
    static final int[] colorRes = {R.drawable.color_1_red, R.drawable.color_2_yellow, R.drawable.color_3_green,
        R.drawable.color_4_blue, R.drawable.color_5_pink, R.drawable.color_6_black};

    /**
     * Indexed by feeling minus one, so feeling 1 uses index 0; only five images exist.
     */
    static final int[] feelingres = {R.drawable.feeling1, R.drawable.feeling2, R.drawable.feeling3,
            R.drawable.feeling4, R.drawable.feeling5};

    /**
     * Parallel to themeList; getThemeResource looks up the theme's index and reads it here.
     */
    static final int[] themeres = {R.drawable.theme_adventure, R.drawable.theme_crime, R.drawable.theme_drama,
            R.drawable.theme_horror, R.drawable.theme_other};

    /**
     * These getters return the arrays themselves, so writing into a returned array changes the
     * table for every Dream.
     */
    public static String[] getThemeList(){return themeList;}
    public static String[] getColorList(){return colorList;}
    public static String[] getColorCodes(){return colorCodes;}
    public static int[] getColorResources(){return colorRes;}
    public static int[] getThemeResources(){return themeres;}
    public static int[] getFeelingResources(){return feelingres;}

    public Dream(){
        // Constructors without argument need to present to allow creation by parse library
    }

    /**
     * Theme, color and description are lowercased or measured, so a null for any of them throws
     * NullPointerException; the new ACL grants access to the current user.
     */
    public Dream(Date date, int feeling, String color, String theme, String description){
        setDate(date);
        setFeeling(feeling);
        setColor(color);
        setTheme(theme);
        setDescription(description);
        put("user", ParseUser.getCurrentUser());
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        setACL(acl);
    }

    public void resetUser(){
        put("user", ParseUser.getCurrentUser());
    }


    public int getFeeling(){
        return getInt("feeling");
    }

    /**
     * For example, 9 is stored as 7 and -2 as 0. Only values 1 to 5 have their own image.
     */
    public void setFeeling(int feeling){
        if(feeling < 0)
            feeling = 0;
        else if(feeling > 7)
            feeling = 7;
        put("feeling", feeling);
    }

    public Date getDate(){
        return super.getDate("date");
    }

    public void setDate(Date date){
        put("date", date);
    }

    /**
     * For example, "Horror" becomes "horror", while "comedy" is logged and stored as "adventure".
     */
    public void setTheme(String theme){
        String s = theme.toLowerCase();
        if(!Arrays.asList(themeList).contains(s)) {
            Log.d("dreams", "Theme mismatch, got " + s); // You shouldn't get a mismatch
            s = themeList[0];
        }
        put("theme", s);
    }

    public String getTheme(){
        return getString("theme");
    }

    public String getColor(){
        return getString("color");
    }


    /**
     * Unlike the resource getters, an unknown color falls back to white rather than to the first
     * entry.
     */
    public String getColorCode(){
        for(int i = 0; i < colorList.length; i++){
            if(colorList[i].equals(getString("color"))){
                return colorCodes[i];
            }
        }
        return "#FFFFFF"; // If not found, make it white
    }

    public int getColorResource(){
        for(int i = 0; i < colorList.length; i++){
            if(colorList[i].equals(getString("color"))){
                return colorRes[i];
            }
        }
        return colorRes[0];
    }

    public int getThemeResource(){
        for(int i = 0; i < themeList.length; i++){
            if(themeList[i].equals(getString("theme"))){
                return themeres[i];
            }
        }
        return themeres[0];
    }

    /**
     * For example, feeling 3 gives feelingres[2], while 0, 6 or 7 give feelingres[0].
     */
    public int getFeelingResource(){
        // Feeling values 1 to the number of images map to an image each
        // Check for outside bounds and return lowest allowable value
        if(getInt("feeling") > feelingres.length || getInt("feeling") <= 0)
            return feelingres[0];
        return feelingres[getInt("feeling")-1];
    }

    public void setColor(String color){
        String s = color.toLowerCase();
        if(!Arrays.asList(colorList).contains(s)) {
            Log.d("dreams", "Color mismatch, got " + s); // You shouldn't get a mismatch
            s = colorList[0];
        }
        put("color", s);
    }

    public String getDescription(){
        return getString("description");
    }

    public void setDescription(String description){
        put("description", description);
        // Old terms are removed first so that a changed description does not keep stale words.
        remove("descsearch");
        if(description.length() != 0) {

            String temp = description.replaceAll("[^A-Za-z0-9 ]", "");
            String[] arr = temp.toLowerCase().split(" ");
            Arrays.sort(arr);
            ArrayList<String> passme = new ArrayList<>();
            // Punctuation was stripped above, so this starting value cannot equal any word.
            String prev = "!!!!";
            for (String s : arr) {
                if (!s.equals(prev))
                    passme.add(s);
                prev = s;
            }
            addAll("descsearch", passme);
        }else{
            // An empty description is stored as a single empty term.
            add("descsearch", "");
        }
    }


    // For intent parcelables
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in the order the Parcel constructor reads them back. The user and ACL
        // are not written.
        out.writeInt(getFeeling());
        // The GMT string keeps only whole seconds, so any milliseconds are lost.
        out.writeString(getDate().toGMTString());
        out.writeString(getTheme());
        out.writeString(getColor());
        out.writeString(getDescription());
    }

    /**
     * Each value goes back through its setter, so it is normalised again and descsearch is
     * rebuilt.
     */
    private Dream(Parcel in){
        setFeeling(in.readInt());
        setDate(new Date(in.readString()));
        setTheme(in.readString());
        setColor(in.readString());
        setDescription(in.readString());
    }

    public static final Parcelable.Creator<Dream> CREATOR = new Parcelable.Creator<Dream>(){
        @Override
        public Dream createFromParcel(Parcel in){
            return new Dream(in);
        }

        @Override
        public Dream[] newArray(int size){
            return new Dream[size];
        }
    };

    @Override
    public String toString(){
        return String.format("Dream(%d, %s, %s, %s, %s)", getFeeling(), getDate().toGMTString(),
                getColor(), getTheme(), getDescription());
    }

    /**
     * The query passed in is changed, since its limit and skip are set here.
     */
    public static void getAllFromQuery(final ParseQuery<Dream> q, final FindCallback<Dream> callback){
        q.setLimit(150);
        // Keeps fetching pages until a page comes back smaller than the limit
        q.findInBackground(new FindCallback<Dream>() {
            // Each later page is requested with this same callback (this), so skipped and
            // allObjects carry over from page to page.
            int skipped = 0;
            List<Dream> allObjects = new ArrayList<>();
            @Override
            public void done(List<Dream> objects, ParseException e){
                // On an error, objects is null and any pages already gathered are dropped.
                if(objects == null){
                    callback.done(objects, e);
                }else{
                    allObjects.addAll(objects);
                    Log.d("dreams", "Found "+objects.size()+" limit is "+q.getLimit()+" already skipped "+skipped);
                    // For example, 320 matches arrive as 150, 150 and 20, with skipped going 0,
                    // 150, 300, and the callback receives all 320.
                    if(objects.size() == q.getLimit()){
                        skipped += q.getLimit();
                        q.setSkip(skipped);
                        q.findInBackground(this);
                    }else {
                        callback.done(allObjects, e);
                    }
                }
            }
        });
    }

    public static void getMatchingDreamsInBackground(String search, final FindCallback<Dream> callback){
        // Search text is normalised the same way as descsearch so the terms compare equal; runs of
        // spaces give no empty term.
        // whereContainsAll needs every term to be present.
        String[] parts = search.replaceAll("[^A-Za-z0-9 ]", "").toLowerCase().trim().split(" +");
        ParseQuery<Dream> q = new ParseQuery<>(Dream.class);
        q.whereEqualTo("user", ParseUser.getCurrentUser());
        q.whereContainsAll("descsearch", Arrays.asList(parts));
        q.orderByDescending("date");
        getAllFromQuery(q, callback);
    }

    /**
     * Returns the current user's dreams with no text filter, newest first.
     */
    public static void getAllDreamInBackground(FindCallback<Dream> callback){
        ParseQuery<Dream> q = new ParseQuery<>(Dream.class);
        q.whereEqualTo("user", ParseUser.getCurrentUser());
        q.orderByDescending("date");
        getAllFromQuery(q, callback);
    }
}
