/*
 * Keeps a static reference to the running Application, set in onCreate, so other code can reach it
 * through getInstance.
 */
package com.app.fmrwellness;

import android.app.Application;

public class InternetMyApplication extends Application {


    public static InternetMyApplication mInstance;

    public static synchronized InternetMyApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
    }

}
