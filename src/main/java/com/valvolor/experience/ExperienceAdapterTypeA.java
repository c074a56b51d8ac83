/*
 * Builds one list row per lesson and wires its download button to a shared download agent. For
 * each row, getView combines three sources: the lesson's view code, the download item found
 * through the application's URL-to-ID and ID-to-item maps, and whether a local file exists. From
 * these it picks the icon, the progress bars and the text. It then writes an int DownStatus and a
 * status string back into the lesson object. The row's click handler reads those two values at
 * click time to start, play, pause or resume, so a click relies on getView having bound that row
 * first.
 */
package com.valvolor.experience;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManagerAgent;

import java.io.File;
import java.util.List;

public class ExperienceAdapterTypeA extends BaseAdapter{
	public Activity mActivity = null;
	public LayoutInflater mLayoutInflater = null;
	/**
	 * Shared with the caller: getView changes the DownStatus and status fields of these elements
	 * in place.
	 */
	public List<ExperienceObjectTypeA> mExperienceObjectTypeAList = null;
	
	public DownloadManagerAgent downloadManagerAgent=null;
	
	public ExperienceAdapterTypeA(Activity m,List<ExperienceObjectTypeA> mm){
		mActivity = m;
		mExperienceObjectTypeAList = mm;
		mLayoutInflater =LayoutInflater.from(mActivity);
		
		downloadManagerAgent = DownloadManagerAgent.getInstance(mActivity);
	}

	@Override
	public int getCount() {
		return mExperienceObjectTypeAList.size();
	}

