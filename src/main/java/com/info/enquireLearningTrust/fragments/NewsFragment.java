/*
 * Lists the selected school's news and opens a tapped article. onCreate reads the school and logs
 * an analytics event, and onCreateView binds the adapter to newsList and requests the list.
 * RestApi calls onSuccess with NEWS_LIST or GET_NEWS_ARTICLES, or calls onError with either code.
 * The list reply refreshes newsList. The article reply is parsed into an ArticleModel and shown
 * through HolderActivity. Opening an article also logs its title to analytics before the request
 * is sent.
 */
package com.info.enquireLearningTrust.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

public class NewsFragment extends Fragment implements NetworkResponse{
    /**
     * Log tag, taken from the class name.
     */
    private static final String TAG = NewsFragment.class.getSimpleName();
    IWAUtil util;
    Context context;
    HomeActivity activity;
    SelectedSchModel schModel;
    ArrayList<NewsModel> newsList = new ArrayList<>();
    private NewsListAdapter adapter;

    public static NewsFragment create(){
        NewsFragment newsFragment = new NewsFragment();
        // Logs the tag at error level on every create call.
        Log.e(TAG, TAG);
        return newsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(context);
        // Cast to HomeActivity, so any other host activity throws ClassCastException here.
        activity = (HomeActivity) getActivity();
        schModel = util.getSchool();
        EventManager.getInstance().logEvent("LATEST_NEWS" ,"LATEST NEWS");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        initView(view);//initializing and setting data to listview
        // Runs on every view creation, so a return from the back stack fetches the list again.
        getNewsList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is shared with other fragments, so the "latest news" title is set again on
        // each resume.
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.latestNews));
    }

    //getting news lists from api
    private void getNewsList() {
        // The school id is appended; an id of 12 gives "news/12".
        String url = "news/"+schModel.id;

        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
        } else {
            util.showProgressDialog("loading");
            RestApi api = new RestApi(context, this, NEWS_LIST, "POST", url, "");
            api.execute();
        }
    }

    //initializing view comman layout for notifications page and news page
    private void initView(View view) {
        ListView list = (ListView) view.findViewById(R.id.newsLV);
        // Same adapter and layout as MessageFragment, but with 0 as the third argument where that
        // screen passes 1.
        adapter = new NewsListAdapter(context, newsList, 0);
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
            NewsModel newsModel = newsList.get(pos);
            // The title is logged before the request is sent, so a tap is counted even if the
            // article request later fails.
            EventManager.getInstance().logEvent("NEWS_VIEW" ,newsModel.getTitle());
            // The tapped position indexes newsList; an item id of 34 gives "news_article/34".
            String url = "news_article/"+newsList.get(pos).getId();
            RestApi api = new RestApi(context, this, GET_NEWS_ARTICLES, "POST", url, "");
            api.execute();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode){
            case NEWS_LIST:
                onNewsList(response);
                break;
            case GET_NEWS_ARTICLES:   //callback from open news article
                util.hideProgressDialog();
                // The dialog is hidden before parsing, so it closes even while the article screen
                // is starting.
                ArticleModel article = Parser.getArticle(response);
                Intent arti = new Intent(context, HolderActivity.class);
                arti.putExtra("fragment_type", "news_article");
                arti.putExtra("news_article", article);
                startActivity(arti);
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
                break;
        }
    }

    private void onNewsList(String response) {
        // Cleared first, so a reload on view recreation does not append the same items again.
        newsList.clear();
        newsList.addAll(Parser.getNewsList(response));
        // After 500 ms, a Handler on the calling thread hides the dialog, notifies the adapter and
        // runs the empty check together, so the list's contents change before the view is redrawn.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                util.hideProgressDialog();
                adapter.notifyDataSetChanged();
                // An empty result leaves the list blank and shows an alert as well.
                if (newsList.size()==0)
                    util.showAlertMessage("No Result Found");
            }
        }, 500);
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        // Both request codes fail the same way: the dialog is closed and the error text is shown.
        util.hideProgressDialog();
        util.showAlertMessage(errorMessage);
    }
}
