/*
 * Builds the rows of an expandable list of lesson videos grouped as a list of lists, and drives
 * each lesson's download through the shared DownloadManager. Each child bind looks up the lesson's
 * item in the application-wide downloadMap, keyed by lesson id. From the download status it picks
 * the button icon and progress display, and writes a status string and a download state back onto
 * the lesson object. The row's click listener reads those same two fields to choose between login,
 * starting a download, playing the saved file, pausing or resuming. Starting a download registers
 * the new id in three application maps so later binds can find it.
 */
package com.valvolor.experience;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.login.LoginActivity;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.CheckInternet;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyPath;
import com.valvolor.util.MyToast;
import com.valvolor.util.MyTransition;
import com.valvolor.util.OpenVideoFile;
import com.valvolor.util.RoundProgressBar;
import com.valvolor.util.RoundProgressBarPause;
import com.valvolor.video.GoToViedeoView;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.DownloadManager;
import com.jallemex.providers.DownloadManagerAgent;

import java.io.File;
import java.util.List;

/**
 * 描述：体验课 -- 展开自定义adapter
 * */
public class ExperienceAdapterTypeB extends BaseExpandableListAdapter {

	public final String TAG = "ExperienceAdapterTypeB";
	public Activity mActivity;
	// 展开list
	public List<List<ExperienceObjectTypeB>> mydownloadList;
	public LayoutInflater mLayoutInflater;
	public DownloadManager mDownloadManager;

