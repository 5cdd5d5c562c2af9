package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Sprite base class for all objects
 */
@SuppressWarnings("rawtypes")
public class SGLObject implements Comparable {
	
	// Vector used to calculate gravity for an object
	public static float DEFAULT_GRAVITY = 180f; // 180 pixels/sec
	
	// Vector used to calculate friction of an object
	public static float DEFAULT_FRICTION = -0.3f; // 30% slowdown/sec
	
	// origin reference used to compare velocity values
	protected static SGLPoint origin = new SGLPoint(0,0);
	
	// Current x,y,z & width & height
	private float x = 0;
	private float y = 0;
	private float z = 0;
	private float width = 0;
	private float height = 0;
	
	// Bounding rects with current x,y & dimensions
	protected SGLPolygon bounds;
	protected SGLPolygon scaledBounds;
	protected SGLPolygon projectedBounds;
	protected SGLPolygon collisionBounds;
	
	private SGLScene.Layer layer;

	// Target angle for drawing
	private float angle = 90;

	// Alignment and offsets
	public enum Align {
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		CENTER_LEFT,
		CENTER,
		CENTER_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT;
	}
	protected Align align = Align.CENTER;
	protected float xOffset = 0;
	protected float yOffset = 0;

	// Flag to enable/disable object
	private boolean visible = true;

	// Mirror sprite images horizontally or vertically
	public boolean mirrorHorz = false;
	public boolean mirrorVert = false;

	// Flag to indicate if the sprite is affected by the scenes focus
	public boolean fixed = false;

	// Flag to indicate if touch events are handled by this sprite
	private boolean touchEnabled = false;

	// Flag to indicate if touch+move events pertain to dragging
	public boolean dragEnabled = false;

	// Flag to indicate that a sprite is currently being touched
	public boolean touched = false;

	// Flag to indicate a click event took place on sprite
	protected boolean clicked = false;

	// Containing sprite and user-defined data
	public SGLSpriteContainer container = null;
	public String data = "";
	
	// Flag to indicate that sprite is to be cleared out on next update
	public boolean disposable = false;
	
	// Flag to indicate that object is to be drawn as wireframe
	public boolean drawDebug = false;
	
	// Time based movement state
	protected long lastUpdateStateTime = 0;
	protected SGLPoint velocity = new SGLPoint();
	protected SGLPoint newPos = new SGLPoint();
	
	// Factor in friction and any other noticeable forces
	public float angularFriction = 60f;		// goes from x to 0
	public float frictionDecel = 0f;
	public float gravityAccel = 0f;
	public float weight = 1f;
	public float angularVelocity = 0f;
	public float angularVelocityMinThreshold = 15f;	// sets angular velocity to 0 when it falls below this value
	
	/**
	 * Sprite object constructor
	 * 
	 * @param x x position of sprite on screen
	 * @param y y position of sprite on screen
	 * @param width width of image
	 * @param height height of image
	 * @param angle rotation angle of image in degrees
	 * @param align alignment of sprite (defaults to CENTER)
	 * @param layer layer on which to display sprite (defaults to MIDDLE)
	 */
	public SGLObject(float x, float y, float width, float height, float angle, Align align, SGLScene.Layer layer) {
		super();
		
		// The angle is stored modulo 360 but keeps its sign, so 450 becomes 90 and -450 becomes
		// -90.
		this.setAngle(angle);
		
		// align must be non-null before setSize. setSize rebuilds the bounds and then switches on
		// align, and a null enum in a switch throws NullPointerException.
		if (align != null) {
			this.align = align;
		} else {
			this.align = Align.CENTER;
		}
		
		// setSize must run before setPos. setPos moves the bounds polygon, which is null until
		// resetBounds creates it. While this runs, x and y are still 0; setPos then overwrites
		// them.
		setSize(width, height);
		
		setPos(x, y);
		
		// setLayer also replaces z with the value from SGLScene.nextZ, so z always comes from the
		// layer at construction.
		if (layer != null) {
			setLayer(layer);
		} else {
			setLayer(SGLScene.Layer.MIDDLE);	// default to middle layer
		}
	}
	