	@Override
	public Object getItem(int position) {
		return mExperienceObjectTypeAList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		// A new row is inflated on each call and convertview is not used, so every bit of row
		// state is rebuilt from the list and the maps.
		View mView = mLayoutInflater.inflate(R.layout.experience_typea_list, null);
		TextView TVname = (TextView)mView.findViewById(R.id.experience_a_list_name);
		TextView TVdownload_number = (TextView)mView.findViewById(R.id.experience_a_list_download_number);
		final TextView IVbutton = (TextView)mView.findViewById(R.id.experience_a_list_download);
		TextView IVweifabu = (TextView)mView.findViewById(R.id.experience_a_list_weifabu);
		RelativeLayout RLallButton = (RelativeLayout)mView.findViewById(R.id.experience_a_list_rightid);
		RoundProgressBar myProgressBar = (RoundProgressBar)mView.findViewById(R.id.experience_a_list_progressbar);
		RoundProgressBarPause myProgressBar_pause = (RoundProgressBarPause)mView.findViewById(R.id.experience_a_list_progressbar_pause);
		
		final String stitle = mExperienceObjectTypeAList.get(position).gettitle();
		final String sUrl = mExperienceObjectTypeAList.get(position).geturl();
		final String sid = mExperienceObjectTypeAList.get(position).getlesson_id();
		// Two lookups, URL to download ID and then ID to item; di stays null when no item is found
		// that way.
		final DownloadItem di = downloadManagerAgent.getApplication().mapDownloadID_DownloadItem
				.get(downloadManagerAgent.getApplication().mapURL_DownloadID.get(sUrl));
		final String video_type = mExperienceObjectTypeAList.get(position).getvideo_type();
		
		TVname.setText(stitle);
		final String stutes = mExperienceObjectTypeAList.get(position).getview();
		
		// View code "0" keeps the no-download icon, and a click only shows a toast; "1" is the
		// downloadable path; "2" shows the unpublished label and hides the button; "3" shows the
		// play icon.
		if(stutes.equals("0")){
			mExperienceObjectTypeAList.get(position).setDownStatus(0);
			IVbutton.setBackgroundResource(R.drawable.download_no);
		}else if(stutes.equals("1")){
			mExperienceObjectTypeAList.get(position).setDownStatus(0);
			String sPatch = OpenVideoFile.judgeDownload(stitle,MyPath.Wushiyin);
			
			long nowToal;
			long nowCrrent;
			int status =0;
			if(di != null){
				status = di.getStatus();
			}
			/*****已有下载任务*******/
			if(di != null && status!=0 && sPatch != null){	
				int progress = di.getProgress();
				// Integer division truncates to whole megabytes: 52428800 total and 15728640
				// current bytes give "15MB/50MB", and anything under 1048576 bytes shows as 0MB.
				nowToal = di.getTotalBytes()/1024/1024;
				nowCrrent = di.getCurrentBytes()/1024/1024;
				
				 String nowProgress = String.valueOf(nowCrrent)+"MB/"+String.valueOf(nowToal)+"MB";
					// Status strings used by the click handler: "0" not downloaded, "1" playable,
					// "2" running, "3" paused. DownStatus is 1 for running, 2 for paused and 0
					// otherwise.
					switch (status) {
					case DownloadManager.STATUS_PENDING:
						mExperienceObjectTypeAList.get(position).setDownStatus(0);
						IVbutton.setVisibility(View.GONE);
						myProgressBar.setVisibility(View.VISIBLE);
						myProgressBar.setProgress(progress);
						
						TVdownload_number.setVisibility(View.VISIBLE);
						TVdownload_number.setText("正在连接...");
						break;
					// 正在下载
					case DownloadManager.STATUS_RUNNING:
						mExperienceObjectTypeAList.get(position).setDownStatus(1);
						mExperienceObjectTypeAList.get(position).setstatus("2");
						IVbutton.setVisibility(View.INVISIBLE);
						myProgressBar.setVisibility(View.VISIBLE);
						myProgressBar.setProgress(progress);
		                myProgressBar_pause.setVisibility(View.GONE);
		                myProgressBar_pause.setProgress(progress);
						
		                TVdownload_number.setVisibility(View.VISIBLE);
		                TVdownload_number.setText(nowProgress);
		                
						// Static field shared by all rows; each running or paused row overwrites
						// it, so it holds the icon of whichever such row was drawn last.
						MyDB.DB_download_button = R.drawable.download_pause;
						break;
						// 下载暂停
					case DownloadManager.STATUS_PAUSED:
						
						mExperienceObjectTypeAList.get(position).setDownStatus(2);
						mExperienceObjectTypeAList.get(position).setstatus("3");
						
						MyDB.DB_download_button = R.drawable.download_resue;
						
						myProgressBar.setVisibility(View.GONE);
						myProgressBar.setProgress(progress);
						myProgressBar_pause.setVisibility(View.VISIBLE);
						myProgressBar_pause.setProgress(progress);
						
						TVdownload_number.setVisibility(View.VISIBLE);
						TVdownload_number.setText(nowProgress);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						mExperienceObjectTypeAList.get(position).setDownStatus(0);
						
						IVbutton.setBackgroundResource(R.drawable.download_player);
						
						mExperienceObjectTypeAList.get(position).setstatus("1");
						TVdownload_number.setVisibility(View.GONE);
						break;
					case DownloadManager.STATUS_FAILED:
						mExperienceObjectTypeAList.get(position).setDownStatus(0);
							// The failed task is dropped by URL, and the row returns to status
							// "0", so the next click starts a fresh download through
							// CheckDownload.
							downloadManagerAgent.deleteDownload(sUrl);
							IVbutton.setBackgroundResource(R.drawable.download_start);
							mExperienceObjectTypeAList.get(position).setstatus("0");
							TVdownload_number.setVisibility(View.GONE);
						break;
					}
			}else{
				// fileLen keeps 0.0 when there is no path, but the check below still needs a
				// non-null path.
				double fileLen=0.0;
				if(sPatch != null)
				{
					fileLen = OpenVideoFile.getVideoSize(new File(sPatch));
				}

				if(sPatch != null  && fileLen  >=0 ){
						DownloadSqliteOpenHelper mDownloadSqliteOpenHelper = new DownloadSqliteOpenHelper(mActivity);
						// Looks up a saved download ID by URL and by the title and video type
						// joined together; null means no download was recorded.
						String nowDownloadId = mDownloadSqliteOpenHelper.queryData(sUrl, stitle+video_type);
						if(nowDownloadId != null){
							DownloadItem downloadItem = new DownloadItem();
							// The saved ID must be numeric text, since Long.valueOf parses it here
							// and again below.
							downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
							downloadItem.setId(sid);
							// Restores the stored download into the in-memory maps, the URL-keyed
							// ones this list reads too, reads its state, then asks the list to redraw
							// once this layout pass is over (the list takes no new layout during it).
							downloadManagerAgent.getApplication().mapName_id.put(stitle, sid);
							
							downloadManagerAgent.getApplication().downloadMap.put(sid, downloadItem);
							downloadManagerAgent.getApplication().mapping.put(Long.valueOf(nowDownloadId), sid);
							downloadManagerAgent.getApplication().mapURL_DownloadID.put(sUrl, Long.valueOf(nowDownloadId));
							downloadManagerAgent.getApplication().mapDownloadID_DownloadItem.put(Long.valueOf(nowDownloadId), downloadItem);
							downloadManagerAgent.getHandleDownloadsChanged();
							IVbutton.post(new Runnable() {
								public void run() {
									notifyDataSetChanged();
								}
							});
							
						}
						else{
							// A local file with no recorded download is treated as complete and
							// playable.
							IVbutton.setBackgroundResource(R.drawable.download_player);
							mExperienceObjectTypeAList.get(position).setstatus("1");
						}
					}
				else{
					// No path or a negative size counts as not downloaded, so the start icon is
					// shown and a click begins a download.
					IVbutton.setBackgroundResource(R.drawable.download_start);
					mExperienceObjectTypeAList.get(position).setstatus("0");
				}
			}
		}else if (stutes.equals("2")){
			IVweifabu.setVisibility(View.VISIBLE);
			IVbutton.setVisibility(View.GONE);
		}else if (stutes.equals("3")){
			IVbutton.setBackgroundResource(R.drawable.download_player);
		}
			
		RLallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View mView) {
				
				// Both values are read when the click happens, so they reflect the latest getView
				// pass for this position and not the local variables captured at bind time.
				int iDownloadStatus = mExperienceObjectTypeAList.get(position).getDownStatus();
				String sStates = mExperienceObjectTypeAList.get(position).getstatus();
				
				// DownStatus 0 covers idle, pending, finished and failed rows, so the status
				// string decides among start, play, pause and resume.
				if(iDownloadStatus == 0){
					if(stutes.equals("0")){
						MyToast.ShowToast(mActivity, "当前课件暂未发布，请前往官网体验直播课~");
					}
					else if(stutes.equals("1")){
						if(sStates.equals("0")){
							// Hands the URL, title, id, type and target folder to the agent; the
							// row changes once the maps hold the new item and the list is redrawn.
							downloadManagerAgent.CheckDownload(sUrl,stitle,sid,video_type,MyPath.Wushiyin_absolute);
						}
						else if(sStates.equals("1")){
							String nowPath = OpenVideoFile.judgeDownload(stitle,MyPath.Wushiyin);
							GoToViedeoView.goToViedeoNative(mActivity, nowPath);
							// Records which row was played, after the player has been launched.
							intoVideoStatus(position);
						}
						else if (sStates.equals("2")){
							// Uses the item captured when the row was bound, not a fresh lookup
							// from the maps.
							downloadManagerAgent.pauseDownload(di.getDownloadId());
						}
						else if(sStates.equals("3")){
							downloadManagerAgent.resumeDownload(di.getDownloadId());
						}
					}
				}
				else if(iDownloadStatus == 1){
					if (sStates.equals("2")){
						downloadManagerAgent.pauseDownload(di.getDownloadId());
					}
					else if(sStates.equals("3")){
						downloadManagerAgent.resumeDownload(di.getDownloadId());
						}
				}
				else if(iDownloadStatus == 2){
					if (sStates.equals("2")){
						downloadManagerAgent.pauseDownload(di.getDownloadId());
					}
					else if(sStates.equals("3")){
						downloadManagerAgent.resumeDownload(di.getDownloadId());
						}
				}
				
			}
		});
		return mView;
	}
	
	/**
	 * Records the row position passed in and a played flag in shared
	 * preferences; commit() writes synchronously.
	 */
	public void intoVideoStatus(int position)
	{
		SharedPreferences.Editor mEditor = MyDB.getSharePreferences(mActivity).edit();
		// Stores the list position, so the saved value follows list order and not the lesson id.
		mEditor.putInt("VIDEO_status_50yin", position);
		mEditor.putBoolean("VIDEO_PLAYER_50yin", true);
		mEditor.commit();
	}

}
