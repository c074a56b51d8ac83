/*
 * Home screen fragment that, on creation and on each resume after a pause, checks the network and
 * loads either the signed-in user's class list or the open classes, then a banner carousel.
 * Loading runs on plain background threads that post message codes to mHandler, which updates the
 * views. Each list setter then requests the banner, whose bitmaps feed a ViewPager that a Timer
 * advances. Once the banner is shown, alarms and an update check may follow. Loaded data sits in
 * static fields of valvolorMain and MyDB so later instances reuse it.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.adapter.HomeClassAdapter;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.adapter.MyViewPagerAdapter;
import com.valvolor.experience.ExperienceActivity_typeA;
import com.valvolor.experience.ExperienceActivity_typeB;
import com.valvolor.json.GetBanner;
import com.valvolor.json.GetClassContent;
import com.valvolor.json.GetOpenClass;
import com.valvolor.json.Json;
import com.valvolor.login.LoginActivity;
import com.valvolor.more.Alarm;
import com.valvolor.more.AlarmObject;
import com.valvolor.more.MyMore;
import com.valvolor.more.SetBeforeTime;
import com.valvolor.more.getAlarmContent;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.ImageFileCache;
import com.valvolor.util.ImageMemoryCache;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UpdataValvolor;
import com.valvolor.util.downloadBitmap;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi") 
public class HomeActivity extends Fragment {
	public static final int EXCEPTION = 3;
	public final String TAG = "HomeActivity";
	public RelativeLayout RLinternet;//无网络状态的顶层布局
	public Button BTsetUp;//无网络状态的设置按钮
	/**
	 * Static, so the chosen open class outlives this fragment instance; it is set on each list tap
	 * before the experience screen starts.
	 */
	public static OpenClassObject staticOpenClassObject;//当前选中的体验课程
	public ViewPager mPager;//广告栏
	public View myView, Vdicator;//这个界面的View，广告栏小圆点View
	public List<AlarmObject> mAlarmObjectList; //闹钟对象
	public Bitmap[] mBitmap;//线程加载后的图片
	public ProgressBar PBmain;//加载圆圈
	public static int imageInt = 0;
	public static String[] sURL = null;
	public ListView LVHomeClass;//列表
	/**
	 * Static and filled by the banner thread; the handler reads its size to wrap the carousel
	 * index.
	 */
	public static ArrayList<BannerObject> BannerObjectlist = null;//广告栏对象容器
	public ArrayList<ImageView> mImageList;		//  图片资源          
	public Timer mTimer = null ;                //  定时器         
	public TimerTask mTimerTask;           //  定时任务
	/**
	 * Advanced by the timer thread and wrapped back to 0 by setmyPagerIndex on the handler's
	 * thread.
	 */
	public int pagerIndex = 0;             //  页面索引        
	public ImageView [] IVdicator;  		//  装载广告栏小圆点
	public ImageView IVdownload, IVhome;	//  跟新APK，与头部图标 
	View mLI;						//  列表尾部类
	/**
	 * One budget shared by the class, open-class and banner loaders: each retry in any of them
	 * decrements it, so retries in one use up retries in the others.
	 */
	public int IntOpenclass = 3;			//  当使用次数大于3次时，不再重新连接后台拿去空值；
	/**
	 * Set by onPause so the next onResume rebuilds the screen through init; it is false on first
	 * display, when onCreateView has already run init.
	 */
	public boolean reloadFT = false;        // 重建布局
	/**
	 * Lets getBannerContent start one request; it clears this at once, and only a banner retry
	 * sets it back.
	 */
	public boolean reloadBannerFT = true;        // 重建广告栏
	public ImageFileCache fileCache;  //文件缓存器
	public ImageMemoryCache memoryCache; //图片缓存器
	public HomeClassAdapter mHomeClassAdapter; // 列表适配器
	public MyViewPagerAdapter mPagerAdapter;// 广告栏适配器
	public Activity myActivity;
	
	//handler flag
	public final int PICTURE = 1;  //设置图片
	public final int BANNERURL = 2;//连接服务器
	public final int SETLIST = 4;//设置列表
	public final int SETOPENCLASS = 5;//设置公开课
	public final int GETALARM = 6;
	public final int NOINTERNET = 7; //网络不给力
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
			// Code 0 carries a Bitmap array from downloadImage or from the cached
			// MyDB.DB_BannerBitmap.
			case 0:
				mBitmap = (Bitmap[]) msg.obj;
				setPagerAdapter(mBitmap);
				break;
			// Code 1 is the timer tick, sent every 4 seconds, even though PICTURE also has the
			// value 1.
			case 1:
				if(BannerObjectlist != null){
					setmyPagerIndex(BannerObjectlist.size());
				}
				break;
			case BANNERURL:
				if(BannerObjectlist != null){
					setBanner();
				}
				break;
			case EXCEPTION:
				MyToast.ShowToast(myActivity,"网络异常!");
				break;
			case SETLIST:
				setListView();
				break;
			case SETOPENCLASS:
				setOpenclassListView();
				break;
			case GETALARM:
				decideLiveAlarm();
				break;
			case NOINTERNET:
				RLinternet.setVisibility(View.VISIBLE);
				PBmain.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@SuppressLint("WorldReadableFiles")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		valvolorMain.myFragmentNumber = 0;
		myView = inflater.inflate(R.layout.valvolor_main, container, false);
		myActivity = this.getActivity();
		
		init();
		
		return myView;
	}
	
	
	
	/**
	 * Runs on every view creation and on each resume after a pause; it rebinds the views and
	 * either shows the offline layout or starts a load, which reuses cached lists when present.
	 */
	public void init(){
		PBmain = (ProgressBar)myView.findViewById(R.id.id_main_progressBar);
		memoryCache = new ImageMemoryCache(myActivity);
		fileCache = new ImageFileCache();
		
		BTsetUp = (Button)myView.findViewById(R.id.id_main_internet_setup);
		BTsetUp.setOnClickListener(new myListener());
		RLinternet = (RelativeLayout)myView.findViewById(R.id.id_main_internet);
		RLinternet.setOnClickListener(new myListener());
		
		mPager = (ViewPager) myView.findViewById(R.id.viewpager);
		int height0 = myActivity.getWindowManager().getDefaultDisplay().getHeight();
		int width = myActivity.getWindowManager().getDefaultDisplay().getWidth();
		// Sizes the banner area to 11/40 of the screen height at full width; the division comes
		// first, so a 1280-pixel height gives 1280/40*11 = 352 and 1000 gives 275.
		height0 = height0/40*11;
		RelativeLayout RLlayout0 = (RelativeLayout)myView.findViewById(R.id.id_main_layout0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) RLlayout0.getLayoutParams();
		lp.height = height0;
		lp.width = width;
		RLlayout0.setLayoutParams(lp);
		
		LVHomeClass = (ListView)myView.findViewById(R.id.id_main_list);
		
		
		/**
		 * 每次重新setuo后 重新显示界面,并且请求后台
		 */
		if(CheckInternet.isNetworkAvailable(myActivity) == 2){
			// A network result of 2 takes this offline path with no request; any other result goes
			// on to load data.
			MyToast.ShowToast(myActivity,"网络不给力,请稍后重试!");
			RLinternet.setVisibility(View.VISIBLE);
			PBmain.setVisibility(View.GONE);
			LVHomeClass.setVisibility(View.GONE);
		}else{
			// A non-empty publicUid loads the user's classes; an empty one goes straight to the
			// open classes.
			if(!MyDB.publicUid.equals("")){
				getClassContent();
			}else{
				getOpenclassContent();
			}
		}
	}
	
	/**
	 * 获得我的课程列表
	 */
	public void getClassContent(){
		// With a cached list the views are set directly; otherwise a new thread asks the server
		// for a status code.
		if(valvolorMain.Cache_mMyClassList !=null){
			setListView();
		}else{
			new Thread(){
				public void run() {
					try{
						if(Json.isConnected()){
							int nowStatus = GetClassContent.getMyclassString(MyDB.publicUid);
							// Status 0 retries while IntOpenclass is above 0: starting from 3 it
							// drops to 2, 1 and 0 over three retries, so a fourth status 0 falls
							// back to open classes. Status 1 goes there at once, and 2 sets
							// MyMore.decideClass and shows the list.
							switch(nowStatus){
							case 0 :
								if(IntOpenclass <= 0){
									getOpenclassContent();
								}else{
									IntOpenclass--;//这里必须重新-1否则这里是死循环
									getClassContent();
								}
								break;
							case 1 :
								getOpenclassContent();
								break;
							case 2 :
								MyMore.decideClass = true;
								mHandler.sendEmptyMessage(SETLIST);
								break;
							default:
								break;
							}
						}else{
							mHandler.sendEmptyMessage(EXCEPTION);
						}
					}catch(Exception e){
						Log.e(TAG,"getClassContent()");
						mHandler.sendEmptyMessage(EXCEPTION);
					}
				};
				
			}.start();
		}
	}
	
	
	
	/**
	 * 体验课程
	 */
	public void getOpenclassContent(){
		if(valvolorMain.mOpenClassObjectList != null){
			mHandler.sendEmptyMessage(SETOPENCLASS);
		}else{
			new Thread(){
				public void run() {
					try{
						if(Json.isConnected(MyDB.mytiyanclass)){
							valvolorMain.mOpenClassObjectList = GetOpenClass.getOpenClass();
							// Once IntOpenclass is 0, a null result ends the attempts and shows the
							// no-network view, whose tap tries again.
							if(valvolorMain.mOpenClassObjectList == null){
								if(IntOpenclass>0){
									--IntOpenclass;
									getOpenclassContent();
								}else{
									mHandler.sendEmptyMessage(NOINTERNET);
								}
							}else{
								mHandler.sendEmptyMessage(SETOPENCLASS);
							}
						}else{
							// The banner is still requested when this check fails, before the
							// error toast is posted.
							getBannerContent();
							mHandler.sendEmptyMessage(EXCEPTION);
						}
					}catch (Exception e) {
						Log.e(TAG, "getOpenclassContent()");
						mHandler.sendEmptyMessage(EXCEPTION);
					}
				};
			}.start();
		}
	};
	
	/**
	 * 设置OPEN课程列表样式
	 */
	public void setOpenclassListView(){
		// Hides the spinner whether or not a list is present; the banner request at the end runs
		// in both cases.
		PBmain.setVisibility(View.GONE);
		if(valvolorMain.mOpenClassObjectList != null){
			HomeOpenClassAdapter mHomeOpenClassAdapter = new HomeOpenClassAdapter(valvolorMain.mOpenClassObjectList,myActivity);
			// The footer is added only once per fragment instance and is not selectable; it goes
			// in before setAdapter, which older ListView versions require.
			if(null == mLI){
				LVHomeClass = (ListView)myView.findViewById(R.id.id_main_list);
				mLI = myActivity.getLayoutInflater().inflate(R.layout.textview, null); 
				TextView mTV = (TextView)mLI.findViewById(R.id.valvolor_textview);
				mTV.setText("您还没有课程.");
				LVHomeClass.addFooterView(mLI,null,false);
			}	
			LVHomeClass.setAdapter(mHomeOpenClassAdapter);
			LVHomeClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					// Position arg2 indexes the open-class list directly; listType "0" opens the
					// type A screen, "1" the type B screen, and any other value opens nothing.
					staticOpenClassObject = valvolorMain.mOpenClassObjectList.get(arg2);
					if(staticOpenClassObject.getlistType().equals("0")){
						Intent intent = new Intent(myActivity, ExperienceActivity_typeA.class);
						startActivity(intent);
						MyTransition.ComeIn(myActivity);
					}else if(staticOpenClassObject.getlistType().equals("1")){//type b
						Intent intent = new Intent(myActivity, ExperienceActivity_typeB.class);
						startActivity(intent);
						MyTransition.ComeIn(myActivity);
					}
				}
			});
		}
		getBannerContent();
	};
	
	/**
	 * 设置列表样式
	 */
	public void setListView(){
		PBmain.setVisibility(View.GONE);
		if(valvolorMain.Cache_mMyClassList !=null){
			mHomeClassAdapter = new HomeClassAdapter(valvolorMain.Cache_mMyClassList,myActivity);	
			LVHomeClass.setAdapter(mHomeClassAdapter);
			LVHomeClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					// The tapped class goes into MyDB.mMyClassObject before the course screen
					// starts; a null entry opens nothing.
					MyDB.mMyClassObject = valvolorMain.Cache_mMyClassList.get(arg2);
					if(MyDB.mMyClassObject != null){
						Intent intent = new Intent(myActivity, MyCourseActivity.class);
						startActivity(intent);
						MyTransition.ComeIn(myActivity);
					}
				}
			});
		}
		getBannerContent();
	};
	
	/**
	 * Splits each banner into its image URL and its link, keeping both arrays in the same order so
	 * index i of sURL matches image i.
	 */
	public void setBanner(){
		String[] nowImage = new String[BannerObjectlist.size()];
		String[] nowURL = new String[BannerObjectlist.size()];
		for(int i=0;i<BannerObjectlist.size();i++){
			nowImage[i] = BannerObjectlist.get(i).geturl();
			nowURL[i] = BannerObjectlist.get(i).getlink();
		}
		sURL = nowURL;
		downloadImage(nowImage);
	};
	
	/**
	 * 获得广告栏信息
	 */
	public void getBannerContent(){
		// After the first call, later calls do nothing until a retry resets the flag, so an init
		// on resume does not request the banner again.
		if(reloadBannerFT == true){
			reloadBannerFT = false;
			// Bitmaps stored in MyDB by an earlier instance skip the download; they are set on the
			// main thread, since this may run on a loader thread.
			if(MyDB.DB_BannerBitmap != null){
				mHandler.obtainMessage(0, MyDB.DB_BannerBitmap).sendToTarget();
			}else {
				new Thread(){
					public void run() {
						try{
							String URL = "http://www.school-app.example/api/app/banner2.0.php";
							if(Json.isConnected(URL)){
								BannerObjectlist =  GetBanner.getBanner();
								// A null banner list asks for the banner again while IntOpenclass is
								// above 0; the class list shown stays as it is.
								if(BannerObjectlist == null){
									// At 0, a null result ends without any message, so no carousel
									// is built.
									if(IntOpenclass > 0){
										--IntOpenclass;
										reloadBannerFT = true;
										getBannerContent();
									}
								}else{
									mHandler.sendEmptyMessage(BANNERURL);
								}
							}
						}catch (Exception e) {
							Log.e(TAG, "getBannerContent");
						}
					};
				}.start();
			}
		}
	}
	
	/**
	 * 设置广告栏
	 * @param nowBitmap 缓存好的图片
	 */
	public void setPagerAdapter(Bitmap[] nowBitmap){
		// Stores the bitmaps in MyDB so getBannerContent in a later instance posts them instead of
		// downloading.
		MyDB.DB_BannerBitmap = nowBitmap;
		mImageList = new ArrayList<ImageView>();		
		for (int i = 0; i < nowBitmap.length; i++) {  
			ImageView imageView = new ImageView(myActivity);  
			
			//根据API不同使用不同的方法
			BitmapDrawable bd = new BitmapDrawable(myActivity.getResources(), nowBitmap[i]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				imageView.setBackground(bd);
			}else{
				imageView.setBackgroundDrawable(bd);  
			}
			mImageList.add(imageView);  
		}
		mPagerAdapter = new MyViewPagerAdapter(mImageList, getActivity());
		mPagerAdapter.notifyDataSetChanged();
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setbackground_dicator(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		startTask(nowBitmap.length);
		// Alarms are fetched only when a user id is set and the alarmOpenClose preference is true,
		// which is its default.
		if(MyDB.getSharePreferences(myActivity).getBoolean("alarmOpenClose", true)){
			if(!MyDB.publicUid.equals("")){
				getAlarmContent();
			}
		}
		// The update check only runs for a network result of 0, and checkUpdata() runs it once per
		// valvolorMain.updateFT.
		if(CheckInternet.isNetworkAvailable(myActivity) == 0){
			checkUpdata();
		}
	}
	
	public void getAlarmContent(){
		new Thread(){
			public void run() {
				try{
					if(Json.isConnected()){
						// Written on this thread and read by setShowTime after the GETALARM
						// message; a null result sends nothing.
						mAlarmObjectList = getAlarmContent.getAlarmJson(MyDB.publicUid);
						if(mAlarmObjectList != null){
							mHandler.sendEmptyMessage(GETALARM);
						}
					}
				}catch(Exception e){
					Log.e(TAG, "getAlarmContent()");
				}
			};
		}.start();
	}
	
	public void decideLiveAlarm(){
		// The stored lead time defaults to 15 and chooses the adjustment made in setShowTime
		// before the alarms are set.
		int iTime = MyDB.getSharePreferences(myActivity).getInt("alarmWathTime", 15);
		Alarm mAlarm = new Alarm(myActivity,setShowTime(iTime));
		mAlarm.setAlarm();
	}
	
	public List<AlarmObject> setShowTime(int time){
		// 15, 30 and 5 are passed as minutes, and 1 and 2 as hours; any other value, such as 45,
		// returns the list as fetched.
		switch(time){
		case 15:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		case 30:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		case 1:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,mAlarmObjectList);
			break;
		case 2:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeHour(time,mAlarmObjectList);
			break;
		case 5:
			mAlarmObjectList = SetBeforeTime.setBeforeTimeMin(time,mAlarmObjectList);
			break;
		}
		return mAlarmObjectList;
	}
	
	/**
	 *  获得图片流
	 * @param imageUrl 图片URL数组
	 */
	public void downloadImage(final String[] imageUrl) {
		new Thread() {
			public void run() {
				// Downloads run one after another on this thread, and the array keeps the URL
				// order so each bitmap lines up with its link in sURL.
				Bitmap[] mBitmap = new Bitmap[imageUrl.length];
				for(int i=0;i<imageUrl.length;i++){
					mBitmap[i] =  downloadBitmap.getBitmap(myActivity,imageUrl[i]);
				}
				Message message = mHandler.obtainMessage(0, mBitmap);
				mHandler.sendMessage(message);
			}

		}.start();
	}

	/**
	 * 启动TimerTask让广告栏滚动起来
	 * @param mlenght 已知有多少个广告
	 */
	public void startTask(int mlenght){
		// Builds one 12-by-12 dot per banner, with the first dot marked as selected, and appends
		// the dots to the indicator layout.
		IVdicator = new ImageView[mlenght];
		Vdicator = myView.findViewById(R.id.viewpager_indicator);
		for(int i = 0; i < mlenght; i++){
			ImageView nowImageView = new ImageView(myActivity);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(12,12);
			params_linear.setMargins(7, 10, 7,10);
			nowImageView.setLayoutParams(params_linear);
			IVdicator[i] = nowImageView;
			if(i==0){
				IVdicator[i].setBackgroundResource(R.drawable.diandian);
			}else{
				IVdicator[i].setBackgroundResource(R.drawable.dian);
			}
			((ViewGroup) Vdicator).addView(IVdicator[i]);
		}
		try{  
            mTimer = new Timer();  
            mTimerTask = new TimerTask() {  
                @Override  
                public void run() {  
                	// The index grows on the timer thread and is wrapped on the handler's thread;
                	// with 3 banners it goes 1, 2, then 3, which setmyPagerIndex turns into 0.
                	pagerIndex ++;
                	mHandler.sendEmptyMessage(1);
                }  
            };  
            // The first tick comes after 4 seconds, then one every 4 seconds until stopTask
            // cancels the timer.
            mTimer.schedule(mTimerTask, 4000, 4000);
        }catch (Exception e) {  
            Log.e(TAG, "startTask");
        }
	}
	
	/**
	 * 检查是否有新版本
	 */
	public void checkUpdata(){
		if(valvolorMain.updateFT){
			valvolorMain.updateFT = false;
			UpdataValvolor.upDataApk(this.getActivity());
		}
	}
	
	class myListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
				case R.id.id_main_internet:{
					// Tapping the offline layout replaces this fragment in R.id.activity_main with
					// a new instance, which inflates and runs init again, and sets
					// valvolorMain.FTLoaginStatus.
					valvolorMain.mFragmentManager.beginTransaction().replace(R.id.activity_main, new HomeActivity()).commit();
					valvolorMain.FTLoaginStatus = true;
					break;
				}
				case R.id.id_main_internet_setup:{
					Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                startActivity(wifiSettingsIntent);
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * 跳转LoginActivity
	 */
	public  void GotoLoginActivity(){
		// Starts the login screen and finishes the host activity, so back does not return to it.
		Intent intent = new Intent(myActivity,LoginActivity.class);
		startActivity(intent);
		myActivity.finish();
		MyTransition.ComeIn(myActivity);
	}
	
	/**
	 * 设置广告栏小圆点背景
	 */
	public void setbackground_dicator(int j){
		// Marks dot j with the first resource and every other dot with the second; j is the page
		// index from the pager.
		for(int i = 0; i <IVdicator.length; i++){
			if (i == j) {
				IVdicator[i].setBackgroundResource(R.drawable.diandian);
			} else {
				IVdicator[i].setBackgroundResource(R.drawable.dian);
			}
		}
	}
	
	/**
	 * 清楚广告栏定时器缓存
	 */
	public void stopTask(){
		 // Cancelling stops any further ticks; a null timer means the carousel never started.
		 try{  
	         if(mTimer != null){  
	        	 mTimer.cancel();
	         }  
		 }catch (Exception e) {  
	        	e.printStackTrace();
	        	Log.e(TAG, "stopTask");
		 }  
	}
	
	public void setmyPagerIndex(int index){
		try{
			// Wraps the timer-advanced index back to the first page once it reaches the banner
			// count, then scrolls with animation.
			if(pagerIndex >= index){  
		        pagerIndex = 0;  
		    }
			mPager.setCurrentItem(pagerIndex, true); 
		}catch (Exception e) {  
        	Log.e(TAG, "setmyPagerIndex");
		}  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeActivity");
		if(reloadFT){
			init();
		}
	}
	
	@Override
	public void onPause() {
		reloadFT = true;
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity"); 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the carousel timer so it posts no more ticks once the fragment is destroyed.
		stopTask();
	}
	
	
}
