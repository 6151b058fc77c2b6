/*
 * Shows one row per Plan session: its status, date, start and end times in 12-hour form, type and
 * notes, and a nested list of its comma-separated video links. For the "upcoming" type, a join
 * area appears when one of the row's rooms is "in-progress". Its button calls startVideoCall,
 * which starts VideoCallActivity with that room's sid, access token and unique name. The context
 * comes from onCreateViewHolder, so binding and calls rely on a holder having been created first.
 * index is shared by all rows and written by both onBindViewHolder and startVideoCall.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import app.model.Plan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Adapter class extends with RecyclerView Adapter
// And View Holder
// Class to create adapter with view holder
public class SessionAdapter extends RecyclerView.Adapter {

  /**
   * Null until the first onCreateViewHolder call sets it from the parent view.
   */
  public Context context;
  public String type;
  public ArrayList<Plan> sessions;
  public String roomId = "";
  public String uniqueName = "";
  /**
   * Shared by every row. It holds the room position last written by whichever row was bound or
   * clicked most recently.
   */
  public int index;
  public String accessToken;

  /**
   * Parses a 24-hour "HH:mm:ss" time and formats it as "hh:mm a"; for example, "14:05:00" gives
   * "02:05 PM" in an English locale. Input that fails to parse gives "".
   */
  public final String formatTime(String time) {
    SimpleDateFormat sdf;
    SimpleDateFormat df;
    Date remindTime = null;

    sdf = new SimpleDateFormat("HH:mm:ss");
    df = new SimpleDateFormat("hh:mm a");
    try {
      remindTime = sdf.parse(time);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    if (remindTime != null) {
      return df.format(remindTime);
    }
    return "";
  }

  /**
   * context is not set here; onCreateViewHolder supplies it.
   */
  public SessionAdapter(String type, ArrayList<Plan> sessions) {
    this.sessions = sessions;
    this.type = type;
  }

  public static class SessionViewHolder extends RecyclerView.ViewHolder {

    public TextView status;
    public TextView date;
    public TextView startTime;
    public TextView endTime;
    public TextView sessionType;
    public TextView notes;
    public RecyclerView videos;
    public Button joinButton;
    public LinearLayout joinLayout;

    public SessionViewHolder(View itemView) {
      super(itemView);
      status = itemView.findViewById(R.id.session_status);
      date = itemView.findViewById(R.id.session_date);
      startTime = itemView.findViewById(R.id.session_start_time);
      endTime = itemView.findViewById(R.id.session_end_time);
      sessionType = itemView.findViewById(R.id.session_type);
      notes = itemView.findViewById(R.id.session_notes);
      videos = itemView.findViewById(R.id.session_videos);
      joinButton = itemView.findViewById(R.id.btn_join);
      joinLayout = itemView.findViewById(R.id.lay_btn_join);
    }
  }

  @Override
  public int getItemCount() {
    return sessions.size();
  }

  @Override
  public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // get the context and inflater
    context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    // Inflate the custom layout
    View view = inflater.inflate(R.layout.session_list, parent, false);

    // Return a new holder instance
    SessionViewHolder viewHolder = new SessionViewHolder(view);
    return viewHolder;
  }

  public void startVideoCall(int position, View view) {
    // index is this row's last room found "in-progress", as the row's bind found it.
    for (int i = 0; i < sessions.get(position).rooms.size(); i++) {
      if (sessions.get(position).rooms.get(i).roomStatus.equalsIgnoreCase("in-progress")) index = i;
    }
    // When no room is "in-progress", index keeps the value an earlier bind or call left, and that
    // room's data is used.
    this.accessToken = sessions.get(position).rooms.get(index).accessToken;
    this.roomId = sessions.get(position).rooms.get(index).roomSid;
    this.uniqueName = sessions.get(position).rooms.get(index).uniqueName;

    // callFrom is "user" for every call started from this adapter.
    Intent call = new Intent(context, VideoCallActivity.class);
    call.putExtra("roomid", this.roomId);
    call.putExtra("accesstoken", this.accessToken);
    call.putExtra("unique_name", this.uniqueName);
    call.putExtra("callFrom", "user");
    context.startActivity(call);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    SessionViewHolder holder = (SessionViewHolder) viewHolder;

    // Both times are reformatted before display, so a bad value shows as an empty string.
    String time = sessions.get(position).startTime;
    String endTime = sessions.get(position).endTime;
    time = formatTime(time);
    endTime = formatTime(endTime);
    // Get the data model based on position
    String status = sessions.get(position).status;

    // The parsed date is only logged. The row shows scheduleDay unchanged.
    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    Date srcDt;
    try {
      srcDt = sdfs.parse(sessions.get(position).scheduleDay);
      Log.e("date", srcDt + "");
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Only the "upcoming" type touches joinLayout; other types keep the visibility the view
    // already had.
    if (type.equals("upcoming")) {
      if (sessions.get(position).rooms.size() != 0) {
        for (int i = 0; i < sessions.get(position).rooms.size(); i++) {
          // When several rooms are "in-progress", index ends on the last one. The first room sets
          // the visibility; a later "in-progress" room shows the button, and no later one hides it.
          if (sessions.get(position).rooms.get(i).roomStatus.equalsIgnoreCase("in-progress")) {
            this.index = i;
            holder.joinLayout.setVisibility(View.VISIBLE);
          } else if (i == 0) {
            holder.joinLayout.setVisibility(View.GONE);
          }
        }
      } else {
        // A session with no rooms never shows the join area.
        holder.joinLayout.setVisibility(View.GONE);
      }
    }

    // Any other status leaves the text color the view already had, which on a reused holder is the
    // previous row's color.
    if (sessions.get(position).status.equalsIgnoreCase("accepted")) {
      holder.status.setTextColor(Color.parseColor("#FF3700B3"));
    } else if (sessions.get(position).status.equalsIgnoreCase("pending")) {
      holder.status.setTextColor(Color.parseColor("#2e3192"));
    }

    // Example: "a,b" gives two links and "a" gives one. split with limit 0 drops trailing empties,
    // so "a,b," also gives two; an empty string gives none.
    ArrayList<String> links = new ArrayList<>();
    String videoLinks = sessions.get(position).videoLinks;
    if (!videoLinks.isEmpty()) {
      if (videoLinks.contains(",")) {
        String[] listItems = videoLinks.split("[,]", 0);
        for (String listItem : listItems) {
          links.add(listItem);
        }
      } else {
        links.add(videoLinks);
      }
    } else {
      Log.e("TAG", "NO VIDEO LINKS: ");
    }

    RecyclerView videos = holder.videos;
    // A new nested adapter is built on every bind and replaces the holder's previous one.
    VideoLinkAdapter adapter = new VideoLinkAdapter(links);
    videos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    videos.setAdapter(adapter);

    // status text

    String statusText =
        status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase();
    // Example: "PENDING" or "pending" becomes "Pending".
    holder.status.setText(statusText);
    holder.date.setText(sessions.get(position).scheduleDay);
    holder.startTime.setText(time);
    holder.endTime.setText(endTime);
    holder.sessionType.setText(sessions.get(position).sessionType);
    holder.notes.setText(sessions.get(position).notes);

    // The lambda captures the position at bind time, and startVideoCall reads that session.
    holder.joinButton.setOnClickListener(
        (view) -> {
          startVideoCall(position, view);
        });
  }
}