	/**
	 * Sprite object constructor
	 * 
	 * @param x x position of object on screen
	 * @param y y position of object on screen
	 * @param width width of image
	 * @param height height of image
	 */
	public SGLObject(float x, float y, float width, float height) {
		// The defaults are angle 90, CENTER alignment and the MIDDLE layer.
		this(x, y, width, height, 90, null, null);
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(Object compared) throws ClassCastException {
		// Only SGLObject instances can be compared.
		if(!(compared instanceof SGLObject))
            throw new ClassCastException("SGLObject expected for comparison.");

		// Organize objects by z (depth) order
		return Float.compare(this.z, ((SGLObject)compared).z);
	}
	
	/**
	 * Creates boundary polygon for object, centered on the origin
	 * 
	 * @return SGLPolygon new object boundary
	 */
	protected SGLPolygon createBounds() {
		SGLPolygon newBounds = new SGLPolygon();
		
		// The rectangle is centred on the origin. Width 40 and height 20 give (-20,-10), (20,-10),
		// (20,10), (-20,10): top-left first, then clockwise on screen.
		float left = -(this.width / 2);
		float top = -(this.height / 2);
		float right = this.width / 2;
		float bottom = this.height / 2;
		
		newBounds.addPoint(left, top);
		newBounds.addPoint(right, top);
		newBounds.addPoint(right, bottom);
		newBounds.addPoint(left, bottom);
		
		return newBounds;
	}
	
	/**
	 * Resets bounds
	 */
	protected void resetBounds() {
		bounds = createBounds();
		
		// These copies are made before setPos, so they stay centred on the origin. Only bounds is
		// moved to the object's position. Each copy owns its points, so changing one leaves bounds
		// untouched.
		scaledBounds = new SGLPolygon(bounds);
		
		projectedBounds = new SGLPolygon(bounds);
		
		collisionBounds = new SGLPolygon(bounds);
		
		// Align objects
		setAlign(this.align);
		
		// Position at current x,y
		setPos(x, y);
	}
	
	/**
	 * Updates position of object to a new point
	 * 
	 * @param point new position coordinates
	 */
	public void setPos(SGLPoint point) {
		setPos(point.x, point.y);
	}
	
	/**
	 * Updates position of object to a new x/y coordinate
	 * 
	 * @param x coordinate
	 * @param y coordinate
	 */
	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
		
		// bounds is centred at the position plus the alignment offset. With TOP_LEFT, width 40 and
		// height 20, setPos(100, 50) puts the centre at (120, 60), so the top-left corner sits at
		// (100, 50). The other three polygons are not moved.
		bounds.moveTo(this.x + this.xOffset, this.y + this.yOffset);
	}
	
	/**
	 * Centers object on a specific coordinate
	 * 
	 * @param x coordinate
	 * @param y coordinate
	 */
	public void centerOnPos(float x, float y) {
		// Subtracting the offsets cancels them inside setPos, so the centre of bounds lands on (x,
		// y) whatever the alignment.
		setPos(x - this.xOffset, y - this.yOffset);
	}
	
	/**
	 * Updates size of object to a new width/height combo
	 * 
	 * @param width new width of object
	 * @param height new height of object
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		// Any size change rebuilds all four polygons and recomputes the alignment offsets. Scaling
		// or rotation applied to them earlier is discarded.
		resetBounds();
	}
	
	/**
	 * Returns bounding polygon for object
	 * 
	 * @return SGLPolygon bounds for object
	 */
	public SGLPolygon getBounds() {
		return bounds;
	}
	
	/**
	 * Returns current x value of object
	 * 
	 * @return float current x value
	 */
	public float x() {
		return x;
	}
	
	/**
	 * Update x value of object
	 * 
	 * @param x new x value
	 */
	public void setX(float x) {
		setPos(x, this.y);
	}
	
	/**
	 * Returns current y value of object
	 * 
	 * @return float current y value
	 */
	public float y() {
		return y;
	}
	
	/**
	 * Update y value of object
	 * 
	 * @param y new y value
	 */
	public void setY(float y) {
		setPos(this.x, y);
	}

	/**
	 * Returns current z value of object
	 * 
	 * @return float z current object z
	 */
	public float z() {
		return z;
	}
	
	/**
	 * Update z value of object
	 * 
	 * @param z new z value
	 */
	public void setZ(float z) {
		this.z = z;
	}
	
	/**
	 * Returns current layer object is on
	 * @return Layer layer current sprite is on
	 */
	public SGLScene.Layer layer() {
		return layer;
	}
	
	/**
	 * Sets the layer of the object and assigns the next z value on that layer
	 * @param layer
	 */
	public void setLayer(SGLScene.Layer layer) {
		this.layer = layer;
		// Changing the layer always replaces z, discarding any value set through setZ.
		this.z = SGLScene.nextZ(this.layer);
	}
	
