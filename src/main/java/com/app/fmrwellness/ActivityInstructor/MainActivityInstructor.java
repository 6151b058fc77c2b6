/*
 * Instructor home screen: a drawer around one fragment frame that shows sessions, availability
 * management or the profile, and that also handles logout. onCreate checks four runtime
 * permissions, reads callfor and selecteddate from the starting intent, fills the drawer header
 * from stored user details and sets up the toolbar toggle. It then routes to the starting tab
 * through onNavigationItemSelected, the same method that drawer taps call. Each route replaces the
 * content of that one frame and closes the drawer.
 */
package com.app.fmrwellness.ActivityInstructor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;

import app.ui.UpdateProfileFragment;
import app.availability.ManageAvailabilityFragment;
import app.availability.SessionListFragment;
import app.session.SessionPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;

public class MainActivityInstructor extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public TextView titleText,navHeaderName;
    public ActionBar actionBar;
    /**
     * Index into the drawer menu of the item shown first: 1 when the screen is opened with callfor
     * "manageavailability", otherwise 0.
     */
    public int startTab = 0;
    public CircleImageView profileImage;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public SessionPrefs preferenceHelper;
    /**
     * selectedDate comes from the "selecteddate" extra and is passed on to the availability
     * fragment; it stays null when that extra is absent.
     */
    public String userName, userImageUrl,selectedDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_instructor);
        int permissionsGranted=0;
        int permissionCamera = ContextCompat.checkSelfPermission(MainActivityInstructor.this, Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(MainActivityInstructor.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission=ContextCompat.checkSelfPermission(MainActivityInstructor.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int micPermission=ContextCompat.checkSelfPermission(MainActivityInstructor.this, Manifest.permission.RECORD_AUDIO);
        // permissionsGranted becomes 1 only when all four permissions are granted.
        if (permissionCamera== PackageManager.PERMISSION_GRANTED && readStoragePermission==PackageManager.PERMISSION_GRANTED && writeStoragePermission==PackageManager.PERMISSION_GRANTED && micPermission==PackageManager.PERMISSION_GRANTED) {
            permissionsGranted=1;
        }
        // The request runs only when something is missing and the system would show no rationale
        // for any of the four; if any one of them needs a rationale, nothing is requested here.
        if(permissionsGranted==0&&(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)&&!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)&&!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)))
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO},
                    1);
            // User interaction result is obtained on onRequestPermissionsResult method
        }
        Intent intent = getIntent();
        String call_for = intent.getStringExtra("callfor");
        // Only these two callfor values change anything; for any other value startTab stays 0 and
        // selectedDate stays null.
        if(call_for.equals("manageavailability")){
            selectedDate=intent.getStringExtra("selecteddate");
            startTab=1;
        }
        else if (call_for.equals("upcoming")){
            startTab=0;
        }

        preferenceHelper = new SessionPrefs(MainActivityInstructor.this);
        // Of the six returned entries, only name and image are used, both for the drawer header.
        HashMap<String, String> userDetails = preferenceHelper.getUserDetails(MainActivityInstructor.this,"id", "name","profileimage", "image", "pilates","nutrition");
        userName=userDetails.get("name");
        userImageUrl=userDetails.get("image");

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleText = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = drawer.findViewById(R.id.nav_view);


        View headerview = navigationView.getHeaderView(0);
        profileImage = headerview.findViewById(R.id.profileimage);
        navHeaderName = headerview.findViewById(R.id.name);

        navHeaderName.setText(userName);
        // The header picture is loaded only for a non-empty URL, and without a fade; otherwise the
        // layout's own image stays.
        if (userImageUrl != null && !userImageUrl.isEmpty()) {
            RequestCreator request = Picasso.get().load(userImageUrl);
            request.noFade();
            request.into(profileImage, null);
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.logoColor));
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // This first commit shows a session list with no arguments; the call to
        // onNavigationItemSelected below replaces it with the fragment for startTab.
        SessionListFragment fragment = new SessionListFragment();
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.dashborad_frame, fragment);
        fragmentTransaction.commit();

        // actionBar must be set before onNavigationItemSelected runs, because that method sets its
        // title.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        titleText.setText("Sessions");
        NavigationView navigation_view = findViewById(R.id.nav_view);
        navigation_view.getMenu().getItem(startTab).setChecked(true);
        // Calling the handler directly sends the first screen through the same path as a drawer
        // tap. The listener is attached only afterwards, so the menu does not trigger this call.
        onNavigationItemSelected(navigation_view.getMenu().getItem(startTab));
        navigation_view.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode ,String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            boolean allPermissionsGranted = true;
            // Every result must be granted. An empty results array, as when the request is
            // interrupted, leaves the flag true and shows no toast.
            for (int grantResult : grantResults) {
                allPermissionsGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (!allPermissionsGranted) {
                Toast.makeText(this,"Permission Required",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.i("menuitem",""+item);
        int id = item.getItemId();
        actionBar.setTitle(item.getTitle());
        if (id == R.id.menu_upcoming_session) {
            titleText.setText("Sessions");
            SessionListFragment fragment = new SessionListFragment();
            Bundle arguments = new Bundle();
            // The session list learns which kind to show from the "type" argument.
            arguments.putString("type","upcoming");
            fragment.setArguments(arguments);
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.dashborad_frame, fragment);
            fragmentTransaction.commit();
        } else if (id == R.id.menu_manage_availability) {
            titleText.setText("Manage Availability");
            Fragment fragment = new ManageAvailabilityFragment();
            Bundle arguments = new Bundle();
            // Passes on the date received from the intent, which may be null.
            arguments.putString("selecteddate",selectedDate);
            fragment.setArguments(arguments);
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.dashborad_frame, fragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.menu_profile) {
            titleText.setText("My Profile");
            UpdateProfileFragment fragment = new UpdateProfileFragment();
            fragmentManager=getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.dashborad_frame, fragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.menu_logout) {
            // These four prefs files are cleared before returning to sign-in; finish drops this
            // screen from the back stack.
            preferenceHelper.clearPrefs("loginData");
            preferenceHelper.clearPrefs("userToken");
            preferenceHelper.clearPrefs("stripeKeyandId");
            preferenceHelper.clearPrefs("userDetails");
            Intent i = new Intent(MainActivityInstructor.this, ActivitySignIn.class);
            startActivity(i);
            finish();
        }

        // Reached after every branch, logout included.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
