package com.teltator.up.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratadex.quickstart.R;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.util.AsyncImageLoader2;
import com.teltator.up.util.RoundCornerImageView;
import com.teltator.up.vo.RecApp;

import java.util.List;

/**
 * [ApkDesc:] 推荐页面推荐应用Adapter
 * [ClassName:] com.teltator.up.adapter.CateRecGridAdapter.java
 */
public class CateRecGridAdapter extends BaseAdapter {

	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 应用多列显示数据集合
	 */
	private List<RecApp> recAppList;
	/**
	 * 应用推荐数据
	 */
	private CateShowInfo cateShowInfo;
	/**
	 * 已经安装的应用集合
	 */
	private List<AppInfo> apps;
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
	public CateRecGridAdapter(Context context, List<RecApp> recAppList, GridView rec_apps, CateShowInfo cateShowInfo) {
		this.context = context;
		this.recAppList = recAppList;
		//当前的应用推荐分类信息(缺省时的应用推荐数据)
		this.cateShowInfo = cateShowInfo;
		// cateShowInfo is dereferenced here, so the constructor needs a non-null one.
		this.apps = cateShowInfo.getFollowApps();
		//从上下文 Context 获取实例
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asynImageLoader = new AsyncImageLoader2();
	}

	/**
	 * [MethodDesc:]获取对象集合大小
	 * @return
	 * @see android.widget.Adapter#getCount() 
	 */
	@Override
	public int getCount() {
		// Caps the grid at 16 cells, a 4 by 4 block. With 20 apps this returns 16, so positions 16
		// to 19 are never asked for.
		if (recAppList.size() > 16) {//限制4*4显示
			return 16;
		} else {
			return recAppList.size();
		}
	}
	
	/**
	 * 根据指定得位置获取应用信息
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		return recAppList.get(position);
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
		RelativeLayout view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = (RelativeLayout) inflater.inflate(R.layout.cate_activity_recapp, null); 
			holder = new ViewHolder();
			holder.cate_rec = (RoundCornerImageView) view.findViewById(R.id.cate_rec_img);
			holder.tick = (RoundCornerImageView) view.findViewById(R.id.tick);
			//一个View中的setTag()方法是将一组重要的数据与某个View进行关联，然后我们在需要用的时候可以再将这些数据取出来。
			view.setTag(holder);
		} else {
			view = (RelativeLayout) convertView;
			holder = (ViewHolder) view.getTag();
		}
		// With an empty list or no cateShowInfo, the cell is returned with no icon set.
		if (recAppList != null && recAppList.size() > 0 && cateShowInfo != null) {
			RecApp recApp = recAppList.get(position);
			String iconSrc = recApp.getIconUrl();
			// The tag is set before loadDrawable runs, so it already holds this cell's icon URL
			// during the load.
			holder.cate_rec.setTag(iconSrc);
			//根据图片的URL加载图片
			asynImageLoader.loadDrawable(iconSrc, holder.cate_rec);
			holder.tick.setVisibility(View.GONE);
			for(int i =0;i < recAppList.size();i++)
			{
				String p1 = recAppList.get(position).getPackageName();
				//当前集合
				if(cateShowInfo.getFollowApps() != null)
				{
					for(int j =0;j<cateShowInfo.getFollowApps().size();j++){//已经安装的应用集合
						//如果两者相等，则说明当前应用已经安装了的，需要显示√
						String p2 = cateShowInfo.getFollowApps().get(j).getPackageName();
						// Apps are matched by package name only, and any match makes the tick
						// visible.
						if(p1.equals(p2))
						{
							holder.tick.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		
		return view;
	}

	/**
	 * Holds the two image views found once per inflated cell and stored in the cell's tag.
	 */
	public static class ViewHolder {
		ImageView cate_rec;
		ImageView tick;
	}

}
