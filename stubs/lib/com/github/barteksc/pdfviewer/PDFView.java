// Stand-in for the PDF viewer view of android-pdf-viewer (com.github.barteksc.pdfviewer.PDFView),
// which is not served here. It renders nothing: load() opens the asset from the context's
// AssetManager and keeps its name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private String loadedAssetName;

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

    public class Configurator {
        private final String assetName;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                loadedAssetName = assetName;
            } catch (IOException e) {
                Log.e("PDFView", "cannot load asset " + assetName, e);
            }
        }
    }
}
