package com.teltator.up.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratadex.quickstart.R;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.util.AsyncImageLoader2;
import com.teltator.up.vo.RecApp;

import java.util.List;

/**
 * [ApkDesc:] 推荐页面推荐应用Adapter
 * [ClassName:] com.teltator.up.adapter.CateRecListAdapter.java
 */
public class CateRecListAdapter extends BaseAdapter {
	
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 应用推荐数据
	 */
	private CateShowInfo cateShowInfo;
	/**
	 * 组合数据集合
	 */
	private List<RecApp> recApps;
	/**
	 * 用于将一个 xml 布局文件实例化为其相应的 View 对象，这样就能深入地控制布局了
	 */
	private LayoutInflater inflater;
	/**
	 * 异步获取图标处理类
	 */
	private AsyncImageLoader2 asynImageLoader;

	/**
	 * [MethodDesc:] 构造方法
	 */
	public CateRecListAdapter(Context context, List<RecApp> recApps, CateShowInfo cateShowInfo) {
		this.context = context;
		this.recApps = recApps;
		this.cateShowInfo = cateShowInfo;
		//从上下文 Context 获取实例
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asynImageLoader = new AsyncImageLoader2();
	}

	/**
	 * [MethodDesc:]获取对象集合大小
	 * @return
	 * @see android.widget.Adapter#getCount() 
	 */
	@Override
	public int getCount() {
		// There is one extra row after the apps, used as a footer. For example, 5 apps give 6
		// rows, and position 5 is the footer.
		return recApps.size() + 1;
	}

