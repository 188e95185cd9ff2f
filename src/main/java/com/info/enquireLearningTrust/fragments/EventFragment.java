/*
 * Lists upcoming events for the stored school and opens one when tapped. The list request and the
 * single-event request share onSuccess. It uses the request code either to refill the list behind
 * the adapter or to parse the event's article and start HolderActivity with it. Each request shows
 * a progress dialog that onSuccess or onError closes; with no network only an alert appears.
 */
package com.info.enquireLearningTrust.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.adapters.EventAdapter;
import com.info.enquireLearningTrust.analytics.EventManager;
import com.info.enquireLearningTrust.model_classes.ArticleModel;
import com.info.enquireLearningTrust.model_classes.EventModel;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.parsers.Parser;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.info.enquireLearningTrust.util.IWAUtil;

import java.util.ArrayList;

public class EventFragment extends Fragment implements NetworkResponse{

    Context context;
    IWAUtil util;
    HomeActivity activity;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    ArrayList<EventModel> list=new ArrayList<>();
    private EventAdapter adapter;
    SelectedSchModel schModel;

    public static EventFragment create()
    {
        return new  EventFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        util=new IWAUtil(context);
        // The host must be a HomeActivity; the cast fails for any other activity.
        activity=(HomeActivity) getActivity();
        schModel=util.getSchool();
        // Logged once per fragment creation, not on every resume.
        EventManager.getInstance().logEvent("UPCOMING_EVENTS","UPCOMING EVENTS");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the news layout, which holds the list as newsLV. With a null parent, the root's
        // layout params are not applied.
        View v=inflater.inflate(R.layout.news_fragment,null);
        initView(v);
        getEventList();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.upcomingEvents));
    }

    private void getEventList() {
        if(!util.isNetworkAvailable()){
            util.showAlertMessage("Please Check Your Internet Connection!");
        }
        else{
            // POST with an empty body to "events/" plus the school id.
            String url="events/"+ schModel.id;
            util.showProgressDialog("loading");
            new RestApi(context,this, GET_EVENTS, "POST", url,"").execute();
        }
    }

    private void initView(View v) {
        ListView listView=(ListView)v.findViewById(R.id.newsLV);
        adapter=new EventAdapter(context,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                                        long id) {
                    // pos indexes list directly, matching the adapter rows because both use the
                    // same list.
                    getEventView(pos);
                    try {
                        Log.e("try block", "");
                    } catch (Exception e) {
                        Log.e("exception", "");
                    } finally {
                        Log.e("finally block ", "vvvv");
                    }
                }
            });
    }

    private void getEventView(int pos) {
        if(!util.isNetworkAvailable()){
            util.showAlertMessage("Please Check Your Internet Connection!");
        }
        else{
            util.showProgressDialog("");
            EventModel model =list.get(pos);
            // EVENT_VIEW is logged with the event title in the "Screen" slot before the request
            // goes out, even if the request later fails.
            EventManager.getInstance().logEvent("EVENT_VIEW",model.getTitle());
            String url="event/"+model.id;
            new RestApi(context,this, GET_EVENT_ARTICLES, "POST", url,"").execute();
        }
    }
    @Override
    public void onSuccess(String data, int method) {
        switch (method){
            case GET_EVENTS:
                util.hideProgressDialog();
                // Cleared first, so reloading the view does not repeat events.
                list.clear();
                list.addAll(Parser.getEvents(data));
                adapter.notifyDataSetChanged();
                // With an empty result the alert is shown as well.
                if(list.size()==0)
                {
                    util.showAlertMessage("No Result Found");
                }
                break;
            case GET_EVENT_ARTICLES:
                util.hideProgressDialog();
                ArticleModel model=Parser.getEventArtical(data);
                Intent intent=new Intent(context, HolderActivity.class);
                // The type value and the article's extra key are the same string. putExtra needs
                // ArticleModel to be Serializable or Parcelable.
                intent.putExtra("fragment_type","event_fragment");
                intent.putExtra("event_fragment", model);
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                activity.overridePendingTransition(R.anim.slideright1,R.anim.slideleft1);
                break;
        }
    }

    @Override
    public void onError(String data, int method) {
        // Both requests are handled the same way: the dialog closes and the returned text is shown
        // as an alert.
        util.hideProgressDialog();
        util.showAlertMessage(data);
    }
}
