/*
 * Shows recorded sessions, each an Appointment, as rows titled with their creation time, and lets
 * the user play or save them. onCreateViewHolder captures the Context that playVideo, the toasts
 * and download all use, so no click can be handled before a row is created. A tap on a row's save
 * icon goes through onDownloadClick, which sets fileName before download reads it. download then
 * enqueues a DownloadManager request and starts a thread that polls its progress into that row's
 * bar and percent text. A tap on the title area either opens ActivityVideoPlayBack or shows a
 * toast, depending on the row.
 */
package app.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.ActivityUser.ActivityVideoPlayBack;
import com.app.fmrwellness.R;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Appointment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter {

    public final List<Appointment> items;
     /**
      * Passed through to the playback screen as the call_from extra.
      */
     public final String callFrom;
     /**
      * Written by onDownloadClick and read by download, so download must follow it; a second save
      * tap overwrites it.
      */
     public String fileName;
     /**
      * Holds only the item of the latest bind; the click handlers look up items.get(position)
      * instead.
      */
     public Appointment currentItem;

     /**
      * Null until onCreateViewHolder runs; download casts it to AppCompatActivity to post
      * progress, so the RecyclerView must sit in one.
      */
     public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView title;
        public final TextView date;
        public final ImageView save_icon;
        public final ProgressBar progress;
        public final TextView downloadText;
        public final LinearLayout titleDateLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.img_cover);
            title = itemView.findViewById(R.id.txt_title);
            date = itemView.findViewById(R.id.txt_date);
            save_icon = itemView.findViewById(R.id.img_save);
            progress = itemView.findViewById(R.id.progress_download);
            downloadText = itemView.findViewById(R.id.txt_download);
            titleDateLayout = itemView.findViewById(R.id.lay_title_date);


        }
    }

    public LibraryAdapter(List<Appointment> items, String callFrom) {
        this.items = items;
        this.callFrom = callFrom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;

        currentItem = items.get(position);

        String date = currentItem.createdAt;
        // The 'Z' is matched as a literal, so the time is read in the device zone without UTC
        // conversion. If parsing fails, parsedDate stays null and format throws.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Titles read Recording_ followed by eight digits of day, month and year, then a 24-hour
        // time and an AM/PM marker, so a 14:05 recording ends in 14:05 PM.
        SimpleDateFormat outputformat = new SimpleDateFormat("ddMMyyyy HH:mm a");
        Date parsedDate = null;
        try {
            parsedDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("dateformate","aaveche");
        String formattedDate = outputformat.format(parsedDate);
        Log.i("dateformate",""+formattedDate);



            holder.title.setText("Recording_" + formattedDate);
            holder.date.setVisibility(View.GONE);


            holder.thumbnail.setImageResource(R.drawable.ic_video_record);
            holder.save_icon.setClickable(true);
            // A row view recycled from a sample row had its save icon hidden.
            holder.save_icon.setVisibility(View.VISIBLE);

            // A null or empty videoUrl means nothing to fetch: the offline icon shows, the save
            // icon ignores taps and the title plays the video. With a URL, a tap on the title only
            // prompts for saving.
            if (currentItem.videoUrl == null || currentItem.videoUrl.isEmpty()) {
                holder.save_icon.setImageResource(R.drawable.ic_offline);
                holder.save_icon.setClickable(false);
                holder.titleDateLayout.setClickable(true);
            } else {
                holder.save_icon.setImageResource(R.drawable.ic_download);
                holder.save_icon.setClickable(true);
                holder.titleDateLayout.setClickable(false);
            }


        // Sample rows override the styling above: play icon, the sample's own title on a second
        // line, no save icon, and a playable title.
        if (currentItem.compositionId.equals("sample")) {

                holder.thumbnail.setImageResource(R.drawable.ic_play_circle);
                holder.title.setText("Sample Video" + "\n" + currentItem.title);
                holder.save_icon.setVisibility(View.GONE);
                holder.titleDateLayout.setClickable(true);

        }

        holder.save_icon.setTag(position);
        // The clickable state set above picks the title listener, so it must be read after the
        // sample check; both listeners capture the bind-time position.
        if (holder.titleDateLayout.isClickable()) {
            holder.titleDateLayout.setOnClickListener(view -> playVideo(position,view));
        }
        else{
            holder.titleDateLayout.setOnClickListener(view -> Toast.makeText(context,"Save video in offline mode to watch",Toast.LENGTH_LONG).show());
        }

        // A save icon that is not clickable gets no new listener in this bind.
        if (holder.save_icon.isClickable())
            holder.save_icon.setOnClickListener(view -> onDownloadClick(holder, position, view));
    }

    /**
     * Sample rows hand over the video URL as img_url; other rows send the composition id as
     * video_id and the favourite state instead. Both kinds send title, room id and call_from.
     */
    public void playVideo(int position, View view) {

        Intent intent = new Intent(context, ActivityVideoPlayBack.class);
            if (items.get(position).compositionId.equals("sample")) {
                Log.e("imageidfor", "aayo1");
                Log.e("imgurlpre", ""+items.get(position).videoUrl);
                intent.putExtra("title", items.get(position).title);
                intent.putExtra("room_id", items.get(position).roomId);
                intent.putExtra("img_url", items.get(position).videoUrl);
            } else {
                Log.e("imageidfor", "aayo2");
                intent.putExtra("title", items.get(position).title);
                intent.putExtra("room_id", items.get(position).roomId);
                intent.putExtra("video_id", items.get(position).compositionId);
                intent.putExtra("fav_status", items.get(position).favorite);
            }
            intent.putExtra("call_from", callFrom);
            context.startActivity(intent);
    }

    public void onDownloadClick(ViewHolder holder, int position, View view) {

            holder.progress.setVisibility(View.VISIBLE);
            holder.downloadText.setVisibility(View.VISIBLE);

            fileName = items.get(position).videoUrl.split("/")[4].split("\\?")[0];

            String fileUrl = items.get(position).videoUrl;
            download(holder, fileUrl);

    }

    /**
     * Saves into a hidden media folder under the public Downloads directory with no system
     * notification, so the row's own progress views are the only sign of the transfer.
     */
    public final void download(ViewHolder holder, String url) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        String destination = "/.AcmeCare/media/"+fileName;


        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destination);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);


        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // The returned id is the only link between the poll below and this request.
        long downloadId = downloadManager.enqueue(request);

        // A background thread polls the download row and posts progress to the UI thread; the loop
        // ends when the download succeeds or fails.
        new Thread(() -> {


            boolean downloading = true;

            while (downloading) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);

                Cursor cursor = downloadManager.query(q);
                // A download cancelled or removed meanwhile has no row left, so the poll ends.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    break;
                }
                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                }

                // Multiplying by 100L does the math in long: 30,000,000 bytes times 100 would
                // overflow int. For example, 2,500,000 of 10,000,000 bytes gives 25.
                // Until the total size is known (-1 or 0), 0 is shown.
                final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                Log.d("progressstatus", "" + dl_progress);

                ((AppCompatActivity) context).runOnUiThread(() -> {
                    holder.progress.setProgress(dl_progress);
                    holder.downloadText.setText(dl_progress + "%");

                    // Zero still shows 1% so the bar looks started; 100 hides the progress views
                    // and swaps the save icon for the offline icon.
                    if (dl_progress == 0) {
                        holder.progress.setProgress(1);
                        holder.downloadText.setText("1" + "%");
                    } else if (dl_progress == 100) {
                        holder.progress.setVisibility(View.GONE);
                        holder.downloadText.setVisibility(View.GONE);
                        holder.save_icon.setImageResource(R.drawable.ic_offline);
                    } else {
                        holder.progress.setProgress(dl_progress);
                        holder.downloadText.setText(dl_progress + "%");
                    }



                });
                // statusMessage reads from the cursor, so the close must come after it.
                Log.d("progressstatus", statusMessage(cursor));
                cursor.close();

            }


        }).start();


    }
    /**
     * Maps a download row's status column to a log message; any status not listed gets the
     * catch-all text.
     */
    public final String statusMessage(Cursor c)
    {
        String msg;

        switch(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)))
        {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return(msg);
    }




    @Override
    public int getItemCount() {
        return items.size();
    }



}
