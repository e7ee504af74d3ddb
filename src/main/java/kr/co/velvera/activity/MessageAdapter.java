/*
 * Binds a list of ItemMessage entries to ListView rows, one row per entry, and reuses recycled row
 * views. Each row shows the message text and a detail line that joins the entry's id with its
 * timestamp. The timestamp arrives as a compact digit string and is reformatted for display
 * through two shared static formatters.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.vallenix.R;
import kr.co.velvera.custom.ItemMessage;

class MessageAdapter extends BaseAdapter {
	
	LayoutInflater Inflater; 
	ArrayList<ItemMessage> arSrc;  
	int layout;
	Activity maincon;

	public MessageAdapter(Activity context, int alayout, ArrayList<ItemMessage> aarSrc){
		maincon=context;
		Inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc=aarSrc;
		layout=alayout;
	}
	@Override  public int getCount() {
		return arSrc.size();
	}
	@Override public Object getItem(int position) {return arSrc.get(position);}
	@Override  public long getItemId(int position) {return position;}
	/**
	 * Both formatters are static and shared by every adapter instance. inputSdf reads 14 digits
	 * (year, month, day, hour, minute, second) with no separators, and outputSdf writes the same
	 * instant with dashes, a space and colons.
	 */
	static SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	static SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	/**
	 * A row is inflated only when no recycled view is passed in. Because a recycled view still
	 * holds the previous position's text, both TextViews must be overwritten on every call.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {   
		if (convertView==null)
			convertView=Inflater.inflate(layout, parent,false);
		
		TextView tvMessage=(TextView)convertView.findViewById(R.id.tvMessage);
		tvMessage.setText(arSrc.get(position).getMessage());

		TextView tvDatetime=(TextView)convertView.findViewById(R.id.tvDatetime);
		// falls back to the epoch when the timestamp cannot be parsed
		Date date = new Date(0l);
		try {

			String datetime = arSrc.get(position).getDatetime();
			date = inputSdf.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The detail line reads "Cam : <id> , Time : <formatted time>". If parsing fails, the time
		// shown is the epoch, formatted in the device's default time zone.
		String strDetail = "Cam : " + arSrc.get(position).getId() + " , " + "Time : " + outputSdf.format(date);
		tvDatetime.setText(strDetail);

		return convertView;
	}
}
