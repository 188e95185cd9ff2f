/*
 * Lets the user choose which notification categories to receive for the stored school. On view
 * creation it fetches the category list and restores each category's saved tick from KeyManager.
 * It keeps selectedIds in step with the adapter's check callbacks and the Select All toggle. Done
 * sends the ticked ids with the device token, and an "OK" status closes the screen. Both requests
 * report back through onSuccess and onError, told apart by request code.
 */
package com.info.enquireLearningTrust.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.adapters.CategoriesAdapter;
import com.info.enquireLearningTrust.model_classes.CategoryModel;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.others.FontChanger;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.info.enquireLearningTrust.util.IWAUtil;
import com.info.enquireLearningTrust.util.KeyManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment  extends Fragment implements NetworkResponse {
    Context context;
    SelectedSchModel schModel;
    IWAUtil util;
    ImageLoader loader;
    CategoriesAdapter adapter;
    /**
     * Shared with the adapter and filled in place, so the adapter sees new rows after
     * notifyDataSetChanged.
     */
    ArrayList<CategoryModel> list = new ArrayList<>();
    /**
     * Ordered set of ticked ids with no duplicates; this is what Done sends.
     */
    LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    ArrayList<Integer> storedIds = new ArrayList<>();
    HomeActivity activity;
    private Button btnDone, btnSelectAll;
    /**
     * True while the button reads "Select None", so the next press clears every tick.
     */
    private boolean selection = false;
    private LinearLayout mainLayout;
    TextView noDataMsg;

    public static CategoriesFragment create() {
        return new CategoriesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be a HomeActivity; the cast fails for any other activity.
        activity = (HomeActivity) getActivity();
        util = new IWAUtil(context);
        loader = ImageLoader.getInstance();
        // Read once here; its id picks which categories are fetched.
        schModel = util.getSchool();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        initView(view);
        // The fetch starts after initView, so the adapter and layouts exist when onSuccess runs.
        getCategories();
        new FontChanger(context.getAssets(), (ViewGroup) view);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no categories loaded, the toggle does nothing.
                if (list.size() == 0)
                    return;
                if (!selection) {
                    // Select all adds every id here directly, and select none empties the set.
                    adapter.selectAll();
                    for (CategoryModel model : list)
                        selectedIds.add(model.getId());
                    selection = true;
                    btnSelectAll.setText("Select None");
                } else {
                    adapter.unSelectAll();
                    selectedIds.clear();
                    selection = false;
                    btnSelectAll.setText("Select All");
                }
                adapter.notifyDataSetChanged();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save request is sent only when at least one category is ticked, restored ones
                // included.
                if(selectedIds.size()>0){
                    // setNotificationsCategories closes this dialog when no request goes out;
                    // otherwise onSuccess or onError closes it.
                    util.showProgressDialog("loading");
                    setNotificationsCategories();
                } else {
                    Toast.makeText(context, "Please select at least one category", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    private void initView(View v) {
        RecyclerView listCategories = (RecyclerView) v.findViewById(R.id.listCategories);
        btnDone = (Button) v.findViewById(R.id.btnDone);
        mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
        noDataMsg = (TextView) v.findViewById(R.id.noDataMsg);
        btnSelectAll = (Button) v.findViewById(R.id.btnSelectAll);
        adapter = new CategoriesAdapter(context, list);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listCategories.setLayoutManager(mLayoutManager);
        listCategories.setAdapter(adapter);
        adapter.setListener(new CategoriesAdapter.CategoryListener() {
            @Override
            public void onCheck(CategoryModel model, boolean isChecked) {
                // The adapter also reports a check when a row is bound; selectedIds is a set, so an
                // id reported twice is held once and remove() drops it.
                if(isChecked)
                    selectedIds.add(model.getId());
                else
                    selectedIds.remove(model.getId());

                // Each tick is saved per category id at once, even if Done is never pressed.
                KeyManager.setBoolean(model.getId(), isChecked);
            }
        });
    }

    private void getCategories() {
        // GET request for this school's categories. Without a network only an alert is shown, and
        // the list stays empty.
        String url = "notification_categories/"+schModel.id;
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
        } else {
            util.showProgressDialog("loading");
            new RestApi(context, this, GET_CATEGORIES, "GET", url, "").execute();
        }
    }

    @Override
    public void onSuccess(String data, int method) {
        // Closes the dialog for both request codes.
        util.hideProgressDialog();
        if(method == GET_CATEGORIES){
            // The parsed categories are appended to the existing list rather than replacing it.
            list.addAll(getCategories(data));
            if (list.isEmpty()) {
                mainLayout.setVisibility(View.GONE);
                noDataMsg.setVisibility(View.VISIBLE);
                util.showAlertMessage("No Result Found");
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                noDataMsg.setVisibility(View.GONE);
                storedIds.clear();
                for (int i = 0; i < list.size(); i++) {
                    CategoryModel categoryModel = list.get(i);
                    // Restores the saved choice, which is sent again unless it is unticked; storedIds
                    // records it as 1 or 0 in list order.
                    categoryModel.setSelected(KeyManager.getBoolean(categoryModel.getId()));
                    if (categoryModel.isSelected()) {
                        storedIds.add(1);
                        selectedIds.add(categoryModel.getId());
                    } else {
                        storedIds.add(0);
                    }
                }
                // Example: with three categories and two saved as ticked, count is 2, so the
                // button reads "Select All". With all three ticked it reads "Select None", and the
                // next press clears them.
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        count = count + 1;
                    }
                }
                if (count == list.size()) {
                    btnSelectAll.setText("Select None");
                    selection = true;
                } else {
                    btnSelectAll.setText("Select All");
                    selection = false;
                }
                adapter.notifyDataSetChanged();
            }
        } else if(method == SET_CATEGORIES) {
            util.hideProgressDialog();
            try {
                JSONObject obj=new JSONObject(data);
                // getString throws when "status" is missing, and the catch then shows the failure
                // toast. Any status other than "ok", in any letter case, shows the same toast.
                if(obj.getString("status").equalsIgnoreCase("OK")){
                    getFragmentManager().popBackStack();
                    Toast.makeText(context, "Your notification preferences have been updated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "There is a problem in updating your preference", Toast.LENGTH_SHORT).show();
                }
            }catch (Throwable e){
                Toast.makeText(context, "There is a problem in updating your preference", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String data, int method) {
        // Used for both requests, so a failed save also hides the category list.
        util.hideProgressDialog();
        util.showAlertMessage(data);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Parses a JSON array of objects into models with id and title; a missing key gives an empty
     * string. A parse failure stops the loop and returns the models read so far. For example, an
     * array whose third element is not an object yields two models, and input that is not an array
     * yields an empty list.
     */
    public static ArrayList<CategoryModel> getCategories(String data){
        ArrayList<CategoryModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for(int i=0; i<array.length(); i++){
                JSONObject obj = array.getJSONObject(i);
                String id = validateString("id", obj);
                String title = validateString("title", obj);

                CategoryModel model = new CategoryModel();
                model.setId(id);
                model.setTitle(title);
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the value as text only when it is a String or an Integer. Anything else, including
     * null, decimals and numbers too large for int, gives "". Example: {"id": 42} gives "42",
     * while {"id": 4.5} gives "".
     */
    public static String validateString(String key, JSONObject obj) {
        String str = "";
        if (obj != null && obj.has(key)) {
            try {
                if (obj.get(key) instanceof String) {
                    if (obj.get(key) != null) {
                        str = obj.getString(key);
                    }
                } else if (obj.get(key) instanceof Integer) {
                    if (obj.get(key) != null) {
                        str = ""+obj.getInt(key);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    private void setNotificationsCategories(){
        String token = util.getToken();
        // With no stored token nothing is sent; the progress dialog shown by the caller is closed
        // whenever no request goes out.
        if (!token.equalsIgnoreCase("")) {
            if (!util.isNetworkAvailable()) {
                util.hideProgressDialog();
                util.showAlertMessage("Please Check Your Internet Connection!");
            } else {
                // The body is {"token": ..., "category_id": [...]}; the set becomes a JSON array
                // of id strings in insertion order.
                HashMap<String,Object> params = new HashMap<>();
                params.put("token", token);
                params.put("category_id", selectedIds);

                JSONObject jObj = new JSONObject(params);
                String param = jObj.toString();
                // The token also goes into the request path.
                String Url = "set_device_notification_categories/"+token;
                new RestApi(context, this, SET_CATEGORIES, "POST", Url,param).execute();
            }
        } else
            util.hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to this screen restores the header title.
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.label_notification_settings));
    }
}
