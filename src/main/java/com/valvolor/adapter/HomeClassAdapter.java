/*
 * Backs a list of class entries, where each row shows a title, a class count, a progress bar, a
 * next-lesson status line and an image, and its join button opens a room-details dialog. getView
 * builds one row per position, keeps it in lmap and fills it from the matching MyClassObject.
 * Images are fetched on background threads by getBitMap and stored in sImgBitmap at the row's
 * position. They are then handed to mHandler, which applies them on the thread that created the
 * adapter. showClassRoomAlert fills the dialog fields that myListener later reads to copy the
 * password, launch an external app or close the dialog.
 */
package com.valvolor.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.download.DownloadImage;
import com.valvolor.myclass.MyClassObject;
import com.valvolor.util.MyToast;
import com.valvolor.util.OpenAPK;
import com.valvolor.util.getIntMumber;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class HomeClassAdapter extends BaseAdapter {
	
	
	/**
	 * Log tag used when filling a row fails in getView.
	 */
	String TAG = "HomeClassAdapter";

	public ArrayList<MyClassObject> mMyClassObjectList;
	public LayoutInflater mLayoutInflater;
	/**
	 * Row views keyed by list position; once a position is inflated, that same view is returned
	 * for it on every later call, and the convertView passed in by the list is not used.
	 */
	public HashMap<Integer, View> lmap;
	public Context mContext;

	/**
	 * Dialog views are kept as fields so myListener can reach the password text and the dialog;
	 * each showClassRoomAlert call replaces them with the new dialog's views.
	 */
	public TextView TVpassword;
	public Dialog DLclassRoom;
	public TextView TVDLin;
	public TextView TVDLcancel;
	public ImageView IVcopy;
	
	
	/**缓存*/
	public Bitmap[] sImgBitmap = null;
	/**
	 * Message code that getBitMap posts and mHandler matches once a downloaded image is in the
	 * cache.
	 */
	public final int  GETBITMAP = 3;
	public DownloadImage mDownloadImage;

	@SuppressLint("UseSparseArrays")
	public HomeClassAdapter(ArrayList<MyClassObject> mMyClassObjectList,
			Context context) {
		super();
		this.mMyClassObjectList = mMyClassObjectList;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.lmap = new HashMap<Integer, View>();
        mDownloadImage = new DownloadImage(mContext);
	}

	public int getCount() {
		return mMyClassObjectList.size();
	}

	public Object getItem(int position) {
		return mMyClassObjectList.get(position);
	}

	/**
	 * Every row reports id 0, whatever its position.
	 */
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds a row's child views and is stored as the row's tag, so a cached row can be refilled
	 * without new lookups.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView TVclassNum;
		private TextView TVnextTime;
		private TextView TVgotoclass;
		private ProgressBar mProgressBar;
		private ImageView IVimg;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder mViewHolder = new ViewHolder();
		// The first visit to a position inflates main_list and records its children, while later
		// visits take the row and its holder back from lmap.
		if (lmap.get(position) == null) {
			view = mLayoutInflater.inflate(R.layout.main_list, null);
			
			mViewHolder.title = (TextView) view
					.findViewById(R.id.main_list_name);
			
			mViewHolder.TVclassNum =(TextView) view
					.findViewById(R.id.main_list_textNumber);
			
			mViewHolder.TVnextTime = (TextView) view
					.findViewById(R.id.main_list_text_time);
			
			mViewHolder.TVgotoclass = (TextView) view
					.findViewById(R.id.main_list_text_toclass);
			
			mViewHolder.mProgressBar = (ProgressBar) view
					.findViewById(R.id.main_list_progressBar);
			
			mViewHolder.IVimg = (ImageView) view
					.findViewById(R.id.main_list_img);
			
			view.setTag(mViewHolder);
			lmap.put(position, view);
		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}
		try {

			// Course progress arrives as a string and is parsed to an int for the bar's secondary
			// progress.
			int mySecondaryProgress = getIntMumber.StringTogetInt(mMyClassObjectList.get(position).Getcourse_progress());
			mViewHolder.title.setText(mMyClassObjectList.get(position).Gettitle());
			mViewHolder.mProgressBar.setSecondaryProgress(mySecondaryProgress);
			mViewHolder.TVclassNum.setText(mMyClassObjectList.get(position).GetclassNum());
			final String nowStatus=mMyClassObjectList.get(position).GetnextTime();
			
			// The listener captures position, so a tap opens the dialog for whatever object sits
			// at that index when tapped.
			mViewHolder.TVgotoclass.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showClassRoomAlert(mMyClassObjectList.get(position));
				}
			});
			
			// A next-time value of "0" gives the today prefix plus the class name and shows the
			// join button; "1" gives the recent prefix, and any other value gives the no-class
			// text. The button is only ever made visible here, never hidden.
			String nowNextTime="";
			if (nowStatus.equals("0")) {
				nowNextTime="今天: "+mMyClassObjectList.get(position).GetclassName();
				mViewHolder.TVgotoclass.setVisibility(View.VISIBLE);
			}else if (nowStatus.equals("1")) {
				nowNextTime="近期: "+mMyClassObjectList.get(position).GetclassName();
			}else {
				nowNextTime="暂无课程";
			}
			mViewHolder.TVnextTime.setText(nowNextTime);
			// The image array is sized from the list length on the first getView call and then
			// kept.
			if (sImgBitmap==null) {
				sImgBitmap = new Bitmap[mMyClassObjectList.size()];
			}
			final String sImg = mMyClassObjectList.get(position).GetclassImg();
			// Rows whose image value is null or the literal text "null" start no download.
			if(sImg!=null&&!sImg.equals("null")){
				getBitMap(sImg, position, mViewHolder.IVimg);
			} 
		} catch (Exception e) {
			// Any exception while filling the row is logged, and the partly filled row is still
			// returned.
			Log.e(TAG, "getView");
			e.printStackTrace();
		}
		return view;

	}

	/**
	 * Built without a looper argument, so it runs on the thread that created the adapter. For
	 * GETBITMAP it takes the ImageView from obj and the position from arg1, wraps that slot's
	 * bitmap and sets it as the view's background.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GETBITMAP:
					try {
						
						ImageView nowImageView = (ImageView)msg.obj;
						int nowInt = msg.arg1;
						final Bitmap nowBitmap = sImgBitmap[nowInt];
						BitmapDrawable bd= new BitmapDrawable(mContext.getResources(), nowBitmap);  
						
						// setBackground exists from Jelly Bean on, and older versions fall back to
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							nowImageView.setBackground(bd);
						}else {
							nowImageView.setBackgroundDrawable(bd);
						}
						
					} catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		};
	};	
	
	
	
	/** 在外面开启一个线程拿图片*/
	public void getBitMap(final String sUrl,final int nowInt,final ImageView mImageView) {
		// Each call starts its own thread, which prepares the message, downloads the bitmap into
		// sImgBitmap at nowInt and only then sends, so the handler reads a filled slot. If the
		// download throws, no message is sent.
		new Thread() {
			public void run() {
				try {
					final Message mMessage = mHandler.obtainMessage(GETBITMAP);
					mMessage.obj = mImageView;
					mMessage.arg1 = nowInt;
					/**加入缓存*/
					sImgBitmap[nowInt] = mDownloadImage.getBitmap(sUrl);
					/**执行*/
					mHandler.sendMessage(mMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	
	/**
	 * Builds a new centered dialog with a transparent background on each call and fills in time,
	 * room id, room name and password from the given object.
	 */
	public void showClassRoomAlert(MyClassObject mMyClassObject) {
		DLclassRoom = new Dialog(mContext,R.style.dialog);
		// 构建Dialog 填充dialog视图 为了自己设置的dialog大小
		DLclassRoom.setContentView(R.layout.dialog_myclass_detailes);// 加载dialog布局会当dialog

		Window mWindow = DLclassRoom.getWindow();

		mWindow.setGravity(Gravity.CENTER);// 内容居中
		mWindow.setWindowAnimations(R.style.mystyle);

		DLclassRoom.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		
		String roomName = mMyClassObject.Getroom_name();
		String roomYY = mMyClassObject.Getroom_id();
		String roomTime = mMyClassObject.Getlesson_start();
		String roomPassWord = mMyClassObject.Getroom_pw();
		
		TextView TVclasstime = (TextView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_time);
		TextView TVyy = (TextView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_yy);
		TextView TVromename = (TextView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_romename);
		TVpassword = (TextView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_password);
		
		TVDLin = (TextView) DLclassRoom.findViewById(R.id.dialog_dialog_myclass_detailes_in);
		TVDLcancel = (TextView) DLclassRoom.findViewById(R.id.dialog_dialog_myclass_detailes_cancel);
		
		IVcopy = (ImageView) DLclassRoom.findViewById(R.id.dialog_myclass_detailes_copypassword);
		
		TVclasstime.setText(roomTime);
		TVyy.setText(roomYY);
		TVromename.setText(roomName);
		TVpassword.setText(roomPassWord);
		
		// One listener class serves all three controls and branches on the clicked view's id.
		TVDLin.setOnClickListener(new myListener());
		TVDLcancel.setOnClickListener(new myListener());
		IVcopy.setOnClickListener(new myListener());
		DLclassRoom.show();
	}
	
	class myListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_myclass_detailes_copypassword:
				// The shown password is copied even when it is empty, but the success toast
				// appears only for a non-empty one.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
				String nowPW = (String)TVpassword.getText();
				cmb.setText(nowPW);
				if (nowPW.length()>0) {
					MyToast.ShowToast(mContext, "复制密码成功!");
				}
				break;
			case R.id.dialog_dialog_myclass_detailes_in:
				// Passes a package name, launch activity, download address and file name to
				// OpenAPK.openSoft to start an external app.
				OpenAPK.openSoft("com.duowan.mobile", 
						"com.duowan.mobile.activity.SplashActivity", 
						"https://yydl.duowan.com/m/iyy2.apk", 
						mContext,"yy.apk");
				break;
			case R.id.dialog_dialog_myclass_detailes_cancel:
				// Cancels the most recently shown dialog, because DLclassRoom is replaced on each
				// showClassRoomAlert call.
				DLclassRoom.cancel();
				break;
			default:
				break;
			}
		}
		
	}
}
