/*
 * Data holder for a video file on the device: its path, size and duration.
 */
package com.torvano.benben83.domain;

/**
 * 手机中的一个视频文件
 */
public class VideoEntity {
	public String filePath;
	public int size;
	public int duration;
}
