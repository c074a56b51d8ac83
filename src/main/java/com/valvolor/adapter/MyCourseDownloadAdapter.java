/*
 * Binds a list of lesson download entries to list rows, each showing a title, a progress ring and
 * a button whose click action depends on a per-item status code (0 start, 1 pause, 2 resume, 3
 * play). getView reads the download item for each lesson from maps held on the activity's
 * application object and turns the manager's status into that code and the row's widgets. Starting
 * a download first checks storage and network in initDownload, then runs an AsyncTask that fetches
 * a fresh video URL, then trueToStartDownload enqueues it and records the id in three shared maps
 * (mapName_id, downloadMap, mapping).
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.json.Json;
import com.valvolor.myclass.MyApplication;
import com.valvolor.myclass.MyClassObject_download;
import com.valvolor.myclass.MyCourseDownloadActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.util.UseString;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：课程下载列表的适配器
 */
public class MyCourseDownloadAdapter extends BaseAdapter{

	public LayoutInflater mLayoutInflater;
	public String TAG = "MyCourseDownloadAdapter";
	/**
	 * Backing list; getView writes each item's download status code into it, and the row's click
	 * listener reads that code back.
	 */
	public ArrayList<MyClassObject_download> mMyClassObject_download;
	/**
	 * Used to enqueue, pause and resume downloads and to mark finished or failed rows deleted.
	 */
	public DownloadManager mDownloadManager;
	public Context mContext;
	public HashMap<Integer, View> lmap;

