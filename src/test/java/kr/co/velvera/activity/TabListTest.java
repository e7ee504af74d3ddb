package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabListTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	/** Opens the camera list tab and waits until its loader has set the list. */
	static TabList showList() throws InterruptedException {
		TabList tab = Robolectric.buildActivity(TabList.class).setup().get();
		waitForNewAdapter(tab, null);
		return tab;
	}

	static Adapter waitForNewAdapter(TabList tab, Adapter old) throws InterruptedException {
		ListView list = tab.findViewById(R.id.listVideo);
		// The old adapter is compared by identity, so a refresh counts only once a new adapter
		// object is set. Passing null as old accepts any adapter.
		CameraListTest.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
		return list.getAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUsersCamerasWithTheirGuardMode() throws Exception {
		TabList tab = showList();
		ListView list = tab.findViewById(R.id.listVideo);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Garage", text(row, R.id.text1));
		assertEquals("1002", text(row, R.id.text2));
		assertEquals(tab.getString(R.string.txt_guard01), text(row, R.id.text3));
	}

	@Test
	public void refreshFetchesTheListAgain() throws Exception {
		TabList tab = showList();
		ListView list = tab.findViewById(R.id.listVideo);
		stands.vendor.camera("1001").secumod = "03";
		tab.findViewById(R.id.ivRefresh).performClick();
		Adapter fresh = waitForNewAdapter(tab, list.getAdapter());
		assertEquals(tab.getString(R.string.txt_guard02), text(fresh.getView(0, null, list), R.id.text3));
	}
}
