/*
 * Tests two VelveraHelper readers. The first reads the server list from the vendor server, and a
 * second call after the server is stopped must still return the same list. The second reads a
 * folder of message files, one message per file.
 */
package kr.co.velvera.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import kr.co.vallenix.Stands;
import kr.co.velvera.custom.ItemMessage;
import kr.co.velvera.custom.ItemServerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelveraHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Stands stands = new Stands();

	@Test
	public void serverListComesFromTheServerAndIsKeptForWhenItIsDown() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<ItemServerInfo> servers = VelveraHelper.getServerListFromXMLRPC(ctx);
		// Stopping the vendor server before the second call forces the list to come from what the
		// first call kept.
		stands.vendor.stop();
		assertEquals(3, servers.size());
		assertEquals("JP", servers.get(2).getServerCode());
		assertEquals("Japan", servers.get(2).getServerName());
		assertEquals("http://jp.vendor.example", servers.get(2).getServerURL());
		ArrayList<ItemServerInfo> kept = VelveraHelper.getServerListFromXMLRPC(ctx);
		assertEquals(3, kept.size());
		assertEquals("http://kr.vendor.example/flag.png", kept.get(0).getServerImageurl());
	}

	@Test
	public void messageListReadsEachMessageFile() throws Exception {
		try (FileWriter w = new FileWriter(folder.newFile("a.txt"))) {
			// The first line is the date and time; the rest of the file, newlines included, is the
			// message.
			w.write("20261215103000\nMotion detected\nat the front door\n");
		}
		ArrayList<ItemMessage> messages = VelveraHelper.getMessageList(folder.getRoot().getPath() + File.separator);
		assertEquals(1, messages.size());
		assertEquals("20261215103000", messages.get(0).getDatetime());
		assertEquals("Motion detected\nat the front door\n", messages.get(0).getMessage());
		File empty = folder.newFolder("empty");
		new File(empty, "b.txt").createNewFile();
		// A file with no lines still gives one message, with an empty text.
		assertEquals("", VelveraHelper.getMessageList(empty.getPath() + File.separator).get(0).getMessage());
	}
}
