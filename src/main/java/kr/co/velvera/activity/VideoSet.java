package kr.co.velvera.activity;

import android.app.Activity;
import android.os.Bundle;

import kr.co.vallenix.R;

public class VideoSet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list_set);
	}
}
