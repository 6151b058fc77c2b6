/*
 * Shows nutrition entries passed in as a JSON array string under "nutritiondata" and opens an
 * entry's file when its PDF icon is tapped. loadNutritions parses the string into NutritionItem
 * objects and sets a fresh NutritionAdapter on the list. It runs on create and again on each
 * swipe-to-refresh with the same held string, so a refresh rebuilds the list and fetches nothing
 * new. Back always goes to the main screen's selection view.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShowNutritions extends AppCompatActivity {

    public ListView listView;
    public ImageView backButton;
    public SwipeRefreshLayout swipeRefresh;
    public String nutritionData;
    public ArrayList<NutritionItem> nutritions;
    public NutritionAdapter nutritionAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_nutritions);

        nutritionData = getIntent().getStringExtra("nutritiondata");

        backButton = findViewById(R.id.back);
        listView = findViewById(R.id.list_nutrition);
        swipeRefresh = findViewById(R.id.swiperefresh);

        backButton.setOnClickListener(v -> {

            Intent intent = new Intent(ActivityShowNutritions.this, MainActivityUser.class);
            intent.putExtra("callfor", "selection");
            startActivity(intent);
            finish();
        });


        swipeRefresh.setOnRefreshListener(() -> {
            // The spinner is stopped at once, since the reload only parses the string already
            // held.
            swipeRefresh.setRefreshing(false);
            loadNutritions(nutritionData);

        });

        loadNutritions(nutritionData);
    }

    public final void loadNutritions(String nutritionData) {
        try {
            // The field is replaced before parsing. After a JSONException it holds only the items
            // parsed so far, while the list view keeps its earlier adapter.
            nutritions = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(nutritionData);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonChildObj = (JSONObject) jsonArray.get(i);
                // getString throws JSONException for any missing key, which abandons the whole
                // load. That includes "user_id", even though its value is not passed on.
                String nutritionId = jsonChildObj.getString("id");
                String nutritionFilePath = jsonChildObj.getString("file_path");
                String nutritionUserId = jsonChildObj.getString("user_id");
                String nutritionTitle = jsonChildObj.getString("title");
                String nutritionDescription = jsonChildObj.getString("description");
                String nutritionMealPlanType = jsonChildObj.getString("meal_plan_type");

                nutritions.add(new NutritionItem(nutritionId, nutritionFilePath, nutritionTitle, nutritionDescription, nutritionMealPlanType));
            }

            nutritionAdapter = new NutritionAdapter(nutritions, ActivityShowNutritions.this);
            listView.setAdapter(nutritionAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class NutritionItem {

        public final String filePath;
        public final String title;
        public final String description;

        /**
         * Keeps only the file path, title and description; the id and meal plan type are accepted
         * but not stored.
         */
        public NutritionItem(String id, String filePath, String title, String description, String mealPlanType) {
            this.filePath = filePath;
            this.title = title;
            this.description = description;
        }
    }

    public class NutritionAdapter extends BaseAdapter {

        public final ArrayList<NutritionItem> items;
        public final Context context;

        public NutritionAdapter(ArrayList<NutritionItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the NutritionItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as it is; a row is inflated only when none is passed in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.show_nutrition, null);
            }

            TextView title = view.findViewById(R.id.txt_title);
            TextView description = view.findViewById(R.id.txt_description);
            ImageView imgPdf = view.findViewById(R.id.img_pdf);

            title.setText(items.get(i).title);
            description.setText(items.get(i).description);
            imgPdf.setImageResource(R.drawable.ic_pdf);

            // The listener is set on every bind so that a recycled row opens the file of its
            // current position.
            imgPdf.setOnClickListener(view1 -> openPdf(i, view1));
            return view;
        }

        public void openPdf(int i, View view) {
            // file_path is parsed as a URI as given. The MIME type is asked of the content
            // resolver for that URI, and the viewer is granted read permission on it.
            Uri uriPath = Uri.parse(items.get(i).filePath);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfIntent.setDataAndType(uriPath, context.getContentResolver().getType(uriPath));
            context.startActivity(pdfIntent);
        }


    }
}
