/*
 * Shows a trial-lesson list whose items can be downloaded, played or deleted. onCreate sets up the
 * views, ensures the download directory exists and fetches the lesson list on a worker thread.
 * That thread reports back only through mHandler, which binds the list on SETLIST or hides the
 * spinner and shows a toast on FAILED. While the activity is resumed, a content observer on the
 * downloads provider asks the download agent to refresh and then redraws the adapter, so item
 * progress stays current. The study button plays the saved lesson if its file exists, and a long
 * press offers to delete a task or a file.
 */
package com.valvolor.experience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.activity.HomeActivity;
import com.valvolor.adapter.HomeOpenClassAdapter;
import com.valvolor.json.Json;
import com.valvolor.login.LoginActivity;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManagerAgent;
import com.jallemex.providers.downloads.Downloads;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExperienceActivity_typeA extends Activity {
	public String TAG = "ExperienceActivity_typeA";
	public TextView TVactionbarTitle;
	public ImageButton IBactionbarBack;
	public ListView LVexperience;
	public TextView TVagainStudy,TVbuttonStudy;//名称，按钮
	public ExperienceAdapterTypeA mExperienceAdapterTypeA;//适配器
	/**
	 * Written by the worker thread before it posts SETLIST and read afterwards on the main thread;
	 * it stays null until a fetch succeeds.
	 */
	public ArrayList<ExperienceObjectTypeA> mExperienceObjectTypeAList = null;
	public ProgressBar mProgressBar;
	public final int SETLIST = 1;
	/**
	 * Registered only between onResume and onPause, so progress redraws stop while the screen is
	 * not in front.
	 */
	public DownloadChangeObserver mContentObserver = new DownloadChangeObserver();
	public static final int QUERY_DOWNLOAD_PROGRESS = 2;
	public final int FAILED = 3;
	/**
	 * Runs on the main thread, so every view change requested by the worker thread or the observer
	 * goes through here.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			switch (msg.what) {
			// The adapter is null until SETLIST has been handled, so a download change before the
			// list loads is ignored.
			case QUERY_DOWNLOAD_PROGRESS:
				if(mExperienceAdapterTypeA != null)
					mExperienceAdapterTypeA.notifyDataSetChanged();
				break;
			case SETLIST://绑定
				setList();
				break;
			case FAILED:
				mProgressBar.setVisibility(View.GONE);
				MyToast.ShowToast(ExperienceActivity_typeA.this, "获取数据失败");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.experience_type_a);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_new, this);
		init();
		// Runs before the fetch so the lesson directory exists before any file is checked or
		// saved.
		CheckSD.createFile(MyPath.Wushiyin_absolute);
		getJsonContent();
	}	
	@Override
	public void onResume()
	{
		super.onResume();
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, mContentObserver);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);	
	}
	public void onPause()
	{
		super.onPause();
		getContentResolver().unregisterContentObserver(mContentObserver);
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@SuppressLint("NewApi")
	public void init(){
		IBactionbarBack = (ImageButton)findViewById(R.id.actionbar_new_left);
		IBactionbarBack.setOnClickListener(new MyListener());
		TVactionbarTitle = (TextView)findViewById(R.id.actionbar_new_title);
		TVactionbarTitle.setText("体验课");
		TVagainStudy = (TextView)findViewById(R.id.experience_typeA_qianyan);
		TVbuttonStudy = (TextView)findViewById(R.id.experience_typeA_nowdownload);
		TVbuttonStudy.setOnClickListener(new MyListener());
		mProgressBar = (ProgressBar)findViewById(R.id.experience_typeA_progressBar);
		LVexperience = (ListView)findViewById(R.id.experience_typeA_list);
		ImageView IVimg = (ImageView) findViewById(R.id.experience_typeA_img);
		// Reuses a bitmap array cached by HomeOpenClassAdapter; the header image is set only when
		// it holds at least two entries, and it always uses entry 0.
		Bitmap[] nowBitmap = HomeOpenClassAdapter.sImgBitmap;
		if(nowBitmap != null && nowBitmap.length >= 2){
			BitmapDrawable bd = new BitmapDrawable(getResources(), nowBitmap[0]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				IVimg.setBackground(bd);
			else
				IVimg.setBackgroundDrawable(bd);
		}
	}
	//获取数据
	public void getJsonContent(){
		new Thread(){
			public void run() {
				try {
					// Any exception here, including a null staticOpenClassObject, is caught below
					// and turned into FAILED.
					String url = HomeActivity.staticOpenClassObject.geturl();
					if(Json.isConnected(url)){
						// A null result and a failed connection check lead to the same FAILED
						// message, so the user sees one message for both.
						mExperienceObjectTypeAList = GetExperienceTypeA.getContent();
						if(mExperienceObjectTypeAList != null){
							mHandler.sendEmptyMessage(SETLIST);
						}else{
							mHandler.sendEmptyMessage(FAILED);
						}	
					}else{
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					Log.e(TAG, "getJsonContent()");
					mHandler.sendEmptyMessage(FAILED);
				}				
			};
		}.start();
	}	
	//绑定数据
	public void setList(){
		mProgressBar.setVisibility(View.GONE);
		// A new adapter is built on each SETLIST, and the long-press listener is attached only
		// once the data exists.
		mExperienceAdapterTypeA = new ExperienceAdapterTypeA(this,mExperienceObjectTypeAList);
		LVexperience.setAdapter(mExperienceAdapterTypeA);
		LVexperience.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning false leaves the event unconsumed, so a normal click may still follow.
				decideLongTouch(arg2);
				return false;
			}
		});
		decidePlayerStatus();
	}	
	//决定播放状态
	public void decidePlayerStatus(){
		// VIDEO_status_50yin is an index into the lesson list; it must lie within the list's size
		// or get() throws here, outside any try.
		if(MyDB.getSharePreferences(this).getBoolean("VIDEO_PLAYER_50yin", false) == true){
			int status = MyDB.getSharePreferences(this).getInt("VIDEO_status_50yin", 0);
			TVbuttonStudy.setText("  继续学习 ");
			// Shows the title of the saved lesson, so the button reads as a resume action.
			TVagainStudy.setText(mExperienceObjectTypeAList.get(status).gettitle());	
		}
	}
	//判断是否下载然后去播放
	public void decidePlayerVideo(){
		String sPath = null;
		try {
			if(MyDB.getSharePreferences(this).getBoolean("VIDEO_PLAYER_50yin", false) == true){
				int status = MyDB.getSharePreferences(this).getInt("VIDEO_status_50yin", 0);
				// The saved lesson is looked up; when it is not on disk sPath stays null and the
				// download prompt is shown.
				if(status >= 0){
					sPath = OpenVideoFile.judgeDownload(mExperienceObjectTypeAList.get(status).gettitle(), MyPath.Wushiyin);
				}
			}
			// With no saved progress the status check is skipped, so a first-time user also gets
			// the download prompt.
			if(sPath != null){
				GoToViedeoView.goToViedeoNative(this, sPath);
			}else{
				MyToast.ShowToast(this, "您未下载此视频,请点击下载!");
			}
		} catch (Exception e) {
				e.printStackTrace();
				MyToast.ShowToast(this, "程序异常,请手动点击播放!");
		}
	}	
	//长按
	public void decideLongTouch(final int position){
		String sid = mExperienceObjectTypeAList.get(position).getlesson_id();
		// An entry in the agent's download map means a download task exists for this lesson id, so
		// that case is handled before checking for a finished file.
		DownloadItem di = DownloadManagerAgent.getInstance(this).getApplication().downloadMap.get(sid);
		final String title = mExperienceObjectTypeAList.get(position).gettitle();
		final String url = mExperienceObjectTypeAList.get(position).geturl();
		final String sPatch = OpenVideoFile.judgeDownload(title, MyPath.Wushiyin);
		if(di != null){
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否删除此任务?")
					.setPositiveButton("删 除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Tasks are deleted by URL even though they were found by lesson id;
							// the observer then triggers a redraw.
							DownloadManagerAgent.getInstance(ExperienceActivity_typeA.this).deleteDownload(url);
						}
					})
					.setNegativeButton("取 消", null).create();
			dialog.show();
		}else if(sPatch != null){
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否删除此视频?")
					.setPositiveButton("删 除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
        					try {
        						OpenVideoFile.myDeleteFile(sPatch);
        						// An explicit redraw is needed because deleting a file alone need
        						// not change the downloads provider, so the observer may not fire.
        						mExperienceAdapterTypeA.notifyDataSetChanged();
        					} catch (Exception e) {
        						MyToast.ShowToast(ExperienceActivity_typeA.this, "删除失败");
        						Log.e(TAG,"Handler-->DELETEONLY");
        				    } 
						}
					})
					.setNegativeButton("取 消", null).create();
			dialog.show();	
		}	
	}	
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.actionbar_new_left:
					comeBack();
					break;
				case R.id.experience_typeA_nowdownload:
					// CheckInternet returning 2 is treated as no connection; any other value
					// allows playback.
					if(CheckInternet.isNetworkAvailable(ExperienceActivity_typeA.this) == 2){
						MyToast.ShowToast(ExperienceActivity_typeA.this, "当前无网络连接");
					}else{
						// An empty publicUid means no user is signed in; the activity then opens
						// login and finishes itself, so returning from login does not come back
						// here.
						if(!MyDB.publicUid.equals("")){
							decidePlayerVideo();	
						}else{
							Intent intent=new Intent(ExperienceActivity_typeA.this,LoginActivity.class);
							startActivity(intent);
							finish();
							MyTransition.ComeIn(ExperienceActivity_typeA.this);
						}
					}
					break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		comeBack();
    	}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by the back button and the hardware back key so both use the same exit transition.
	 */
	public void comeBack(){
		finish();
		MyTransition.ComeOut(ExperienceActivity_typeA.this);
	}
    private class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // The handler is created on the main thread during field setup, so onChange runs there
            // too.
            super(new Handler());
        }
        @Override
        public void onChange(boolean selfChange) {
        	// Refreshes the agent's download state before the redraw, so the adapter reads the
        	// updated progress.
        	DownloadManagerAgent.getInstance(ExperienceActivity_typeA.this).getHandleDownloadsChanged();
        	mHandler.sendEmptyMessage(QUERY_DOWNLOAD_PROGRESS);
        }

    }
}
