// Stand-in for the PDF viewer view of android-pdf-viewer (com.github.barteksc.pdfviewer.PDFView),
// which is not served here. It renders nothing: load() opens the asset from the context's
// AssetManager, reads it whole and keeps its name and size.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private String loadedAssetName;
    private int loadedByteCount = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the set-up of a document read from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Name of the asset last loaded, or null when none was. */
    public String getLoadedAssetName() {
        return loadedAssetName;
    }

    /** Size in bytes of the asset last loaded, or -1 when none was. */
    public int getLoadedByteCount() {
        return loadedByteCount;
    }

    public class Configurator {
        private final String assetName;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    total += n;
                }
                loadedAssetName = assetName;
                loadedByteCount = total;
            } catch (IOException e) {
                Log.e("PDFView", "cannot load asset " + assetName, e);
            }
        }
    }
}