	/**
	 * Returns current velocity of object
	 * @return SGLPoint velocity current object velocity
	 */
	public SGLPoint getVelocity() {
		return velocity;
	}
	
	/**
	 * Sets a new velocity for the object using a direction (in angle) and a speed
	 * @param angle direction of velocity
	 * @param speed the speed in pixels of the velocity
	 */
	public void setVelocity(float angle, float speed) {
		// The angle is in degrees, with 0 pointing right and 90 pointing up the screen. Angle 90
		// with speed 100 gives roughly (0, -100).
		this.velocity.x = (float)Math.cos(Math.toRadians(angle)) * speed;
		this.velocity.y = -(float)Math.sin(Math.toRadians(angle)) * speed;		// on screen, up is negative y value; in cartesian, up is positive y value
	}

	/**
	 * Returns current width value of object
	 * 
	 * @return float current width value
	 */
	public float width() {
		return width;
	}
	
	/**
	 * Update width of object
	 * 
	 * @param width new width of object
	 */
	public void setWidth(float width) {
		setSize(width, this.height);
	}
	
	/**
	 * Returns current height value of object
	 * 
	 * @return float current height value
	 */
	public float height() {
		return height;
	}
	
	/**
	 * Update height of object
	 * 
	 * @param height new height of object
	 */
	public void setHeight(float height) {
		setSize(this.width, height);
	}
	
	/**
	 * Returns current angle of drawing
	 * 
	 * @return float angle target angle for rotation
	 */
	public float angle() {
		// Java's % keeps the sign, so a negative stored angle such as -90 is turned into 270 here
		// and written back. toString prints the raw field, which can still be negative.
		if (this.angle < 0) {
			this.angle = this.angle + 360;
		}
		return angle;
	}
	
	/**
	 * Updates drawing angle
	 * 
	 * @param angle new angle for drawing
	 */
	public void setAngle(float angle) {
		this.angle = angle;
		this.angle = this.angle % 360;
	}
	
	/**
	 * Returns flag to indicate object is currently visible
	 * 
	 * @return boolean
	 */
	public boolean visible() {
		// The object is visible only if its own flag and every container up the chain are visible.
		// The container is cast to SGLObject, so a container of another type throws
		// ClassCastException here.
		return this.visible && 
				(this.container == null || 
				(this.container != null && (((SGLObject)this.container).visible() == true)));
	}
	
	/**
	 * Updates visibility flag for object
	 * 
	 * @param visible new visible value
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns flag to indicate object is enabled for touch events
	 * 
	 * @return boolean
	 */
	public boolean touchEnabled() {
		return touchEnabled;
	}
	
