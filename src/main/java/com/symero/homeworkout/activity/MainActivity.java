/*
 * Shows one list in which the active workout categories, read from the Firestore cache and sorted
 * by their order, come first, followed by the own plans saved as Gson JSON in "YOGA" preferences.
 * onResume starts the read each time. Its callback replaces both lists before showList builds a
 * new adapter, so row positions and the lists the click listener reads stay in step. A tap opens
 * WorkoutListActivity with "source" set to "fixed" or "custom". The button opens
 * CreateOwnExerciseActivity, and the menu shows the report fragment.
 */
package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symero.homeworkout.R;
import com.symero.homeworkout.fragment.ReportFragment;
import com.symero.homeworkout.model.PlanModel;
import com.symero.homeworkout.model.WorkoutCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: the active workout categories in their order, then the saved own plans, a
 * button to create a plan, and the report from the toolbar. The list is read again on every
 * return.
 */
public class MainActivity extends AppCompatActivity {

    private TextView tv_toolbar_title;
    private Toolbar toolbar;
    private ListView lv_workouts;
    private FloatingActionButton fab_create_plan;

    private List<WorkoutCategory> categoryList = new ArrayList<>();
    private List<PlanModel> planModelList = new ArrayList<>();
    private FirebaseFirestore db;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        context = this;
        db = FirebaseFirestore.getInstance();

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The title is shown in the toolbar's own TextView, so the action bar's default title is
        // switched off below and the name does not appear twice.
        tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(R.string.app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        lv_workouts = findViewById(R.id.lv_workouts);
        lv_workouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are categories first, then plans, so a position past the categories indexes
                // the plans: with 3 categories and 2 plans, position 4 gives plan 4 - 3 = 1.
                Intent intent = new Intent(context, WorkoutListActivity.class);
                if (position < categoryList.size()) {
                    WorkoutCategory category = categoryList.get(position);
                    intent.putExtra("source", "fixed");
                    intent.putExtra("id", category.getId());
                    intent.putExtra("name", category.getName());
                } else {
                    PlanModel plan = planModelList.get(position - categoryList.size());
                    intent.putExtra("source", "custom");
                    // For a plan, "id" carries the comma-separated exercise ids rather than one
                    // id, and the plan's own id travels as "plan_id".
                    intent.putExtra("id", plan.getExercise_ids());
                    intent.putExtra("plan_id", plan.getPlan_id());
                    intent.putExtra("name", plan.getPlan_name());
                }
                startActivity(intent);
            }
        });

        fab_create_plan = findViewById(R.id.fab_create_plan);
        fab_create_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateOwnExerciseActivity.class);
                intent.putExtra("source", "main");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not just on create, so a plan saved in the editor appears on
        // return.
        fetchCategoryListFromCache();
    }

    /**
     * Reads the categories from the Firestore cache, as the plan picker does, then the saved plans.
     */
    private void fetchCategoryListFromCache() {
        // Source.CACHE reads only the local copy that the splash screen fills from the server; if
        // the document was never cached, the task fails and only the plans are listed.
        db.collection("workout_category").document("category").get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // A fresh list each time, so a second resume does not append the categories again.
                categoryList = new ArrayList<>();
                if (task.isSuccessful()) {
                    try {
                        // The "data" field is an array of maps; JSONArray wraps each map as a
                        // JSONObject so its fields can be read as strings.
                        JSONArray jsonArray = new JSONArray((List) task.getResult().get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only categories whose "active" is "1" are listed; a missing field or
                            // a non-numeric "order" throws into the catch below, which keeps the
                            // categories added so far.
                            if (jsonObject.getString("active").equals("1")) {
                                categoryList.add(new WorkoutCategory(jsonObject.getString("category_id"), jsonObject.getString("category_name"),
                                        jsonObject.getString("total_exercise"), jsonObject.getString("type_id"), Integer.parseInt(jsonObject.getString("order")), jsonObject.getString("img"), jsonObject.getString("active")));
                            }
                        }
                        // Sorts by each category's order field, as WorkoutCategory.compareTo
                        // defines it.
                        Collections.sort(categoryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("error", "Error getting documents: ", task.getException());
                }
                // Plans are read whether or not the category read worked; an empty stored string
                // means no plans and gives an empty list, otherwise Gson rebuilds the PlanModel
                // list from the JSON.
                String planModelString = getSharedPreferences("YOGA", Context.MODE_PRIVATE).getString("own_exercise_plan", "");
                planModelList = planModelString.equals("") ? new ArrayList<PlanModel>()
                        : new Gson().<List<PlanModel>>fromJson(planModelString, new TypeToken<List<PlanModel>>() {
                        }.getType());
                // Runs after both lists are replaced, so the adapter's rows line up with the
                // positions the click listener maps.
                showList();
            }
        });
    }

    private void showList() {
        // Each row map binds "name" to text1 and "detail" to text2 of the two-line platform
        // layout; a category with total_exercise "12" shows "12 exercises".
        List<Map<String, String>> rows = new ArrayList<>();
        for (WorkoutCategory category : categoryList) {
            Map<String, String> row = new HashMap<>();
            row.put("name", category.getName());
            row.put("detail", category.getTotal_exercise() + " exercises");
            rows.add(row);
        }
        for (PlanModel plan : planModelList) {
            Map<String, String> row = new HashMap<>();
            row.put("name", plan.getPlan_name());
            row.put("detail", "My plan");
            rows.add(row);
        }
        lv_workouts.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the report item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.action_report) {
            // Shown over the list; Back pops it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.report_container, new ReportFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
