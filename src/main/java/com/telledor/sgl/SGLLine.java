package com.telledor.sgl;

public class SGLLine {

	public SGLPoint p1 = null;
	public SGLPoint p2 = null;
	public SGLPoint centerPoint = new SGLPoint(0, 0);
	public float slope = 0;
	public float angle = 0;
	public float yIntercept = 0;
	public float length = 0;
	
	/**
	 * Details are not computed here; slope, length and angle stay 0 until a set, scale,
	 * translate or rotate.
	 */
	public SGLLine() {
		p1 = new SGLPoint(0, 0);
		p2 = new SGLPoint(0, 0);
	}	
	
	/**
	 * The given points become p1 and p2 themselves and are shared with the caller.
	 */
	public SGLLine(SGLPoint p1In, SGLPoint p2In) {
		p1 = p1In;
		p2 = p2In;
		calculateDetails();
	}
	
	public SGLLine(float x1, float y1, float x2, float y2) {
		this(new SGLPoint(x1, y1), new SGLPoint(x2, y2));
	}
	
	public void set(SGLLine lineIn) {
		p1.set(lineIn.p1);
		p2.set(lineIn.p2);
		calculateDetails();
	}

	public void set(SGLPoint p1In, SGLPoint p2In) {
		p1 = p1In;
		p2 = p2In;
		calculateDetails();
	}
	
	public void set(float x1, float y1, float x2, float y2) {
		p1.set(x1, y1);
		p2.set(x2, y2);
		calculateDetails();
	}
	
	public void scale(float scale) {
		scale(scale, scale);
	}
	
	public void scale(float xScale, float yScale) {
		p1.scale(xScale, yScale);
		p2.scale(xScale, yScale);
		calculateDetails();
	}
	
	public void translate(float x, float y) {
		p1.translate(x, y);
		p2.translate(x, y);
		calculateDetails();
	}
		
	public void rotateCartesian(float cx, float cy, float angle) {
		p1.rotateCartesian(cx, cy, angle);
		p2.rotateCartesian(cx, cy, angle);
		calculateDetails();
	}
	
	public void rotateScreen(float cx, float cy, float angle) {
		p1.rotateScreen(cx, cy, angle);
		p2.rotateScreen(cx, cy, angle);
		calculateDetails();
	}

	private void calculateDetails() {
		// Calculate slope
		slope = -(p2.y - p1.y) / (p2.x - p1.x);
		if (Math.abs(slope) <= 0.01f)
			slope = 0;
		else if (Math.abs(slope) >= 100)
			slope = Float.POSITIVE_INFINITY;
		
		// Calculate y-intercept (b) by substituting in (y = mx + b) using first point on the line
		yIntercept = p1.y - (-slope * p1.x);
		
		// Calculate the length of this line
		length = (float)Math.sqrt((p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y));
		
		// Calculate the center point
		centerPoint.x = p1.x + (p2.x - p1.x) / 2;
		centerPoint.y = p1.y + (p2.y - p1.y) / 2;

		// Calculate angle (in degrees)
		angle = (float)Math.toDegrees(Math.atan(slope));
		if (p2.x < p1.x)
			angle += 180.0f; // Rotate by 180 degrees
		if (angle < 0.0f)
			angle += 360.0f; // Align results to be always positive
	}
	
	public SGLPoint intersection(SGLLine line) {
		float xIntersect;
		float yIntersect;
		
		if (!intersects(line)) {
			// This line and the parameter line are parallel so won't intersect
			xIntersect = Float.POSITIVE_INFINITY;
			yIntersect = Float.POSITIVE_INFINITY;
		} else {
			if (Math.abs(slope) == Float.POSITIVE_INFINITY) {
				// This line is vertical so the intersection point must exist on a vertical line with the same x value
				xIntersect = p1.x;
				yIntersect = (-line.slope) * xIntersect + line.yIntercept; // using y = mx + b
			} else if (Math.abs(line.slope) == Float.POSITIVE_INFINITY) {
				// It is a vertical that has an x value of where these lines intersect
				xIntersect = line.p1.x;
				yIntersect = (-this.slope) * xIntersect + this.yIntercept; // using y = mx + b
			} else {
				// Neither line is vertical, find the intersecting point (x, y)
				xIntersect = (this.yIntercept - line.yIntercept) / -(line.slope - this.slope);
				yIntersect = (-this.slope) * xIntersect + this.yIntercept; // using y = mx + b
			}
		}
		
		// Return a point object with x and y that these lines intersect at
		return new SGLPoint(xIntersect, yIntersect);
	}

