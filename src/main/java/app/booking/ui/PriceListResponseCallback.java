package app.booking.ui;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fmrwellness.ActivityUser.ActivityPrice;

import app.adapter.PricingAdapter;
import app.model.Settings;
import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class PriceListResponseCallback implements f_2<r>  {

    public final ActivityPrice price;

    public PriceListResponseCallback(ActivityPrice activityPrice){

        this.price = activityPrice;
    }

    @Override
    public void a(d<r> call,
                  c0<r> response){

        if(response.a()){

            if(response.b != null){
                price.progressDialog.dismiss();
                Log.e("responsePrice",response.b.toString());
                // Entries are appended to price.pricingItems without clearing it, so a repeated
                // load adds to what is already there.
                l_2 dataArray =
                        response.b.g("data").c();
                for(int i=0;i< dataArray.size();i++){
                    Settings pricingItem = new Settings();
                    r dataObject =
                            dataArray.g(i).d();

                    dataObject.g("id").f();
                    // Settings fields are reused: firstName holds name, lastName price, phone
                    // time, birthDate time_display, avatarUrl type and gender membership.
                    pricingItem.firstName = dataObject.g("name").f();
                    pricingItem.lastName = dataObject.g("price").f();
                    pricingItem.phone = dataObject.g("time").f();
                    pricingItem.birthDate = dataObject.g("time_display").f();
                    pricingItem.avatarUrl = dataObject.g("type").f();
                    pricingItem.gender = dataObject.g("membership").f();

                    price.pricingItems.add(pricingItem);
                }

                String[] staticPrices = {
                        "Pilates Beginner Intro Class",
                        "Pilates Intermediate Intro Class",
                        "Pilates Advanced Intro Class",
                        "Nutrition Intro Class"
                };

                // The four intro classes are added only when callFor is null. They come after the
                // fetched items, each priced "30" with its other fields unset, and the button then
                // reads Back.
                if(price.callFor == null) {
                    // add static intro classes

                    for(int staticPriceIndex = 0 ; staticPriceIndex < staticPrices.length ;
                        staticPriceIndex ++) {
                        String name = staticPrices[staticPriceIndex];
                        Settings pricingItem = new Settings();
                        pricingItem.firstName = name;
                        pricingItem.lastName = "30";
                        price.pricingItems.add(pricingItem);
                    }

                    price.okButton.setText("Back");

                }

                price.recyclerView.setLayoutManager(

                        new LinearLayoutManager(
                                price.getApplicationContext()));

                // The adapter receives callFor as well as the list, so it sees the same value that
                // decided whether intro classes were added.
                price.pricingAdapter = new PricingAdapter(

                        price.getApplicationContext(),
                        price.pricingItems,
                        price.callFor);

                price.recyclerView.setAdapter(price.pricingAdapter);
            }

        }else{

            price.progressDialog.dismiss();
        }

    }

    @Override
    public void b(d<r> call,
                  Throwable t){

        price.progressDialog.dismiss();
    }

}
