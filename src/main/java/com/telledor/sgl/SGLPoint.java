package com.telledor.sgl;

import java.util.ArrayList;

public class SGLPoint {

	/**
	 * This is the tolerance for samePos: points closer than 0.001 count as the same position.
	 */
	protected static final float VERY_CLOSE = .001f;

	public float x = 0F;
	public float y = 0F;

	/**
	 * SGLPoint Constructor
	 */
	public SGLPoint() {
		super();
	}
	
	/**
	 * SGLPoint Constructor
	 * 
	 * @param xIn
	 * @param yIn
	 */
	public SGLPoint(float xIn, float yIn) {
		this.x = xIn;
		this.y = yIn;
	}
	
	/**
	 * SGLPoint Constructor
	 * 
	 * @param p
	 */
	public SGLPoint(SGLPoint p) {
		// Copies the coordinates; the new point shares no state with p.
		this(p.x, p.y);
	}
	
	/**
	 * Sets the current point with index values from passed in point
	 * 
	 * @param p
	 */
	public void set(SGLPoint p) {
		set(p.x, p.y);
	}

	/**
	 * Sets the current point with index values
	 * 
	 * @param xIn
	 * @param yIn
	 */
	public void set(float xIn, float yIn) {
		this.x = xIn;
		this.y = yIn;
	}

	/**
	 * Returns true if passed in point has the same x,y coordinates as current point
	 * 
	 * @param point The point to compare
	 * @return boolean same positions or not
	 */
	public boolean samePos(SGLPoint point) {
		return Math.abs(this.distance(point)) < VERY_CLOSE;
	}

	/**
	 * Scales the point x, y indexes by a factor
	 * 
	 * @param xyScale to be scaled by
	 */
	public void scale(float xyScale) {
		this.scale(xyScale, xyScale);
	}

	/**
	 * Scales the point x, y indexes separately by a certain factor
	 * 
	 * @param xScale to be scaled by
	 * @param yScale to be scaled by
	 */
	public void scale(float xScale, float yScale) {
		this.x *= xScale;
		this.y *= yScale;
	}

	/**
	 * Translates the point x, y indexes by a certain distance
	 * 
	 * @param xOffset    The degree of horizontal translation
	 * @param yOffset    The degree of vertical translation
	 */
	public void translate(float xOffset, float yOffset) {
		this.x += xOffset;
		this.y += yOffset;
	}

	/**
	 * Rotates the point x, y indexes around another point by a certain angle (based on a cartesian grid)
	 * 
	 * @param cx	The point to count as the center of rotation in x
	 * @param cy	The point to count as the center of rotation in y
	 * @param angle	The degree of rotation to be applied
	 */
	public void rotateCartesian(float cx, float cy, float angle) {
		// Rotation is counterclockwise in a y-up frame: (1, 0) rotated about (0, 0) by 90 gives
		// about (0, 1). Float sin and cos leave small residues instead of exact zeros.
		float sin = (float)Math.sin(Math.toRadians(angle));
		float cos = (float)Math.cos(Math.toRadians(angle));
		
		float tx = this.x - cx;
		float ty = this.y - cy;
		
		// Rotate around origin (0,0)
		float rx = tx * cos - ty * sin;
		float ry = tx * sin + ty * cos;

		// Translate back
		rx += cx;
		ry += cy;
		
		// Return rotated point
		this.x = rx;
		this.y = ry;
	}
	
	/**
	 * Rotates the point x, y indexes around another point by a certain angle (based on a screen grid)
	 * 
	 * @param cx	The point to count as the center of rotation in x
	 * @param cy	The point to count as the center of rotation in y
	 * @param angle	The degree of rotation to be applied
	 */
	public void rotateScreen(float cx, float cy, float angle) {
		float sin = (float)Math.sin(Math.toRadians(angle));
		float cos = (float)Math.cos(Math.toRadians(angle));
		
		float tx = this.x - cx;
		float ty = cy - this.y;	// y up, as on a cartesian grid
		
		// Rotate around origin (0,0)
		float rx = tx * cos - ty * sin;
		float ry = -(tx * sin + ty * cos);	// negated y for screen calculations

		// Translate back
		rx += cx;
		ry += cy;
		
		// Return rotated point
		this.x = rx;
		this.y = ry;
	}