	/**
	 * Updates flag to indicate object is enabled for touch events
	 * 
	 * @param touchEnabled new touch enabled value
	 */
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Updates object velocity based on time passed and acceleration vectors
	 * 
	 * @param time - the current time of the frame this update will run for
	 */
	public void updateState(long time) {
		// A stored time of 0 means the object has not started. The first call only records the
		// time and moves nothing. A caller passing time 0 keeps the object in that state.
		if(lastUpdateStateTime == 0) {
			// set time at 0
			lastUpdateStateTime = time;
		} else {
			// Calculate time difference between current and previous update
			long timeSinceLastUpdateState = time - lastUpdateStateTime;
			// Times are in milliseconds, so a 16 ms frame gives 0.016 s. With gravityAccel 180 and
			// weight 1, that adds 2.88 to velocity.y, which is downward on screen.
			lastUpdateStateTime = time;
			
			// Normalize time difference to 1 second (The velocity is per second)
			float portionOfASecondPassed = timeSinceLastUpdateState / 1000.0f; 
			
			// Gravity is per second per second 
			if(gravityAccel != 0)
				this.velocity.y += gravityAccel * portionOfASecondPassed * weight;
			
			// Update angular position
			if(angularVelocity != 0) {
				// angle() is read instead of the field so a negative stored angle is normalised
				// first. setAngle then wraps the sum back under 360.
				setAngle(angle() + angularVelocity * portionOfASecondPassed);
				
				// Adjust angular velocity with friction and per second per second
				if(angularFriction > 0) {
					// Friction pulls toward zero from either side: 100 deg/s with friction 60 over
					// 0.5 s becomes 70. A long step can carry the value past zero. The threshold
					// check below zeroes anything under angularVelocityMinThreshold, including
					// such an overshoot.
					if(angularVelocity < 0) {
						angularVelocity += (angularFriction * portionOfASecondPassed);
					} else {
						angularVelocity -= (angularFriction * portionOfASecondPassed);
					}
				}
				
				// Set to zero when reaches threshold
				if(Math.abs(angularVelocity) < angularVelocityMinThreshold)
					angularVelocity = 0;
			}
			
			// A velocity shorter than 0.001 counts as at rest, and the position is not recomputed.
			// origin is shared by every object, so changing it changes this test for all of them.
			if(!velocity.samePos(origin)) {
				// Create a new point, starting with the current position
				newPos.set(x, y);
				
				// Velocity is in pixels per second. Move x/y pixels for each time in the velocity is there
				if(velocity.x != 0) {
					// The move uses the velocity after this frame's gravity but before this
					// frame's friction.
					newPos.x += this.velocity.x * portionOfASecondPassed;
				}
				if(velocity.y != 0) {
					newPos.y += this.velocity.y * portionOfASecondPassed;
				}

				// Friction is forced "per second per second" meaning the longer it falls
				// the more effect friction has on it's velocity
				if(frictionDecel != 0) {
					
					// Increment velocity values to move object toward 0
					if(velocity.x > 0) {
						// The component is multiplied by (frictionDecel * dt + 1).
						// DEFAULT_FRICTION -0.3 over 0.016 s gives 0.9952. A step longer than
						// 1/|frictionDecel| (about 3.3 s at -0.3) makes the factor negative; the
						// sign check clamps the component to 0 rather than reversing it. A
						// positive frictionDecel speeds the object up.
						this.velocity.x *= (frictionDecel  * portionOfASecondPassed + 1);
						if (this.velocity.x < 0) {
							this.velocity.x = 0;
						}
					} else if (velocity.x < 0) {
						this.velocity.x *= (frictionDecel  * portionOfASecondPassed + 1);
						if (this.velocity.x > 0) {
							this.velocity.x = 0;
						}
					}
					if(velocity.y > 0) {
						this.velocity.y *= (frictionDecel  * portionOfASecondPassed + 1);
						if (this.velocity.y < 0) {
							this.velocity.y = 0;
						}
					} else if (velocity.y < 0) {
						this.velocity.y *= (frictionDecel  * portionOfASecondPassed + 1);
						if (this.velocity.y > 0) {
							this.velocity.y = 0;
						}
					}
				}
				
				// Set the new position
				setPos(newPos);
			}
		}
	}

	/**
	 * Standard draw method
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void draw(Canvas canvas, Paint paint) {
		if (this.drawDebug) {
			// Draw wireframe
			drawDebug(canvas, paint);
		}
	}
	
	/**
	 * Standard draw debug method
	 * Draws the collision bounds around the object
	 * 
	 * @param canvas
	 * @param paint
	 */
	protected void drawDebug(Canvas canvas, Paint paint) {
		// Draw a center point
		paint.setColor(Color.GREEN);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	    // The dot marks the centre of projectedBounds, while the outline traces collisionBounds.
	    // The two disagree if only one of them has been moved.
	    canvas.drawCircle(projectedBounds.centerX(), projectedBounds.centerY(), 5, paint);
	    
		paint.setColor(Color.GREEN);
		
		paint.setStyle(Paint.Style.STROKE);
		// Dashes are 10 px drawn and 15 px gap. The STROKE style and the dash effect remain on the
		// passed paint after this returns.
		paint.setPathEffect(new DashPathEffect(new float[]{10,15}, 0));
		
		for(int i = 0; i < collisionBounds.points.size() - 1; i++) {
			canvas.drawLine(collisionBounds.points.get(i).x, 
							collisionBounds.points.get(i).y, 
							collisionBounds.points.get(i+1).x, 
							collisionBounds.points.get(i+1).y, 
							paint);
		}
		
		// This closes the outline from the last point back to the first. collisionBounds needs at
		// least one point, or get() throws.
		canvas.drawLine(collisionBounds.points.get(collisionBounds.points.size() - 1).x, 
				collisionBounds.points.get(collisionBounds.points.size() - 1).y, 
				collisionBounds.points.get(0).x, 
				collisionBounds.points.get(0).y, 
				paint);
	}
	
