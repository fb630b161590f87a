/*
 * Converts a zone between screen coordinates and a space of resWidth by resHeight, scaling each
 * axis by the ratio of the two sizes with integer division. zoneTransformation takes two screen
 * corners, scales them and builds a Zone carrying the resolution; inverseZoneTransformation maps a
 * start point and size back to screen space. zoneTransformation hands its corners and size to its
 * helpers through instance fields, which each call overwrites.
 */
package com.jalbebex.ui.zoning;

import android.graphics.Point;

public class ZoneCalculator {
	private static final String TAG = "ZoneCalculator";
	private int mScreenWidth;
	private int mScreenHeight;
	private int mResWidth;
	private int mResHeight;
	private Point mStartCoord;
	private Point mEndCoord;
	private int mWidth;
	private int mHeight;
	
	public ZoneCalculator (int screenWidth, int screenHeight,
			int resWidth, int resHeight){
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mResWidth = resWidth;
		mResHeight = resHeight;
	}
	
	/**
	 * Size is end minus start, so it is negative when the second point lies left of or above the
	 * first.
	 */
	private void getZoneWidthHeight(){
		mWidth = mEndCoord.x - mStartCoord.x;
		mHeight = mEndCoord.y - mStartCoord.y;
	}
	
	/* Rounds a value to the nearest multiple of 32 */
	private int normalizePoint(int value){
		
		int quotient = value%32;
		int result = 0;
		if(quotient < 16)
			result = value - quotient;
		else
			result = value + (32 - quotient);
		
		return result;
	}
	
	private void transformPoints(){
		Point startC = new Point(mStartCoord);
		Point endC = new  Point(mEndCoord);
		int x1 = startC.x;
		int x2 = endC.x;
		int y1 = startC.y;
		int y2 = endC.y;
		
		// Multiplying before dividing keeps precision: x 540 on a 1080-wide screen with resWidth
		// 640 gives 540*640/1080 = 320.
		x1 = (x1*mResWidth)/mScreenWidth;
		x2 = (x2*mResWidth)/mScreenWidth;
		y1 = (y1*mResHeight)/mScreenHeight;
		y2 = (y2*mResHeight)/mScreenHeight;
		
		// Replacing the fields with new Points leaves the caller's array elements unmodified.
		mStartCoord = new Point(x1,y1);
		mEndCoord = new Point(x2,y2);
	}
	
	public Zone inverseZoneTransformation(Point startPoint, int width, int height){
		// Any non-positive size returns null, which also keeps the divisions below from dividing
		// by zero.
		if(startPoint ==null || mScreenWidth <=0 || mScreenHeight <=0 || mResWidth <=0 || mResHeight <=0){
			return null;
		}
		
		int x1 = startPoint.x;
		int y1 = startPoint.y;
		
		// Scaling both corners, not the width, ties size to rounded corners: x 100, width 33,
		// screen 1080, res 640 gives x1 168, x2 224, width 56.
		int x2 = x1 + width;
		int y2 = y1 + height;
		
		x1 = (x1*mScreenWidth)/mResWidth;
		x2 = (x2*mScreenWidth)/mResWidth;
		y1 = (y1*mScreenHeight)/mResHeight;
		y2 = (y2*mScreenHeight)/mResHeight;
	
		int newWidth = x2 - x1;
		int newHeight = y2 - y1;
		
		Point newStartPoint = new Point(x1,y1);
		return new Zone(newStartPoint, newWidth, newHeight);
	}
	
	public Zone zoneTransformation(Point[] points){
		
		// Index 0 is the start corner and index 1 the end corner.
		if (points == null || points.length != 2) 
			return null;
		
		if(mScreenWidth <=0 || mScreenHeight <=0 || mResWidth <=0 || mResHeight <=0){
			return null;
		}
		
		mStartCoord = points[0];
		mEndCoord = points[1];
		
		/*Find scaled point*/
		transformPoints();
		
		/*Find width and height*/
		getZoneWidthHeight();
		
		// The Zone gets the scaled corner and the resolution string.
		return new Zone(mStartCoord, mWidth, mHeight, mResWidth, mResHeight);
	}
}
