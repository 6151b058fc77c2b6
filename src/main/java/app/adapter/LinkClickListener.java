/*
 * Opens a video link row's url in whichever app handles ACTION_VIEW, using the context that
 * VideoLinkAdapter stores when it creates its holders.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LinkClickListener implements View.OnClickListener {

  public final VideoLinkAdapter owner;
  public final String url;

  public LinkClickListener(VideoLinkAdapter owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    // A url with no "http" anywhere in it makes the click do nothing.
    if (url.contains("http")) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      owner.context.startActivity(intent);
    }
  }
}
