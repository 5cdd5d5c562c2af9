package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SGLScene {

	public enum Layer {BACKGROUND, MIDDLE, FOREGROUND}

	public static float ABSOLUTE_FOREGROUND = -Float.MAX_VALUE;
	public static float ABSOLUTE_MIDDLE = 0f;
	public static float ABSOLUTE_BACKGROUND = Float.MAX_VALUE;

	/**
	 * These counters are static, so every scene shares them, and nothing here resets them. Each
	 * layer hands out values that move away from its own anchor.
	 */
	private static float nextBackgroundZ = ABSOLUTE_BACKGROUND - 1;
	private static float nextMiddleZ = ABSOLUTE_MIDDLE - 1;
	private static float nextForegroundZ = ABSOLUTE_FOREGROUND + 1;

	private Paint paint;
	
	private float screenX = 0f;
	private float screenY = 0f;
	private int screenWidth = 0;
	private int screenHeight = 0;

	public int dragThreshold = 0;
	public int proposedDragX = -1;
	public int proposedDragY = -1;
	public int lastScrollX = -1;
	public int lastScrollY = -1;
	private SGLObject proposedDragObject = null;
	private SGLObject dragObject = null;
	private SGLObject dropObject = null;
	private boolean objWasTouched = false;
	public boolean dragToScrollX = false;
	public boolean dragToScrollY = false;
	
	private float zoom = 1f;
	private float zoomedScreenCenterOffset = 0f;

	public ArrayList<SGLObject> objects = new ArrayList<SGLObject>();

	public SGLScene(int screenWidthIn, int screenHeightIn) {
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;
		paint = new Paint();
		// This is 1% of the screen width in pixels. A 1080 px wide screen needs 10 px of movement
		// before a drag or scroll starts.
		dragThreshold = (int) (screenWidth * 0.01f);		
	}
	
	public static float nextZ(Layer layer) {
		float z;
		if (layer == Layer.BACKGROUND) {
			z = nextBackgroundZ;
			nextBackgroundZ = Math.nextDown(nextBackgroundZ);
		} else if (layer == Layer.FOREGROUND) {
			z = nextForegroundZ;
			nextForegroundZ = Math.nextUp(nextForegroundZ);
		} else {
			z = nextMiddleZ;
			nextMiddleZ--;
		}
		
		return z;
	}

	/** Set the position of the screen in percent */
	public void setPos(float x, float y) {
		screenX = x;
		screenY = y;
	}

	/** Zoom of the screen expressed in multiplier <br/>Normal zoom level is ex: 1x, values less than 1 will result in a wider view, values over 1 will result in a zoomed view */
	public float zoom() {
		return zoom;
	}

	/** Set the zoom level of the screen expressed in multiplier <br/>Normal zoom level is ex: 1x, values less than 1 will result in a wider view, values over 1 will result in a zoomed view */
	public void setZoom(float zoom) {
		this.zoom = zoom;
		// This offset keeps zoom centred: zoom 2 gives 25 and zoom 0.5 gives -50. zoom must be
		// non-zero.
		zoomedScreenCenterOffset = 50f - (50f / zoom);
	}

	/** X position of the screen in percent */
	public float x() {
		return screenX;
	}

	public void setX(float screenX) {
		this.setPos(screenX, screenY);
	}

	/** Y position of the screen in percent */
	public float y() {
		return screenY;
	}

	public void setY(float screenY) {
		this.setPos(screenX, screenY);
	}

	public void draw(Canvas canvas) {
		// Objects are drawn in reverse natural order, and onTouchEvent sorts in natural order, so
		// the object painted last is offered the touch first.
		Collections.sort(objects, Collections.reverseOrder());
		for (SGLObject obj : objects) {
			drawObject(canvas, obj);
		}
	}

	protected void drawObject(Canvas canvas, SGLObject obj) {
		if (obj.visible()) {
			projectToScreen(obj);
			setupDraw(canvas, obj);
			obj.draw(canvas, paint);
			resetDraw(canvas, obj);
			if (obj.drawDebug) {
				obj.drawDebug(canvas, paint);
			}
		}
	}

	protected void projectToScreen(SGLObject obj) {
		SGLPolygon scratchBounds;	
		float screenOffsetX;
		float screenOffsetY;

		// Fixed objects ignore scroll position and zoom, and map straight from percent to pixels.
		if (obj.fixed) {
			scratchBounds = obj.bounds;
			for (int i = 0; i < scratchBounds.points.size(); i++) {				
				obj.projectedBounds.points.get(i).x = toScreenX(scratchBounds.points.get(i).x);				
				obj.projectedBounds.points.get(i).y = toScreenY(scratchBounds.points.get(i).y);
			}
		} else {
			if (zoom == 1F) {
				scratchBounds = obj.bounds;
				screenOffsetX = screenX;
				screenOffsetY = screenY;
			} else {				
				// scaledBounds is scratch space, so bounds keep their unzoomed values.
				// projectedBounds must have as many points as bounds.
				scratchBounds = obj.scaledBounds;
				scratchBounds.set(obj.bounds);
				scratchBounds.scale(1f / zoom);
				screenOffsetX = screenX * (1f / zoom) - zoomedScreenCenterOffset;
				screenOffsetY = screenY * (1f / zoom) - zoomedScreenCenterOffset;
			}
			for (int i = 0; i < scratchBounds.points.size(); i++) {				
				obj.projectedBounds.points.get(i).x = toScreenX(scratchBounds.points.get(i).x - screenOffsetX);				
				obj.projectedBounds.points.get(i).y = toScreenY(scratchBounds.points.get(i).y - screenOffsetY);				
			}
		}

		// collision bounds do not include width/height percentages and so do not use toScreen translation methods, they deal in screen coordinates
		obj.collisionBounds.set(obj.projectedBounds);
		obj.collisionBounds.rotateScreen(obj.collisionBounds.centerX(), obj.collisionBounds.centerY(), obj.angle() + 90);	
	}

	protected void setupDraw(Canvas canvas, SGLObject obj) {
		paint.reset();

		// This is paired with canvas.restore() in resetDraw so rotation and mirroring do not carry
		// over to the next object.
		canvas.save();

		// An angle of 90 is upright and needs no rotation. Other angles rotate by the difference
		// around the object's centre.
		if (obj.angle() != 90) {
			canvas.rotate((90 - obj.angle()), obj.projectedBounds.centerX(), obj.projectedBounds.centerY());
		}

		// Mirroring scales by -1 about the object's centre, so the object flips in place.
		if (obj.mirrorHorz && obj.mirrorVert) {
			canvas.scale(-1, -1, obj.projectedBounds.centerX(), obj.projectedBounds.centerY());
		} else if (obj.mirrorHorz) {
			canvas.scale(-1, 1, obj.projectedBounds.centerX(), 0);
		} else if (obj.mirrorVert) {
			canvas.scale(1, -1, 0, obj.projectedBounds.centerY());
		}
	}

	protected void resetDraw(Canvas canvas, SGLObject obj) {
		canvas.restore();
	}

	public void updateState(long elapsedTime) {
		for (SGLObject obj : objects) {
			obj.updateState(elapsedTime);
		}
	}

	/** handle touch events on all objects (dispatch)
	 * calls each managed object's onTouchEvent() to execute specific hit detection and respond
	 */
	public void onTouchEvent(int eAction, int eX, int eY) {
		boolean touchProcessed = false;

		Collections.sort(objects);

		for (SGLObject obj : objects) {
			// Once an object reports the touch as handled, later objects skip processTouch, except
			// the dragged object, which is still released. Every object still gets onTouchEvent.
			if (!touchProcessed) touchProcessed = processTouch(obj, eAction, eX, eY);
			else if (obj == dragObject) processTouch(obj, eAction, eX, eY);
			obj.onTouchEvent(eAction, eX, eY);
		}

		if (eAction == MotionEvent.ACTION_MOVE) { // move
			if (dragObject == null) { // no current drag obj
				if (Math.abs(eX - proposedDragX) > dragThreshold || Math.abs(eY - proposedDragY) > dragThreshold) {// drag threshold has been broken
					if (proposedDragObject != null) {
						dragObject = proposedDragObject;
						proposedDragObject = null;
						// A drag starts only after the threshold is crossed, and the object then
						// jumps to centre on the pointer.
						dragObject.centerOnPos(toPercentX(dragObject, eX), toPercentY(dragObject, eY));
						dragObject.onDragStart(toPercentX(dragObject, eX), toPercentY(dragObject, eY));
					} else if (!objWasTouched && (dragToScrollX || dragToScrollY)) {
						// -1 means no scroll anchor yet, so the first scroll step is measured from
						// the touch-down point.
						if (lastScrollX == -1){
							lastScrollX = proposedDragX;
						} if (lastScrollY == -1){
							lastScrollY = proposedDragY;
						}

						float scrollOffsetX = 0;
						float scrollOffsetY = 0;

						if (dragToScrollX) {
							// Pixels become percent of the screen, scaled by zoom: 54 px on a 1080
							// px screen at zoom 1 scrolls 5%. The view moves opposite to the
							// finger.
							scrollOffsetX =  ((float)(eX - lastScrollX) / screenWidth) * 100 * zoom;
							this.setPos(screenX - scrollOffsetX, screenY);
						} if (dragToScrollY) {
							scrollOffsetY = ((float)(eY - lastScrollY) / screenHeight) * 100 * zoom;
							this.setPos(screenX, screenY - scrollOffsetY);
						}
						
						lastScrollX = eX;
						lastScrollY = eY;
					}
				}
			} 
			else { // have current drag obj
				if (dragObject != null) {
					dragObject.centerOnPos(toPercentX(dragObject, eX), toPercentY(dragObject, eY));
					dragObject.onDrag(toPercentX(dragObject, eX), toPercentY(dragObject, eY));
				}
			}
		} else if (eAction == MotionEvent.ACTION_DOWN) { // click started
			if (!touchProcessed) {
				proposedDragX = eX;
				proposedDragY = eY;				
			}
		} else if (eAction == MotionEvent.ACTION_UP) { // click ended
			if (dragObject != null) {
				dragObject.onDragEnd(toPercentX(dragObject, eX), toPercentY(dragObject, eY));
				if (dropObject != null && dropObject instanceof SGLSpriteContainer) {
					SGLSpriteContainer origContainer = dragObject.container;
					dragObject.onDropped(dropObject, toPercentX(dragObject, eX), toPercentY(dragObject, eY));
					// If onDropped moved the sprite to another container, it is left there.
					// Otherwise it snaps back into its original container. A dragged object with a
					// container must be an SGLSprite.
					if (dragObject.container != null && dragObject.container == origContainer) {
						dragObject.container.place((SGLSprite)dragObject);
					}
				} else {
					if (dragObject.container != null) {
						dragObject.container.place((SGLSprite)dragObject);
					}
				}
				dragObject = null;
				dropObject = null;
			}
			// Touch state and scroll anchors reset on every release, whether or not a drag
			// happened.
			proposedDragObject = null;
			objWasTouched = false;
			lastScrollX = -1;
			lastScrollY = -1;
		}
	}

	/** called by onTouchEvent() to respond to touch events on individual objects */
	private boolean processTouch(SGLObject obj, int eAction, int eX, int eY) {
		boolean objProcessedTouch = false;
		boolean containsTouchPoint = obj.containsTouchPoint(eX, eY);

		if (eAction == MotionEvent.ACTION_DOWN) {
			if (obj.visible() && obj.touchEnabled() && containsTouchPoint) { // click started
				obj.touched = true;
				obj.onTouch(toPercentX(obj, eX), toPercentY(obj, eY));
				objWasTouched = true;
				if (obj.visible() && obj.dragEnabled) {
					// initiating drag
					proposedDragX = eX;
					proposedDragY = eY;
					proposedDragObject = obj;
				}
				objProcessedTouch = true;
			}
		} else if (eAction == MotionEvent.ACTION_MOVE) {		
			// The dragged object itself never receives hover or drop calls.
			if (containsTouchPoint && obj != dragObject) { // touch over obj with or without dragging
				if (dragObject != null) { 	// dragging and touch over some other potential drag drop target object
					obj.onReceiveDropHover(dragObject, toPercentX(dragObject, eX), toPercentY(dragObject, eY));
				} else {
					if (obj.visible() && obj.touchEnabled()) {
						obj.onTouchMove(toPercentX(obj, eX), toPercentY(obj, eY));
					}
				}
			}
		} else if (eAction == MotionEvent.ACTION_UP) {
			if (containsTouchPoint && obj != dragObject) { // touch up over obj with or without dragging
				if (dragObject != null) { // dragging and touch up over some other potential drag drop target object
					dropObject = obj;
					// The drop target's return value decides whether the touch counts as handled.
					objProcessedTouch = obj.onReceiveDrop(dragObject, toPercentX(dragObject, eX), toPercentY(dragObject, eY));
				} else {
					if (obj.touched) { // click ended over obj
						obj.clicked = true;
						objProcessedTouch = true;
					}
				}
			}
			// This runs whether or not the release lands on the object, so a finger slid off still
			// triggers onRelease while clicked stays false.
			if (obj.touched) {
				obj.touched = false;
				obj.onRelease(toPercentX(obj, eX), toPercentY(obj, eY));
			}
		}

		return objProcessedTouch;
	}

	public void add(SGLObject obj) {
		objects.add(obj);
	}

	public void remove(SGLObject obj) {
		objects.remove(obj);
	}

	public void free() {
		Iterator<SGLObject> iter = objects.iterator();		
		while (iter.hasNext()) {
			iter.next();
			// Objects are only removed from the list; nothing else is released here.
			iter.remove();
		}
		System.gc();
	}

	public boolean pointOnScreen(float screenX, float screenY) {
		// Coordinates are in pixels, and the right and bottom edges are exclusive.
		return (screenX >= 0 && screenY >= 0 && screenX < screenWidth && screenY < screenHeight);
	}

	public int toScreenX(float sPercentWidth) {
		return (int)(screenWidth * (sPercentWidth / 100));
	}

	public int toScreenY(float sPercentHeight) {
		return (int)(screenHeight * (sPercentHeight / 100));
	}

	public float toPercentX(SGLObject origin, float screenX) {
		// This is the inverse of projectToScreen, and a null origin counts as not fixed. At zoom 2
		// (offset 25) with scene x 0, a touch at mid-screen gives (50 - 25) * 2 + 0 = 50%.
		return (origin != null && origin.fixed ? ((screenX / screenWidth) * 100) : ((((screenX / screenWidth) * 100) - zoomedScreenCenterOffset) * zoom + this.screenX));
	}

	public float toPercentY(SGLObject origin, float screenY) {
		return (origin != null && origin.fixed ? ((screenY / screenHeight) * 100) : ((((screenY / screenHeight) * 100) - zoomedScreenCenterOffset) * zoom + this.screenY));
	}

	/** Adjusts the specified width in percent to maintain proper aspect ratio on this hardware */
	public float calcWidth(float percentWidth) {
		return calcWidth(percentWidth, 1f, 1f);
	}

	/** Adjusts the specified ratioWidth and ratioHeight in percent to maintain proper aspect ratio on this hardware */
	public float calcWidth(float percentWidth, float ratioWidth, float ratioHeight) {
		// On a 1080x1920 screen, 10 gives about 17.8% of the width, which is 192 px, the same as
		// 10% of the height.
		float screenAspectByWidth = (float)screenHeight / (float)screenWidth;
		float targetAspectByWidth = ratioWidth / ratioHeight;
		return (percentWidth * targetAspectByWidth * screenAspectByWidth);
	}

	/** Adjusts the specified height in percent to maintain proper aspect ratio on this hardware */
	public float calcHeight(float percentHeight) {
		return calcHeight(percentHeight, 1f, 1f);
	}

	/** Adjusts the specified ratioWidth and ratioHeight in percent to maintain proper aspect ratio on this hardware */
	public float calcHeight(float percentHeight, float ratioWidth, float ratioHeight) {
		// On a 1080x1920 screen, 10% of the width (108 px) gives 5.625% of the height, which is
		// also 108 px.
		float screenAspectByHeight = (float)screenWidth / (float)screenHeight;
		float targetAspectByHeight = ratioHeight / ratioWidth;
		return (percentHeight * targetAspectByHeight * screenAspectByHeight);
	}

}
