/*
 * Lists media files in one directory by filename suffix, through a lazily created shared instance.
 * The picture and video lookups return bare file names matching one suffix, while getFileList
 * returns full paths ending in .jpg or .jpeg. Each lookup yields null for null input, a path that
 * cannot be listed, or a directory with no entries, and an empty list when entries exist but none
 * match.
 */
package com.velvimex.mutimedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiMediaManaCtrl {

	private static MultiMediaManaCtrl mCtrl = null;
	
	private MultiMediaManaCtrl(){}
	
	public static MultiMediaManaCtrl getInstance(){
		if (mCtrl == null)
		{
			mCtrl = new MultiMediaManaCtrl();
		}
		
		return mCtrl;
	}
	
	/**
	 * @param filedirectory： 文件目录(不包括文件)
	 * @return 图片列表	  
	 */
	public List<String> getPictureFileList(String filedirectory){		
		// Matches only .jpeg, so .jpg files are not returned here, unlike getFileList.
		return getFileListFromDirectory(filedirectory, ".jpeg");
	}
	
	/**
	 * @param filedirectory: 文件目录(不包括文件)
	 * @return 视频列表
	 */
	public List<String> getVideoFileList(String filedirectory){
		return getFileListFromDirectory(filedirectory, ".mp4");
	}
	
	public ArrayList<String> getFileList(String directory){
		return getFileListFromDirectory(directory);
	}
	
	//-----------------------------------------------------------------------------
	
	private ArrayList<String> getFileListFromDirectory(String directory, String type){
		
		//input para validate
		if (directory == null || type == null)
		{
			return null;
		}
		
		File dirfile = new File(directory); //测试路径，直接根据路径访问
		File[] files = dirfile.listFiles(); //该文件目录下文件全部放入数组
		if (files == null)
		{
			return null;
		}
  
		int count = files.length;//得到文件总数
		if (count > 0)//得到的文件总数大于0，则执行
		{ 
			ArrayList<String> myFiles = new ArrayList<String>();//定一个动态数组，泛型指String
			for (int i = 0; i < count; i++)
			{ 
				String fileName = files[i].getName();//分别取得文件名
				int postFixLength = type.length();
				// A name must be strictly longer than the suffix, so a file named just .mp4 is
				// skipped.
				int fileNameLength = fileName.length();
				//判断文件类型
				if (fileNameLength <= postFixLength)
				{
					continue;//如果不匹配，则返回循环继续执行
				}
				// For A.JPEG with .jpeg, length 6 minus 5 gives substring(1), which is .JPEG and
				// matches ignoring case.
				String filePostFix = fileName.substring(fileNameLength - postFixLength);
				if (filePostFix.equalsIgnoreCase(type))
				{
					myFiles.add(fileName);;
				}
				continue;//只要符合都放入数组中
	 
			 } 
			return myFiles;
		}
		return null;
	}
	
	private ArrayList<String> getFileListFromDirectory(String directory)
	{
		//input para validate
		if (directory == null)
		{
			return null;
		}
		
		File dirfile = new File(directory); //测试路径，直接根据路径访问
		File[] files = dirfile.listFiles(); //该文件目录下文件全部放入数组
		if (files == null)
		{
			return null;
		}
  
		int count = files.length;//得到文件总数
		if (count > 0)//得到的文件总数大于0，则执行
		{ 
			ArrayList<String> myFiles = new ArrayList<String>();//定一个动态数组，泛型指String
			for (int i = 0; i < count; i++)
			{ 
				String filePath = files[i].getPath();//分别取得文件名
				// Full paths are tested, first on their last 4 characters for .jpg, then on their
				// last 5 for .jpeg, so photo.JPG and photo.jpeg both pass.
				String filePostFix4 = filePath.substring(filePath.length() - 4);
				
				if (filePostFix4.equalsIgnoreCase(".jpg"))
				{
					myFiles.add(filePath);
					continue;
				}
				
				String filePostFix5 = filePath.substring(filePath.length() - 5);
				if (filePostFix5.equalsIgnoreCase(".jpeg"))
				{
					myFiles.add(filePath);
				}
	 
			 } 
			return myFiles;
		}
		
		return null;
	}
}