	/**
	 * 根据指定得位置获取应用信息
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		// The footer position has no app, so it returns null.
		return (position < recApps.size()) ? recApps.get(position) : null;
	}

	/**
	 * 根据指定得位置获取 Id
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * [MethodDesc:] getView
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) 
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = this.inflater.inflate(R.layout.cate_recpage_item, null);
			viewHolder.rec_order_num = (TextView) view.findViewById(R.id.rec_order_num);
			viewHolder.rec_img = (ImageView) view.findViewById(R.id.rec_img);
			viewHolder.rec_name = (TextView) view.findViewById(R.id.rec_name);
			viewHolder.rec_size = (TextView) view.findViewById(R.id.rec_size);
			viewHolder.rec_sec_cate = (TextView) view.findViewById(R.id.rec_sec_cate);
			viewHolder.rec_label = (TextView) view.findViewById(R.id.rec_label);
			viewHolder.down_button = (Button) view.findViewById(R.id.down_button);
			viewHolder.open_button = (Button) view.findViewById(R.id.open_button);
			viewHolder.bottom_text = (TextView) view.findViewById(R.id.bottom_text);
			//一个View中的setTag()方法是将一组重要的数据与某个View进行关联，然后我们在需要用的时候可以再将这些数据取出来。
			view.setTag(viewHolder);
			view.setClickable(false);
		} else {
			// This branch also inflates a fresh row, so every row starts from the layout's default
			// visibility rather than a recycled row's state.
			viewHolder = new ViewHolder();
			view = this.inflater.inflate(R.layout.cate_recpage_item, null);
			viewHolder.rec_order_num = (TextView) view.findViewById(R.id.rec_order_num);
			viewHolder.rec_img = (ImageView) view.findViewById(R.id.rec_img);
			viewHolder.rec_name = (TextView) view.findViewById(R.id.rec_name);
			viewHolder.rec_size = (TextView) view.findViewById(R.id.rec_size);
			viewHolder.rec_sec_cate = (TextView) view.findViewById(R.id.rec_sec_cate);
			viewHolder.rec_label = (TextView) view.findViewById(R.id.rec_label);
			viewHolder.down_button = (Button) view.findViewById(R.id.down_button);
			viewHolder.open_button = (Button) view.findViewById(R.id.open_button);
			viewHolder.bottom_text = (TextView) view.findViewById(R.id.bottom_text);
			view.setTag(viewHolder);
			view.setClickable(false);
		}
		// With an empty list getCount still returns 1, and that single row keeps the layout
		// defaults.
		if (recApps != null && recApps.size() > 0) {
			// A position equal to the list size is the footer. All app content and the divider are
			// hidden, and only bottom_text is shown.
			if (position == recApps.size()) {//最下面的列表结束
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
				view.findViewById(R.id.rec_cutline).setVisibility(View.INVISIBLE);
			} else //非末尾
			{
				viewHolder.rec_order_num.setVisibility(View.VISIBLE);
				viewHolder.rec_img.setVisibility(View.VISIBLE);
				viewHolder.rec_name.setVisibility(View.VISIBLE);
				viewHolder.rec_size.setVisibility(View.VISIBLE);
				viewHolder.rec_sec_cate.setVisibility(View.VISIBLE);
				viewHolder.rec_label.setVisibility(View.VISIBLE);
				//当前集合
				if(cateShowInfo.getFollowApps() != null)
				{
					for(int j =0;j < cateShowInfo.getFollowApps().size();j++)
					{//已经安装的应用集合
						//如果两者相等，则说明当前应用已经安装了的,那么显示打开按钮
						String pkgname1 = recApps.get(position).getPackageName();//packagename
						String pkgname2 = cateShowInfo.getFollowApps().get(j).getPackageName();//packagename
						// On a matching package name the open button replaces the download button.
						// The loop still checks every remaining installed app.
						if(pkgname1.equals(pkgname2))
						{
							viewHolder.down_button.setVisibility(View.INVISIBLE);
							viewHolder.open_button.setVisibility(View.VISIBLE);
						}

					}
				}else{//显示下载按钮
					viewHolder.down_button.setVisibility(View.VISIBLE);
					viewHolder.open_button.setVisibility(View.INVISIBLE);
				}
				viewHolder.bottom_text.setVisibility(View.INVISIBLE);
				viewHolder.bottom_text.setClickable(false);
				RecApp recApp = recApps.get(position);
				// Order numbers start at one, so position 0 shows "1".
				viewHolder.rec_order_num.setText(String.valueOf(position + 1));
				String iconSrc = recApp.getIconUrl();
				viewHolder.rec_img.setTag(iconSrc);
				//根据图片的URL加载图片
				asynImageLoader.loadDrawable(iconSrc, viewHolder.rec_img);
				viewHolder.rec_name.setText(recApp.getAppName());
				viewHolder.rec_size.setText(recApp.getViewApkFileSize());
				//标签只取第一个
				String sec_cate = recApp.getScname();
				String label = null;
				// Only the first label is used, and an empty first label counts as no label.
				// getLabels must not return null.
				if(recApp.getLabels().length>0){
					if("".equals(recApp.getLabels()[0]))
					{
						label = null;
					}else{
						label = recApp.getLabels()[0];
					}
				}
				//如果文本都有，那么久进行布局的调整 
				if(sec_cate != null && !"".equals(sec_cate) && label != null)
				{
					view.findViewById(R.id.rec_cutline).setVisibility(View.VISIBLE);
					viewHolder.rec_sec_cate.setText(sec_cate);
					viewHolder.rec_label.setText(label);
				}else{
					view.findViewById(R.id.rec_cutline).setVisibility(View.INVISIBLE);
					if(sec_cate != null && !"".equals(sec_cate))
					{
						viewHolder.rec_sec_cate.setText(sec_cate);
					}
					else if(label != null)
					{
						viewHolder.rec_sec_cate.setText(label);;
					}
				}
				//打开按钮的响应
				viewHolder.open_button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// getLaunchIntentForPackage returns null when the package has no
						// launchable activity, and then the click does nothing.
						Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(recApp.getPackageName());
						if (LaunchIntent != null) {
							context.startActivity(LaunchIntent);
						}
					}
				});
				
				//下载按钮的响应
				viewHolder.down_button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);   
						// The APK URL is opened with ACTION_VIEW, so the system chooses which app
						// handles it.
						Uri content_url = Uri.parse(recApp.getApkFileUrl());   
						intent.setData(content_url); 
						if(intent != null && content_url != null)
						{
							context.startActivity(intent);
						}
					}
				});
				
			}
		}
		return view;
	}

	/**
	 * Holds the row's views, found once per inflated row and stored in the row's tag.
	 */
	class ViewHolder {
		TextView rec_order_num;
		ImageView rec_img;
		TextView rec_name;
		TextView rec_size;
		TextView rec_sec_cate;
		TextView rec_label;
		Button down_button;
		Button open_button;
		TextView bottom_text;
	}

}
