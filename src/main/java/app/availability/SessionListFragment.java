/*
 * Lists an instructor's sessions under three tabs (pending, upcoming and previous) in one
 * RecyclerView. onCreateView reads the token and instructor id from SessionPrefs, starts the
 * pending load, then wires up the three tab views and swipe-to-refresh. Each load shows the shared
 * progress dialog and enqueues a Retrofit call. On a 200 response with a body, it clears the
 * shared sessions list, rebuilds it from the response's data array and installs a new adapter
 * tagged with the tab name, or shows the no-data text when the array is empty. selectedTab
 * remembers the last tab clicked, so a refresh reloads that tab.
 */
package app.availability;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.R;

import app.adapter.InstructorSessionAdapter;
import app.api.ApiService;
import app.model.InstructorSession;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the three tab views; onClick tells them apart by view id.
 */
public class SessionListFragment extends Fragment implements View.OnClickListener {

    public View rootview;
    public TextView txtPrevious,txtpending,txtNoData,txtupcoming;
    public RecyclerView sessionlist;
    public InstructorSessionAdapter sessionAdapter;
    /**
     * Shared by all three loads. Each successful response clears and refills this same list, and
     * every adapter built here is handed this list, so one tab's rows are replaced once another
     * tab's response arrives.
     */
    public final ArrayList<InstructorSession> sessions=new ArrayList<>();
    public SessionPrefs sp;
    /**
     * selectedTab holds "pending", "upcoming" or "previous". Only onCreateView and onClick set it,
     * and the refresh listener switches on it.
     */
    public String idInstructor,token,selectedTab;
    /**
     * One dialog serves every load: each load calls show, and its callback dismisses it.
     */
    public ProgressDialog pg;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.activity_upcoming_session,container,false);
        // The dialog must exist before loadPendingSessions below, which calls pg.show(). It is not
        // cancelable, so it stays up until a callback dismisses it or the list is left.
        pg=new ProgressDialog(getActivity());
        pg.setMessage("Loading Data...");
        pg.setCancelable(false);

        sp=new SessionPrefs(getActivity());
        token=sp.getUserToken(getActivity(),"token");
        // Six keys are requested, but only "id" is used here.
        HashMap<String,String> map=sp.getUserDetails(getActivity(),"id","name","profileflag","image","pilates","nutrition");
        idInstructor=map.get("id");
        // Matches the load started on the next line, so a swipe refresh before any tab click
        // reloads pending.
        selectedTab="pending";
        // Called before the views below are looked up. This works because the enqueued callback
        // runs later on the main thread, after onCreateView has returned and the view fields are
        // set.
        loadPendingSessions(token,idInstructor);

        txtupcoming=rootview.findViewById(R.id.txt_upcoming);
        txtpending=rootview.findViewById(R.id.txt_pending);
        txtPrevious=rootview.findViewById(R.id.txt_previous);
        txtNoData=rootview.findViewById(R.id.txt_no_data);
        sessionlist=rootview.findViewById(R.id.list_session);
        swipeRefreshLayout=rootview.findViewById(R.id.swiperefresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        sessionlist.setLayoutManager(linearLayoutManager);
        txtupcoming.setOnClickListener(this);
        txtpending.setOnClickListener(this);
        txtPrevious.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the modal dialog that the load shows serves
                // as the progress indicator instead.
                swipeRefreshLayout.setRefreshing(false);
                // There is no default case, since selectedTab only ever holds the three values
                // matched here.
                switch (selectedTab){
                    case "upcoming":
                    loadUpcomingSessions(token,idInstructor);
                    break;
                    case "pending":
                    loadPendingSessions(token,idInstructor);
                    break;
                    case "previous":
                    loadPreviousSessions(token,idInstructor);
                    break;
                }
            }
        });

        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // closed while its activity still has the window; a load that ends later finds it closed
        pg.dismiss();
    }

    /**
     * Fetches pending appointments, whose rows are tagged "pending" for the adapter. A non-200 or
     * bodyless response only dismisses the dialog and leaves the list and views as they were.
     */
    public final void loadPendingSessions(String token, String idInstructor) {
        pg.show();

        ApiService apiService= RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.getPendingAppointmentInstructor(token,idInstructor).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first, so the dialog closes on every response, including a non-200 one
                // that skips the parsing below.
                pg.dismiss();
                // Logs "null" when the body is absent, since string concatenation turns a null
                // reference into that text.
                Log.i("responsepending",response.body()+"");

                if(response.code()==200 && response.body()!=null){
                    // Clearing happens only after a good response, so a failed or rejected load
                    // leaves the earlier rows on screen.
                    sessions.clear();
                    // Every entry must carry status, id, available_time and a user name (email and
                    // phone read as "" when absent or JSON-null); else Gson throws, and none of the
                    // parsed rows are shown.
                    JsonArray ja=response.body().get("data").getAsJsonArray();

                    for(int i=0;i<ja.size();i++){
                        JsonObject obj=ja.get(i).getAsJsonObject();
                        // getAsString turns numeric JSON values into text, so an id of 42 arrives
                        // as "42".
                        String status=obj.get("status").getAsString();
                        String id=obj.get("id").getAsString();

                        JsonObject time=obj.get("available_time").getAsJsonObject();
                        // Shadows the parameter: this is the instructor id from the entry's
                        // available_time, and it is the one passed to InstructorSession.
                        String idInstructor=time.get("instructor_id").getAsString();
                        String schedule=time.get("schedule_day").getAsString();
                        String timestart=time.get("time_start").getAsString();
                        String timeEnd=time.get("time_end").getAsString();

                        JsonObject user=obj.get("user").getAsJsonObject();
                        String name=user.get("name").getAsString();
                        String email=user.get("email") instanceof JsonPrimitive ? user.get("email").getAsString() : "";
                        String phone=user.get("phone") instanceof JsonPrimitive ? user.get("phone").getAsString() : "";

                        // Uses the nine-argument form, which carries no rooms.
                        InstructorSession s=new InstructorSession(id,idInstructor,name,email,phone,schedule,timestart,timeEnd,status);
                        sessions.add(s);
                    }
                    // An empty data array, such as {"data":[]}, leaves the list empty and shows
                    // the no-data text instead.
                    if(sessions.size()>0){
                        txtNoData.setVisibility(View.GONE);
                        sessionlist.setVisibility(View.VISIBLE);

                        // A fresh adapter is set on each load, and its first argument tells it
                        // which tab's rows it holds.
                        sessionAdapter=new InstructorSessionAdapter("pending",sessions);
                        sessionlist.setAdapter(sessionAdapter);

                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        sessionlist.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,final Throwable t) {
                // A list left meanwhile has closed its dialog and has no activity for the message.
                if (!isAdded()) return;
                pg.dismiss();
                // The empty-string prefix makes a null exception message show as the text "null"
                // instead of failing.
                Toast.makeText(getActivity(),""+t.getMessage(),Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Follows the same flow and entry shape as loadPendingSessions, against the
     * previous-appointments call; the adapter is tagged "previous".
     */
    public final void loadPreviousSessions(String token, String idInstructor) {
        pg.show();

        ApiService apiService= RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.getPreviousAppointmentInstructor(token,idInstructor).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pg.dismiss();
                Log.i("responseprevious",response.body()+"");

                if(response.code()==200 && response.body()!=null){
                    sessions.clear();
                    // "data" must be a JSON array; any other shape makes getAsJsonArray throw
                    // before the list is refilled.
                    JsonArray ja=response.body().get("data").getAsJsonArray();

                    for(int i=0;i<ja.size();i++){
                        JsonObject obj=ja.get(i).getAsJsonObject();

                        String status=obj.get("status").getAsString();
                        String id=obj.get("id").getAsString();


                        JsonObject time=obj.get("available_time").getAsJsonObject();
                        String idInstructor=time.get("instructor_id").getAsString();
                        String schedule=time.get("schedule_day").getAsString();
                        String timestart=time.get("time_start").getAsString();
                        String timeEnd=time.get("time_end").getAsString();

                        JsonObject user=obj.get("user").getAsJsonObject();
                        String name=user.get("name").getAsString();
                        String email=user.get("email") instanceof JsonPrimitive ? user.get("email").getAsString() : "";
                        String phone=user.get("phone") instanceof JsonPrimitive ? user.get("phone").getAsString() : "";

                        InstructorSession s=new InstructorSession(id,idInstructor,name,email,phone,schedule,timestart,timeEnd,status);
                        sessions.add(s);
                    }
                    if(sessions.size()>0){
                        txtNoData.setVisibility(View.GONE);
                        sessionlist.setVisibility(View.VISIBLE);
                        sessionAdapter=new InstructorSessionAdapter("previous",sessions);
                        sessionlist.setAdapter(sessionAdapter);

                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        sessionlist.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,final Throwable t) {
                if (!isAdded()) return;
                pg.dismiss();
                Toast.makeText(getActivity(),""+t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Like loadPendingSessions, but each entry also carries a rooms array, which is parsed into a
     * nested list of InstructorSession objects.
     */
    public final void loadUpcomingSessions(final String token, final String idInstructor) {
        // Uses the same shared dialog as the other loads, so it is shown again even if an earlier
        // load is still in flight.
        pg.show();

        ApiService apiService= RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.getUpcomingAppointmentInstructor(token,idInstructor).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Here the log comes before the dismiss; either order closes the dialog on every
                // response.
                Log.i("responseupcomingsession",response.body()+"");
                pg.dismiss();

                if(response.code()==200 && response.body()!=null){
                    sessions.clear();
                    JsonArray ja=response.body().get("data").getAsJsonArray();

                    for(int i=0;i<ja.size();i++){
                        JsonObject obj=ja.get(i).getAsJsonObject();
                        String status=obj.get("status").getAsString();
                        String id=obj.get("id").getAsString();

                        JsonObject time=obj.get("available_time").getAsJsonObject();
                        String idInstructor=time.get("instructor_id").getAsString();
                        String schedule=time.get("schedule_day").getAsString();
                        String timestart=time.get("time_start").getAsString();
                        String timeEnd=time.get("time_end").getAsString();

                        JsonObject user=obj.get("user").getAsJsonObject();
                        String name=user.get("name").getAsString();
                        String email=user.get("email") instanceof JsonPrimitive ? user.get("email").getAsString() : "";
                        String phone=user.get("phone") instanceof JsonPrimitive ? user.get("phone").getAsString() : "";


                        // Each entry must carry a rooms key holding an array, possibly empty. A
                        // missing key makes obj.get return null, and the getAsJsonArray call then
                        // throws. An empty array leaves this list empty, and the session is still
                        // added with it.
                        ArrayList<InstructorSession> rooms=new ArrayList<InstructorSession>();
                        JsonArray rs=obj.get("rooms").getAsJsonArray();
                        if(rs.size()!=0){
                            for(int j=0;j<rs.size();j++){
                                // Each room needs id, sid, uniqueName, token_instructor and
                                // status. There is no instanceof guard here, so a JSON null in any
                                // of them makes getAsString throw.
                                JsonObject r=rs.get(j).getAsJsonObject();
                                String rid=r.get("id").getAsString();
                                String sid=r.get("sid").getAsString();
                                String uniqueName=r.get("uniqueName").getAsString();
                                String token_instructor=r.get("token_instructor").getAsString();
                                String rstatus=r.get("status").getAsString();

                                // The five-argument form is used only for rooms nested inside a
                                // session.
                                InstructorSession room=new InstructorSession(rid,sid,uniqueName,token_instructor,rstatus);
                                rooms.add(room);
                            }
                        }

                        // The ten-argument form attaches the parsed rooms list to the session.
                        InstructorSession s=new InstructorSession(id,idInstructor,name,email,phone,schedule,timestart,timeEnd,status,rooms);
                        sessions.add(s);
                    }
                    if(sessions.size()>0){
                        txtNoData.setVisibility(View.GONE);
                        sessionlist.setVisibility(View.VISIBLE);

                        sessionAdapter=new InstructorSessionAdapter("upcoming",sessions);
                        sessionlist.setAdapter(sessionAdapter);

                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        sessionlist.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,final Throwable t) {
                if (!isAdded()) return;
                pg.dismiss();
                Toast.makeText(getActivity(),""+t.getMessage(),Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The default branch leaves this unassigned, but it returns before the assignment at the
        // end, so selectedTab keeps its value for clicks on any other view.
        String selectTab;
        switch (v.getId()){
            case R.id.txt_upcoming:
                // The load is only enqueued here, so starting it before restyling the tabs does
                // not delay the restyle.
                loadUpcomingSessions(token,idInstructor);
                selectTab="upcoming";

                // The chosen tab gets black text on the custom_bg_change_page background tinted
                // white, and the other two get white text on a transparent background; each case
                // repeats this pattern for its own tab.
                txtupcoming.setTextColor(Color.BLACK);
                txtupcoming.setBackgroundResource(R.drawable.custom_bg_change_page);
                txtupcoming.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));

                txtpending.setTextColor(Color.WHITE);
                txtpending.setBackgroundColor(Color.TRANSPARENT);
                txtPrevious.setTextColor(Color.WHITE);
                txtPrevious.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.txt_pending:
                loadPendingSessions(token,idInstructor);
                selectTab="pending";

                txtupcoming.setBackgroundColor(Color.TRANSPARENT);
                txtupcoming.setTextColor(Color.WHITE);

                txtpending.setTextColor(Color.BLACK);
                txtpending.setBackgroundResource(R.drawable.custom_bg_change_page);
                txtpending.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));


                txtPrevious.setTextColor(Color.WHITE);
                txtPrevious.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.txt_previous:
                loadPreviousSessions(token,idInstructor);
                selectTab="previous";

                txtupcoming.setBackgroundColor(Color.TRANSPARENT);
                txtupcoming.setTextColor(Color.WHITE);
                txtpending.setBackgroundColor(Color.TRANSPARENT);
                txtpending.setTextColor(Color.WHITE);

                txtPrevious.setTextColor(Color.BLACK);
                txtPrevious.setBackgroundResource(R.drawable.custom_bg_change_page);
                txtPrevious.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
                break;
            default:
                return;
        }
        // Set as soon as a tab is clicked, before its response arrives, so a refresh during a load
        // already targets the new tab.
        selectedTab=selectTab;
    }

}
