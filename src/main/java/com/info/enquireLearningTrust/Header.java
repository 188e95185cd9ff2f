/*
 * Fragment that inflates the header layout and keeps its container, menu image and title views so
 * other code can show, hide or recolour the header. onCreate casts the host to BaseActivity and
 * also saves it in a static context field. onCreateView saves the inflater, inflates the layout
 * and looks up the three views. The visibility and colour methods need onCreateView to have run
 * first, or the view fields are still null.
 */
package com.info.enquireLearningTrust;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.info.enquireLearningTrust.activity.BaseActivity;

public class Header extends Fragment {

	static Context context;
	LinearLayout headermainview;
	ImageView menuImage;
	TextView headerTitle;
	LayoutInflater inflater;
    BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.activity= (BaseActivity) getActivity();
		context=activity;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater=inflater;
		View view=getView(R.layout.header);
		setView(view);
		setClickListener(view);
		return view;
	}
	private void setClickListener(View view) {
	}
	private void setView(View view) {
		headermainview=(LinearLayout)view.findViewById(R.id.header);
		menuImage=(ImageView)view.findViewById(R.id.menu);
		headerTitle=(TextView)view.findViewById(R.id.headertitle);
		
	}
	public void setInVisible()
	{
		headermainview.setVisibility(View.GONE);
	}
	public void setVisible()
	{
		headermainview.setVisibility(View.VISIBLE);
	}
	private void setHeaderTitle(String title,int id)
	{
		headermainview.setBackgroundResource(id);
		headerTitle.setText(title);
	}
	public View getView(int id)
	{
		// With a null root, the inflated view's layout params are not resolved against any parent.
		return inflater.inflate(id,null,false);
	}
	public void setHeaderBackground(String color)
	{
		// Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
		// for text it cannot parse.
		headermainview.setBackgroundColor(Color.parseColor(color));
	}
}