	/**
	 * Uses exact equality of the snapped slopes, so collinear lines also count as not
	 * intersecting.
	 */
	public boolean intersects(SGLLine line) {
		// These lines intersect if there slopes are not equal
		return (this.slope != line.slope);
	}
	
	/**
	 * The crossing point must lie in the bounding box of both segments. Parallel segments always
	 * give false, even when they overlap.
	 */
	public boolean segmentIntersects(SGLLine line) {
		boolean result = false;
		
		if (this.intersects(line)) {
			SGLPoint intersectionPoint = this.intersection(line);
			float minX = Math.min(p1.x, p2.x);
			float minY = Math.min(p1.y, p2.y);
			float maxX = Math.max(p1.x, p2.x);
			float maxY = Math.max(p1.y, p2.y);
			
			// Does this line contain the intersection point?
			if (intersectionPoint.x >= minX && intersectionPoint.x <= maxX &&
				intersectionPoint.y >= minY && intersectionPoint.y <= maxY) {
				minX = Math.min(line.p1.x, line.p2.x);
				minY = Math.min(line.p1.y, line.p2.y);
				maxX = Math.max(line.p1.x, line.p2.x);
				maxY = Math.max(line.p1.y, line.p2.y);
				
				// Does the parameter line contain the intersection point?
				if (intersectionPoint.x >= minX && intersectionPoint.x <= maxX &&
					intersectionPoint.y >= minY && intersectionPoint.y <= maxY)
					result = true;
			}
		}
		
		return result;
	}

	public SGLLine resizeFromCenterPoint(float newLength) {
		SGLPoint newP1 = new SGLPoint();
		SGLPoint newP2 = new SGLPoint();
		float halfNewLength = newLength / 2;
		// Unit direction along the line, e.g. (0,0) to (3,4) gives length 5 and (0.6, 0.8). A new
		// length of 10 puts the ends at centerPoint minus and plus (3, 4).
		float unitVectorX = (p2.x - p1.x)/length; // na = xa/sqrt(xa^2 + ya^2)
		float unitVectorY = (p2.y - p1.y)/length; // nb = ya/sqrt(xa^2 + ya^2)
		
		newP1.x = centerPoint.x - halfNewLength * unitVectorX;
		newP1.y = centerPoint.y - halfNewLength * unitVectorY;
		newP2.x = centerPoint.x + halfNewLength * unitVectorX;
		newP2.y = centerPoint.y + halfNewLength * unitVectorY;

		return new SGLLine(newP1, newP2);
	}
	
	public SGLLine perpendicularFromCenterPoint(float newLength) {
		SGLPoint newP1 = new SGLPoint();
		SGLPoint newP2 = new SGLPoint();
		float halfNewLength = newLength / 2;
		// Direction turned 90 degrees as (dy, -dx) / length, so (3,4) gives (0.8, -0.6).
		float unitVectorX = (p2.y - p1.y)/length; // na = ya/sqrt(xa^2 + ya^2)
		float unitVectorY = -(p2.x - p1.x)/length; // nb = -xa/sqrt(xa^2 + ya^2)
		
		newP1.x = centerPoint.x - halfNewLength * unitVectorX;
		newP1.y = centerPoint.y - halfNewLength * unitVectorY;
		newP2.x = centerPoint.x + halfNewLength * unitVectorX;
		newP2.y = centerPoint.y + halfNewLength * unitVectorY;

		return new SGLLine(newP1, newP2);
	}
	
	public String toString() {
		return "["+p1+","+p2+"]";
	}
	
}
