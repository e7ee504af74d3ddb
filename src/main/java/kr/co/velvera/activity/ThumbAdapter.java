/*
 * Turns each camera item into a grid cell with a snapshot image sized from the screen, the camera
 * name, a guard-mode label and a click action. The image is read from the camid + ".jpg" file that
 * TabThumbnail writes. The login and address that TabThumbnail stored on each item choose and fill
 * the click target. Every click calls handleUp on the hosting TabThumbnail and starts an activity
 * with request code 1, whose result TabThumbnail.onActivityResult handles.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.co.vallenix.Constants;
import kr.co.vallenix.R;
import kr.co.velvera.custom.ItemCamera;

/*
 * class    : ThumbAdapter
 * purpose  : Class for ThumbList Adapter
 */
class ThumbAdapter extends BaseAdapter {
	Activity maincon;
	LayoutInflater Inflater;
	ArrayList<ItemCamera> arSrc;
	int layout;
	SharedPreferences prefs;

	/**
	 * context must be a TabThumbnail, because the click handlers cast it to call handleUp; the
	 * list is kept by reference, so later in-place item updates show here.
	 */
	public ThumbAdapter(Activity context, int alayout, ArrayList<ItemCamera> aarSrc, SharedPreferences aprefs) {
		maincon = context;
		Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		prefs = aprefs;
	}
	public int getCount() {
		// return the number of records
		return arSrc.size();
	}
	
	public Object getItem(int position) {
		// return the camera id of the item at the position
		return arSrc.get(position).getCamid();
	}
	
	public long getItemId(int position) {
		// will return the position of the item in the list
		return position;
	}
	
	/**
	 * A fresh view is inflated on every call and convertView is never reused, so no recycled cell
	 * can keep another camera's image or listener.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		ImageView snapshot;
		String str3G = prefs.getString("3G", Constants.DEFAULT_PREF_3G);
		
		// inflate the layout
		convertView = Inflater.inflate(layout, parent, false);
		LinearLayout llVideoItem = (LinearLayout)convertView.findViewById(R.id.llVideoItem);
		snapshot = new ImageView(convertView.getContext()); 
		snapshot.setScaleType(ImageView.ScaleType.FIT_XY); 	
		llVideoItem.addView(snapshot);	
		snapshot.setImageBitmap(null);
		Display display = maincon.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The image is 45% of the display width by 25% of its height, e.g. a 1080x1920 screen
		// gives 486x480 pixels.
		snapshot.setLayoutParams(new LinearLayout.LayoutParams((int)(width * 0.45), (int)(height * 0.25)));

		
		if("snapshot".equals(str3G)) {
			// With no snapshot saved yet, openFileInput throws an IOException that is printed,
			// leaving the image empty.
			try {
				InputStream in = maincon.openFileInput(arSrc.get(pos).getCamid() + ".jpg");
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				snapshot.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				InputStream in = maincon.openFileInput(arSrc.get(pos).getCamid() + ".jpg");
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				snapshot.setImageBitmap(bm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// get the reference of TextView
		TextView text1 = (TextView) convertView.findViewById(R.id.tvThumbTitle);
		// set the text

		//리스트에 정보 출력

		text1.setText(arSrc.get(position).getName());
		

		TextView text2 = (TextView) convertView.findViewById(R.id.tvThumbMode);
		// Secumod codes 01, 02 and 03 map to the labels txt_guard00, txt_guard01 and txt_guard02;
		// any other value leaves the text from the layout.
		if("01".equals(arSrc.get(position).getSecumod())) {
			text2.setText(R.string.txt_guard00);
		} else if("02".equals(arSrc.get(position).getSecumod())) {
			text2.setText(R.string.txt_guard01);
		} else if("03".equals(arSrc.get(position).getSecumod())) {
			text2.setText(R.string.txt_guard02);
		}
		
		// An empty user id means no login was found for this camera, so a tap opens VideoSet to
		// enter one instead of the video view.
		if("".equals(arSrc.get(pos).getUserid())) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					((TabThumbnail)maincon).handleUp();				

					Toast.makeText(maincon, R.string.txt_msg_camlist_noid, Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(maincon.getApplication(), VideoSet.class);				
					intent.putExtra("name", arSrc.get(pos).getName());
					intent.putExtra("camid", arSrc.get(pos).getCamid());
					intent.putExtra("ip", arSrc.get(pos).getIp());
					intent.putExtra("port", arSrc.get(pos).getPort());
					
					intent.putExtra("secumod", arSrc.get(pos).getSecumod());
					intent.putExtra("userid", arSrc.get(pos).getUserid());
					intent.putExtra("userpw", arSrc.get(pos).getPwd());

					// With request code 1, TabThumbnail reloads the list, and also clears the
					// cached list when the result is RESULT_OK.
					maincon.startActivityForResult(intent, 1);
				}
			});
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					((TabThumbnail)maincon).handleUp();				
					String str = arSrc.get(pos).getName();
					Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
					Handler mHandler = new Handler();
					
					mHandler.postDelayed(new Runnable(){
						public void run(){
							Intent intent = new Intent(maincon.getApplication(), VideoMain.class);
							
							intent.putExtra("video_url", "http://" + arSrc.get(pos).getIp() + ":" + arSrc.get(pos).getPort() + "/");
							intent.putExtra("camid", arSrc.get(pos).getCamid());
							intent.putExtra("name", arSrc.get(pos).getName());
							intent.putExtra("secumod", arSrc.get(pos).getSecumod());
							intent.putExtra("ip", arSrc.get(pos).getIp());
							intent.putExtra("port", arSrc.get(pos).getPort());
							intent.putExtra("userid", arSrc.get(pos).getUserid());
							intent.putExtra("userpw", arSrc.get(pos).getPwd());
							
							intent.putExtra("admin_id", arSrc.get(pos).getRemoteID());
							intent.putExtra("admin_pass", arSrc.get(pos).getRemotePW());
							intent.putExtra("cam_serial", arSrc.get(pos).getCamSerial());
							intent.putExtra("model_name", arSrc.get(pos).getModelName());
						
							maincon.startActivityForResult(intent, 1);
						}}, 0);
				}
			});
		}

		return convertView;
	}

}
