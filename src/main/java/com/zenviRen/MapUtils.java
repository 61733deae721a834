package com.zenviRen;

import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.List;

public class MapUtils {
  
	/**
	 * Zooms out from level 21 one step at a time until every item lies inside the map less offset
	 * on each side, or down to the lowest level 3 where nothing fits (a map not yet laid out, or
	 * offset over half its size), then centres. A single item goes straight to level 15. An empty
	 * list stops at 21 with no recentring.
	 */
	public static int ZoomToAllVisible(List<OverlayItem> locations,MapView m,int offset)
	{
		if(locations.size()!=1)
		{
			int level = 21;
			m.getController().setZoom(level);
			while(level > 3 && !isAllInMap(m,locations,m.getWidth(),m.getHeight(),offset))
			{
				level = m.getZoomLevel()-1;
				m.getController().setZoom(level);
			}
			GeoPoint p = GetCenterPoint(locations, m);
			if(p!=null)
			{
				m.getController().setCenter(p);
			}
			return m.getZoomLevel();
		}
		else
		{
			System.out.println("只有一个点时容易过分放大，只放大到适当级就可以了");
			m.getController().setZoom(15);
			GeoPoint p = GetCenterPoint(locations, m);
			if(p!=null)
			{
				m.getController().setCenter(p);
			}
			return m.getZoomLevel();
		}
	}
	
	public static GeoPoint GetCenterPoint(List<OverlayItem> locations,MapView m)
	{
		
		// Returns null for an empty list. Otherwise it returns the centre of the box around all items:
		// maxPoint and minPoint hold the largest and smallest x and y.
		if(locations.size()>0)
		{
			Point maxPoint = new Point();
			Point minPoint = new Point();
			Projection pro = m.getProjection();
			Point point = new Point();
			
			GeoPoint geo = locations.get(0).getPoint();
			pro.toPixels(geo, point);
			CopyPoint(point,maxPoint);
			CopyPoint(point,minPoint);
			
			// Starting at 0 re-tests the first item, which cannot change either bound.
			for(int i = 0;i < locations.size(); i++)
			{
				geo = locations.get(i).getPoint();
				Point pt = new Point();
				pro.toPixels(geo, pt);
				
				if(pt.x > maxPoint.x)
					maxPoint.x = pt.x;
				if(pt.y > maxPoint.y)
					maxPoint.y = pt.y;
				
				if(pt.x < minPoint.x)
					minPoint.x = pt.x;
				if(pt.y < minPoint.y)
					minPoint.y = pt.y;
				
			}
			Point center = new Point();
			center.x = (maxPoint.x + minPoint.x)/2;
			center.y = (maxPoint.y + minPoint.y)/2;
			return pro.fromPixels(center.x, center.y);
		}
		return null;
	}
       
	public static void CopyPoint(Point src, Point des)
	{
		des.x = src.x;
		des.y = src.y;
	}
	
	/**
	 * True when every item falls within offset pixels inside each edge. Example: w=480 and
	 * offset=20 require 20 <= x <= 460.
	 */
	public static boolean isAllInMap(MapView m,List<OverlayItem> locations ,int w, int h,int offset)
	{
		boolean isAllIn = true;
		// One Point is reused for every item; only the current item's pixels are needed.
		Point point = new Point();
		Projection pro = m.getProjection();
		for(int i = 0;i < locations.size();i++)
		{
			GeoPoint geo = locations.get(i).getPoint();
			pro.toPixels(geo, point);
			if(point.x < 0 + offset || point.y < 0 +offset || point.y > h-offset || point.x > w-offset)
			{
				isAllIn = false;
				break;
			}
		}
		return isAllIn;
	}
	
	public static boolean isSupportMap()
	{
		return true;
	}
	
}
