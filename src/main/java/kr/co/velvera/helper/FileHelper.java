/*
 * Static file utilities: a plain-file check, a listing of the names in a directory, and reading a
 * message file into an ItemMessage.
 */
package kr.co.velvera.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.velvera.custom.ItemMessage;

public class FileHelper {
	/**
	 * Returns false both for missing paths and for directories.
	 */
	public static boolean isFile(String strPath) throws IOException {
		File fp = new File(strPath);
		return fp.isFile();
	}
	public static ArrayList<String> getFileList(String path) {
		ArrayList<String> fileList = new ArrayList<String>();			
		File fp = new File(path);		
		// listFiles returns null when the path is not a readable directory, which yields an empty
		// list; only names are kept, not full paths.
		File[] files = fp.listFiles();
		if (files != null) for (File f : files) {
			fileList.add(f.getName());
		}
		return fileList;
	}
	/**
	 * The first line becomes the datetime and every later line is appended with a trailing "\n":
	 * "d\na\nb" gives datetime "d" and message "a\nb\n". An empty file gives "" for both; on an
	 * I/O error the item is returned with neither field set.
	 */
	public static ItemMessage parseMessageFile(String path) {
		ItemMessage item = new ItemMessage();
		try (BufferedReader br = new BufferedReader(new FileReader(new File(path)))) {
			String first = br.readLine();
			String date = first == null ? "" : new String(first.getBytes(), "UTF-8");
			String tmp = "";
			String msg = "";
			while ((tmp = br.readLine()) != null) msg += tmp + "\n";
			item.setDatetime(date);
			item.setMessage(msg);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return item;
	}
}
