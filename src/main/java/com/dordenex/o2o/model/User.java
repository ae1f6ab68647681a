/*
 * Models a logged-in user, with profile fields and optional finance account details, read from a
 * JSON object and passed between components as a Parcelable. The JSON constructor requires the
 * profile keys and isfinance, and takes accountID, name and type only when present. writeToParcel
 * and the Parcel constructor handle nine strings and one int in one fixed order.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {
    private String uid;
    private String userName;
    private String userPicDefault;
    private String userPicBig;
    private String userPhone;
    private String userPic;

    /**
     * An int read from the JSON "isfinance" key; the code gives no meaning to particular values.
     */
    private int     uIsfinance;
    private String uFinAccountID;
    private String uFinName;
    private String uFinType;

    /**
     * Throws JSONException if uid, uname, login, avatar_middle, avatar_big, avatar or isfinance is
     * missing.
     */
    public User(JSONObject userObj) throws JSONException {
        setUid(userObj.getString("uid"));
        setUserName(userObj.getString("uname"));
        // The "login" value is stored as the phone number.
        setUserPhone(userObj.getString("login"));
        setUserPic(userObj.getString("avatar_middle"));
        setUserPicBig(userObj.getString("avatar_big"));
        setUserPicDefault(userObj.getString("avatar"));

        // getInt also accepts a numeric string such as "1", but throws for a non-numeric value.
        setuIsfinance(userObj.getInt("isfinance"));
        // The three finance keys are optional; any that is absent leaves its field null.
        if(userObj.has("accountID"))
            setuFinAccountID(userObj.getString("accountID"));
        if(userObj.has("name"))
            setuFinName(userObj.getString("name"));
        if(userObj.has("type"))
            setuFinType(userObj.getString("type"));
    }

    public String getUserPicBig() {
        return userPicBig;
    }

    public void setUserPicBig(String userPicBig) {
        this.userPicBig = userPicBig;
    }

    public String getUserPicDefault() {
        return userPicDefault;
    }

    public void setUserPicDefault(String userPicDefault) {
        this.userPicDefault = userPicDefault;
    }


    public int getuIsfinance() {
        return uIsfinance;
    }

    public void setuIsfinance(int uIsfinance) {
        this.uIsfinance = uIsfinance;
    }

    public String getuFinAccountID() {
        return uFinAccountID;
    }

    public void setuFinAccountID(String uFinAccountID) {
        this.uFinAccountID = uFinAccountID;
    }

    public String getuFinName() {
        return uFinName;
    }

    public void setuFinName(String uFinName) {
        this.uFinName = uFinName;
    }

    public String getuFinType() {
        return uFinType;
    }

    public void setuFinType(String uFinType) {
        this.uFinType = uFinType;
    }

    public String getUid() {

        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(userPhone);
        dest.writeString(userPic);
        dest.writeString(userPicBig);
        dest.writeString(userPicDefault);
        // The int sits between the strings, so the reader must call readInt at this exact position
        // or every later field shifts.
        dest.writeInt(uIsfinance);
        dest.writeString(uFinAccountID);
        dest.writeString(uFinName);
        dest.writeString(uFinType);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }
    };

    /**
     * Mirrors writeToParcel: six strings, one int, then three strings, read in the same order they
     * were written.
     */
    public User(Parcel in) {
        uid = in.readString();
        userName = in.readString();
        userPhone = in.readString();
        userPic = in.readString();
        userPicBig = in.readString();
        userPicDefault = in.readString();
        uIsfinance = in.readInt();
        uFinAccountID = in.readString();
        uFinName =in.readString();
        uFinType = in.readString();
    }
}
