package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import java.util.ArrayList;

/**
 * Lists links as numbered "click here" rows. Each row opens its own link.
 */
public class VideoLinkAdapter extends RecyclerView.Adapter {

  public Context context;
  public ArrayList<String> links;

  public static class LinkViewHolder extends RecyclerView.ViewHolder {
    public TextView linkText;

    public LinkViewHolder(View itemView) {
      super(itemView);
      linkText = itemView.findViewById(R.id.textVideoLink);
    }
  }

  // Constructor of the class
  public VideoLinkAdapter(ArrayList<String> links) {
    this.links = links;
  }

  @Override
  public int getItemCount() {
    return links.size();
  }

  @Override
  public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // get the context and inflater
    context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    // Inflate the custom layout
    View view = inflater.inflate(R.layout.row_video_link_text, parent, false);

    // Return a new holder instance
    LinkViewHolder viewHolder = new LinkViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Get the data model based on position
    LinkViewHolder holder = (LinkViewHolder) viewHolder;
    String link = links.get(position);

    // Set item views based on your views and data model
    TextView linkText = holder.linkText;
    // Numbering starts at 1, so position 0 reads "To open Link 1 click here."
    int linkNumber = position + 1;
    linkText.setText("To open Link " + linkNumber + " click here.");
    // A new listener is created on each bind, so a recycled row opens the link of its current
    // position.
    holder.linkText.setOnClickListener(new LinkClickListener(this, link));
  }
}
