/*
 * Builds every page of a ViewPager up front from the category's followed apps, twelve icon slots
 * per page, and hands those prebuilt views to the pager. Each page is inflated from one layout,
 * and its slots are filled in order with an app icon and name; tapping an icon launches that app.
 * A long press arms a drag: vertical movement starts a system drag, and a drop on the bottom area
 * asks the system to uninstall the app and plays a set of animations on views passed in by the
 * activity. The end of any drag hides the basket and asks the activity to reload. Because
 * getItemPosition returns POSITION_NONE, any data set change makes the pager rebuild every page.
 */
package com.teltator.up.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratadex.quickstart.R;
import com.teltator.up.AppContext;
import com.teltator.up.info.AppInfo;
import com.teltator.up.info.CateShowInfo;
import com.teltator.up.ui.CateActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalCatePagerAdapter extends PagerAdapter{
	
	/**
	 * Slots per page; it must not exceed the length of the items id array, since setView indexes
	 * that array by an app's position within its page.
	 */
	private final int PAGE_SIZE = 12;
	
	/**
	 * Layout ids of the twelve slots in cate_localapp_page, in fill order; setView puts the page's
	 * i-th app into items[i].
	 */
	private int[] items = { R.id.page_item1,R.id.page_item2,
		                           R.id.page_item3,R.id.page_item4,
		                           R.id.page_item5,R.id.page_item6,
		                           R.id.page_item7,R.id.page_item8,
		                           R.id.page_item9,R.id.page_item10,
		                           R.id.page_item11,R.id.page_item12};	
	
	private CateActivity act;
	/**
	 * One prebuilt page per twelve apps, filled once by initData; the pager methods below only
	 * attach and detach these same views.
	 */
	private List<View> views;
	private CateShowInfo cateShowInfo; 
	List<AppInfo> apps;
	private LayoutInflater inflater;
	private Context context;
	private AppContext appContext;
	private boolean have_unload = false;
	
	/**
	 * Views from the activity's layout; the adapter only toggles their visibility or starts
	 * animations on them during drags.
	 */
	private ImageView basket, basket2, ray1, ray2;
	private ImageView particle1, particle2, particle3, particle4;
	private ImageView logo_scale;

	private RelativeLayout relative_bottom;
	private ViewPager viewpager_layout;
	private AnimationSet as;
	
	public LocalCatePagerAdapter(Context context, 
			                    CateShowInfo cateShowInfo,
			                    ImageView basket,
			                    ImageView basket2,
			                    ImageView ray1,
			                    ImageView ray2,
			                    ImageView particle1,
			                    ImageView particle2,
			                    ImageView particle3, 
			                    ImageView particle4, 
			                    ImageView logo_scale,
			                    RelativeLayout relative_bottom,
			                    ViewPager viewpager_layout,
			                    AppContext appContext,
			                    CateActivity act) {
		
		this.context = context;
		this.basket = basket;
		this.basket2 = basket2;
		this.ray1 = ray1;
		this.ray2 = ray2;
		this.particle1 = particle1;
		this.particle2 = particle2;
		this.particle3 = particle3;
		this.particle4 = particle4;
		this.logo_scale = logo_scale;
		this.relative_bottom = relative_bottom;
		this.viewpager_layout = viewpager_layout;
		this.appContext = appContext;
		this.act = act;
		
		this.views = new ArrayList<View>();
		this.cateShowInfo = cateShowInfo;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

		// Pages are built here, so getCount is already fixed when the constructor returns.
		initData();
	}
	
	@SuppressLint("InflateParams")
	public void initData() {
		
		// A null or empty list leaves views empty, so the pager shows no pages.
		apps = cateShowInfo.getFollowApps();
		
		if(apps != null && apps.size() > 0) {
			// Ceiling division gives the page count: 25 apps give (25-1)/12+1 = 3 pages holding
			// 12, 12 and 1 apps, while 24 apps give 23/12+1 = 2 full pages.
			for(int i = 0 ; i < (apps.size()-1)/PAGE_SIZE+1 ; i++) {
				List<AppInfo> items = null;
				if(PAGE_SIZE*i<PAGE_SIZE*(i+1)){			
					// The end index is clamped to the list size, so the last page of 25 apps takes
					// subList(24, 25); copying it into a new ArrayList lets the duplicate removal
					// below shrink the page without touching apps.
					items = new ArrayList<AppInfo>(apps.subList(PAGE_SIZE*i, PAGE_SIZE*(i+1)>apps.size()?apps.size():PAGE_SIZE*(i+1)));
					View view_ins = inflater.inflate(R.layout.cate_localapp_page, null);
					
					// drop apps whose package already appears earlier on this page
					for (int i1 = 0; i1 < items.size()-1; i1++) {
						// Scanning j from the end downwards means removing index j never shifts an
						// index still to be checked. Duplicates are removed only within a page, so
						// a package split across two pages still shows twice, and a page may end
						// up holding fewer than twelve apps.
						for (int j = items.size()-1; j > i1; j--) {							
								if (items.get(j).getPackageName().equals(items.get(i1).getPackageName())){
									items.remove(j);
								}							
						}
					}
					setView(view_ins, items);
					views.add(view_ins);	
				}	
			}
		}
	}
	
	@SuppressLint("InflateParams")
	public void setView(View view, List<AppInfo> appInfo) {

		if(appInfo != null && appInfo.size() > 0) {
			for (int i = 0; i < appInfo.size() ; i++) {
				final AppInfo appInfo_ins = appInfo.get(i);
				// i stays below the page size of at most twelve, so items[i] is in range; if an
				// app fails below, its slot stays empty and later apps do not move up.
				LinearLayout linearLayout = (LinearLayout) view.findViewById(items[i]);
				View page_item = inflater.inflate(R.layout.cate_localapp_page_item, null);
				final ImageView pageitem_img = (ImageView)page_item.findViewById(R.id.pageitem_img);
				TextView pageitem_name = (TextView)page_item.findViewById(R.id.pageitem_name);

				// If the package is no longer installed, getApplicationIcon throws before addView
				// runs, so this app gets no tile and only a stack trace is printed.
				try {
					pageitem_img.setBackgroundDrawable(context.getPackageManager().getApplicationIcon(appInfo_ins.getPackageName()));
					pageitem_img.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// getLaunchIntentForPackage returns null for a package without a
							// launcher activity, and the tap then does nothing.
							Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo_ins.getPackageName());
							if (LaunchIntent != null) {
								context.startActivity(LaunchIntent);
							}
						}
					});
					
					// The drag handlers are installed only from a long press. Each long press
					// replaces the touch listener on this icon and the drag listeners on
					// relative_bottom and viewpager_layout, so a drop always acts on the most
					// recently long-pressed app.
					pageitem_img.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(final View v) {
							
							// vertical movement beyond 20px starts dragging the icon
							class PageItemListener implements View.OnTouchListener{
								/**
								 * Down and move coordinates in pixels relative to the icon, kept
								 * across calls to onTouch.
								 */
								private int downX;
								
								private int downY;  
								private int moveX;
								
								private int moveY; 
								
								private int move;
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									
									int action = event.getAction();
									
									int x = (int) event.getX();
									int y = (int) event.getY();
									
									switch (action) {	
	
									case MotionEvent.ACTION_DOWN:
										downX = x;
										downY = y;
										basket.setVisibility(View.VISIBLE);
										break;
		
									case MotionEvent.ACTION_MOVE:
										moveX = x;
										moveY = y;
										
										// Only vertical distance counts: a down at y=100 and a
										// move at y=125 give move=25, which passes the 20px
										// threshold; a horizontal move of any size starts no drag.
										move = moveY - downY;
										if(Math.abs(move) > 20){
											ClipData data = ClipData.newPlainText("", "");
											View.DragShadowBuilder shadowBulder = new View.DragShadowBuilder(v);
											// The clip data is empty and the icon view is passed
											// as local state, so the drop handler takes the app
											// from the enclosing appInfo_ins, not from the event.
											v.startDrag(data, shadowBulder, v, 0);
										}					
										
										break;
									// Releasing the gesture without a drag hides the basket and
									// hands cateShowInfo back to the activity.
									case MotionEvent.ACTION_UP:
										
										basket.setVisibility(View.INVISIBLE);
										act.setCateView_viewpager(cateShowInfo);
										
										break;
									}
									// Returning true consumes every event, so the following MOVE
									// and UP events keep reaching this listener.
									return true;
								}							
							}
								
							pageitem_img.setOnTouchListener(new PageItemListener());

							// dropping the icon on the bottom area uninstalls the app
							class DragListener_bottom implements View.OnDragListener {
								@Override
								public boolean onDrag(View v, DragEvent event) {					
									
									int action = event.getAction();
									switch (action) {
			
									case DragEvent.ACTION_DRAG_STARTED:	
										break;
				
									case DragEvent.ACTION_DRAG_LOCATION:						
										break;
										
									case DragEvent.ACTION_DRAG_ENTERED:
										break;				
										
									case DragEvent.ACTION_DRAG_EXITED:			
										break;
				
									// Only a drop inside relative_bottom reaches this case; the
									// basket fade starts before the package lookup, so the target
									// reacts even when nothing gets uninstalled.
									case DragEvent.ACTION_DROP:
										
										basket2.startAnimation(getAlphaAnimation_basket2());
										
										PackageManager pm = context.getPackageManager();
										PackageInfo packageinfo = null;
										try {
											packageinfo = pm.getPackageInfo(appInfo_ins.getPackageName(), PackageManager.GET_PERMISSIONS);
										} catch (PackageManager.NameNotFoundException e1) {
											// The app is gone already, so there is nothing to uninstall.
											break;
										}
										// An app with FLAG_SYSTEM set only gets a short toast, and
										// no uninstall is requested.
										if(isSystemApp(packageinfo)){
											Toast.makeText(context, "不能卸载系统应用呦", Toast.LENGTH_SHORT).show();
										}else{
											Intent intent = new Intent();
											// FLAG_ACTIVITY_NEW_TASK is needed to start an
											// activity from a context that may not be an Activity.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setAction("android.intent.action.DELETE");
											// ACTION_DELETE with a package: URI opens the system
											// uninstall prompt; the user can still cancel it, and
											// the animations below run either way.
											intent.setData(Uri.parse("package:" + appInfo_ins.getPackageName()));
											context.startActivity(intent);
											
											have_unload = appContext.isHave_upload();
											
											try {
												// startActivity returns before any uninstall
												// happens, so the icon can still be loaded here and
												// shown on logo_scale for the animation; if loading
												// fails, the error is only printed.
												logo_scale.setBackgroundDrawable(context.getPackageManager().getApplicationIcon(appInfo_ins.getPackageName()));
											} catch (PackageManager.NameNotFoundException e) {
												e.printStackTrace();
											} 
											
											// In this set, the alpha fade (1 to 0.5 over 1000 ms),
											// the shrink to zero about the centre and the full
											// turn (1500 ms each) start together. The shift by 35%
											// of the width and 45% of the height starts 500 ms in,
											// so the whole set ends at 2000 ms.
											AnimationSet as2 = new AnimationSet(true);											
									        as2.addAnimation(getAlphaAnimation());
									        as2.addAnimation(getScaleAnimation());
									        as2.addAnimation(getRotateAnimation());
									        
									        Animation logo_translate = getTranslateAnimation();
									        logo_translate.setStartOffset(500);
									        as2.addAnimation(logo_translate);	
									        
									        logo_scale.startAnimation(as2);		
											
											basket2.startAnimation(getAlphaAnimation_basket2());
					
											ray2.startAnimation(getAlphaAnimation_ray2());
					
											particle1.startAnimation(getAlphaAnimation_particle1());
											particle2.startAnimation(getTranslateAnimation_particle2());
											particle3.startAnimation(getTranslateAnimation_particle3());
											particle4.startAnimation(getTranslateAnimation_particle4());
											
											// The shared flag in appContext is cleared after its
											// old value has been copied into have_unload.
											appContext.setHave_upload(false);									
										}							
										
									        break;

									// Both drag listeners receive DRAG_ENDED, so the basket is
									// hidden whether or not the drop landed in this area.
									case DragEvent.ACTION_DRAG_ENDED:
										basket.setVisibility(View.INVISIBLE);
										break;
									}
										
									// Returning true for DRAG_STARTED is what registers this view
									// for the later DROP and ENDED events of the same drag.
									return true;
								}
								
							} 			
							relative_bottom.setOnDragListener(new DragListener_bottom());
							
							// Listens on the pager itself. Only DRAG_ENDED has an effect: it
							// reloads the category through the activity after any drag, including
							// one that ended in an uninstall request.
							class DragListener_top implements View.OnDragListener {
								@Override
								public boolean onDrag(View v, DragEvent event) {					
									
									int action = event.getAction();
									switch (action) {
			
									case DragEvent.ACTION_DRAG_STARTED:	
										break;
									case DragEvent.ACTION_DRAG_LOCATION:											
										break;
										
									case DragEvent.ACTION_DRAG_ENTERED:
										break;
										
									case DragEvent.ACTION_DRAG_EXITED:		
										break;									
									case DragEvent.ACTION_DROP:	
										break;
									case DragEvent.ACTION_DRAG_ENDED:
									{
										basket.setVisibility(View.INVISIBLE);
										act.loadCateShowInfo();
										break;
									}
									}
										
									return true;
								}
						
							}
							viewpager_layout.setOnDragListener(new DragListener_top());
							
					        AnimationSet as2 = new AnimationSet(true);
					        as2.addAnimation(getAlphaAnimation());
					        as2.addAnimation(getScaleAnimation());
					        as2.addAnimation(getRotateAnimation());					        
					        Animation logo_translate = getTranslateAnimation();
					        logo_translate.setStartOffset(500);
					        as2.addAnimation(logo_translate);						        						        
							
							// The basket appears as soon as the long press fires, before any drag
							// has started.
							basket.setVisibility(View.VISIBLE);
							
							// Returning true consumes the long press, so no click launch fires on
							// release.
							return true;
						}
						
						// A repeat count of 3 plays the fade four times, 4 x 1500 ms = 6000 ms in
						// all. None of these animations sets fill-after, so each view returns to
						// its normal state when its animation ends.
						private Animation getAlphaAnimation_particle1() {
							
							Animation alpha_particle = new AlphaAnimation(1.0f,0.5f);
							alpha_particle.setInterpolator(new DecelerateInterpolator());
							alpha_particle.setDuration(1500);
							
							alpha_particle.setRepeatCount(3);
							
							return alpha_particle;
						}
						private Animation getTranslateAnimation_particle2() {
							
							// Measured in the particle's own size, it starts one height below its
							// place and ends one width to the right of it.
							TranslateAnimation translate_particle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,  Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f,  Animation.RELATIVE_TO_SELF, 0f);
							translate_particle.setInterpolator(new DecelerateInterpolator());
							translate_particle.setDuration(1500);
							
							return translate_particle;
						}
						private Animation getTranslateAnimation_particle3() {
							
							// Moves straight up from one height below its place, in four runs of
							// 1000 ms each.
							Animation translate_particle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,  Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,  Animation.RELATIVE_TO_SELF, 0f);
							translate_particle.setInterpolator(new AccelerateInterpolator());
							translate_particle.setDuration(1000);
							translate_particle.setRepeatCount(3);
							
							return translate_particle;
						}
						private Animation getTranslateAnimation_particle4() {
							
							// Starts one width to the right of its place and ends one height below
							// it.
							TranslateAnimation translate_particle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,  Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,  Animation.RELATIVE_TO_SELF, 1f);
							translate_particle.setInterpolator(new DecelerateInterpolator());
							translate_particle.setDuration(1500);
							
							return translate_particle;
						}
						private Animation getAlphaAnimation_ray2() {
							
							Animation animation_ray2 = new AlphaAnimation(1.0f,0.5f);
							animation_ray2.setInterpolator(new DecelerateInterpolator());
							animation_ray2.setDuration(1500);
							
							return animation_ray2;
						}
						
						// Fades basket2 fully out at a constant rate over 5000 ms.
						private Animation getAlphaAnimation_basket2() {
							Animation animationBasket2 = new AlphaAnimation(1.0f,0.0f);

							animationBasket2.setInterpolator(new LinearInterpolator());
							animationBasket2.setDuration(5000);
							return animationBasket2;

						}
						
						public Animation getAlphaAnimation() {
							Animation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
							alphaAnimation.setInterpolator(new DecelerateInterpolator());
							alphaAnimation.setDuration(1000);

							return alphaAnimation ;								
						}				
						public Animation getScaleAnimation() {
							// Shrinks to nothing about the view's centre, using pivot 0.5, 0.5 of
							// its own size.
							Animation scaleAnimation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f,
																		Animation.RELATIVE_TO_SELF,0.5f, 
																		Animation.RELATIVE_TO_SELF, 0.5f);
							scaleAnimation.setInterpolator(new DecelerateInterpolator());
							scaleAnimation.setDuration(1500);
							return scaleAnimation;
						}

						public Animation getRotateAnimation() {
							Animation rotateAnimation = new RotateAnimation(0f, 360f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							rotateAnimation.setInterpolator(new DecelerateInterpolator());
							rotateAnimation.setDuration(1500);							
							return rotateAnimation ;							
						}
						
						public Animation getTranslateAnimation() {

							TranslateAnimation logo_translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,  Animation.RELATIVE_TO_SELF, 0.35f, Animation.RELATIVE_TO_SELF, 0f,  Animation.RELATIVE_TO_SELF, 0.45f);								          
							logo_translate.setInterpolator(new DecelerateInterpolator());
							logo_translate.setDuration(1500); 
							
							return logo_translate;
						}			
					});
					pageitem_name.setText(appInfo_ins.getAppName());

					linearLayout.addView(page_item);
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isSystemApp(PackageInfo pInfo) {
		// Tests the FLAG_SYSTEM bit; pInfo must be non-null, and the drop handler leaves its case
		// before calling this when the lookup fails.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {

		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == obj;
	}


	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in views and instantiateItem adds it again, so each
		// page is built only once.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));

		return views.get(position);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved; the pages come only from cateShowInfo in the constructor.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public int getItemPosition(Object object)   
	{   
	    // POSITION_NONE makes every notifyDataSetChanged drop and re-instantiate all pages.
	    return POSITION_NONE;
	}   
}
