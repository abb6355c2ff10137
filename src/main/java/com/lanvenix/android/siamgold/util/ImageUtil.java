/*
 * Downloads an image from a URL and decodes it into a Drawable, returning null on any failure.
 */
package com.lanvenix.android.siamgold.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {
	public static Drawable loadImage(String url) {
		// The type that getContent returns depends on the content handler. A non-stream result
		// fails the cast and, like network errors, ends in null.
		try (InputStream is = (InputStream) fetch(url)) {
			return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object fetch(String address) throws MalformedURLException,IOException 
	{
		URL url = new URL(address);
		return url.getContent();
	}

	public static Drawable loadImageFromLocal(String path) {
		return null;
	}

}
