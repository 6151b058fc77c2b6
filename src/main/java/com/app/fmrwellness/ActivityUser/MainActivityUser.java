/*
 * Hosts the signed-in user's main screen: a toolbar, a navigation drawer whose header shows the
 * stored name and photo, and a frame (dashborad_frame) whose fragment is swapped as the user
 * navigates. onCreate reads the launching intent's callfor extra to pick a starting menu position
 * and loads the token and user details from SessionPrefs. It then adds a SelectionFragment and
 * runs that position through onNavigationItemSelected as if it had been tapped. Last, it queues a
 * membership-plan request whose callback is handed this activity. Menu choices either replace the
 * frame's fragment, start another activity, or clear the login prefs. onBackPressed closes the
 * drawer, pops the fragment back stack, or sends the user to the home screen, in that order.
 */
package com.app.fmrwellness.ActivityUser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.UpdateProfileFragment;
import app.api.ApiService;
import app.booking.ui.AppointmentClickListener;
import app.booking.ui.MembershipPlanCallback;
import app.booking.ui.SelectionFragment;
import app.booking.ui.SessionListFragment;
import app.model.Settings;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MainActivityUser extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public FragmentManager fragmentmanager;
    /**
     * Reassigned for each fragment swap, so it holds only the last transaction begun; it is
     * committed right away and not reused.
     */
    public FragmentTransaction fragmentTransaction = null;
    /**
     * A position within the drawer menu, not a menu id; onCreate sets it from callfor:
     * pilatetraining gives 1, favorites 4, library 5, offer 6, and anything else 0.
     */
    public int selectedIndex = 0;
    /**
     * Filled from the pricingData extra only when callfor is pilatetraining; otherwise it stays
     * null, and Gson turns a null into the JSON text "null" when it is packed into a fragment's
     * pricing argument.
     */
    public Settings pricingData = null;
    public SessionPrefs sessionManager;
    public String userId, userName, userImage, token;
    public TextView tv_title, txt_name;
    public ImageView imgLogo, imgTime;
    public CircleImageView profileimageview;
    public int backPressCount = 0;
    public String membershipPlanFlag = "0";
    /**
     * Shown at the end of onCreate, just before the membership request is queued; it cannot be
     * cancelled by the user, and this class itself does not hide it.
     */
    public ProgressDialog progressDialog;
    public NavigationView navigationView;
    /**
     * Assigned in onCreate before the first call to onNavigationItemSelected, which needs it to
     * set the title.
     */
    public androidx.appcompat.app.ActionBar actionBar;


    /**
     * Dispatches on the item id. Home restores the logo toolbar and puts a fresh SelectionFragment
     * in the frame. Appointment, and pilates when the intent has flagPilates, put a
     * SessionListFragment there and push it on the back stack. My account puts in the profile
     * fragment without stacking it. Logout clears the login prefs and finishes, and the other
     * items start their own activities.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        // Set for every item, including those that open another activity, so the title changes
        // here even when the user leaves this screen.
        actionBar.setTitle(menuItem.getTitle());
        if (id != R.id.menu_home) {
            if (id == R.id.menu_pilates) {
                tv_title.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.GONE);
                imgTime.setVisibility(View.GONE);
                tv_title.setText("Pilate Training");
                // Only the presence of flagPilates is checked, not its value; without it the
                // pilates item opens the preview screen with callfor pilatetraining instead of the
                // session list.
                if (getIntent().hasExtra("flagPilates")) {
                    Bundle bundle = new Bundle();
                    // The pricing travels as a JSON string, because a Bundle argument cannot carry
                    // the Settings object directly here.
                    bundle.putString("pricing", new com.google.gson.Gson().toJson(pricingData));
                    // The same fragment class serves both pilates and appointments; this "No",
                    // against "Yes" in the appointment branch, is what tells them apart.
                    bundle.putString("isAppointment", "No");
                    SessionListFragment trainingList = new SessionListFragment();
                    trainingList.setArguments(bundle);
                    fragmentmanager = getSupportFragmentManager();
                    fragmentTransaction = fragmentmanager.beginTransaction();
                    fragmentTransaction.replace(R.id.dashborad_frame, trainingList);
                    // Stacking the entry lets onBackPressed pop back to the previous fragment
                    // instead of going to the home screen.
                    fragmentTransaction.addToBackStack("pilate");
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent(MainActivityUser.this, ActivityPreviewNPR.class);
                    intent.putExtra("callfor", "pilatetraining");
                    startActivity(intent);
                }
            } else if (id == R.id.menu_nutrition_performance) {
                Intent intent = new Intent(MainActivityUser.this, ActivityPreviewNPR.class);
                intent.putExtra("callfor", "performance");
                startActivity(intent);
            } else if (id == R.id.menu_nutrition_recovery) {
                Intent intent = new Intent(MainActivityUser.this, ActivityPreviewNPR.class);
                intent.putExtra("callfor", "recovery");
                startActivity(intent);
            } else if (id == R.id.menu_price) {
                Intent intent = new Intent(MainActivityUser.this, ActivityPrice.class);
                startActivity(intent);
            } else if (id == R.id.menu_appointment) {
                tv_title.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.GONE);
                imgTime.setVisibility(View.GONE);
                tv_title.setText("Appointment");
                Bundle bundle = new Bundle();
                bundle.putString("pricing", new com.google.gson.Gson().toJson(pricingData));
                bundle.putString("isAppointment", "Yes");
                SessionListFragment trainingList = new SessionListFragment();
                trainingList.setArguments(bundle);
                fragmentmanager = getSupportFragmentManager();
                fragmentTransaction = fragmentmanager.beginTransaction();
                fragmentTransaction.replace(R.id.dashborad_frame, trainingList);
                // Uses the same "pilate" back-stack name as the pilates branch, so both kinds of
                // entry look alike on the stack.
                fragmentTransaction.addToBackStack("pilate");
                fragmentTransaction.commit();
            } else if (id == R.id.menu_membership) {
                Intent intent = new Intent(MainActivityUser.this, ActivityMembership.class);
                startActivity(intent);
            } else if (id == R.id.menu_intro_class) {
                Intent intent = new Intent(MainActivityUser.this, ActivityIntroBookSession.class);
                startActivity(intent);
            } else if (id == R.id.menu_library) {
                startActivity(new Intent(MainActivityUser.this, ActivityLibrary.class));
            } else if (id == R.id.menu_feedback) {
                startActivity(new Intent(MainActivityUser.this, ActivityFeedback.class));
            } else if (id == R.id.menu_subscription) {
                startActivity(new Intent(MainActivityUser.this, ActivitySubscriptionPlan.class));
            } else if (id == R.id.menu_my_account) {
                tv_title.setVisibility(View.VISIBLE);
                imgLogo.setVisibility(View.GONE);
                imgTime.setVisibility(View.GONE);
                tv_title.setText("My Profile");
                fragmentmanager = getSupportFragmentManager();
                fragmentTransaction = fragmentmanager.beginTransaction();
                UpdateProfileFragment profileFragment = new UpdateProfileFragment();
                fragmentTransaction.replace(R.id.dashborad_frame, profileFragment);
                // This replacement is not stacked, so Back from the profile pops an earlier
                // stacked entry if there is one, or else takes the exit path in onBackPressed.
                fragmentTransaction.commit();
            } else if (id == R.id.menu_logout) {
                // These four prefs files are cleared whole; "userToken" holds the token read in
                // onCreate, so it goes too. Other prefs files are kept.
                sessionManager.clearPrefs("loginData");
                sessionManager.clearPrefs("userToken");
                sessionManager.clearPrefs("stripeKeyandId");
                sessionManager.clearPrefs("userDetails");
                startActivity(new Intent(MainActivityUser.this, ActivitySignIn.class));
                // Finishing removes this screen, so Back from the sign-in screen does not return
                // to a logged-out dashboard.
                finish();
            }
        } else {
            tv_title.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            imgTime.setVisibility(View.VISIBLE);
            fragmentmanager = getSupportFragmentManager();
            fragmentTransaction = fragmentmanager.beginTransaction();
            SelectionFragment fragment = new SelectionFragment();
            // Home is not stacked either; it simply replaces whatever fragment the frame holds.
            fragmentTransaction.replace(R.id.dashborad_frame, fragment);
            fragmentTransaction.commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Runs after every branch, including logout after finish() has been called.
        drawer.closeDrawer(Gravity.START);
        // Returning true lets the drawer show the item as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // popBackStack is asynchronous; it removes the most recent stacked list fragment
                // and restores the fragment it replaced.
                getSupportFragmentManager().popBackStack();
            } else {
                // backPressCount only ever increases. Once the warning toast has shown, every later back
                // press at this level goes to the home screen without finishing the activity.
                if (backPressCount >= 1) {
                    // The launcher is brought forward rather than calling finish(), so this
                    // activity stays in its task and is shown again on return.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                } else {
                    Toast.makeText(MainActivityUser.this, "Press the back button once again to close " +
                            "the application.", Toast.LENGTH_SHORT).show();
                    backPressCount++;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_user);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        int permissionCamera = androidx.core.content.ContextCompat.checkSelfPermission(MainActivityUser.this,
                Manifest.permission.CAMERA);
        int permissionStorageR = androidx.core.content.ContextCompat.checkSelfPermission(MainActivityUser.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorageW = androidx.core.content.ContextCompat.checkSelfPermission(MainActivityUser.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = androidx.core.content.ContextCompat.checkSelfPermission(MainActivityUser.this,
                Manifest.permission.RECORD_AUDIO);

        // All four must be granted; a single missing one leads to the request path below.
        boolean flagCheckPermission = permissionCamera == PackageManager.PERMISSION_GRANTED
                && permissionStorageR == PackageManager.PERMISSION_GRANTED &&
                permissionStorageW == PackageManager.PERMISSION_GRANTED
                && permissionAudio == PackageManager.PERMISSION_GRANTED;
        if (!flagCheckPermission) {
            // The request is sent only when all four rationale checks return false; if any returns true,
            // nothing is requested here.
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(MainActivityUser.this,
                    Manifest.permission.CAMERA) && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(MainActivityUser.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale
                    (MainActivityUser.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) && !androidx.core.app.ActivityCompat
                    .shouldShowRequestPermissionRationale(MainActivityUser.this,
                            Manifest.permission.RECORD_AUDIO)) {

                // Permission is not granted
                androidx.core.app.ActivityCompat.requestPermissions(MainActivityUser.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                        1);
            }
        }
        // The launching intent must carry callfor, because callFor is dereferenced without a null
        // check.
        String callFor = getIntent().getStringExtra("callfor");
        // The fail extra defaults to 0 when it is absent; only the value 3 shows the text extra as
        // a long toast.
        int failCode = getIntent().getIntExtra("fail", 0);
        String failMessage = getIntent().getStringExtra("text");
        if (failCode == 3) {
            Toast.makeText(MainActivityUser.this, failMessage, Toast.LENGTH_LONG).show();
        }
        // Example: callfor "library" sets selectedIndex to 5, and item 5 of the drawer menu is
        // then checked and handled as a tap further down.
        if (callFor.equals("pilatetraining")) {
            selectedIndex = 1;
            // Gson returns null for a null string, so a missing pricingData extra leaves
            // pricingData null.
            pricingData = new com.google.gson.Gson().
                    fromJson(getIntent().getStringExtra("pricingData"), Settings.class);
        } else {
            if (callFor.equals("favorites")) {
                selectedIndex = 4;
            } else {
                if (callFor.equals("library")) {
                    selectedIndex = 5;
                } else {
                    if (callFor.equals("offer")) {
                        selectedIndex = 6;
                    } else {
                        selectedIndex = 0;
                    }
                }
            }
        }
        sessionManager = new SessionPrefs
                (MainActivityUser.this);
        // Kept for the membership request queued at the end of onCreate.
        token = sessionManager.getUserToken(this, "token");
        // Of the keys requested, only id, name and image are read below; the header photo comes
        // from the image key.
        HashMap<String, String> user = sessionManager.getUserDetails(this, "id",
                "name", "profileimage", "image", "pilates", "nutrition");
        userId = user.get("id");
        userName = user.get("name");
        userImage = user.get("image");

        Toolbar toolbar = findViewById(R.id.toolbar);
        tv_title = toolbar.findViewById(R.id.toolbar_title);
        imgLogo = toolbar.findViewById(R.id.img_logo);
        imgTime = toolbar.findViewById(R.id.img_time);
        setSupportActionBar(toolbar);
        tv_title.setVisibility(View.GONE);
        imgLogo.setVisibility(View.VISIBLE);
        imgTime.setVisibility(View.VISIBLE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = drawer.findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        profileimageview = headerView.findViewById(R.id.profileimage);
        txt_name = headerView.findViewById(R.id.name);
        txt_name.setText(userName);
        // Picasso is used only for a non-null, non-empty URL; otherwise the header image keeps
        // whatever the layout gives it.
        if (userImage != null) {
            if (!userImage.isEmpty()) {
                com.squareup.picasso.RequestCreator imageRequest = Picasso.get().
                        load(userImage);
                imageRequest.noFade();
                imageRequest.into(profileimageview, null);
            }
        }
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.logoColor));
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        fragmentmanager = getSupportFragmentManager();
        fragmentTransaction = fragmentmanager.beginTransaction();
        SelectionFragment fragment = new SelectionFragment();
        // add, not replace, because the frame is empty on first creation; every later swap uses
        // replace.
        fragmentTransaction.add(R.id.dashborad_frame, fragment);
        fragmentTransaction.commit();

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        NavigationView navigation = findViewById(R.id.nav_view);
        // getItem takes a position, so selectedIndex must be less than the menu's item count or
        // this call fails.
        navigation.getMenu().getItem(selectedIndex).setChecked(true);
        // The handler is called directly so that the starting screen gets the same setup as a tap.
        // For index 0 this replaces the SelectionFragment just added with a new one. If the item
        // at that position opens an activity, that activity starts from inside onCreate.
        onNavigationItemSelected(navigation.getMenu().getItem(selectedIndex));
        // The listener is attached only after the programmatic call above.
        navigation.setNavigationItemSelectedListener(this);

        imgTime.setOnClickListener(new AppointmentClickListener(MainActivityUser.this));
        progressDialog.show();

        ApiService apiService =
                RetrofitFactory.createRetrofit().create(ApiService.class);
        // enqueue runs the request off the main thread; the response is handled by
        // MembershipPlanCallback, which receives this activity.
        apiService.getMembershipPlanUser(token, userId).enqueue(new MembershipPlanCallback(MainActivityUser.this));

    }


    /**
     * Handles only request code 1, which onCreate uses. The grant results are combined with AND,
     * so one denial shows the toast. For example, GRANTED, DENIED, GRANTED, GRANTED gives false.
     * With an empty array the loop never runs, flagPermission stays true, and no toast appears.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean flagPermission = true;
            // If request is cancelled, the result arrays are empty.
            for (int grantResult : grantResults) {

                flagPermission &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (!flagPermission) {
                Toast.makeText(MainActivityUser.this,
                        "Permission Required",
                        Toast.LENGTH_LONG).show();

            }
        }
    }

}