	public ExperienceAdapterTypeB(Activity mActivity,
			List<List<ExperienceObjectTypeB>> mydownloadList,
			DownloadManager mDownloadManager) {
		this.mActivity = mActivity;
		this.mydownloadList = mydownloadList;
		mLayoutInflater = LayoutInflater.from(mActivity);
		this.mDownloadManager = mDownloadManager;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mydownloadList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, so every visibility set below starts from the
		// layout defaults rather than from a reused row.
		View view = mLayoutInflater.inflate(R.layout.experience_type_b_list,
				null);
		TextView TVname = (TextView) view
				.findViewById(R.id.experience_type_b_list_name);
		TextView TVdownload_number = (TextView) view
				.findViewById(R.id.experience_type_b_list_download_number);
		TextView IVbutton = (TextView) view
				.findViewById(R.id.experience_type_b_list_download);// button
		TextView IVweifabu = (TextView) view
				.findViewById(R.id.experience_type_b_list_weifabu);
		RelativeLayout RLallButton = (RelativeLayout) view
				.findViewById(R.id.experience_type_b_list_rightid);
		RoundProgressBar myProgressBar = (RoundProgressBar) view
				.findViewById(R.id.experience_type_b_list_progressbar);
		RoundProgressBarPause myProgressBar_pause = (RoundProgressBarPause) view
				.findViewById(R.id.experience_type_b_list_progressbar_pause);

		final String stitle = mydownloadList.get(groupPosition)
				.get(childPosition).gettitle();
		final String sUrl = mydownloadList.get(groupPosition)
				.get(childPosition).geturl();
		final String sid = mydownloadList.get(groupPosition).get(childPosition)
				.getlesson_id();
		// This is null when the lesson has no registered download; the click handler keeps this
		// bind-time item for pause and resume.
		final DownloadItem di = ExperienceActivity_typeB.mApp.downloadMap
				.get(sid);
		final String video_type = mydownloadList.get(groupPosition)
				.get(childPosition).getvideo_type();
		
		TVname.setText(stitle);

		// The view value selects the row type: "0" shows the unavailable icon, "1" is
		// downloadable, and "2" shows the unpublished label.
		final String stutes = mydownloadList.get(groupPosition).get(childPosition)
				.getview();
		
		// This is reset on each bind, so only a running (1) or paused (2) download overrides it
		// below; the click handler branches on this value.
		mydownloadList.get(groupPosition).get(childPosition).setDownStatus(0);
		if (stutes.equals("0")) {
			IVbutton.setBackgroundResource(R.drawable.download_no);
		} else if (stutes.equals("1")) {

			// This is the local path of the saved video if one exists under the primary folder,
			// otherwise null.
			String sPatch = OpenVideoFile
					.judgeDownload(stitle, MyPath.Primary);
			int mstatus = 0;
			if(di != null){
				mstatus = di.getStatus();
			}
			// A missing item leaves mstatus at 0, which routes to the file and database check in
			// the else branch.
			if (mstatus != 0) {
				
				int progress = di.getProgress();
				// Integer division truncates to whole megabytes, e.g. 5,500,000 of 20,971,520
				// bytes shows "5MB/20MB".
				long nowToal = di.getTotalBytes() / 1024 / 1024;
				long nowCrrent = di.getCurrentBytes() / 1024 / 1024;
				String nowProgress = String.valueOf(nowCrrent) + "MB/"
						+ String.valueOf(nowToal) + "MB";
				switch (mstatus) {
				// 等待连接
				case DownloadManager.STATUS_PENDING: {
					IVbutton.setVisibility(View.GONE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					TVdownload_number.setText("正在连接...");
				}
					break;
				// 下载中
				case DownloadManager.STATUS_RUNNING:
					
					mydownloadList.get(groupPosition).get(childPosition)
							.setDownStatus(1);
					// Status "2" makes a click pause this download.
					mydownloadList.get(groupPosition).get(childPosition)
							.setstatus("2");
					
					IVbutton.setVisibility(View.INVISIBLE);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.GONE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					MyDB.DB_download_button = R.drawable.download_pause;

					break;
				// 下载暂停
				case DownloadManager.STATUS_PAUSED:
					
					mydownloadList.get(groupPosition).get(childPosition)
							.setDownStatus(2);
					// Status "3" makes a click resume this download.
					mydownloadList.get(groupPosition).get(childPosition)
							.setstatus("3");
					MyDB.DB_download_button = R.drawable.download_resue;
					
					myProgressBar.setVisibility(View.GONE);
					myProgressBar.setProgress(progress);
					myProgressBar_pause.setVisibility(View.VISIBLE);
					myProgressBar_pause.setProgress(progress);
					TVdownload_number.setText(nowProgress);
					
					break;
				// 下载完成
				case DownloadManager.STATUS_SUCCESSFUL: {
					if (sPatch == null) {
						IVbutton.setBackgroundResource(R.drawable.download_start);
						mydownloadList.get(groupPosition).get(childPosition)
								.setstatus("0");
						break;
					}
					// A file with data is playable. An empty file has its map entries, download
					// row and file removed, and the status is left unchanged for this bind.
					if (OpenVideoFile.getVideoSize(new File(sPatch)) > 0.0) {
						IVbutton.setBackgroundResource(R.drawable.download_player);
						mydownloadList.get(groupPosition).get(childPosition)
								.setstatus("1");
						TVdownload_number.setText("");
						break;
					}
					// 文件为空：清除mapping
					ExperienceActivity_typeB.mApp.mapping
							.remove(di.getDownloadId());
					ExperienceActivity_typeB.mApp.downloadMap
							.remove(sid);
					// 移除下载
					mDownloadManager.markRowDeleted(di.getDownloadId());
					// 删除视频文件
					OpenVideoFile.myDeleteFile(sPatch);
				}
					break;
				// 下载失败
				case DownloadManager.STATUS_FAILED: {
					// 清除mapping
					ExperienceActivity_typeB.mApp.mapping
							.remove(di.getDownloadId());
					ExperienceActivity_typeB.mApp.downloadMap
							.remove(sid);
					// 移除下载
					mDownloadManager.markRowDeleted(di.getDownloadId());
					// Once the failed entry is dropped from both maps and the manager, the row
					// returns to status "0", so a click starts a fresh download.
					IVbutton.setBackgroundResource(R.drawable.download_start);
					mydownloadList.get(groupPosition).get(childPosition)
							.setstatus("0");
					TVdownload_number.setText("");
				}
					break;
				default:
					break;
				}
			} else {
				double fileLen = 0;
				// 查看视频文件大小
				if(sPatch != null){
					fileLen = OpenVideoFile.getVideoSize(new File(sPatch));
				}
				// A getVideoSize result of 0 still passes this test, so any existing file counts
				// here.
				if (sPatch != null && fileLen >= 0) {
					// 查询sqlite
					DownloadSqliteOpenHelper mDownloadSqliteOpenHelper = new DownloadSqliteOpenHelper(mActivity);
					// The database is searched by URL and file name (title plus extension) for an
					// earlier download id.
					String nowDownloadId = mDownloadSqliteOpenHelper.queryData(sUrl, stitle+video_type);
					// 如果存在 确定下载id
					if (nowDownloadId != null) {
						DownloadItem downloadItem = new DownloadItem();
						downloadItem.setDownloadId(Long.valueOf(nowDownloadId));
						downloadItem.setId(sid);
						ExperienceActivity_typeB.mApp.mapName_id
								.put(stitle, sid);
						ExperienceActivity_typeB.mApp.downloadMap
								.put(sid, downloadItem);
						ExperienceActivity_typeB.mApp.mapping
								.put(Long.valueOf(nowDownloadId), sid);
						// This re-registers the stored id in all three maps and asks for a rebind,
						// on which di is found and the status switch above takes over.
						notifyDataSetChanged();
					} else {
						// A saved file with no recorded download is treated as finished and
						// playable.
						IVbutton.setBackgroundResource(R.drawable.download_player);
						mydownloadList.get(groupPosition).get(childPosition)
								.setstatus("1");
					}
				} else {
					IVbutton.setBackgroundResource(R.drawable.download_start);
					mydownloadList.get(groupPosition).get(childPosition)
							.setstatus("0");
				}
			}
		} else if (stutes.equals("2")) {
			IVweifabu.setVisibility(View.VISIBLE);
			IVbutton.setVisibility(View.GONE);
		}

		// The listener reads state set during binding. Download state 0 routes by login, view and
		// status string, while states 1 and 2 only pause or resume; di and stutes are the values
		// from this bind.
		RLallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mydownloadList.get(groupPosition).get(childPosition)
						.getDownStatus() == 0) {

					// An empty publicUid means no user is logged in; the login screen is opened
					// and the current activity is closed.
					if (MyDB.publicUid.equals("")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
						MyTransition.ComeIn(mActivity);
					} else if (stutes.equals("0")) {
						MyToast.ShowToast(mActivity, "当前课件暂未发布，请前往官网体验直播课~");
					} else if (stutes.equals("1")) {

						if (mydownloadList.get(groupPosition)
								.get(childPosition).getstatus().equals("0")) {
							if (!MyDB.publicUid.equals("")) {

								initDownload(sUrl, stitle, sid, video_type);

							} else {
								Intent intent = new Intent(mActivity,
										LoginActivity.class);
								mActivity.startActivity(intent);
								mActivity.finish();
								MyTransition
								.ComeIn(mActivity);
							}
						} else if (mydownloadList.get(groupPosition)
								.get(childPosition).getstatus().equals("1")) {

							// The path is looked up again at click time rather than reusing the
							// bind-time path.
							String nowmPath = OpenVideoFile.judgeDownload(
									stitle, MyPath.Primary);
							GoToViedeoView.goToViedeoNative(mActivity,
									nowmPath);
							// Records the lesson id and a played flag in shared preferences after
							// the player is started.
							intoVideoStatus(mydownloadList.get(groupPosition)
									.get(childPosition).getlesson_id());
						} else if (mydownloadList.get(groupPosition)
								.get(childPosition).getstatus().equals("2")) {
							puseDownload(di.getDownloadId());
						} else if (mydownloadList.get(groupPosition)
								.get(childPosition).getstatus().equals("3")) {
							resume(di.getDownloadId());
						}
					}
				} else if (mydownloadList.get(groupPosition)
						.get(childPosition).getDownStatus() == 1) {
					if (mydownloadList.get(groupPosition).get(childPosition)
							.getstatus().equals("2")) {
						puseDownload(di.getDownloadId());
					} else if (mydownloadList.get(groupPosition)
							.get(childPosition).getstatus().equals("3")) {
						resume(di.getDownloadId());
					}
				} else if (mydownloadList.get(groupPosition)
						.get(childPosition).getDownStatus() == 2) {
					if (mydownloadList.get(groupPosition).get(childPosition)
							.getstatus().equals("2")) {
						puseDownload(di.getDownloadId());
					} else if (mydownloadList.get(groupPosition)
							.get(childPosition).getstatus().equals("3")) {
						resume(di.getDownloadId());
					}
				}
			}
		});
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mydownloadList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mydownloadList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mydownloadList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.exprience_group, null);
		ImageView IVopen = (ImageView) glayout
				.findViewById(R.id.expandable_group_up);

		TextView tv = (TextView) glayout
				.findViewById(R.id.expandable_group_name);
		// The group title comes from the group's first lesson, so every group needs at least one
		// lesson or this throws IndexOutOfBoundsException.
		String group_name = mydownloadList.get(groupPosition).get(0)
				.getgroup_name();
		tv.setText(group_name);

		if (isExpanded) {
			IVopen.setBackgroundResource(R.drawable.course_live_up);
		} else {
			IVopen.setBackgroundResource(R.drawable.course_live_down);
		}

		return glayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 跳转标识
	 * */
	public void intoVideoStatus(String lessonId) {
		// commit() writes synchronously, so both values are stored before this method returns.
		SharedPreferences.Editor mEditor = MyDB.getSharePreferences(mActivity).edit();

		mEditor.putString("VIDEO_status_typeB", lessonId);
		mEditor.putBoolean("VIDEO_PLAYER_typeB", true);

		mEditor.commit();
	}

	public void initDownload(final String sUrl, final String stitle, final String sid, final String video_type) {

		// Storage is checked first; network state is only checked when storage is available.
		if (!CheckSD.checkSDCardIsAvailable()) {

			MyToast.ShowToast(mActivity, "外部存储空间不可用，请检查后再试");

		} else {
			int myInt_CheckInternet = CheckInternet
					.isNetworkAvailable(mActivity);
			// A CheckInternet result of 2 gives a no-network toast, 1 asks for confirmation before
			// using a non-WiFi connection, and any other value starts the download at once.
			if (myInt_CheckInternet == 2) {
				MyToast.ShowToast(mActivity, "当前网络,请检查网络后再试!");
			} else if (myInt_CheckInternet == 1) {
				// Cancel only dismisses the dialog; nothing is queued.
				new AlertDialog.Builder(mActivity)
						.setTitle("温馨提示")
						.setMessage("您当前处于非WIFI状态,是否下载？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										beginDownload(sUrl, stitle, sid, video_type);

									}
								}).setNegativeButton("取消", null).show();
			} else {
				beginDownload(sUrl, stitle, sid, video_type);
			}
		}
	}

	public void beginDownload(String sURL, String sTitle, String sid, String video_type) {
		
		// Returns without queuing or any message when the file name contains a ".." segment.
		if (!isFileNameInFolder(sTitle + video_type)) {
			return;
		}

		Uri srcUri = Uri.parse(sURL);
		DownloadManager.Request down = new DownloadManager.Request(srcUri);
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// The file is saved directly in the primary folder under title plus extension, e.g.
		// "Lesson1" + ".mp4" gives "Lesson1.mp4", the same name the database lookup in
		// getChildView uses.
		down.setAbsolutePath(MyPath.Primary_absolute, sTitle+video_type);
		down.setTitle(sTitle);
		down.setDescription(sTitle);

		// A return of -1 is treated as not queued, leaving all maps unchanged.
		final long nowlong = mDownloadManager.enqueue(down,
				mActivity, sTitle+video_type, sURL, sid);

		// 添加对列表后，存集合
		if (nowlong != -1) {
			DownloadItem downloadItem = new DownloadItem();

			downloadItem.setDownloadId(nowlong);
			downloadItem.setId(sid);
			
			// The three maps link lesson id to item, download id to lesson id, and title to lesson
			// id; getChildView and the click handler find the download through downloadMap.
			ExperienceActivity_typeB.mApp.downloadMap.put(sid,
					downloadItem);
			ExperienceActivity_typeB.mApp.mapping.put(nowlong,
					sid);
			DownloadManagerAgent.getInstance(mActivity)
					.getApplication().mapName_id
					.put(sTitle, sid);
		}
	}

	public void puseDownload(long nowlong) {
		mDownloadManager.pauseDownload(nowlong);
	}

	/**
	 * Splits on "/" and rejects only a segment exactly equal to "..", e.g. "a/../b.mp4" gives
	 * false while "a..b.mp4" gives true.
	 */
	private static boolean isFileNameInFolder(String fileName) {
		for (String part : fileName.split("/")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	public void resume(long nowlong) {

		mDownloadManager.resumeDownload(nowlong);
	}

}
