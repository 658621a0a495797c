// Stand-in for the Baidu map SDK's MapView (a renderer): a plain View that draws the map's overlays
// and "my location" on a blank background around the current centre (Web Mercator at the zoom
// level), pans on drag (reporting status changes) and reports taps on markers and every touch to
// the BaiduMap's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean resumed;
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only records the flag: no zoom buttons are ever drawn, whatever is passed, while the SDK's
     * MapView shows its zoom controls unless they are hidden.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * onResume and onPause only set a flag that nothing reads, so drawing and touch handling go on
     * while paused, unlike the SDK, which pauses map rendering between these calls.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.overlays.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) * getResources().getDisplayMetrics().density;
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    private float[] toScreen(LatLng p) {
        double size = worldSize();
        LatLng c = map.getMapStatus().target;
        return new float[] {
                (float) (getWidth() / 2.0 + worldX(p.longitude, size) - worldX(c.longitude, size)),
                (float) (getHeight() / 2.0 + worldY(p.latitude, size) - worldY(c.latitude, size))};
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        LatLng c = map.getMapStatus().target;
        double wx = worldX(c.longitude, size) + x - getWidth() / 2.0;
        double wy = worldY(c.latitude, size) + y - getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    private List<Marker> markersByZ() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return markers;
    }

    private Rect iconBounds(Marker m, Drawable d) {
        float[] p = toScreen(m.position);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        return new Rect((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
    }

    private Drawable icon(BitmapDescriptor descriptor) {
        try {
            return descriptor == null ? null : getContext().getResources().getDrawable(descriptor.resourceId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        for (Marker m : markersByZ()) {
            Drawable d = icon(m.icon);
            Rect r = iconBounds(m, d);
            if (d != null) {
                d.setBounds(r);
                d.draw(canvas);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3f, paint);
            }
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            float[] p = toScreen(new LatLng(me.latitude, me.longitude));
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], 9 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
    }

    /**
     * Only a one-finger drag is handled: pinch and double-tap never zoom the map here, as they do
     * in the SDK, and every event is consumed before it is passed to the touch listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = 8 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeStart(map.getMapStatus());
                    }
                }
                if (dragging) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY));
                    map.moveTo(new MapStatus(target, map.getMapStatus().zoom));
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChange(map.getMapStatus());
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                dragging = false;
                break;
            default:
                break;
        }
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return true;
    }

    private void tap(float x, float y) {
        List<Marker> markers = markersByZ();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (iconBounds(m, icon(m.icon)).contains((int) x, (int) y)) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(m);
                }
                return;
            }
        }
    }
}
