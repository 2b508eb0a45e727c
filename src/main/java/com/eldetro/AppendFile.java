package com.eldetro;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AppendFile {
	private String name, path;
	private RandomAccessFile file = null;
	private long offset = -1;
	private boolean opened = false, appending = false;
	private static String[] strings;
	// decode the string table
	static {
		String[] s = new String[4];
		char[] chars0 = "V/H\u0007\u0012W8\r\u001d\u0013\\\u007fO\u0005\u0014[\u007fK\u0000\u0017\\\u007fB\u000f[".toCharArray();
		{
			for(int i=0,len=chars0.length;i<len;i++)
				switch(i%5) {
					case 0: chars0[i]^=57; break;
					case 1: chars0[i]^=95; break;
					case 2: chars0[i]^=45; break;
					case 3: chars0[i]^=105; break;
					default: chars0[i]^=123; break;
				}
		}
		s[0] = new String(chars0).intern();
		char[] chars1 = "\u0017=A\u0006\u0019".toCharArray();
		{
			for(int i=0,len=chars1.length;i<len;i++)
				switch(i%5) {
					case 0: chars1[i]^=57; break;
					case 1: chars1[i]^=95; break;
					case 2: chars1[i]^=45; break;
					case 3: chars1[i]^=105; break;
					default: chars1[i]^=123; break;
				}
		}
		s[1] = new String(chars1).intern();
		char[] chars2 = "X/]\u000c\u0015]6C\u000e[M0\r\u001d\u0013\\\u007fO\u0005\u0014[\u007fK\u0000\u0017\\\u007fB\u000f[".toCharArray();
		{
			for(int i=0,len=chars2.length;i<len;i++)
				switch(i%5) {
					case 0: chars2[i]^=57; break;
					case 1: chars2[i]^=95; break;
					case 2: chars2[i]^=45; break;
					case 3: chars2[i]^=105; break;
					default: chars2[i]^=123; break;
				}
		}
		s[2] = new String(chars2).intern();
		char[] chars3 = "K(".toCharArray();
		{
			for(int i=0,len=chars3.length;i<len;i++)
				switch(i%5) {
					case 0: chars3[i]^=57; break;
					case 1: chars3[i]^=95; break;
					case 2: chars3[i]^=45; break;
					case 3: chars3[i]^=105; break;
					default: chars3[i]^=123; break;
				}
		}
		s[3] = new String(chars3).intern();
		strings = s;
	}
	
	public AppendFile(String p, String n, String e) throws IOException {
		path = new StringBuffer(String.valueOf(p)).append(File.separator)
											.append(n).append("_")
											.append(e).append(strings[1]).toString();
		name = new StringBuffer(String.valueOf(n)).append("_").append(e).toString();
		try {
			File f = new File(path);
			if(!f.exists())
				open();
		} catch (IOException e2) {
			throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5))).append(ErrorMessages.get(1)).append(strings[0]).append(name).append(ErrorMessages.get(2)).append(e2.toString()).toString());
		} finally {
			close();
		}
	}

	private void open() throws IOException {
		try {
			file = new RandomAccessFile(path, strings[3]);
			offset = file.length();
			file.seek(offset);
			appending = true;
			opened = true;
		} catch (IOException e2) {
			throw new IOException(new StringBuffer(String.valueOf(ErrorMessages.get(5))).append(ErrorMessages.get(1)).append(strings[2]).append(name).append(ErrorMessages.get(2)).append(e2.toString()).toString());
		}
	}

	private void close() {
		try {
			offset = -1;
			appending = false;
			opened = false;
			if(file != null)
				file.close();
			file = null;
		} catch (IOException e2) {
			file = null;
		}
	}

	// appends the length followed by the bytes; returns the offset the record starts at
	public long write(byte[] b, boolean closeAfter) throws IOException {
		if(!opened)
			open();
		long val = offset;
		try {
			file.writeLong(b.length);
			file.write(b);
			offset += 8 + b.length;
		} finally {
			if(closeAfter)
				close();
		}
		return val;
	}
}
