/*
 * Builds ActivityPrice's pricing list from a reply whose data field is an array of price objects.
 * Each object becomes a Settings item, stored in the members named firstName, lastName, phone,
 * birthDate, avatarUrl and gender. When price.callFor is null, it appends four intro classes
 * priced "30" and relabels the OK button "Back". It then binds pricingItems and callFor to a new
 * PricingAdapter on recyclerView.
 */
package app.booking.ui;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fmrwellness.ActivityUser.ActivityPrice;

import app.adapter.PricingAdapter;
import app.model.Settings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class PriceListResponseCallback implements Callback<JsonObject>  {

    public final ActivityPrice price;

    public PriceListResponseCallback(ActivityPrice activityPrice){

        this.price = activityPrice;
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                  Response<JsonObject> response){

        if(response.isSuccessful()){

            if(response.body() != null){
                price.progressDialog.dismiss();
                Log.e("responsePrice",response.body().toString());
                // Each element must be an object whose name, price, time, time_display, type and
                // membership fields can be read as strings.
                JsonArray dataArray =
                        response.body().get("data").getAsJsonArray();
                for(int i=0;i< dataArray.size();i++){
                    Settings pricingItem = new Settings();
                    JsonObject dataObject =
                            dataArray.get(i).getAsJsonObject();

                    dataObject.get("id").getAsString();
                    pricingItem.firstName = dataObject.get("name").getAsString();
                    // Example: {"name":"Single","price":"45","time":"60",...} gives firstName
                    // "Single", lastName "45" and phone "60". The price always ends up in
                    // lastName, which other code reads as the amount.
                    pricingItem.lastName = dataObject.get("price").getAsString();
                    pricingItem.phone = dataObject.get("time").getAsString();
                    pricingItem.birthDate = dataObject.get("time_display").getAsString();
                    pricingItem.avatarUrl = dataObject.get("type").getAsString();
                    pricingItem.gender = dataObject.get("membership").getAsString();

                    // Items are appended to whatever pricingItems already holds, since this method
                    // never clears it.
                    price.pricingItems.add(pricingItem);
                }

                String[] introClassNames = {
                        "Pilates Beginner Intro Class",
                        "Pilates Intermediate Intro Class",
                        "Pilates Advanced Intro Class",
                        "Nutrition Intro Class"
                };

                // Intro classes are added only when callFor is null, and after the server items,
                // so they come last in the list.
                if(price.callFor == null) {
                    // add static intro classes

                    for(int staticPriceIndex = 0 ; staticPriceIndex < introClassNames.length ;
                        staticPriceIndex ++) {
                        String name = introClassNames[staticPriceIndex];
                        Settings pricingItem = new Settings();
                        pricingItem.firstName = name;
                        // Intro items set only the name and a price of "30"; their other Settings
                        // fields stay at their defaults.
                        pricingItem.lastName = "30";
                        price.pricingItems.add(pricingItem);
                    }

                    price.okButton.setText("Back");

                }

                price.recyclerView.setLayoutManager(

                        new LinearLayoutManager(
                                price.getApplicationContext()));

                // callFor is passed through unchanged, including null.
                price.pricingAdapter = new PricingAdapter(

                        price.getApplicationContext(),
                        price.pricingItems,
                        price.callFor);

                price.recyclerView.setAdapter(price.pricingAdapter);
            }

        }else{

            // An error status closes the dialog without touching the list or the adapter.
            price.progressDialog.dismiss();
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call,
                  Throwable t){

        // A failure only closes the dialog; the list stays as it was.
        price.progressDialog.dismiss();
    }

}
