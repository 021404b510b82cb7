package com.velvimex.cameralist;

/**
 * One row of the camera list: a control unit (dataType 1), a region (2) or a camera (3).
 */
public class CameraListItemData {
	public int dataType;
	public String id;
	public String text;
	public int cameraType;
}
