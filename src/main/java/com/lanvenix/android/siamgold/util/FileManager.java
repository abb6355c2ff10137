/*
 * Downloads the exchange-rate feed into a file under RATE_FOLDER and offers small file and string
 * helpers. loadXML first calls initFolder, which reads the file path again from GlobalConstant,
 * creates the rate, media and images folders and deletes any earlier feed file. It then streams
 * the feed URL into that file. All paths use GlobalConstant's current static values, so
 * setDBPathFolder must run first to place them in the app's external storage.
 */
package com.lanvenix.android.siamgold.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

public class FileManager {

	/**
	 * Taken again from EXCHANGE_FILE by loadXML, so it follows setDBPathFolder.
	 */
	public static File exchangeFile = new File(GlobalConstant.EXCHANGE_FILE);

	private static void initFolder() {

		exchangeFile = new File(GlobalConstant.EXCHANGE_FILE);
		// mkdirs creates the missing parents too.
		File rateFolder = new File(GlobalConstant.RATE_FOLDER);
		File mediaFolder = new File(GlobalConstant.MEDIA_FOLDER);
		File imagesFolder = new File(GlobalConstant.IMAGES_FOLDER);
		if (rateFolder.exists() == false) {
			rateFolder.mkdirs();
		}
		if (mediaFolder.exists() == false) {
			mediaFolder.mkdirs();
		}
		if (imagesFolder.exists() == false) {
			imagesFolder.mkdirs();
		}

		// Deleting first means that if opening the feed URL fails, no stale file from an earlier
		// run is left behind.
		if (exchangeFile.exists()) {
			exchangeFile.delete();
		}

	}

	/**
	 * Blocking: prepares the folders, then saves the bank rate feed as exchangeFile.
	 */
	public static void loadXML() {

		initFolder();
		try {
			HttpUtil.copyInputStream(new URL(GlobalConstant.EXCHANGE_FEED_URL).openStream(), exchangeFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static boolean isExist(String url) {
		// url is appended with no separator, so it is a name relative to RATE_FOLDER, which
		// already ends in a slash.
		File file = new File(GlobalConstant.RATE_FOLDER + url);

		if (file.exists())
			return true;

		else
			return false;

	}

	public static String readFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		// FileReader decodes with the platform default charset.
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
	
	public static String splitString(String text, String word){
		
		// word is a regular expression, and splitting then rejoining drops every match, so
		// splitString("a-b-c", "-") gives "abc".
		String[] temp= text.split(word);
		
		text = dump(temp);
		
		return text;
		
	}
	
	public static String dump( String[] list){
		
		String temp="";
		
		
        for(int i=0; i<list.length; i++)
        {
            temp +=list[i];
        }
        
        return temp;
	}

}
