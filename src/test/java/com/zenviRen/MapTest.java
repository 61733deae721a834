/*
 * Checks the two map screens against the CamerasOnMap fixture: the small map opened from a live
 * list row, and AcBigMap with a marker for every camera that has coordinates. Markers are read
 * from the map's first overlay. InView projects a point to pixels and compares it with the view's
 * bounds. Because the map zooms and centres through posted work, tests idle the main looper,
 * sometimes 300 ms ahead, before checking zoom or projection. The map is drawn once before a
 * marker is tapped.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.Player.Source.TFileListNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The small map of a list row and the map of all cameras. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * USER owns every camera here; PWD is also the password LiveTest uses.
	 */
	static final String USER = "13800000001", PWD = "123456";

	/** Directory 园区 with cameras 东门 and 西门 some 5 km apart, then camera 楼道 without coordinates. */
	static void CamerasOnMap() {
		Phone.Account(USER, PWD);
		CommonData.AddDirectory(null, "园区");
		TFileListNode dir = CommonData.NodeList.get(0).node;
		CommonData.AddDevNodeOWSP(dir, "东门", "C1", 1);
		CommonData.AddDevNodeOWSP(dir, "西门", "C2", 1);
		CommonData.AddDevNodeOWSP(null, "楼道", "C3", 1);
		// In GeoPoint's E6 units the two cameras differ by 30000 in latitude and 50000 in
		// longitude, that is 0.03° and 0.05°, the spread behind the zoom check.
		CommonData.AddLatLon("C1", 28200000, 112900000);
		CommonData.AddLatLon("C2", 28230000, 112950000);
	}

	/** The row's map button; the small map it opens, null when none opens. */
	static AcSmallMap SmallMap(AcLiveList list, int row) {
		// The row view is built from the adapter and its own map button clicked. No recorded start
		// means the row offered no map.
		list.getListAdapter().getView(row, null, list.getListView()).findViewById(R.id.btnMap).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		if (intent == null)
			return null;
		AcSmallMap small = Robolectric.buildActivity(AcSmallMap.class, intent).setup().get();
		// Idling runs the posted work that zooms and centres the small map before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return small;
	}

	static boolean InView(MapView map, GeoPoint p) {
		Point pt = map.getProjection().toPixels(p, null);
		// Strict comparisons, so a point exactly on an edge counts as out of view.
		return pt.x > 0 && pt.x < map.getWidth() && pt.y > 0 && pt.y < map.getHeight();
	}

	static IntestingLocations Markers(MapView map) {
		// The markers overlay is the first one added to the map.
		return (IntestingLocations) map.getOverlays().get(0);
	}

	@Test
	public void rowMapButtonShowsSmallMapOfCamerasWithCoordinates() throws Exception {
		Phone.Setup();
		CamerasOnMap();
		// Opens the live list from the main menu: the directory is row 0 and the camera without
		// coordinates is row 1.
		AcLiveList list = LiveTest.LiveList(Phone.Login(USER, PWD));
		// A camera without coordinates has no map.
		assertNull(SmallMap(list, 1));
		// A directory's map shows all its cameras.
		AcSmallMap small = SmallMap(list, 0);
		assertEquals("园区", ((TextView) small.findViewById(R.id.tvTitle)).getText().toString());
		MapView map = (MapView) small.findViewById(R.id.mapView);
		assertEquals(2, Markers(map).size());
		assertTrue(InView(map, Markers(map).locations.get(0).getPoint()));
		assertTrue(InView(map, Markers(map).locations.get(1).getPoint()));
		// Zoomed to their 5 km spread, not out to the whole world.
		assertTrue(map.getZoomLevel() > 10);

		// Tapping the directory row lists its cameras, so row 1 is now the second camera inside
		// it.
		list.getListView().performItemClick(null, 0, 0);
		small = SmallMap(list, 1);
		assertEquals("西门", ((TextView) small.findViewById(R.id.tvTitle)).getText().toString());
		map = (MapView) small.findViewById(R.id.mapView);
		assertEquals(1, Markers(map).size());
		GeoPoint p = Markers(map).locations.get(0).getPoint();
		assertEquals(28230000, p.getLatitudeE6());
		assertEquals(112950000, p.getLongitudeE6());
		// Centred on the camera.
		assertEquals(new Point(map.getWidth() / 2, map.getHeight() / 2), map.getProjection().toPixels(p, null));
	}

	@Test
	public void bigMapZoomsToAllMarkersAndTheTappedOneGoesLive() throws Exception {
		Phone.Setup();
		CamerasOnMap();
		Phone.Login(USER, PWD);
		// After setup the map is laid out to 480 by 800, so the projection has a size to fit
		// markers into.
		AcBigMap big = Robolectric.buildActivity(AcBigMap.class).setup().get();
		MapView map = (MapView) big.findViewById(R.id.mapView);
		map.layout(0, 0, 480, 800);
		assertEquals(2, Markers(map).size());
		// Moves the looper 300 ms ahead so the posted zoom steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// Zoomed in from the start's level 5 as far as both markers stay in view.
		assertTrue(map.getZoomLevel() > 5);
		for (int i = 0; i < 2; i++)
			assertTrue(InView(map, Markers(map).locations.get(i).getPoint()));
		// Pixel position of the second marker, taken before drawing and tapping.
		Point pt = map.getProjection().toPixels(Markers(map).locations.get(1).getPoint(), null);
		map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pt.x, pt.y - 5, 0));
		View pop = big.findViewById(R.id.btnGo);
		// The tap shows the popup holding the go button, with the camera's name in the title.
		assertEquals(View.VISIBLE, ((View) pop.getParent()).getVisibility());
		assertEquals("西门", ((TextView) big.findViewById(R.id.tvTitle)).getText().toString());
		pop.performClick();
		// The go button starts a live view of the tapped camera, built from its Intent.
		ActivityController<AcLive> live = Robolectric.buildActivity(AcLive.class,
				shadowOf(big).getNextStartedActivity()).setup();
		Phone.Settle();
		assertEquals("西门", ((TextView) live.get().findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(1, live.get().mPlayerCore[0].GetPlayerState());
		live.get().findViewById(R.id.btnBack).performClick();
		live.pause().stop().destroy();
		Phone.Settle();
	}

	@Test
	public void bigMapCentresOnAllMarkersAndShowsALongRoute() throws Exception {
		Phone.Setup();
		Phone.Account(USER, PWD);
		CommonData.AddDirectory(null, "一号园区的北区大门");
		CommonData.AddDevNodeOWSP(CommonData.NodeList.get(0).node, "东门入口的枪机", "C1", 1);
		CommonData.AddDevNodeOWSP(null, "南门", "C2", 1);
		CommonData.AddDevNodeOWSP(null, "楼道", "C3", 1);
		// North-east, south-west and inside, round the map's start centre.
		CommonData.AddLatLon("C1", 28138335 + 79000, 112344883 + 79000);
		CommonData.AddLatLon("C2", 28138335 - 79000, 112344883 - 79000);
		CommonData.AddLatLon("C3", 28138335 + 20000, 112344883 - 30000);
		Phone.Login(USER, PWD);
		// Before the map has its size nothing fits, and the zoom stops at the lowest level.
		AcBigMap big = Robolectric.buildActivity(AcBigMap.class).create().get();
		Phone.Settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(3, ((MapView) big.findViewById(R.id.mapView)).getZoomLevel());

		// A full setup gives the map its size, so all three markers must fit in view.
		big = Robolectric.buildActivity(AcBigMap.class).setup().get();
		MapView map = (MapView) big.findViewById(R.id.mapView);
		Phone.Settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		for (int i = 0; i < 3; i++)
			assertTrue(InView(map, Markers(map).locations.get(i).getPoint()));
		// The north-east camera's route, levels joined by "-", is 17 characters: shown whole.
		Point pt = map.getProjection().toPixels(new GeoPoint(28138335 + 79000, 112344883 + 79000), null);
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pt.x, pt.y - 5, 0));
		assertEquals("一号园区的北区大门-东门入口的枪机",
				((TextView) big.findViewById(R.id.tvContent)).getText().toString());
	}
}