	/**
	 * Finds the minimum x value of this point and p
	 *
	 * @param p
	 * @return float min x value
	 */
	public float minX(SGLPoint p){
		return (this.x < p.x)? this.x : p.x;
	}

	/**
	 * Finds the maximum x value of this point and p
	 *
	 * @param p
	 * @return float max x value
	 */
	public float maxX(SGLPoint p){
		return (this.x > p.x)? this.x : p.x;
	}

	/**
	 * Finds the minimum y value of this point and p
	 *
	 * @param p
	 * @return float min y value
	 */
	public float minY(SGLPoint p){
		return (this.y < p.y)? this.y : p.y;
	}

	/**
	 * Finds the maximum y value of this point and p
	 *
	 * @param p
	 * @return float max y value
	 */
	public float maxY(SGLPoint p){
		return (this.y > p.y)? this.y : p.y;
	}

	/**
	 * Returns difference between x values
	 * @param p
	 * @return float xDiff
	 */
	public float xDiff(SGLPoint p) {
		// The result is signed: positive when p lies to the right of this point.
		return p.x - this.x;
	}

	/**
	 * Returns difference between y values
	 * @param p
	 * @return float yDiff
	 */
	public float yDiff(SGLPoint p) {
		// The result is signed: positive when p lies below this point on screen.
		return p.y - this.y;
	}

	public float distance(SGLPoint p) {
		return distance(p.x, p.y);
	}

	/**
	 * Returns the distance between current indexed point and the given coordinates
	 * @param x The other x coordinate
	 * @param y The other y coordinate
	 * @return float distance between current point and given point
	 */
	public float distance(float x, float y) {
		return (float)Math.sqrt((this.x - x) * (this.x - x) + (this.y - y) * (this.y - y));
	}

	/**
	 * Returns the point coordinate values
	 * @return String point coordinates
	 */
	@Override
	public String toString() {
		return String.format("(%.2f,%.2f)", x, y);
	}
	
	/**
	 * Returns the minimum x point
	 * @return SGLPoint point with minimum x
	 */
	public static SGLPoint minXPoint(ArrayList<SGLPoint> points) {
		// Throws IndexOutOfBoundsException on an empty list. Returns the stored instance, not a
		// copy. On ties, the earliest point wins because the comparison is strict. The three
		// methods below follow the same rules.
		SGLPoint minX = points.get(0);

		// Determine minimum x point
		for(SGLPoint p : points) {
			if(p.x < minX.x)
				minX = p;
		}

		// Return minimum x point
		return minX;
	}

	/**
	 * Returns the maximum x point
	 * @return SGLPoint point with maximum x
	 */
	public static SGLPoint maxXPoint(ArrayList<SGLPoint> points) {
		SGLPoint maxX = points.get(0);

		// Determine maximum x point
		for(SGLPoint p : points) {
			if(p.x > maxX.x)
				maxX = p;
		}

		// Return maximum x point
		return maxX;
	}

	/**
	 * Returns the minimum y point
	 * @return SGLPoint point with minimum y
	 */
	public static SGLPoint minYPoint(ArrayList<SGLPoint> points) {
		SGLPoint minY = points.get(0);

		// Determine minimum y point
		for(SGLPoint p : points) {
			if(p.y < minY.y)
				minY = p;
		}

		// Return minimum y point
		return minY;
	}

	/**
	 * Returns the maximum y point
	 * @return SGLPoint point with maximum y
	 */
	public static SGLPoint maxYPoint(ArrayList<SGLPoint> points) {
		SGLPoint maxY = points.get(0);

		// Determine maximum y point
		for(SGLPoint p : points) {
			if(p.y > maxY.y)
				maxY = p;
		}

		// Return maximum y point
		return maxY;
	}
}
