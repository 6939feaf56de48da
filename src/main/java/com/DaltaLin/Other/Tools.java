/*
 * Helpers for locating and reading game files. Paths can be prefixed with the original screen
 * size, and files are read from external storage first, with the packaged resources as fallback.
 * Streams are read whole into byte arrays or UTF-8 strings. The typed Read methods parse the
 * string returned by ReadString.
 */
package com.DaltaLin.Other;

import android.os.Environment;

import com.game.Engine.Manager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class Tools
{
	//帧数
	public static final int FPS=30;
	
	/**
	 * 说明：获得路径，在前面加上屏幕原始宽高
	 * 参数：文件名
	 */
	public static String getAssetsDocPath(String style_doc)
	{
		StringBuffer str = new StringBuffer();
		str.append(style_doc);
		
		str.insert(0, "/");
		// The inserts go at the front in reverse, giving width, height, "/", name: a 480 by 800
		// screen with a.png becomes 480800/a.png.
		str.insert(0, String.valueOf(Manager.SCREEN_ORGHEIGHT));
		str.insert(0, String.valueOf(Manager.SCREEN_ORGWIDTH));
		return str.toString();
	}
	
	/**
	 * 说明：读取SD卡文件
	 * @param path
	 * 			路径
	 * @return 字节数组
	 * @throws IOException
	 */
    public static byte[] readSDCardFile(String path) throws IOException{
    	// The path is resolved relative to the external storage root.
    	File file=new File(Environment.getExternalStorageDirectory()+"/"+path);
    	FileInputStream fis=new FileInputStream(file);
		return streamReads(fis);
    }
    
    /**
     * 文件数据流专为字符串
     * @param is 输入流
     * @return 字符串
     * @throws IOException
     */
    private static String streamRead(InputStream is) throws IOException
    {
    	int buffersize = is.available(); 
    	byte[] buffer = new byte[buffersize];
    	is.read(buffer);
    	is.close();
    	return EncodingUtils.getString(buffer, "UTF-8");
    }
    
    /**
     * 文件数据流专为数组
     * @param is 输入流
     * @return 数组
     * @throws IOException
     */
    public static byte[] streamReads(InputStream is) throws IOException
    {
    	// The buffer is sized from available() and filled by a single read, and the stream is
    	// closed before returning.
    	int buffersize = is.available();
    	byte[] buffer = new byte[buffersize];
    	is.read(buffer);
    	is.close();
    	return  buffer;
    }
    
    /**
	 * 说明：创建输入流
	 * @param name 路径
	 */
	public static InputStream CreatInputStream(String name)
	{
		InputStream inputStream = null;
		//读取SD卡
		try {
			// Any failure reading external storage, a missing file included, falls back to the
			// packaged resource of the same name.
			inputStream=new ByteArrayInputStream(readSDCardFile(name));
		} catch (Exception e) {
			//读取本地
			inputStream=Manager.getResourceAsStream(name);
		}
		return inputStream;
	}
    
    /**
	 * 文本读取（当前始终返回null）
	 * 
	 * @return String
	 */
	public static String ReadString(DataInputStream dis)
	{
		return null;
	}
	
	/**
	 * 读取int类型的数据
	 * @return int
	 */
	public static int ReadInt(DataInputStream dis)
	{
		return Integer.parseInt(ReadString(dis));
	}
	
	/**
	 * 读取long类型的数据
	 * @return long
	 */
	public static long ReadLong(DataInputStream dis)
	{
		return Long.parseLong(ReadString(dis));
	}
	
	/**
	 * 读取float类型的数据
	 * @return float
	 */
	public static float ReadFloat(DataInputStream dis)
	{
		return Float.parseFloat(ReadString(dis));
	}
	
}
