package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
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
public class TabMailTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");

	@Test
	public void showsPushMessagesAndTheNotice() throws Exception {
		TabMail tab = Robolectric.buildActivity(TabMail.class).setup().get();
		ListView list = tab.findViewById(R.id.lvMessageList);
		TextView notice = tab.findViewById(R.id.tabmailNoticeTextView);
		// Waits for both the list adapter and a non-empty notice before checking either one.
		CameraListTest.waitFor(() -> list.getAdapter() != null && notice.getText().length() > 0);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Door opened", TabListTest.text(row, R.id.tvMessage));
		assertEquals("Cam : 1003 , Time : 2026-12-15 21:45:10", TabListTest.text(row, R.id.tvDatetime));
		assertEquals("The server is serviced on Sunday from 02:00 to 04:00.\n2026-12-14 09:00:00",
				notice.getText().toString());
	}
}
