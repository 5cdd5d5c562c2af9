package com.telledor.sgl;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class SGLPolygon {
	
	/**
	 * Points are kept in drawing order, and the last one connects back to the first.
	 */
	public ArrayList<SGLPoint> points = new ArrayList<SGLPoint>();

	protected SGLLine scratchSide = new SGLLine();

	/**
	 * SGLPolygon Constructor
	 */
	public SGLPolygon() {
		super();
	}

	/**
	 * SGLPolygon Constructor
	 *
	 * @param poly
	 */
	public SGLPolygon(SGLPolygon poly) {
		this.set(poly);
	}

	/**
	 * Sets the current polygon with index values from passed in polygon
	 * 
	 * @param poly
	 */
	public void set(SGLPolygon poly) {
		// If the polygons are the same size already
		// Just update point values
		if(poly.points.size() == this.points.size()) {
			// When the sizes match, values are copied into the existing point objects, so outside
			// references to them stay valid. Otherwise the list is rebuilt with copies. Either
			// way, no point is shared with poly.
			for(int i=0; i<poly.points.size(); i++) {
				this.points.get(i).set(poly.points.get(i));
			}
		} else {
			this.points.clear();

			for(SGLPoint point : poly.points) {
				this.addPoint(new SGLPoint(point));
			}
		}
	}

	/**
	 * Sets current polygon with index values from passed in rect
	 * 
	 * @param rect
	 */
	public void set(Rect rect) {
		this.set(new RectF(rect));
	}

	/**
	 * Sets current polygon size with index values from passed in rect
	 * 
	 * @param rect
	 */
	public void set(RectF rect) {
		// Always builds four new points, in the order top-left, top-right, bottom-right,
		// bottom-left. The previous point objects are dropped.
		this.points.clear();

		this.addPoint(rect.left, rect.top);
		this.addPoint(rect.right, rect.top);
		this.addPoint(rect.right, rect.bottom);
		this.addPoint(rect.left, rect.bottom);
	}

	public void addPoint(float x, float y) {
		this.addPoint(new SGLPoint(x, y));
	}

	/**
	 * Adds a point to the list of points
	 * @param p - the point to add
	 */
	public void addPoint(SGLPoint p) {
		// Stores the given instance, so later changes to p move this polygon too.
		this.points.add(p);
	}
	
	/**
	 * Scales the entire polygon by a factor
	 *
	 * @param xyScale to be scaled by
	 */
	public void scale(float xyScale) {
		this.scale(xyScale, xyScale);
	}

	/**
	 * Scales the entire polygon by a factor (separate for x and y)
	 *
	 * @param xScale to be scaled by
	 * @param yScale to be scaled by
	 */
	public void scale(float xScale, float yScale) {
		// Need to scale all points in polygon
		for(SGLPoint point : this.points) {
			point.scale(xScale, yScale);
		}
	}

	/**
	 * Moves the center of the polygon to a given point
	 *
	 * @param x	new center x
	 * @param y	new center y
	 */
	public void moveTo(float x, float y) {
		// The centre is the bounding-box midpoint, not the vertex average: (0,0), (10,0), (0,30)
		// has centre (5, 15). Every point shifts by the same offset, so the shape is unchanged.
		float xOffset = x - this.centerX();
		float yOffset = y - this.centerY();

		// Move shape position by the x and y offsets
		for(SGLPoint point : this.points) {
			point.translate(xOffset, yOffset);
		}
	}

	/**
	 * Translates the polygon x, y indexes by a certain distance
	 *
	 * @param x	The degree of horizontal translation
	 * @param y	The degree of vertical translation
	 */
	public void translate(float x, float y) {
		// Move shape position by the x and y offsets
		for(SGLPoint point : this.points) {
			point.translate(x, y);
		}
	}

	/**
	 * Rotates the polygon x, y indexes around a certain point (based on a cartesian grid)
	 *
	 * @param cx		The point to count as the center of rotation in x
	 * @param cy		The point to count as the center of rotation in y
	 * @param angle	The degree of rotation to be applied (in degrees)
	 */
	public void rotateCartesian(float cx, float cy, float angle) {
		for(SGLPoint point : this.points) {
			point.rotateCartesian(cx, cy, angle);
		}
	}

	/**
	 * Rotates the polygon x, y indexes around a certain point (based on a screen grid)
	 *
	 * @param cx		The point to count as the center of rotation in x
	 * @param cy		The point to count as the center of rotation in y
	 * @param angle	The degree of rotation to be applied (in degrees)
	 */
	public void rotateScreen(float cx, float cy, float angle) {
		for(SGLPoint point : this.points) {
			point.rotateScreen(cx, cy, angle);
		}
	}

	/**
	 * Determines whether the given touch point is inside this polygon
	 * 
	 * @return boolean value determining if given point is inside polygon bounds
	 */
	public boolean contains(float x, float y) {
		return this.contains(new SGLPoint(x, y));
	}

	/**
     * Determine if a point is inside the polygon
     * using the ray-casting algorithm
     * 
     * @param testPoint SGLPoint to test collision of
     * @return boolean if point is inside polygon or not
     */
    public boolean contains(SGLPoint testPoint) {
    	// An odd number of crossings means inside. For the square (0,0)-(10,10) and point (5,5),
    	// the top side lies above the point and the bottom side below it: one crossing, so the
    	// point is inside.
    	boolean inside=true;
    	
    	int numPoints = this.points.size();
    	int crossings = 0;
    	
    	for (int i=0; i<numPoints; i++) {
    		SGLPoint p1 = this.points.get(i);
    		// The modulo wraps to the first point so the closing side is tested.
    		SGLPoint p2 = this.points.get((i+1)%numPoints);
    		
    		// If they cross horizontally
    		if (p1.x > p2.x) {
    			// Reorient side points to be left to right
	    		SGLPoint temp = p1;
	    		p1 = p2;
	    		p2 = temp;
    		}
    		
    		// The half-open x range (p1.x, p2.x] stops a vertex shared by two sides from being
    		// counted twice. Only sides at or below the point count, as for a ray cast toward
    		// increasing y.
    		if (testPoint.x > p1.x && testPoint.x <= p2.x && (testPoint.y<p1.y || testPoint.y<=p2.y)) {
    			// Line spans point; we have a crossing
    			if(p1.x == p2.x) {
	    				if(testPoint.x == p1.x) crossings++;
    			} else {
	    			float dx = (p2.x - p1.x);
	    			float m = (p2.y - p1.y) / dx;
	    			float b = p1.y - (p1.x * m);
	    			
	    			// Use equation: y = mx  + b
	    			float yi = (testPoint.x * m + b);
	    			
	    			if(testPoint.y <= yi) {
	    				crossings++;
	    			}
    			}
    		}
    	}

    	return (crossings%2==1 ? inside: !inside);	// return true if testPoint spanned an odd number of crossings
	}

	/**
	 * Returns flag to indicate if a segment intersects this polygon
	 *
	 * @param line	the line to test
	 * @return boolean - whether line intersects this polygon
	 */
	public boolean segmentIntersects(SGLLine line) {
		// Endpoint containment is checked first, so a segment lying wholly inside, crossing no
		// side, still counts.
		boolean intersects = false;
		
		int numPoints = this.points.size();

		// Is either end of the segment inside the polygon?
		if(this.contains(line.p1)||(this.contains((line.p2)))) {
			intersects = true;
		} else {
			for (int i=0; i<numPoints; i++) {
				SGLPoint p1 = this.points.get(i);
				SGLPoint p2 = this.points.get((i+1)%numPoints);

				// Get next side
				this.scratchSide.set(p1, p2);
				
				// Test each side in your polygon for intersections
				if(line.segmentIntersects(this.scratchSide)) {
					intersects = true;
					break;
				}
			}
		}

		return intersects;
	}

	/**
	 * Returns the width of a polygon
	 * @return float polygon width
	 */
	public float width() {
		// width, height and the four edge methods each scan every point, and centerX and centerY
		// scan twice. All of them throw on an empty polygon.
		return this.right() - this.left();
	}

	/**
	 * Returns the height of a polygon
	 * @return float polygon height
	 */
	public float height() {
		return this.bottom() - this.top();
	}

	/**
	 * Returns the left of a polygon (minimum x value)
	 *
	 * @return float polygon left (minimum x value)
	 */
	public float left() {
		SGLPoint minXPoint = SGLPoint.minXPoint(this.points);
		return minXPoint.x;
	}

	/**
	 * Returns the top of a polygon
	 *
	 * @return float polygon top (minimum y value)
	 */
	public float top() {
		SGLPoint minYPoint = SGLPoint.minYPoint(this.points);
		return minYPoint.y;
	}

	/**
	 * Returns the right of a polygon (maximum x value)
	 *
	 * @return float polygon right (maximum x value)
	 */
	public float right() {
		SGLPoint maxXPoint = SGLPoint.maxXPoint(this.points);
		return maxXPoint.x;
	}

	/**
	 * Returns the bottom of a polygon (maximum y value)
	 *
	 * @return float polygon bottom (maximum y value)
	 */
	public float bottom() {
		SGLPoint maxYPoint = SGLPoint.maxYPoint(this.points);
		return maxYPoint.y;
	}

	/**
	 * Determines the center x of a polygon
	 * @return float center x
	 */
	public float centerX() {
		return this.left() + (this.width()/2);
	}

	/**
	 * Determines the center y of a polygon
	 * @return float center y
	 */
	public float centerY() {
		return this.top() + (this.height()/2);
	}

	/**
	 * Converts current polygon to a string
	 * 
	 * @return String polygon to string
	 */
	@Override
	public String toString() {
		return String.format("SGLPolygon(center:%.1f,%.1f,%s)", this.centerX(), this.centerY(), this.points.toString());
	}
}
