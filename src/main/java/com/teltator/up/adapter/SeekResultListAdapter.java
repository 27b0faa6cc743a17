/*
 * Binds a list of installed apps to rows that show a one-based rank, the app's icon and name, and
 * an open button that launches the app. Rows are recycled through a ViewHolder stored as each
 * row's tag. Every bind sets each view's visibility again, because a recycled row may last have
 * been shown in the footer layout.
 */
package com.teltator.up.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.util.AsyncImageLoader2;
import com.teltator.up.vo.RecApp;

import java.util.List;

public class SeekResultListAdapter extends BaseAdapter {
	private CateShowInfo cateShowInfo;
	private List<AppInfo> applist;
	private List<RecApp> recapps;
	private Context context;
	private AsyncImageLoader2 asynImageLoader;
	private LayoutInflater inflater;

	public SeekResultListAdapter(Context context,
			                   List<AppInfo> applist) {

		this.context = context;		
		this.applist = applist;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

	}

	@Override
	public int getCount() {
		 // The row count is exactly the list size, so applist must be non-null by the time the
		 // list asks for it.
		 return applist.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (position < applist.size()) {
			return applist.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so they change whenever applist changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated and its child views are looked up only once; later binds reuse
		// them through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.seek_cate_recpage_item, null);

			viewHolder.rec_order_num = (TextView) convertView.findViewById(R.id.rec_order_num);
			viewHolder.rec_img = (ImageView) convertView.findViewById(R.id.rec_img);
			viewHolder.rec_name = (TextView) convertView.findViewById(R.id.rec_name);
			viewHolder.rec_size = (TextView) convertView.findViewById(R.id.rec_size);
			viewHolder.rec_sec_cate = (TextView) convertView.findViewById(R.id.rec_sec_cate);
			viewHolder.rec_label = (TextView) convertView.findViewById(R.id.rec_label);
			viewHolder.down_button = (Button) convertView.findViewById(R.id.down_button);
			viewHolder.open_button = (Button) convertView.findViewById(R.id.open_button);
			viewHolder.bottom_text = (TextView) convertView.findViewById(R.id.bottom_text);

			convertView.setTag(viewHolder);

			convertView.setClickable(false);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (applist != null && applist.size() > 0) {

			// A position equal to the list size turns the row into a footer: only bottom_text
			// shows, and the cut line is hidden.
			if (position == applist.size()) {
				viewHolder.rec_order_num.setVisibility(View.INVISIBLE);
				viewHolder.rec_img.setVisibility(View.INVISIBLE);
				viewHolder.rec_name.setVisibility(View.INVISIBLE);
				viewHolder.rec_size.setVisibility(View.INVISIBLE);
				viewHolder.rec_sec_cate.setVisibility(View.INVISIBLE);
				viewHolder.rec_label.setVisibility(View.INVISIBLE);
				viewHolder.down_button.setVisibility(View.INVISIBLE);
				viewHolder.open_button.setVisibility(View.INVISIBLE);


				viewHolder.bottom_text.setVisibility(View.VISIBLE);
				viewHolder.bottom_text.setClickable(false);
				convertView.findViewById(R.id.rec_cutline).setVisibility(View.INVISIBLE);
			} else {
				// The row's fields are made visible again because a recycled row may have been a
				// footer; the download button stays hidden on both paths.
				viewHolder.rec_order_num.setVisibility(View.VISIBLE);
				viewHolder.rec_img.setVisibility(View.VISIBLE);
				viewHolder.rec_name.setVisibility(View.VISIBLE);
				viewHolder.rec_size.setVisibility(View.VISIBLE);
				viewHolder.rec_sec_cate.setVisibility(View.VISIBLE);
				viewHolder.rec_label.setVisibility(View.VISIBLE);
				viewHolder.down_button.setVisibility(View.INVISIBLE);
				viewHolder.open_button.setVisibility(View.VISIBLE);


				viewHolder.bottom_text.setVisibility(View.INVISIBLE);
				viewHolder.bottom_text.setClickable(false);

				final AppInfo recApp = applist.get(position);

				// Ranks are one-based, so position 0 shows 1.
				viewHolder.rec_order_num.setText(String.valueOf(position + 1));				
				viewHolder.rec_img.setBackgroundDrawable(recApp.getAppIcon());
				viewHolder.rec_name.setText(recApp.getAppName());

					// A new listener is set on each bind, so a recycled button launches the app of
					// its current row; a null launch intent does nothing.
					viewHolder.open_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {		

							Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(recApp.getPackageName());
							if (LaunchIntent != null) {
								context.startActivity(LaunchIntent);
							}
						}

					});

				}
			}
			return convertView;		

		}



			/**
			 * Caches the row's child views so that getView skips findViewById on recycled rows.
			 */
			class ViewHolder {
				TextView rec_order_num,rec_name,rec_size,rec_sec_cate,rec_label;
				ImageView rec_img;
				Button down_button,open_button;
				TextView bottom_text;

			}	

	}
