package com.igexin.increment.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igexin.increment.data.AppInfo;

/**
 * 推荐应用在对话框中的显示与下载状态
 */
public class RecommendInfo {

	public AppInfo appinfo;

	public ImageView recommendImageView;

	public TextView statusTextView;

	public TextView installTextView;

	public ProgressBar progressBar;

	public int downloadId;

	// 1 下载中, 2 暂停, 3 已下载, 4 已安装
	public int status;

	public String filePath;
}
