/*
 * Reads, overwrites and renames plain-text note files. Their default folder is computed once from
 * the external storage root when the class loads. Each method reports I/O failure only through a
 * printed stack trace and a fallback return value.
 */
package com.elrilia.nextlauncher.widget.storage;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * <br>功能简述: 读写note文本文件
 */
public class NoteStorage {
	public static String externalDir = Environment.getExternalStorageDirectory().toString();
	public static String notesPath = externalDir + "/NextNoteWidget/files/notes/";
	
	/**
	 * Returns true when the path already exists or all missing parent folders were created, and
	 * false on failure or exception.
	 */
	public boolean createDirectory(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			if (!file.exists()) {
				if (file.mkdirs()) {
					result = true;
				} else {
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
	
	public String readText(String path) {
		StringBuilder str = new StringBuilder();
		// Reads in ten-character chunks until read returns -1. A missing or unreadable file yields
		// an empty or partial string.
		char[] cbuf = new char[10];

		File fl = new File(path);
		FileReader fr = null;
		BufferedReader br = null;
		int len = 0;
		try {
			fr = new FileReader(fl);
			br = new BufferedReader(fr);
			do{
				len = br.read(cbuf);
				if(len != -1){
					str.append(cbuf, 0, len);
				}				
			}while(len != -1);
		}catch (IOException e) {
			e.printStackTrace();
		} finally { 
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}
		}
		return str.toString();
	}
	
	public String saveNote(String path, String content, String color, String sizeType) {
		File file = new File(path);
		FileWriter fw = null;
		String newPath = "";
		try {
			fw = new FileWriter(file);
			fw.write(content);
			// A file name with no "_" throws StringIndexOutOfBoundsException, which is not caught here.
			String pre = path.substring(0, path.indexOf("_", path.lastIndexOf("/")));
			String suf = path.substring(path.lastIndexOf("_") + 1, path.length());
			// For example, /n/42_red_s.txt with color blue and sizeType m gives pre /n/42, suf
			// s.txt and the new path /n/42_blue_ms.txt.
			newPath = pre + "_" + color + "_" + sizeType + suf;
			// The result of renameTo is not checked, so the returned path is the computed name
			// whether or not the rename took effect. An IOException before this point returns an
			// empty string.
			file.renameTo(new File(newPath));
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//关闭资源
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return newPath;
	}
	
	/**
	 * Replaces any existing file content rather than appending to it.
	 */
	public void writeText(String path, String content) {
		File file = new File(path);
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//关闭资源
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
