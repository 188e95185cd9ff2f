/*
 * Adapter that turns a list of NewsModel items into rows for a list widget, using one of two row
 * layouts chosen by the type given to the constructor. Each call inflates a row and fills its
 * title and description from HTML text. It sets the date after reordering its parts. The image is
 * loaded by Universal Image Loader, with a placeholder drawable shown on failure or when the URL
 * is empty.
 */
package com.info.enquireLearningTrust.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.model_classes.NewsModel;
import com.info.enquireLearningTrust.others.FontChanger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<NewsModel> list;
    /**
     * 0 selects the news row layout; any other value selects the message row layout.
     */
    int type=0;
	

	public NewsListAdapter(Context contxt, ArrayList<NewsModel> list, int type) {
		this.context = contxt;
		this.list=list;
        this.type=type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is not consulted, so every call inflates a new row.
		if(type==0) {
			rowView = inflater.inflate(R.layout.newslist_adapter, null);
		}else
			rowView = inflater.inflate(R.layout.message_item,null);
		
		ViewGroup group=(ViewGroup)rowView;
		FontChanger fontChanger=new FontChanger(context.getAssets(),group);
		// Reads the model by position, so the row matches getItem for the same index.
		final NewsModel model=list.get(position);
		final Holder holder=new Holder();
		holder.titleTV=(TextView)rowView.findViewById(R.id.titleTV);
		holder.descriptionTV=(TextView)rowView.findViewById(R.id.discriptionTV);
		holder.dateTV=(TextView)rowView.findViewById(R.id.dateTV);
		holder.image=(ImageView)rowView.findViewById(R.id.newsIV);

         // An empty image URL skips the loader and shows the placeholder at once.
         if(!model.getImage().equals("")) {

             ImageLoader.getInstance().displayImage(model.getImage(), holder.image, new ImageLoadingListener() {
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {

                 }

                 @Override
                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                     // A failed load shows the same placeholder used for an empty URL.
                     holder.image.setImageResource(R.drawable.img_not_available1);
                 }

                 @Override
                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                     holder.image.setImageBitmap(loadedImage);
                 }

                 @Override
                 public void onLoadingCancelled(String imageUri, View view) {

                 }
             });

             Log.i("Image ", model.getImage());
         }
         else
         {
             holder.image.setImageResource(R.drawable.img_not_available1);
         }

		// Html.fromHtml renders markup in the title, so tags show as styling rather than text.
		holder.titleTV.setText(Html.fromHtml(model.getTitle()));

		String date=model.getDate();
		// An empty date leaves the date view with the text set by its layout.
		if(!model.getDate().equals(""))
		{
            date=validateDate(date);
            holder.dateTV.setText(date);
		}
		// Stores the holder on the row so its views are reachable from the row itself.
		rowView.setTag(holder);
		holder.descriptionTV.setText(Html.fromHtml(model.getDiscription()));

		return rowView;
	}

    // Turns "yyyy-MM-dd" into "dd/MM/yyyy"
    private String validateDate(String date) {
        // Example: "aaaa-bb-cc" splits into year aaaa, month bb and day cc and returns
        // "cc/bb/aaaa". Input with fewer than two dashes throws ArrayIndexOutOfBoundsException.
        String str[] = date.split("-");
        String date1 = str[2];
        String month = str[1];
        String year = str[0];

        String balance = date1 + "/" + month + "/" + year;

        return balance;
    }

 
	/**
	 * Groups the row's four views so the image loader callbacks can reach the image view.
	 */
	class Holder {
		private TextView titleTV,descriptionTV,dateTV;
		private ImageView image;
	}
}
