/*
 * Saves doodle bitmaps as PNG files in a folder chosen by setUseSdCard, either on external storage
 * or in a fixed app-internal path. setUseSdCard must run before getCurrentDir is used, because the
 * folder starts empty and is created only there. saveBitmap then deletes any existing file, writes
 * a fresh one and hands the bitmap to compressBitmap.
 */
package com.elrilia.nextlauncher.widget.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 *  读写图片文件
 *
 */
public class PictureStorage {
	public static String externalDir = Environment.getExternalStorageDirectory().toString();
	public static String picturePath = externalDir + "/NextNoteWidget/files/doodlePicture/";
	
	private String currentDir="";
	
	/**
	 * Returns true if the path exists or was created. A mkdirs failure is logged and returns
	 * false.
	 */
	public boolean createDirectory(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			if (!file.exists()) {
				if (file.mkdirs()) {
					result = true;
				} else {
					Log.v("content", "create failure");
					result = false;
				}
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();
		// Only a fully mounted state counts, so a read-only mount returns false.
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	public void setUseSdCard(boolean sdCard) {
		if(sdCard) {
			currentDir = picturePath;
		} else {
			currentDir = "/data/data/com.elrilia.nextlauncher.widget.note/files/doodlePicture/";
		}
		// The result of creating the folder is ignored, so a failure shows up later as saveBitmap
		// returning false.
		createDirectory(currentDir);
	}
	
	public String getCurrentDir() {
		return currentDir;
	}
	
	public String generateFileName(String str) {
		// Names are the prefix plus the current milliseconds, so two calls with the same prefix in
		// the same millisecond produce the same name.
		return str + System.currentTimeMillis() + ".png";
	}
	
	public boolean saveBitmap(Bitmap bitmap, String file, boolean recycle) {
        boolean compressed = false;
        FileOutputStream stream = null;
        try {
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
            
            // If createNewFile fails, no stream is opened and the method returns false without
            // compressing.
            if (f.createNewFile()) {
                stream = new FileOutputStream(f);
            }
            
            if (stream != null) {
                compressed = compressBitmap(bitmap, stream, recycle);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != stream) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return compressed;
    }
	
	/**
	 * The bitmap is recycled only after compress() succeeds. If it fails or throws, the caller
	 * still owns the bitmap.
	 */
	public boolean compressBitmap(Bitmap bitmap, OutputStream out, boolean recycle) {
        boolean compressed = false;
        try {
            // Quality 100 is passed, though PNG is lossless and ignores it.
            compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
        
        if (recycle && compressed && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return compressed;
    }
	
}
