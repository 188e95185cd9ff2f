/*
 * Shows the selected school's home screen. onCreate reads the stored school through IWAUtil, and
 * initView uses it to load the logo and background image and to reveal only the contact buttons
 * whose fields are non-empty. Both text links and all six buttons share one click listener, which
 * switches on the view id to dial, send mail, open a social or web link, or start HolderActivity
 * or SelectSchoolActivity with a slide animation. Dialing is gated by the runtime CALL_PHONE
 * permission: when it is missing, a request is made, and onRequestPermissionsResult checks the
 * permission again and dials only if it was granted.
 */
package com.info.enquireLearningTrust.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.activity.HolderActivity;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.activity.SelectSchoolActivity;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.util.AppUtils;
import com.info.enquireLearningTrust.util.IWAUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeFragment extends Fragment{
    /**
     * Instance that create hands back when it is non-null; when it is null, create builds a new
     * fragment on each call.
     */
    static HomeFragment homeFragment;
    View view;
    Context context;
    private SelectedSchModel school;
    HomeActivity activity;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two values must differ so that the two branches there can tell the requests apart.
     */
    int PERMISSION_CALL = 1, PERMISSION_LOCATION = 2;
    String[] PERMISSION_CALL_ = {Manifest.permission.CALL_PHONE};

    IWAUtil util;
    private ImageLoader loader;


    public static HomeFragment create(){
        if(homeFragment!=null){
            return homeFragment;
        }else {
            return new HomeFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(context);
        // The host is cast to HomeActivity, so this fragment can only be attached to that
        // activity; any other host throws ClassCastException here.
        activity = (HomeActivity)getActivity();
        // The school is read once here, and initView, onResume and the click handlers all use this
        // copy. Each string field tested in initView must be non-null, because equals is called on
        // it.
        school = util.getSchool();
        loader = ImageLoader.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, so the fragment manager, not the inflater, adds the
        // view to the container.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header belongs to HomeActivity and other fragments set it too, so the school name is
        // set again each time this fragment resumes.
        activity.setHeaderTitle(school.name);
    }

    //initializing views from school layout
    private void initView(View view) {
        ImageView schoolBack = (ImageView)view.findViewById(R.id.schoolbg_Iv);
        ImageView mainLogo = (ImageView)view.findViewById(R.id.school_iv);

        ImageView call = (ImageView)view.findViewById(R.id.callFA);
        ImageView mail = (ImageView)view.findViewById(R.id.mailFA);
        ImageView facebook = (ImageView)view.findViewById(R.id.facebookFA);
        ImageView twitter = (ImageView)view.findViewById(R.id.twitterFA);
        ImageView locate = (ImageView)view.findViewById(R.id.locateFA);
        ImageView web = (ImageView)view.findViewById(R.id.websiteFA);

        TextView about = (TextView)view.findViewById(R.id.aboutusTV);
        TextView changeSch = (TextView)view.findViewById(R.id.changeschTV);

        about.setOnClickListener(clickListener);
        changeSch.setOnClickListener(clickListener);
        // Each button is made visible and clickable only when its field is non-empty. A button
        // whose field is empty keeps the visibility the layout gives it and gets no listener.
        if(!school.telephone.equals("")) {
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(clickListener);
        }
        if(!school.email.equals("")) {
            mail.setVisibility(View.VISIBLE);
            mail.setOnClickListener(clickListener);
        }
        if(!school.facebook.equals("")) {
            facebook.setVisibility(View.VISIBLE);
            facebook.setOnClickListener(clickListener);
        }
        if(!school.twitter.equals("")) {
            twitter.setVisibility(View.VISIBLE);
            twitter.setOnClickListener(clickListener);
        }
        // Both coordinates must be non-empty; a single empty value is enough to leave the locate
        // button without a listener.
        if(!school.lat.equals("") && !school.lng.equals("")){
            locate.setVisibility(View.VISIBLE);
            locate.setOnClickListener(clickListener);
        }

        // ImageLoader loads the image by URL into the view asynchronously. An empty logo leaves
        // whatever image the layout defines.
        if(!school.logo.equals("")){
            loader.displayImage(school.logo, mainLogo);
        }

        if(!school.background_image.equals("")){
            loader.displayImage(school.background_image, schoolBack);
        }else{
            if(!school.background_color.equals("")){ }
        }

        if(!school.webside.equals("")){
            web.setVisibility(View.VISIBLE);
            web.setOnClickListener(clickListener);
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.callFA:
                    // Dialing needs the CALL_PHONE permission at runtime. Because the fragment's
                    // own requestPermissions is used, the result comes back to this fragment's
                    // onRequestPermissionsResult.
                    if(AppUtils.hasPermissions(getActivity(), PERMISSION_CALL_)){
                        callStart();
                    }else{
                        requestPermissions(PERMISSION_CALL_, PERMISSION_CALL);
                    }

                    break;

                case R.id.mailFA:
                    sendMail();
                    break;

                case R.id.facebookFA:
                    startFaceBook();
                    break;

                case R.id.twitterFA:
                    startTwitter();
                    break;

                case R.id.locateFA:
                    callLocationMap();
                    break;

                case R.id.websiteFA:
                    goToWebsite(school.webside);
                    break;

                case R.id.changeschTV:
                    changeSchool();
                    break;

                case R.id.aboutusTV:
                    aboutUs();
                    break;

                default:
                    break;
            }
        }
    };

    private void goToWebsite(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A stored address without a scheme, such as "www.school.example", would find no handler,
        // so it is opened as http.
        Uri uri = Uri.parse(url);
        i.setData(uri.getScheme() == null ? Uri.parse("http://" + url) : uri);
        startActivity(i);
    }

    //opening school select activity
    private void changeSchool() {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        startActivity(intent);
        // Called straight after startActivity, so these slide animations replace the default
        // transition into the school picker.
        activity.overridePendingTransition(R.anim.slideup, R.anim.slide_down);
    }

    private void aboutUs() {
        Intent intent = new Intent(context, HolderActivity.class);
        // The "fragment_type" extra tells HolderActivity what to show. The same key carries "map"
        // below and other values from the message and news screens.
        intent.putExtra("fragment_type", "about");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
    }

    //opening map screen
    private void callLocationMap() {
        Intent map = new Intent(context, HolderActivity.class);
        map.putExtra("fragment_type", "map");
        startActivity(map);
        activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
    }

    private void startTwitter() {
        // The stored value is parsed as given, with no scheme added, so it must already be a full
        // URI for an app to handle it.
        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(school.twitter));
        startActivity(twitterIntent);
    }

    private void sendMail() {
        String[] toEmail = { school.email };
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, toEmail);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // resolveActivity returns null when no installed app handles mailto. In that case a toast
        // shows the address and no chooser opens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        }else{
            String message = context.getString(R.string.email_message)+" "+school.email;
            Toast.makeText(context , message , Toast.LENGTH_LONG).show();
        }

    }

    private void callStart() {
        // ACTION_CALL dials without the dialer's confirmation step, which is why callers reach
        // this only after checking CALL_PHONE.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + school.telephone));
        startActivity(call);
    }

    private void startFaceBook() {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(school.facebook));
        startActivity(facebookIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant is read again with checkSelfPermission instead of from grantResults. A refusal
        // shows a toast and places no call.
        if (requestCode == PERMISSION_CALL) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ) {
                callStart();
            }else{
                Toast.makeText(getActivity(),"Please allow call management to enable quick dial",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == PERMISSION_LOCATION){
            // For the location code, the map screen opens whether or not the permission was
            // granted; a refusal only adds a toast first.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getActivity(),"Please allow location services to enable nearby school lookup",Toast.LENGTH_SHORT).show();
            }
            callLocationMap();
        }
    }
}
