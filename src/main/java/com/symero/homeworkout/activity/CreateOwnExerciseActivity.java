/*
 * Lets the user tick workouts in a category-grouped checklist and either save them as a new named
 * plan in shared preferences or return the chosen ids to the caller. onCreate reads the launch
 * extras and wires the add button, then starts a chain: fetchCategoryListFromCache loads active
 * categories, fetchStretchingListFromCache loads active workouts, and setupReferences groups
 * workouts under categories into the map lists behind the expandable list. The add button reads
 * checked items back from the adapter's static lists. With source "custom", the plan's existing
 * ids plus the newly checked ones go back through the result intent instead of being saved.
 */
package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symero.homeworkout.R;
import com.symero.homeworkout.adapter.MyCategoriesExpandableListAdapter;
import com.symero.homeworkout.model.DataItem;
import com.symero.homeworkout.model.PlanModel;
import com.symero.homeworkout.model.SubCategoryItem;
import com.symero.homeworkout.model.Workout;
import com.symero.homeworkout.model.WorkoutCategory;
import com.symero.homeworkout.utility.ConstantManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOwnExerciseActivity extends AppCompatActivity {

    //intial variable
    private TextView tv_toolbar_title;
    private Toolbar toolbar;
    private Button btn_add;

    /**
     * Holds only active categories, rebuilt and sorted on each successful cache read;
     * setupReferences makes one expandable group per entry, in this order.
     */
    private List<WorkoutCategory> categoryList = new ArrayList<WorkoutCategory>();
    /**
     * Holds every active workout from the details document; setupReferences matches each one
     * against categories by its comma-separated category ids.
     */
    private List<Workout> stretchingPosesList = new ArrayList<Workout>();

    private ArrayList<DataItem> arCategory;
    private ArrayList<SubCategoryItem> arSubCategory;
    private ArrayList<ArrayList<SubCategoryItem>> arSubCategoryFinal;
    private MyCategoriesExpandableListAdapter myCategoriesExpandableListAdapter;
    /**
     * Parallel lists: parentItems has one map per category, and childItems holds, at the same
     * index, the list of workout maps for that category.
     */
    private ArrayList<HashMap<String, String>> parentItems;
    private ArrayList<ArrayList<HashMap<String, String>>> childItems;

    private ExpandableListView lvCategory;

    private FirebaseFirestore db;

    /**
     * came_from comes from the "source" extra; plan_id, plan_name and exercise_id are filled only
     * when it equals "custom" and stay null otherwise.
     */
    private String m_Text = "", came_from, plan_id, exercise_id, plan_name;
    /**
     * Rebuilt on each add click; it holds the ids that end up joined with commas, either into the
     * saved plan or into the result intent.
     */
    private List<String> customExerciseList = new ArrayList<>();
    /**
     * Starts empty and grows only in the dialog's OK branch taken when no plan list is stored yet,
     * so that first plan gets id "1".
     */
    private List<PlanModel> planModelList = new ArrayList<>();

    private Intent intent;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_create_own_exercise);

        //light status bar icons
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        context = this;

        db = FirebaseFirestore.getInstance();

        intent = getIntent();
        came_from = intent.getStringExtra("source");
        if (came_from != null && came_from.equals("custom")) {
            plan_id = intent.getStringExtra("plan_id");
            plan_name = intent.getStringExtra("plan_name");
            exercise_id = intent.getStringExtra("exercise_id");
        }

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText("Add Exercise");
        setSupportActionBar(toolbar);
        // requireNonNull fails fast with a NullPointerException if no action bar was installed;
        // the next line then reuses it without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so repeated clicks, for example after cancelling the name dialog,
                // do not pile up ids from earlier clicks.
                customExerciseList.clear();
                if (came_from.equals("custom")) {
                    // For an existing custom plan the stored ids come first, e.g. exercise_id
                    // "4,9" plus a newly checked "12" gives "4,9,12"; a checked id already in the
                    // plan is appended again.
                    List<String> listString = Arrays.asList(exercise_id.split(","));
                    customExerciseList.addAll(listString);
                }
                // Selection state is read from the adapter's static lists, not from this
                // activity's fields; each child map whose is_checked is "YES" in any letter case
                // adds its category_id value, the key where setupReferences stores the workout's
                // own id.
                for (int i = 0; i < MyCategoriesExpandableListAdapter.parentItems.size(); i++) {
                    for (int j = 0; j < MyCategoriesExpandableListAdapter.childItems.get(i).size(); j++)
                        if (MyCategoriesExpandableListAdapter.childItems.get(i).get(j).get("is_checked").equalsIgnoreCase("YES")) {
                            customExerciseList.add(MyCategoriesExpandableListAdapter.childItems.get(i).get(j).get("category_id"));
                        }
                }
                // A non-custom launch with at least one checked workout asks for a plan name;
                // every other case, including a non-custom launch with nothing checked, which
                // returns an empty string, takes the result-intent branch.
                if (customExerciseList.size() > 0 && !came_from.equals("custom")) {
                    LayoutInflater li = LayoutInflater.from(context);
                    View dialogView = li.inflate(R.layout.prompts, null);

                    //set to dialog view
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setView(dialogView);
                    final EditText userInput = dialogView.findViewById(R.id.editTextDialogUserInput);

                    // set dialog message
                    alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //save in preference
                                    SharedPreferences preferences = getSharedPreferences("YOGA", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    Gson gson = new Gson();
                                    // A missing or empty key means no plans yet, so a new list
                                    // starts from the in-memory planModelList; otherwise the
                                    // stored array is parsed, extended and written back whole.
                                    if (getSharedPreferences("YOGA", Context.MODE_PRIVATE).getString("own_exercise_plan", "").equals("")) {
                                        PlanModel planModel = new PlanModel(String.valueOf(planModelList.size() + 1),
                                                userInput.getText().toString(), TextUtils.join(",", customExerciseList));

                                        planModelList.add(planModel);
                                        editor.putString("own_exercise_plan", gson.toJson(planModelList));
                                        editor.apply();
                                    } else {
                                        //getting string of plan model list from preferences
                                        String planModelString = getSharedPreferences("YOGA", Context.MODE_PRIVATE).getString("own_exercise_plan", "");

                                        //converting planModel string list to list using TypeToken
                                        List<PlanModel> planModelListTemp = gson.fromJson(planModelString, new TypeToken<List<PlanModel>>() {
                                        }.getType());

                                        // The new plan's id is the stored count plus one, e.g.
                                        // three saved plans give id "4"; the name is the dialog
                                        // text as typed and the exercises are the checked ids
                                        // joined with commas.
                                        PlanModel planModel = new PlanModel(String.valueOf(planModelListTemp.size() + 1),
                                                userInput.getText().toString(), TextUtils.join(",", customExerciseList));

                                        planModelListTemp.add(planModel);
                                        editor.putString("own_exercise_plan", gson.toJson(planModelListTemp));
                                        editor.apply();
                                    }
                                    dialog.dismiss();
                                    // This OK result carries no data, unlike the result-intent
                                    // branch, which returns the selected ids.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                } else {
                    Intent returnIntent = new Intent();
                    // The caller gets the ids in the "exercise_id" extra as one comma-separated
                    // string, e.g. "4,9,12".
                    returnIntent.putExtra("exercise_id", TextUtils.join(",", customExerciseList));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // Loading starts after the button is wired and completes asynchronously, so the list stays
        // empty until both cache reads have finished.
        fetchCategoryListFromCache();

    }

    /**
     * Reads the category document from Firestore's local cache only, never the network; if nothing
     * is cached the task fails, the error is logged and the list is never built.
     */
    private void fetchCategoryListFromCache() {
        DocumentReference docRef = db.collection("workout_category").document("category");
        docRef.get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    categoryList = new ArrayList<WorkoutCategory>();
                    // The data field must be a list of maps that JSONArray can wrap; a missing key
                    // or a non-numeric order throws into the catch below and ends the chain, so
                    // the workout fetch never runs.
                    List data = (List) task.getResult().get("data");
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only categories whose active value is the string "1" are kept.
                            if (jsonObject.getString("active").equals("1")) {
                                WorkoutCategory category = new WorkoutCategory(jsonObject.getString("category_id"), jsonObject.getString("category_name"),
                                        jsonObject.getString("total_exercise"), jsonObject.getString("type_id"), Integer.parseInt(jsonObject.getString("order")), jsonObject.getString("img"), jsonObject.getString("active"));
                                categoryList.add(category);
                            }
                        }
                        // Uses WorkoutCategory's natural ordering, which decides the group order
                        // on screen.
                        Collections.sort(categoryList);

                        // Chained here so workouts load only after categories exist, since
                        // setupReferences needs both lists.
                        fetchStretchingListFromCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("error", "Error getting documents: ", task.getException());
                }
            }
        });
    }

    /**
     * Same cache-only read for the workout details document, keeping entries whose is_active is
     * "1".
     */
    private void fetchStretchingListFromCache() {
        DocumentReference docRef = db.collection("workout_details").document("details");
        docRef.get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    List data = (List) task.getResult().get("data");
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(data);
                        stretchingPosesList = new ArrayList<Workout>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("is_active").equals("1")) {
                                Workout workout = new Workout(jsonObject.getString("id"), jsonObject.getString("workout_name"), jsonObject.getString("category_id"),
                                        jsonObject.getString("type_id"), jsonObject.getString("img_url"), jsonObject.getString("how_to_do"),
                                        jsonObject.getString("is_timer"), jsonObject.getString("value"), jsonObject.getString("is_active"));
                                stretchingPosesList.add(workout);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing threw, so the screen shows whichever workouts were
                    // read before the failing entry; only a failed cache read skips it.
                    setupReferences();
                } else {
                    Log.d("error", "Error getting documents: ", task.getException());
                }
            }
        });
    }

    /**
     * Turns the two loaded lists into DataItem groups, then into the map lists the adapter
     * displays, and publishes those lists through ConstantManager.
     */
    private void setupReferences() {
        lvCategory = findViewById(R.id.lvCategory);
        arCategory = new ArrayList<DataItem>();
        arSubCategory = new ArrayList<SubCategoryItem>();
        parentItems = new ArrayList<HashMap<String, String>>();
        childItems = new ArrayList<ArrayList<HashMap<String, String>>>();

        for (int i = 0; i < categoryList.size(); i++) {
            WorkoutCategory category = categoryList.get(i);

            DataItem item = new DataItem();
            item.setCategoryId(category.getId());
            item.setCategoryName(category.getName());

            arSubCategory = new ArrayList<SubCategoryItem>();
            for (int j = 0; j < stretchingPosesList.size(); j++) {
                Workout poseItem = stretchingPosesList.get(j);

                // A workout's category_id may list several ids, e.g. "2,5" places it under
                // category 2 and category 5 as separate children.
                List<String> listString = Arrays.asList(poseItem.getCategory_id().split(","));
                for (int k = 0; k < listString.size(); k++) {
                    if (listString.get(k).equals(category.getId())) {
                        SubCategoryItem subItem = new SubCategoryItem();
                        // The child's categoryId receives the workout's own id, which is the value
                        // the add button later collects.
                        subItem.setCategoryId(poseItem.getId());

                        if (poseItem.getIs_timer().equals("1")) {
                            // Timer values are milliseconds shown as whole seconds after "00:",
                            // e.g. "30000" becomes "00:30" and "5000" becomes "00:5"; a
                            // non-numeric value throws NumberFormatException. Non-timer values are
                            // shown as stored.
                            subItem.setTimerValue("00:" + Integer.parseInt(poseItem.getValue()) / 1000);
                        } else {
                            subItem.setTimerValue(poseItem.getValue());
                        }

                        // Every child starts unchecked.
                        subItem.setIsChecked("NO");
                        subItem.setSubCategoryName(poseItem.getName());
                        subItem.setTimer(poseItem.getIs_timer());
                        subItem.setCategory_image(poseItem.getThumbnail_url());

                        arSubCategory.add(subItem);
                    }
                }
            }
            item.setSubCategory(arSubCategory);
            arCategory.add(item);
        }

        // INITIALIZE MULTI SELECT HASHMAP (INITIAL LOAD BY DEFAULT)
        for (DataItem dItem : arCategory) {
            ArrayList<HashMap<String, String>> mSubList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> parentData = new HashMap<String, String>();
            parentData.put("category_id", dItem.getCategoryId());
            parentData.put("category_name", dItem.getCategoryName());

            int subSelectionCount = 0;
            for (SubCategoryItem subItem : dItem.getSubCategory()) {
                HashMap<String, String> childData = new HashMap<String, String>();
                childData.put("sub_id", subItem.getSubId());
                childData.put("sub_category_name", subItem.getSubCategoryName());
                childData.put("category_id", subItem.getCategoryId());
                childData.put("is_checked", subItem.getIsChecked());
                childData.put("sub_category_value", subItem.getTimerValue());
                childData.put("sub_category_timer", subItem.getTimer());
                childData.put("sub_category_image", subItem.getCategory_image());

                if (subItem.getIsChecked().equalsIgnoreCase("YES")) {
                    subSelectionCount++;
                }
                mSubList.add(childData);
            }

            //add to main list
            if (subSelectionCount > 0 && subSelectionCount == dItem.getSubCategory().size()) {
                dItem.setIsChecked("YES");
            } else {
                dItem.setIsChecked("NO");
            }
            parentData.put("is_checked", dItem.getIsChecked());

            childItems.add(mSubList);
            parentItems.add(parentData);
        }

        // Shares the same list objects through ConstantManager's static fields, so changes made
        // through one reference are visible through the other.
        ConstantManager.parentItems = parentItems;
        ConstantManager.childItems = childItems;

        //set expandable list view adapter
        myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(this, parentItems, childItems, false);
        lvCategory.setAdapter(myCategoriesExpandableListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled: it acts like Back, and the call then falls
        // through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
