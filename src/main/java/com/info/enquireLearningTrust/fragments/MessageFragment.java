/*
 * Lists the selected school's announcements and opens one when it is tapped. onCreateView builds
 * the adapter over messageList and starts the list request. RestApi reports back through onSuccess
 * or onError with the request code it was given: GET_MESSAGE refills the list, and
 * GET_MESSAGE_VIEW parses one message and passes it to HolderActivity. Each request first checks
 * the network, showing only an alert when there is none; otherwise it shows a progress dialog that
 * every result path hides.
 */
package com.info.enquireLearningTrust.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.adapters.NewsListAdapter;
import com.info.enquireLearningTrust.analytics.EventManager;
import com.info.enquireLearningTrust.model_classes.ArticleModel;
import com.info.enquireLearningTrust.model_classes.NewsModel;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.parsers.Parser;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.info.enquireLearningTrust.util.IWAUtil;

import java.util.ArrayList;

public class MessageFragment extends Fragment implements NetworkResponse{

    IWAUtil util;
    Context context;
    HomeActivity activity;
    SelectedSchModel schModel;
    /**
     * Filled in place by onMessagesList and indexed by getNewsArticle, so a tapped row position
     * maps to the item loaded at that position.
     */
    ArrayList<NewsModel> messageList = new ArrayList<>();
    private NewsListAdapter adapter;

    public static MessageFragment create(){
        return new MessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(context);
        // Cast to HomeActivity, so any other host activity throws ClassCastException here.
        activity = (HomeActivity) getActivity();
        schModel = util.getSchool();
        EventManager.getInstance().logEvent("NOTIFICATIONS" ,"NOTIFICATIONS");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.news_fragment, null);
        initView(view);
        // The list request runs on every view creation, so coming back from the back stack loads
        // the messages again.
        getMessage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setHeaderTitle("Messages");
        activity.setHeaderCategories();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    private void getMessage() {
        // The school id from onCreate is appended; a school with id 12 gives "announcements/12".
        String url = "announcements/"+schModel.id;
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
        } else {
            util.showProgressDialog("loading");
            // GET_MESSAGE comes from NetworkResponse and is handed back to onSuccess to select the
            // handler.
            RestApi api = new RestApi(context, this, GET_MESSAGE, "POST", url, "");
            api.execute();
        }
    }

    //initializing view comman layout for notifications page and news page
    private void initView(View view) {
        ListView list = (ListView) view.findViewById(R.id.newsLV);
        adapter = new NewsListAdapter(context, messageList, 1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getNewsArticle(i);
            }
        });
    }

    private void getNewsArticle(int pos) {
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
        } else {
            util.showProgressDialog("loading..");
            // The tapped position indexes messageList, and the request uses that item's id; an id
            // of 34 gives "announcement/34".
            String url = "announcement/"+messageList.get(pos).getId();
            RestApi api = new RestApi(context, this, GET_MESSAGE_VIEW, "POST", url, "");
            api.execute();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode){
            case GET_MESSAGE:
                onMessagesList(response);
                break;
            case GET_MESSAGE_VIEW:   //callback from open message
                // Hidden at once here, while the list path waits 500 ms before hiding the dialog.
                util.hideProgressDialog();
                ArticleModel message = Parser.getMessageArticle(response);
                Intent arti = new Intent(context, HolderActivity.class);
                arti.putExtra("fragment_type", "message_view");
                // The parsed ArticleModel travels as an intent extra, so it must be Serializable
                // or Parcelable.
                arti.putExtra("message_view", message);
                startActivity(arti);
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
                break;
        }
    }

    private void onMessagesList(String response) {
        Handler handle = new Handler();
        // Only the dialog's hiding is delayed, by 500 ms through a Handler on the calling thread.
        // The list below refreshes straight away.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.hideProgressDialog();
            }
        }, 500);
        messageList.clear();
        messageList.addAll(Parser.getMessageList(response));
        // The adapter is told of an empty result too, so no rows from a previous load stay on
        // screen.
        adapter.notifyDataSetChanged();
        if (messageList.size()==0)
            util.showAlertMessage("No Result Found");
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        // Both request codes fail the same way: the dialog is closed and the error text is shown.
        util.hideProgressDialog();
        util.showAlertMessage(errorMessage);
    }
}
