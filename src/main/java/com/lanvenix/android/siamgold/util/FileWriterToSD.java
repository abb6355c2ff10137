/*
 * Writes and reads text notes in a ".siamgold/Notes" folder inside the app's external Downloads
 * directory, using the Context given at construction. generateNoteOnSD creates the folder if
 * needed and writes a whole file. ReadFile reads back only the file named root.txt in that folder.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileWriterToSD {
    final Context context;

    public FileWriterToSD(Context context) {
        this.context = context;
    }

    public String ReadFile() {
        File externalFilesDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                ".siamgold/Notes");
        File file = new File(externalFilesDir, "root.txt");

        if (!file.exists()) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                // Every line, including the last, ends with a newline here, whatever line ending
                // the file used.
                stringBuilder.append('\n');
            }
        } catch (IOException e) {
            // A read error returns "" just as a missing file does, so callers cannot tell the two
            // apart.
            return "";
        }

        return stringBuilder.toString();
    }

    public void generateNoteOnSD(String sFileName, String sBody) {
        try {
            File externalFilesDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                    ".siamgold/Notes");
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs();
            }

            File file = new File(externalFilesDir, sFileName);
            // FileWriter without an append flag replaces any existing file, so after each call the
            // file holds only sBody.
            FileWriter writer = new FileWriter(file);
            writer.append(sBody);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
