/*
 * Binds AccessPair title and message pairs to rows of the video_adapter layout, one holder per
 * row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.model.AccessPair;

import java.util.List;

/**
 * Shows title and message pairs using the video_adapter layout.
 */
public class TextPairAdapter extends RecyclerView.Adapter {

  /**
   * Static, so every instance of this adapter shares them. Each bind overwrites both, so they
   * refer to whichever row was bound most recently, not to any fixed position.
   */
  public static TextPairViewHolder boundHolder;
  public static AccessPair boundItem;

  public final List<AccessPair> items;

  public static class TextPairViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView message;

    public TextPairViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.txt_title);
      message = itemView.findViewById(R.id.txt_msg);
    }
  }

  // Constructor of the class
  public TextPairAdapter(List<AccessPair> items) {
    // The list reference is stored as given, and its size is the row count, so changes to it show
    // only after the adapter is notified.
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public TextPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);

    // Inflate the custom layout
    View view = inflater.inflate(R.layout.video_adapter, parent, false);

    // Return a new holder instance
    TextPairViewHolder viewHolder = new TextPairViewHolder(view);
    return viewHolder;
  }

  // Involves populating data into the item through holder
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast relies on onCreateViewHolder returning TextPairViewHolder for every view type.
    boundHolder = (TextPairViewHolder) holder;
    boundItem = items.get(position);

    boundHolder.title.setText(boundItem.title);
    boundHolder.message.setText(boundItem.message);
  }
}