	@SuppressLint("UseSparseArrays")
	public MyCourseDownloadAdapter(ArrayList<MyClassObject_download> list, Context context,
			DownloadManager downloadManager) {
		this.mMyClassObject_download = list;
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mDownloadManager = downloadManager;
		lmap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return mMyClassObject_download.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyClassObject_download.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The status is reset to 0 on every draw, and only the branches below raise it, so
		// pending, unknown or missing downloads leave the row in the start state.
		mMyClassObject_download.get(position).setDownStatus(0);
		// A new row is inflated on every call and convertView is not reused, so no widget state
		// carries over between rows.
		convertView = mLayoutInflater.inflate(R.layout.valvolor_list, null);
		TextView TVname = (TextView) convertView.findViewById(R.id.valvolor_list_name);
		final TextView TVdownload_number = (TextView) convertView.findViewById(R.id.valvolor_list_download_number);
		final TextView IVbutton = (TextView) convertView.findViewById(R.id.valvolor_list_download);
		RelativeLayout RLallButton = (RelativeLayout) convertView.findViewById(R.id.valvolor_list_rightid);
		final RoundProgressBar myProgressBar = (RoundProgressBar) convertView.findViewById(R.id.valvolor_list_progressbar);
		final RoundProgressBarPause myProgressBar_pause = (RoundProgressBarPause) convertView.findViewById(R.id.valvolor_list_progressbar_pause);
		final String stitle = mMyClassObject_download.get(position).gettitle();
		TVname.setText(stitle);

		final String sUrl = mMyClassObject_download.get(position).geturi();
		final String sid = mMyClassObject_download.get(position).getlesson_id();
		// Keyed by lesson id and filled by trueToStartDownload or by the restore branch below;
		// null means this lesson has no known download.
		final DownloadItem di = MyCourseDownloadActivity.mApp.downloadMap.get(sid);
		final String video_type = mMyClassObject_download.get(position).getvideoType();
		// sPatch is what judgeDownload returns for the title inside the video folder; the code
		// below treats null or empty as no local file.
		String sPatch = OpenVideoFile.judgeDownload(stitle, MyPath.Downloadvideo+MyCourseDownloadActivity.videoFile);

		int mstatus = 0;
		if(di != null){
			mstatus = di.getStatus();
		}

		// A status of 0 is handled the same as a missing item and goes to the on-disk check.
		if(di != null && mstatus != 0){
			int progress = di.getProgress();
			// Bytes are converted to megabytes before formatting; for example 5242880 total bytes
			// gives 5.0.
			double nowToal = Double.valueOf(di.getTotalBytes()) / 1024 / 1024;
			double nowCrrent = Double.valueOf(di.getCurrentBytes()) / 1024 / 1024;
			String snowCrrent = UseString.decideNumber(nowCrrent);
			String snowToal = UseString.decideNumber(nowToal);

			String nowProgress = snowCrrent +"/" + snowToal + "MB";
			switch (mstatus) {
			// A pending download keeps status 0, so a click calls initDownload again.
			case DownloadManager.STATUS_PENDING:{//1
				
				mMyClassObject_download.get(position).setDownStatus(0);
				IVbutton.setVisibility(View.GONE);
				myProgressBar.setVisibility(View.VISIBLE);
				myProgressBar.setProgress(progress);
				TVdownload_number.setText("正在连接...");
				break;
			}
			// Status 2 makes a click call resume, and the pause ring is shown in place of the
			// running ring.
			case DownloadManager.STATUS_PAUSED:{//4
				mMyClassObject_download.get(position).setDownStatus(2);
				MyDB.DB_download_button = R.drawable.download_resue;
				myProgressBar.setVisibility(View.GONE);
				myProgressBar.setProgress(progress);
				myProgressBar_pause.setVisibility(View.VISIBLE);
				myProgressBar_pause.setProgress(progress);
				TVdownload_number.setText(nowProgress);
				break;
			}
			// Status 1 makes a click call puseDownload with this item's id.
			case DownloadManager.STATUS_RUNNING:{//2
				mMyClassObject_download.get(position).setDownStatus(1);
				IVbutton.setVisibility(View.INVISIBLE);
				myProgressBar.setVisibility(View.VISIBLE);
				myProgressBar.setProgress(progress);
				
				myProgressBar_pause.setVisibility(View.GONE);
				myProgressBar_pause.setProgress(progress);

				TVdownload_number.setText(nowProgress);
				MyDB.DB_download_button = R.drawable.download_pause;
				break;
			}
			// A finished download counts as playable only if its file size is above 0; a zero-size
			// file is taken out of both shared maps, marked deleted in the manager and deleted
			// from disk, leaving status 0 so the next click downloads it again.
			case DownloadManager.STATUS_SUCCESSFUL:{//8
				if (TextUtils.isEmpty(sPatch)) {
					Log.e(TAG, "下载存储地址为空");
				} else {
					try {
							if (OpenVideoFile.getVideoSize(
									new File(sPatch)) > 0) {// 判断文件的大小是不是为0
								mMyClassObject_download.get(position).setDownStatus(3);
								IVbutton.setBackgroundResource(R.drawable.download_player);
								TVdownload_number.setText("");
							} else {
								mMyClassObject_download.get(position).setDownStatus(0);
								MyToast.ShowToast(mContext, "此视频暂未上传,请耐心等待~");
								MyCourseDownloadActivity.mApp.mapping.remove(Long.valueOf(di.getDownloadId()));
								MyCourseDownloadActivity.mApp.downloadMap.remove(sid);
								mDownloadManager.markRowDeleted(di.getDownloadId());
								OpenVideoFile.myDeleteFile(sPatch);
							}
					} catch (Exception e) {
						Log.e(TAG, "DownloadManager.STATUS_SUCCESSFUL");
					}
				}
				break;
			}
			// A failed download is dropped from both shared maps and the manager, so the next
			// click enqueues a new request.
			case DownloadManager.STATUS_FAILED:{//16
				
				mMyClassObject_download.get(position).setDownStatus(0);
				MyCourseDownloadActivity.mApp.mapping.remove(Long.valueOf(di.getDownloadId()));
				MyCourseDownloadActivity.mApp.downloadMap.remove(sid);
				mDownloadManager.markRowDeleted(di.getDownloadId());
				IVbutton.setBackgroundResource(R.drawable.download_start);
				TVdownload_number.setText("");
				break;

			}
			default:
				break;
			}
		}else{
			double fileLen  = 0;
			if (sPatch != null) {
				fileLen = OpenVideoFile.getVideoSize(new File(sPatch));
			}

			// When a local path exists, the download id stored for this URL and file name (title
			// plus type) is looked up; if found, an item is rebuilt and registered in all three
			// maps, and notifyDataSetChanged makes getView run again so the row now takes the
			// branch above with that item.
			if (sPatch != null && fileLen >= 0) {
				DownloadSqliteOpenHelper mDownloadSqliteOpenHelper = new DownloadSqliteOpenHelper(mContext);
				String nowDownloadId = mDownloadSqliteOpenHelper.queryData(sUrl, stitle + video_type);
				if (nowDownloadId != null) {
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
					downloadItem.setId(sid);
					MyCourseDownloadActivity.mApp.mapName_id.put(stitle, sid);
					MyCourseDownloadActivity.mApp.downloadMap.put(sid, downloadItem);
					MyCourseDownloadActivity.mApp.mapping.put(Long.valueOf(nowDownloadId), sid);
					MyDB.DB_download_button = R.drawable.download_resue;
					myProgressBar.setVisibility(View.GONE);
					myProgressBar_pause.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
				} else {
					// A local path with no stored download id is treated as a finished file and
					// set to play.
					IVbutton.setBackgroundResource(R.drawable.download_player);
					mMyClassObject_download.get(position).setDownStatus(3);
				}

			} else {
				IVbutton.setBackgroundResource(R.drawable.download_start);
				mMyClassObject_download.get(position).setDownStatus(0);
			}
		}
		RLallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// di is captured from this draw; statuses 1 and 2 are only set in the branch where
				// di is non-null, so cases 1 and 2 always have an item to use.
				switch (mMyClassObject_download.get(position).getDownStatus()) {
				case 0:
					initDownload(sUrl, stitle, sid,video_type);
					break;

				case 1:
					puseDownload(di.getDownloadId());
					break;
					
				case 2:
					resume(di.getDownloadId());
					break;
					
				case 3:
					// The path is worked out again at click time instead of reusing sPatch.
					String nowmPath = OpenVideoFile.judgeDownload(stitle, MyPath.Downloadvideo+ MyCourseDownloadActivity.videoFile);
					GoToViedeoView.goToViedeoNative(mContext,nowmPath);
					//保存名字
					String classID = MyDB.mMyClassObject.Getclass_id();
					// The last played lesson is saved per class under keys suffixed with the class
					// id, and commit writes it synchronously.
					SharedPreferences.Editor mEditor = MyDB.getSharePreferences(mContext).edit();
					mEditor.putString("playerName"+classID, stitle);
					mEditor.putBoolean("classID"+classID, true);
					mEditor.putString("playerPath"+classID, nowmPath);
				
					mEditor.commit();
					break;
				}

			}
		});
		
		return convertView;
	}

	public void initDownload(String sUrl,String stitle,String sid,String video_type) {
		// Codes from isNetworkAvailable: 2 means no network, 1 means a non-WiFi network, and any
		// other value is handled as WiFi.
		if (CheckSD.checkSDCardIsAvailable()) {
			
			int myInt_CheckInternat = CheckInternet.isNetworkAvailable(mContext);
			if (myInt_CheckInternat == 2) {//没有网络
				MyToast.ShowToast(mContext, "当前网络,请检查网络后再试!");
				
			} else if(myInt_CheckInternat == 1){//非WiFi网络
				// The "wifidownload" preference defaults to true, so mobile-network downloads are
				// refused unless it has been switched off.
				if (!MyDB.getSharePreferences(mContext).getBoolean("wifidownload", true)) {
					beginDownload(sUrl, stitle, sid, video_type);
				}else{
					MyToast.ShowToast(mContext, "您当前不是WI-FI环境,请在'更多'中设置!");
				}
			} else {
				
				beginDownload(sUrl, stitle, sid, video_type);
			}
		} else {
			MyToast.ShowToast(mContext, "外部存储空间不可用，请检查后再试");
		}
	}

	public void beginDownload(String sURL,String sTitle,String sid,String video_type) {
		// sURL is not passed on; the task asks the server for a current video URL by lesson id.
		new GetNewVideoUrlTask(sTitle,sid,video_type).execute();
	}
	
	class GetNewVideoUrlTask extends
			AsyncTask<Void, Void, String[]> {

		String sTitle = null;
		String sid = null;
		String video_type = null;
		/**
		 * dlUrl is set in doInBackground and read in onPostExecute; the returned array is always
		 * null.
		 */
		String dlUrl = null;
		public GetNewVideoUrlTask(String _sTitle,String _sid,String _video_type) {
			this.sTitle = _sTitle;
			this.sid = _sid;
			this.video_type = _video_type;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				String url = "http://www.school.example/Api/AppNetschool/getLessonVideo";

				if (Json.isConnected(url)) {
					String mResult = Json.getInfo("lesson_id=" + sid);

					JSONObject jsonOb = new JSONObject(mResult);
					// Only ret equal to 1 with a non-empty data.url sets dlUrl; any other reply
					// shows a message and leaves dlUrl null, and exceptions are only logged.
					if (jsonOb != null && jsonOb.has("ret"
							) && jsonOb.getInt("ret") == 1) {
						if (jsonOb.has("data")) {
							jsonOb = jsonOb
									.getJSONObject("data");
							if (jsonOb != null && jsonOb.has("url") && !TextUtils.isEmpty(jsonOb
									.getString("url"))) {
								dlUrl = jsonOb.getString("url");

							}else {
								tostMsg("课程不存在，请刷新再试！");

							}
						} else {
							tostMsg("课程不存在，请刷新再试！");

						}
					} else {
						tostMsg("课程不存在，请刷新再试！");
					}
				} else {
					tostMsg("下载地址不可用，请刷新！");

				}
			}catch(Exception e){
				Log.e(MyCourseDownloadAdapter.this.getClass().getSimpleName(), "崩溃了:MyCourseDownloadAdapter");
				Log.e("MyCourseDownloadAdapter","getNewDownloadUrl", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);

			// Every failure path leaves dlUrl null, so those cases show this toast after any
			// message from tostMsg.
			if (dlUrl != null && dlUrl.length() > 0) {
				trueToStartDownload(dlUrl, sTitle,sid,video_type);
			}else {
				// already on the main thread, so no Looper setup is needed
				MyToast.ShowToast(mContext, "视频不存在，请刷新再试！");
			}
		}
	}
	
	
	/**
	 * 真正开始下载
	 * @param sURL
	 * @param sTitle
	 */
	public void trueToStartDownload(String sURL,String sTitle,String sid,String video_type){
		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		// The request allows both mobile and WiFi; the WiFi-only setting is applied only in
		// initDownload.
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

		// The file name is the title plus the video type, the same key getView uses for its
		// stored-id lookup.
		down.setAbsolutePath(MyPath.Downloadvideo_absolute + MyCourseDownloadActivity.videoFile, sTitle+video_type);
		down.setTitle(sTitle);
		down.setDescription(sTitle);
		// A return of -1 means nothing was enqueued, so the maps are left unchanged and the row
		// stays in the start state.
		long nowlong = mDownloadManager.enqueue(down, mContext,sTitle+video_type,sURL,sid);
		if(nowlong != -1){
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.setDownloadId(nowlong);
			downloadItem.setId(sid);
			MyCourseDownloadActivity.mApp.mapName_id.put(sTitle, sid);
			MyCourseDownloadActivity.mApp.downloadMap.put(sid, downloadItem);
			MyCourseDownloadActivity.mApp.mapping.put(nowlong, sid);
		}
	}

	/**
	 * Called from doInBackground, so it uses the application instance rather than the adapter's
	 * context.
	 */
	public void tostMsg(String msg) {
		// MyToast shows it on the main thread; this worker goes on to onPostExecute.
		MyToast.ShowToast(MyApplication.getInstance(), msg);
	}
	
	/**
	 * 暂停
	 * @param nowlong
	 */
	public void puseDownload(long nowlong) {
		mDownloadManager.pauseDownload(nowlong);
	}
	
	/**
	 * 继续
	 * @param nowlong
	 */
	public void resume(long nowlong) {
		mDownloadManager.resumeDownload(nowlong);
	}

}
