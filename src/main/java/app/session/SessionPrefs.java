/*
 * Keeps the app's session data in several named SharedPreferences files: userToken, userDetails,
 * loginData, isLogin, setOfferID, idandkeyforpayment and answersArray. Each method opens its file,
 * then reads or writes fixed keys in it, and every write is committed with apply(), which returns
 * before the disk write finishes. The save methods use fixed key names, but getUserDetails,
 * getPaymentIds and getUserToken take their key names from the caller. A read therefore finds a
 * saved value only when the caller passes the same key the matching save method used. The prefs
 * and editor fields are reassigned on each call and just hold the last file touched.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.Payload;
import com.google.gson.Gson;

import java.util.HashMap;

//THIS CLASS HANDLES ALL PREFERENCE RELATED DATA FROM THE APP
public class SessionPrefs {
    /**
     * Used only by clearPrefs and getAnswersList; the other methods take their own Context
     * argument.
     */
    public final Context context;
    /**
     * Reassigned by every method, so its value only reflects the most recent call.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    //THIS CONSTRUCTOR SAVE CONTEXT
    public SessionPrefs(Context context){
        this.context=context;
    }

    //THIS METHOD CLEAR PREFERENCE DATA
    public final void clearPrefs(String prefsName){
        // prefsName names the file to wipe. Every key in it goes, and other files stay.
        prefs=context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor=prefs.edit();
        // clear() followed by apply() empties the named file in one edit.
        editor.clear();
        editor.apply();
    }

    //THIS METHOD SAVE LOGIN MODEL
    public void saveUserModel(Context context, Payload userModel){
        prefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
        // A local editor is used here, so the shared editor field keeps whatever the previous call
        // left in it.
        SharedPreferences.Editor modelEditor = prefs.edit();
        String model =new Gson().toJson(userModel);

        // The user model shares the userToken file with the token, so clearPrefs("userToken")
        // removes both at once.
        modelEditor.putString("userModel",model).apply();

    }

    //THIS METHOD SAVE USER TOKEN
    public void saveUserToken(Context context,String token){
        prefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // The stored value already carries the header prefix, e.g. token "abc" is saved as "Bearer
        // abc", and an empty token is saved as "Bearer ".
        editor.putString("token","Bearer "+token);
        editor.apply();

    }

    /**
     * The six parameters are key names, not values. To read what saveUserDetails wrote, pass "id",
     * "name", "profileflag", "image", "pilates" and "nutrition". The result map always has those
     * six fixed keys, with "" for any stored key that is absent.
     */
    public HashMap<String,String> getUserDetails(Context context,String idP,String nameP,String profileP,String imageP,String pilatesP,String nutritionP){
        HashMap<String,String>map=new HashMap<>();

        prefs = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        map.put("id", prefs.getString(idP, ""));
        map.put("name", prefs.getString(nameP, ""));
        map.put("profileflag", prefs.getString(profileP, ""));
        map.put("image", prefs.getString(imageP, ""));
        map.put("pilates", prefs.getString(pilatesP, ""));
        map.put("nutrition", prefs.getString(nutritionP, ""));
         return map;
    }

    public void saveUserDetails(Context context,String id,String name,String profile_flag,String profile_image,String pilates_status,String nutritionist_status){
        prefs = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("id",id);
        editor.putString("name",name);
        editor.putString("profileflag",profile_flag);
        editor.putString("image",profile_image);
        editor.putString("pilates",pilates_status);
        editor.putString("nutrition",nutritionist_status);
        editor.apply();
    }

    /**
     * profileflag is kept here in loginData, separately from the copy saveUserDetails writes to
     * userDetails.
     */
    public void saveLoginData(Context context, String email,String profileflag,String role){
        prefs = context.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("email",email);
        editor.putString("profileflag",profileflag);
        editor.putString("role",role);
        editor.apply();
    }

    /**
     * The file and the key are both named isLogin.
     */
    public void saveLoginState(Context context, boolean loggedIn) {
        prefs = context.getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("isLogin", loggedIn);
        editor.apply();
    }

    public void saveOfferDetails(Context context, String offerId, String offerPrice) {
        prefs = context.getSharedPreferences("setOfferID", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("offer_id", offerId);
        editor.putString("offer_price", offerPrice);
        editor.apply();
    }

    /**
     * Joins the four values read with the caller's key names, separated by "/". With nothing
     * stored the result is "///". A caller splitting on "/" gets four parts only when no value
     * contains a slash.
     */
    public String getPaymentIds(Context context,String nutritionIdP,String nutritionKeyP,String PilatesIdP,String PilatesKeyP){
        prefs = context.getSharedPreferences("idandkeyforpayment", Context.MODE_PRIVATE);
        String id1 =prefs.getString(nutritionIdP,"");
        String id2=prefs.getString(nutritionKeyP,"");
        String id3=prefs.getString(PilatesIdP,"");
        String id4=prefs.getString(PilatesKeyP,"");

        return id1+"/"+id2+"/"+id3+"/"+id4;
    }

    /**
     * The stored keys are "loginNutrition", "loginPilates", "transactionNutrition" and
     * "transactionPilates", in argument order. Passing those keys in that order to getPaymentIds
     * returns the four arguments back as id1/id2/id3/id4.
     */
    public void savePaymentDetails(Context context, String nutritionId, String nutritionKey,String PilatesId, String pilatesKey){
        prefs = context.getSharedPreferences("idandkeyforpayment", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("loginNutrition", nutritionId);
        editor.putString("loginPilates", nutritionKey);
        editor.putString("transactionNutrition", PilatesId);
        editor.putString("transactionPilates", pilatesKey);
        editor.apply();
    }

    /**
     * tokenp is the key to read: "token" gives the "Bearer ..." string, and "userModel" gives the
     * Payload JSON. An absent key gives "".
     */
    public String getUserToken(Context context,String tokenp){
        prefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
        return  prefs.getString(tokenp,"");
    }
    /**
     * Returns the raw stored string, or "" when answers_list is absent.
     */
    public String getAnswersList(){
        prefs = context.getSharedPreferences("answersArray", Context.MODE_PRIVATE);
        return  prefs.getString("answers_list","");
    }

}
