package com.lanvenix.android.siamgold.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileManager {

	/**
	 * EXCHANGE_FILE is fixed when GlobalConstant loads, so this path does not follow later changes
	 * to RATE_FOLDER.
	 */
	public final static File exchangeFile = new File(GlobalConstant.EXCHANGE_FILE);

	private static void initFolder() {

		// mkdir creates only one level and returns false if the parent is missing. RATE_FOLDER has
		// to exist before media/ and images/ can be created under it.
		File f = new File(GlobalConstant.RATE_FOLDER);
		File mf0 = new File(GlobalConstant.MEDIA_FOLDER);
		File mf1 = new File(GlobalConstant.IMAGES_FOLDER);
		if (f.exists() == false) {
			f.mkdir();
		}
		if (mf0.exists() == false) {
			mf0.mkdir();
		}
		if (mf1.exists() == false) {
			mf1.mkdir();
		}

		// Removes any rate file left from an earlier run.
		if (exchangeFile.exists()) {
			exchangeFile.delete();
		}

	}

	public static void loadXML() {

		initFolder();

	}

	/**
	 * url is appended directly to RATE_FOLDER, which ends in "/". It must therefore be a relative
	 * name.
	 */
	public static boolean isExist(String url) {
		File exchangeFile = new File(GlobalConstant.RATE_FOLDER + url);

		if (exchangeFile.exists())
			return true;

		else
			return false;

	}

	public static String readFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
			buf = new char[1024];
		}
		reader.close();
		return fileData.toString();
	}
	
	/**
	 * word is a regular expression, and the matches are dropped. For example, ("a-b-c", "-") gives
	 * "abc".
	 */
	public static String splitString(String text, String word){
		
		String[] temp= text.split(word);
		
		text = dump(temp);
		
		return text;
		
	}
	
	/**
	 * Joins the items with no separator. An empty array gives "".
	 */
	public static String dump( String[] list){
		
		String temp="";
		
		
        for(int i=0; i<list.length; i++)
        {
            temp +=list[i];
        }
        
        return temp;
	}

}
