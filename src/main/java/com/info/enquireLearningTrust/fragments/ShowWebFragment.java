/*
 * Shows one server-supplied HTML page under the school's logo and name, chosen by the
 * "fragment_type" argument given to create. onCreate reads that argument and the stored school.
 * initView fills the header views and calls getWebContent, which maps the type to an API path and
 * starts a RestApi request. onSuccess loads the parsed HTML into the WebView. When the content is
 * empty or the text "null", it shows an alert whose button swaps the home container back to
 * HomeFragment. onResume sets a title for each type and logs analytics only for term dates.
 */
package com.info.enquireLearningTrust.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.analytics.EventManager;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.parsers.Parser;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.info.enquireLearningTrust.util.IWAUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowWebFragment extends Fragment implements NetworkResponse{
    private WebView webView;
    private WebSettings settings;

    String fragTag;
    Context context;
    HomeActivity activity;
    IWAUtil util;
    SelectedSchModel schModel;
    /**
     * Values accepted as the "fragment_type" argument; each one selects a header title in onResume
     * and a path in getWebContent. Any other value leaves the title unchanged and requests an
     * empty path.
     */
    public static String TERM_DATE = "term_dates", TERM_CONDITION = "term_condition", ABOUT_STUDIO = "about_schudio", PRIVACY_POLICY = "privacy_policy";
    TextView tvName;
    ImageView img;
    /**
     * The type is kept in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static ShowWebFragment create(String data) {
        ShowWebFragment browser = new ShowWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_type", data);
        browser.setArguments(bundle);
        return browser;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity)getActivity();
        context = getActivity();
        util = new IWAUtil(context);
        // The fragment must be built through create, because getArguments is null otherwise and
        // this call would throw.
        fragTag = getArguments().getString("fragment_type");
        schModel = util.getSchool();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root element of
        // newsarticle_fragment are not applied.
        View view = inflater.inflate(R.layout.newsarticle_fragment, null);
        initView(view);
        return view;
    }

    //for webview intializing
    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        settings = webView.getSettings();
        img = (ImageView)view.findViewById(R.id.img);
        ImageLoader.getInstance().displayImage(schModel.logo, img);
        tvName = (TextView)view.findViewById(R.id.tvName);
        tvName.setText(schModel.name);
        // The encoding is set before getWebContent starts the request, so it is already in place
        // when the reply is loaded.
        settings.setDefaultTextEncodingName("utf-8");
        getWebContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(fragTag.equals(TERM_DATE)){
            activity.setHeaderTitle(getString(R.string.termDates));
            EventManager.getInstance().logEvent("TERM_DATES" ,getString(R.string.termDates));
        }else if(fragTag.equals(TERM_CONDITION)){
            activity.setHeaderTitle(getString(R.string.termcondition));
        }else if(fragTag.equals(ABOUT_STUDIO)){
            activity.setHeaderTitle(getString(R.string.aboutstudio));
        }else if(fragTag.equals(PRIVACY_POLICY)){
            activity.setHeaderTitle(getString(R.string.privacyPolicy));
        }
    }

    //loading webpage content according to fragment type
    private void getWebContent() {
        final String url;
        if (fragTag.equals(TERM_DATE)) {
            // Only term dates are per school; a school with id 12 gives "term_dates/12", while the
            // other three types use fixed pages.
            url = "term_dates/"+schModel.id;
        } else if (fragTag.equals(TERM_CONDITION)) {
            url = "page/terms";
        } else if(fragTag.equals(ABOUT_STUDIO)) {
            url = "page/about";
        } else if(fragTag.equals(PRIVACY_POLICY)) {
            url = "page/privacy";
        } else {
            url = "";
        }
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
        } else {
            // The dialog is shown with an empty message; onSuccess and onError both hide it.
            util.showProgressDialog("");
            RestApi api = new RestApi(context, this, GET_WEB_CONTENT, "POST", url, "");
            api.execute();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == GET_WEB_CONTENT) {
            util.hideProgressDialog();
            String webContent = Parser.getWebContent(response);

            // An empty string and the literal text "null" both count as no content and lead to the
            // alert.
            if(webContent.equals("") || webContent.equals("null") || webContent==null){
                showDialog();
            }else {
                // Loaded with a base URL, so a "%" or "#" in the page is shown as it is.
                webView.loadDataWithBaseURL(null, webContent, "text/html; charset=utf-8", "utf-8", null);
                settings.setJavaScriptEnabled(true);
            }
        }
    }

    private void showDialog() {
        String text;
        // Term dates get their own message; every other type shows the generic one.
        if(fragTag.equals(TERM_DATE)){
            text = "Term dates are not available";
        }
        else{
            text = "No Content Available";
        }
        util.showAlertMessage(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming the alert replaces the home container's content with the fragment
                // from HomeFragment.create, so the user does not stay on an empty page.
                activity.changeFragment(R.id.homeContainerLL, HomeFragment.create());
            }
        });
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        // The dialog is closed and the error text is shown; the WebView keeps whatever it already
        // held.
        util.hideProgressDialog();
        util.showAlertMessage(errorMessage);
    }
}
