/*
 * Shows one workout's exercises in a reorderable list and, for custom plans, lets the user edit,
 * add and reorder them, then stores the new order. onCreate reads the intent extras, builds the
 * RecyclerView with an ItemTouchHelper, and then picks a loader by the "source" extra. Both
 * loaders read the cached Firestore document workout_details/details and fill posesLists, which
 * the adapter shares. The menu title switches between view and edit modes. Saving writes the
 * adapter's current id order into the matching PlanModel inside the "own_exercise_plan" JSON in
 * shared preferences. The add button opens CreateOwnExerciseActivity with request code 1, and its
 * result reloads the list.
 */
package com.symero.homeworkout.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symero.homeworkout.R;
import com.symero.homeworkout.adapter.WorkoutListAdapter;
import com.symero.homeworkout.interfaces.StartDragListener;
import com.symero.homeworkout.model.PlanModel;
import com.symero.homeworkout.model.Workout;
import com.symero.homeworkout.utility.ItemMoveCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutListActivity extends AppCompatActivity implements StartDragListener {
    private Intent intent;
    /**
     * Used as the toolbar title, as plan_name for the create screen and as stretch_name for
     * PlayActivity.
     */
    private String workout_name;
    /**
     * For a "fixed" source this is a category id matched against each exercise's category_id list.
     * Otherwise it is a comma-separated list of exercise ids, replaced when the create screen
     * returns.
     */
    private String workout_id;
    private String came_from;
    /**
     * Set only when the source is "custom"; saving updates the PlanModel whose plan_id equals it.
     */
    private String plan_id;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;
    /**
     * Set after exercises are added through onActivityResult. Together with the adapter's own
     * flag, it decides whether the up button asks to save.
     */
    private boolean isChanged = false;
    private Button btn_start;
    /**
     * Handed to the adapter at construction, and the loaders add rows into it. Later it is
     * reassigned to the adapter's updated list before ids are collected.
     */
    private ArrayList<Workout> posesLists = new ArrayList<>();
    /**
     * Rebuilt from the adapter's current order before each save or each launch of the create
     * screen.
     */
    private List<String> exerciseIdList = new ArrayList<>();
    private RecyclerView recyclerView;
    private WorkoutListAdapter adapter;
    private Context context;
    private FloatingActionButton fab_add_workout;
    private FirebaseFirestore db;
    /**
     * Attached in setUpRecyclerview and driven by requestDrag.
     */
    private ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_list);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        intent = getIntent();
        workout_name = intent.getStringExtra("name");
        workout_id = intent.getStringExtra("id");
        came_from = intent.getStringExtra("source");
        // Only the custom source carries a plan id.
        if (came_from.equals("custom")){
            plan_id = intent.getStringExtra("plan_id");
        }
        toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(workout_name);
        setSupportActionBar(toolbar);
        // The toolbar was just set as the support action bar, so it is non-null here. The up arrow
        // it enables arrives as android.R.id.home in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        fab_add_workout = findViewById(R.id.fab_add_workout);
        fab_add_workout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter's current order, so drags and deletions made in edit mode
                // carry into the ids sent. Delete controls are turned off on each row as the ids
                // are collected.
                posesLists = (ArrayList<Workout>) adapter.getUpdatedList();
                exerciseIdList = new ArrayList<>();
                for (int i =0;i<posesLists.size();i++){
                    Workout pose = posesLists.get(i);
                    pose.setIs_show_delete(false);
                    exerciseIdList.add(pose.getId());
                }
                Intent intent = new Intent(context, CreateOwnExerciseActivity.class);
                intent.putExtra("source", "custom");
                intent.putExtra("plan_id", plan_id);
                intent.putExtra("plan_name", workout_name);
                // For example, ids "5" and "2" become "5,2".
                intent.putExtra("exercise_id", TextUtils.join(",", exerciseIdList));
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stretch_name", workout_name);
                // Sends whatever list posesLists references at the moment of the tap, in its
                // current order.
                bundle.putSerializable("poses_list", posesLists);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        db = FirebaseFirestore.getInstance();
        // The adapter must exist before the loaders' callbacks call notifyDataSetChanged.
        setUpRecyclerview();
        // "fixed" loads by category; any other source loads by the saved id list.
        if (came_from.equals("fixed")){
            fetchPosesListFromCache();
        }else{
            fetchPosesListForPlan();
        }
    }
    public void setUpRecyclerview(){
        recyclerView = findViewById(R.id.rvPosesList);
        // The activity is passed as the StartDragListener, so the adapter's drag handles call
        // requestDrag.
        adapter = new WorkoutListAdapter(context,posesLists, this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // ItemMoveCallback forwards drag moves to the adapter, which reorders its list.
        ItemTouchHelper.Callback callback =
                new ItemMoveCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }
    @SuppressLint("NotifyDataSetChanged")
    private void fetchPosesListFromCache() {
        // Source.CACHE reads only the locally cached copy. If the read fails, nothing is added and
        // the adapter is not notified.
        db.collection("workout_details").document("details").get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot documentSnapshot = task.getResult();
                    // Each element of "data" is read as a JSON object with the fields used below.
                    List<String> poses = (List<String>) documentSnapshot.get("data");
                    JSONArray array;
                    try {
                        array = new JSONArray(poses);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // category_id may list several ids, and the exercise is added once per
                            // entry equal to workout_id. For example, "3,7" with workout_id "7"
                            // adds it once, while "7,7" would add it twice.
                            List<String> categoryIds = Arrays.asList(object.getString("category_id").split(","));
                            for (int k=0;k<categoryIds.size();k++) {
                                if(categoryIds.get(k).equals(workout_id)) {
                                    posesLists.add(new Workout(object.getString("id"), object.getString("workout_name"), object.getString("category_id"), object.getString("type_id"), object.getString("img_url"), object.getString("how_to_do"), object.getString("is_timer"), object.getString("value"), object.getString("is_active")));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    @SuppressLint("NotifyDataSetChanged")
    private void fetchPosesListForPlan() {
        db.collection("workout_details").document("details").get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot documentSnapshot = task.getResult();
                    List<String> poses = (List<String>) documentSnapshot.get("data");
                    JSONArray array;
                    // Clearing first lets a reload after onActivityResult replace the rows instead
                    // of appending to them.
                    posesLists.clear();
                    try {
                        array = new JSONArray(poses);
                        // Rows come out in the order of ids in workout_id, repeats kept. For
                        // example, with ids "5,2", exercise 5 comes first.
                        List<String> savedPoses = Arrays.asList(workout_id.split(","));
                        for (int k=0;k<savedPoses.size();k++) {
                            // Every cached exercise is scanned for each saved id. An id not found
                            // in the catalogue produces no row.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                if(savedPoses.get(k).equals(object.getString("id"))) {
                                    posesLists.add(new Workout(object.getString("id"), object.getString("workout_name"), object.getString("category_id"), object.getString("type_id"), object.getString("img_url"), object.getString("how_to_do"), object.getString("is_timer"), object.getString("value"), object.getString("is_active")));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void requestDrag(WorkoutListAdapter.ViewHolder viewHolder) {
        // Called by the adapter when a row's drag handle is touched. It starts a drag on the
        // helper attached in setUpRecyclerview.
        touchHelper.startDrag(viewHolder);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                // The create screen returns the full comma-separated id list, which replaces the
                // current one.
                workout_id = data.getStringExtra("exercise_id");
                // The reload is asynchronous. The notify just below runs before the new rows
                // arrive, and the callback's own notify shows them.
                fetchPosesListForPlan();
                adapter.notifyDataSetChanged();
                // Marks the plan as changed, so the up button offers to save.
                isChanged = true;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_exercise, menu);
        if (came_from.equals("fixed")){
            // Hides the first menu item, the EDIT/SAVE toggle, so fixed workouts never enter edit
            // mode.
            menu.getItem(0).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Prompts if exercises were added here or if the adapter reports its own changes,
                // such as reorders or deletions.
                if (isChanged || adapter.getIsChanged()) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setMessage("Save Changes ?");
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // CANCEL closes without writing anything to preferences.
                            finish();
                        }
                    });
                    builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    btn_start.setVisibility(View.VISIBLE);
                                    fab_add_workout.setVisibility(View.GONE);
                                    // Builds the id list from the adapter's order, the same way
                                    // the SAVE menu branch below does.
                                    posesLists = (ArrayList<Workout>) adapter.getUpdatedList();
                                    exerciseIdList = new ArrayList<>();
                                    for (int i = 0; i < posesLists.size(); i++) {
                                        Workout pose = posesLists.get(i);
                                        pose.setIs_show_delete(false);
                                        exerciseIdList.add(pose.getId());
                                    }
                                    Gson gson = new Gson();
                                    SharedPreferences pref = getSharedPreferences("YOGA", MODE_PRIVATE);
                                    // Plans are stored as a JSON array of PlanModel under
                                    // "own_exercise_plan".
                                    String customExercisePlan = pref.getString("own_exercise_plan", "");
                                    Type type = new TypeToken<List<PlanModel>>() {
                                    }.getType();
                                    List<PlanModel> listOfPlan = gson.fromJson(customExercisePlan, type);
                                    for (int i = 0; i < listOfPlan.size(); i++) {
                                        PlanModel dbPlanRecord = listOfPlan.get(i);
                                        // Only the record for this plan gets the new ids; every
                                        // other record is written back unchanged.
                                        if (dbPlanRecord.getPlan_id().equals(plan_id)) {
                                            dbPlanRecord.setExercise_ids(TextUtils.join(",", exerciseIdList));
                                        }
                                    }
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("own_exercise_plan", gson.toJson(listOfPlan));
                                    // apply() returns immediately and writes to disk in the
                                    // background.
                                    editor.apply();
                                    adapter.notifyDataSetChanged();
                                    finish();
                                }
                            });
                    builder.show();
                }else{
                    // With nothing changed, up behaves like back.
                    onBackPressed();
                }
                return true;
            default:
                // The item's title is the mode state. "EDIT" means viewing, so tapping it shows
                // delete controls and the add button and hides start.
                if (item.getTitle().equals("EDIT")){
                    item.setTitle("SAVE");
                    btn_start.setVisibility(View.GONE);
                    fab_add_workout.setVisibility(View.VISIBLE);
                    for (int i =0;i<posesLists.size();i++){
                        Workout pose = posesLists.get(i);
                        pose.setIs_show_delete(true);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    item.setTitle("EDIT");
                    btn_start.setVisibility(View.VISIBLE);
                    fab_add_workout.setVisibility(View.GONE);
                    posesLists = (ArrayList<Workout>) adapter.getUpdatedList();
                    exerciseIdList = new ArrayList<>();
                    for (int i =0;i<posesLists.size();i++){
                        Workout pose = posesLists.get(i);
                        pose.setIs_show_delete(false);
                        exerciseIdList.add(pose.getId());
                    }
                    Gson gson=new Gson();
                    SharedPreferences pref = this.getSharedPreferences("YOGA", MODE_PRIVATE);
                    String customExercisePlan = pref.getString("own_exercise_plan", "");
                    Type type = new TypeToken<List<PlanModel>>(){}.getType();
                    List<PlanModel> listOfPlan = gson.fromJson(customExercisePlan, type);
                    for (int i=0;i<listOfPlan.size();i++){
                        PlanModel dbPlanRecord = listOfPlan.get(i);
                        if (dbPlanRecord.getPlan_id().equals(plan_id)){
                            dbPlanRecord.setExercise_ids(TextUtils.join(",", exerciseIdList));
                        }
                    }
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("own_exercise_plan", gson.toJson(listOfPlan));
                    editor.apply();
                    // Clears both flags so a later up press closes without prompting.
                    isChanged = false;
                    adapter.setIsChanged(false);
                    adapter.notifyDataSetChanged();
                }
                // The result of the superclass handler is returned for every non-home item.
                return super.onOptionsItemSelected(item);
        }
    }
}