	/**
	 * Sets alignment of object
	 * 
	 * @param alignment alignment value for object
	 */
	public void setAlign(Align alignment) {
		// A null alignment throws here; the constructor substitutes CENTER. Offsets are half the
		// size, so (x, y) becomes the named corner or edge. BOTTOM_RIGHT with width 40 and height
		// 20 gives offsets (-20, -10).
		switch (alignment) {
			case TOP_LEFT:
				this.xOffset = this.width / 2;
				this.yOffset = this.height / 2;
				break;
			case TOP_CENTER:
				this.xOffset = 0;
				this.yOffset = this.height / 2;
				break;
			case TOP_RIGHT:
				this.xOffset = -(this.width / 2);
				this.yOffset = this.height / 2;
				break;
			case CENTER_LEFT:
				this.xOffset = this.width / 2 ;
				this.yOffset = 0;
				break;
			case CENTER:
				this.xOffset = 0;
				this.yOffset = 0;
				break;
			case CENTER_RIGHT:
				this.xOffset = -(this.width / 2);
				this.yOffset = 0;
				break;
			case BOTTOM_LEFT:
				this.xOffset = this.width / 2;
				this.yOffset = -(this.height / 2);
				break;
			case BOTTOM_CENTER:
				this.xOffset = 0;
				this.yOffset = -(this.height / 2);
				break;
			case BOTTOM_RIGHT:
				this.xOffset = -(this.width / 2);
				this.yOffset = -(this.height / 2);
				break;
			default:
				break;
		}
		
		// Update x/y position
		setPos(this.x, this.y);
		
		// Update alignment
		this.align = alignment;
	}
	
	/**
	 * Standard onTouchEvent method
	 * 
	 * @param eAction
	 * @param cx
	 * @param cy
	 */
	public void onTouchEvent(int eAction, float cx, float cy) {
		
	}

	/**
	 * Standard onTouch method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onTouch(float cx, float cy) {
		
	}
	
	/**
	 * onRelease method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onRelease(float cx, float cy) {
		
	}
	
	/**
	 * onTouchMove method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onTouchMove(float cx, float cy) {
		
	}
	
	/**
	 * onDragStart method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onDragStart(float cx, float cy) {
		
	}
	
	/**
	 * onDrag method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onDrag(float cx, float cy) {
		
	}
	
	/**
	 * onDragEnd method
	 * 
	 * @param cx
	 * @param cy
	 */
	public void onDragEnd(float cx, float cy) {
		
	}
	
	/**
	 * onDropped method
	 * Is called when this object is dragged to another object.
	 * 
	 * @param targetObj
	 * @param cx
	 * @param cy
	 */
	public void onDropped(SGLObject targetObj, float cx, float cy) {
		
	}
	
	/**
	 * onReceiveDropHover method
	 * Is called when a dragged object hovers over this object.
	 * 
	 * @param dragObj
	 * @param cx
	 * @param cy
	 */
	public void onReceiveDropHover(SGLObject dragObj, float cx, float cy) {
		
	}
	
	/**
	 * onReceiveDrop method
	 * It is called when a sprite is dragged and dropped on another sprite
	 * This receives the message on the target that the sprite is being
	 * dropped on.
	 * 
	 * @param dragObj
	 * @param cx
	 * @param cy
	 */
	public boolean onReceiveDrop(SGLObject dragObj, float cx, float cy) {
		return false;
	}

	/**
	 * Determines if a touch falls within this object's collision bounds
	 * 
	 * @param tx
	 * @param ty
	 * @return boolean inside or outside of bounds
	 */
	public boolean containsTouchPoint(int tx, int ty) {
		// Hit testing uses collisionBounds, not bounds. setPos never moves collisionBounds.
		return collisionBounds.contains(tx, ty);
	}
	
	/**
	 * Returns and clears the click flag
	 */
	public boolean clicked() {
		// This reads and clears the flag: a second call returns false until clicked is set again.
		boolean wasClicked = this.clicked;
		this.clicked = false;
		return wasClicked;
	}
	
	/**
	 * Converts x percent of width into relative projected x
	 * @return int relative projectedBounds x value
	 */
	protected int toRelativeProjectedX(float percentX) {
		// percentX runs from 0 to 100 across projectedBounds. Left 100, width 40 and 25 percent
		// give 110. The int cast truncates toward zero.
		return (int)(this.projectedBounds.left() + (this.projectedBounds.width() * (percentX/100)));
	}

	/**
	 * Converts y percent of height into relative projected y
	 * @return int relative projectedBounds y value
	 */
	protected int toRelativeProjectedY(float percentY) {
		return (int)(this.projectedBounds.top() + (this.projectedBounds.height() * (percentY/100)));
	}

	/**
	 * Converts object details into a string
	 * @return String value of current object
	 */
	@Override
	public String toString() {
		return String.format("SGLObject(x:%.2f,y:%.2f,width:%.2f,height:%.2f,angle:%.2f)", x, y, width, height, angle);
	}
}
