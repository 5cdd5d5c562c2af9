package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sprite built from named drawable frames, optional child sprites drawn relative to it, and a
 * timed step animation that interpolates position, size, angle, frame, alpha and visibility.
 */
public class SGLSprite extends SGLObject {
	public String currentDrawable = null;
	protected int currentFrameIndex = -1;

	/**
	 * Keys are plain names for single-frame drawables, "name:i" for each frame of a multi-frame
	 * drawable, and aliases from mapDrawable. Values are the same frame instances held in frames,
	 * so indexOf can find them.
	 */
	protected HashMap<String, SGLSpriteFrame> drawables = new HashMap<String, SGLSpriteFrame>();
	/**
	 * Frames in insertion order. currentFrameIndex indexes this list, and -1 means no frame.
	 */
	public ArrayList<SGLSpriteFrame> frames = new ArrayList<SGLSpriteFrame>();
	public HashMap<String, SGLSprite> children = new HashMap<String, SGLSprite>();
	/**
	 * Scratch reference reused by draw for each child.
	 */
	protected SGLSprite scratchChild = null;
	
	protected Rect drawRect = new Rect();
	protected Rect childDrawRect = new Rect();
	private boolean hasCustomBounds = false;
	private SGLPolygon customBounds = null;
	
	public int alpha = 255;
	public boolean showHighlight = false;
	protected long elapsedTime = 0;
	protected SGLAnimation currentAnim = null;
	protected SGLAnimation nextAnim = null;
	protected SGLAnimationStep currentStep = null;
	protected boolean oXChanged = false;
	protected boolean oYChanged = false;
	protected boolean oWidthChanged = false;
	protected boolean oHeightChanged = false;
	protected boolean oAngleChanged = false;
	protected boolean oFrameChanged = false;
	protected boolean oAlphaChanged = false;
	protected boolean oVisibleChanged = false;
	protected float oX;
	protected float oY;
	protected float oWidth;
	protected float oHeight;
	protected float oAngle;
	protected int oFrame;
	protected int oAlpha;
	protected boolean oVisible;
	protected long stepStartTime = 0;
	protected long stepDuration = 0;
	protected boolean xPresent = false;
	protected float stepStartX = 0;
	protected float stepXStep = 0;
	protected float stepDestX = 0;
	protected boolean yPresent = false;
	protected float stepStartY = 0;
	protected float stepYStep = 0;
	protected float stepDestY = 0;
	protected boolean widthPresent = false;
	protected float stepStartWidth = 0;
	protected float stepWidthStep = 0;
	protected float stepDestWidth = 0;
	protected boolean heightPresent = false;
	protected float stepStartHeight = 0;
	protected float stepHeightStep = 0;
	protected float stepDestHeight = 0;
	protected boolean anglePresent = false;
	protected float stepStartAngle = 0;
	protected float stepAngleStep = 0;
	protected float stepDestAngle = 0;
	protected boolean framePresent = false;
	protected int stepStartFrame = 0;
	protected float stepFrameStep = 0;
	protected int stepDestFrame = 0;
	protected boolean alphaPresent = false;
	protected int stepStartAlpha = 0;
	protected float stepAlphaStep = 0;
	protected int stepDestAlpha = 0;
	protected boolean visiblePresent = false;
	protected boolean stepDestVisible = false;
	
	/**
	 * Creates an SGLSprite object given the object's x,y, width, and height.
	 * @param x: x position of the object
	 * @param y: y position of the object
	 * @param width: width of the object
	 * @param height: height of the object
	 */
	public SGLSprite(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	/**
	 * Creates an SGLSprite object given the object's x, y, width, height, angle, align, and layer.
	 * @param x: x position of the object 
	 * @param y: y position of the object
	 * @param width: width of the object
	 * @param height: height of the object
	 * @param angle: angle of the object
	 * @param align: alignment of the object
	 * @param layer: z-index in the scene
	 */
	public SGLSprite(float x, float y, float width, float height, float angle, Align align, SGLScene.Layer layer) {
		super(x, y, width, height, angle, align, layer);
	}
	
	@Override
	protected SGLPolygon createBounds() {
		// A frame's drawable may supply its own bounds shape for the current size. If it returns
		// null, the default polygon from the superclass is used.
		if (frames != null && currentFrameIndex >= 0 && currentFrameIndex < frames.size()) {
			customBounds = frames.get(currentFrameIndex).drawable.createBounds(width(), height());
		}
		SGLPolygon polygon;
		if (customBounds == null) {
			hasCustomBounds = false;
			polygon = super.createBounds();
		} else {
			hasCustomBounds = true;
			polygon = customBounds;
		}
		return polygon;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		drawRect.left = (int)projectedBounds.left();
		drawRect.top = (int)projectedBounds.top();
		drawRect.right = (int)projectedBounds.right();
		drawRect.bottom = (int)projectedBounds.bottom();
		if (currentFrameIndex >= 0 && currentFrameIndex < frames.size()) {
			paint.setAlpha(alpha);
			frames.get(currentFrameIndex).draw(canvas, paint, drawRect);
		}
		// Child bounds are read as coordinates relative to this sprite and projected through it.
		// Each child's alpha is overwritten with this sprite's alpha on every draw.
		for (String key : children.keySet()) {
			scratchChild = children.get(key);
			for (int i = 0; i < scratchChild.bounds.points.size(); i++) {
				scratchChild.projectedBounds.points.get(i).x = this.toRelativeProjectedX(scratchChild.bounds.points.get(i).x);
				scratchChild.projectedBounds.points.get(i).y = this.toRelativeProjectedY(scratchChild.bounds.points.get(i).y);
			}
			scratchChild.alpha = alpha;
			scratchChild.draw(canvas, paint);
		}
		if (showHighlight) {
			drawHighlight(canvas, paint);
		}
	}
	
	/**
	 * Uses a drawable mapped as "highlight" if present. Otherwise it outlines collisionBounds,
	 * adding a closing segment from the last point back to the first. The paint settings made here
	 * stay on the paint.
	 */
	protected void drawHighlight(Canvas canvas, Paint paint) {
		if (drawables.containsKey("highlight")) {
			getDrawableFrame("highlight").draw(canvas, paint, drawRect);
		} else {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setAlpha(alpha);
			paint.setStrokeWidth(5);
			for (int i = 0; i < collisionBounds.points.size() - 1; i++) {
				canvas.drawLine(collisionBounds.points.get(i).x, collisionBounds.points.get(i).y, collisionBounds.points.get(i+1).x, collisionBounds.points.get(i+1).y, paint);
			}
			canvas.drawLine(collisionBounds.points.get(collisionBounds.points.size()-1).x, collisionBounds.points.get(collisionBounds.points.size()-1).y, collisionBounds.points.get(0).x, collisionBounds.points.get(0).y, paint);
		}
	}
	
	protected SGLSpriteFrame getDrawableFrame(String drawableName) {
		return drawables.get(drawableName);
	}
	
	protected int getDrawableFrameIndex(String drawableName) {
		// Returns -1 when the name is unknown, since get yields null and frames holds no null
		// entries.
		return frames.indexOf(getDrawableFrame(drawableName));
	}
	
	/**
	 * Returns the drawable associated with the current drawable mapping of the sprite.
	 * @return The drawable associated with current drawable mapping for the sprite.
	 */
	public SGLDrawable getCurrentDrawable() {
		SGLDrawable response = null;
		if (frames != null && currentFrameIndex >= 0 && currentFrameIndex < frames.size()) {
			response = frames.get(currentFrameIndex).drawable;
		}
		return response;
	}
	
	/**
	 * Adds an image or image array from the bitmap manager given the bitmap object identifier(s).
	 * @param bitmapManager: bitmapManager which will return the appropriate image object.
	 * @param bitmapNames: comma-delimited list of bitmap names
	 */
	public void addDrawableImages(SGLBitmapManager bitmapManager, String bitmapNames) {
		// Names are trimmed. Names the manager does not contain are skipped silently.
		String[] names = bitmapNames.split(",");
		for (int i = 0; i < names.length; i++) {
			addDrawableImage(bitmapManager, names[i].trim());
		}
	}
	
	/**
	 * Adds an image to the drawables hash table given the bitmap manager and bitmap name.
	 * @param bitmapManager: bitmapManager which will return the appropriate image object.
	 * @param bitmapName: name of the bitmap being added
	 */
	public void addDrawableImage(SGLBitmapManager bitmapManager, String bitmapName) {
		if (bitmapManager.contains(bitmapName)) {
			addDrawable(bitmapName, new SGLImage(bitmapManager.get(bitmapName)));
		}
	}
	
	/**
	 * Adds the object specified by the drawable parameter to the drawables hash table with the key
	 * specified by the drawableName parameter.
	 * @param drawableName: name to associate with the given drawable
	 * @param drawable: drawable to add to the internal drawable table
	 */
	public void addDrawable(String drawableName, SGLDrawable drawable) {
		// Only the first entry ever put in drawables becomes current automatically. Re-adding a
		// name appends new frames and replaces only the map entry, so the old frames stay in
		// frames. A drawable with zero frames adds nothing.
		if (drawable.numFrames == 1) {
			SGLSpriteFrame tempFrame = new SGLSpriteFrame(drawable, 0);
			frames.add(tempFrame);
			drawables.put(drawableName, tempFrame);
			if (drawables.size() == 1) { setDrawable(drawableName); }
		} else {
			for (int i = 0; i < drawable.numFrames; i++) {
				SGLSpriteFrame tempFrame = new SGLSpriteFrame(drawable, i);
				frames.add(tempFrame);
				String drawableSpecifier = String.format("%s:%d", drawableName, i);
				drawables.put(drawableSpecifier, tempFrame);
				if (drawables.size() == 1) { setDrawable(drawableSpecifier); }
			}
		}
	}
	
	/**
	 * Adds a drawable map so more meaningful drawable names can be used. Useful for images and image
	 * arrays. For example, add a drawable map with mapName "disabled" which maps to "grayFrame". Note
	 * that the drawable being mapped must already be in the drawables table.
	 * @param mapName
	 * @param drawableName
	 */
	public void mapDrawable(String mapName, String drawableName) {
		// The alias shares the target's frame instance. Unknown targets are ignored. Mapping
		// "default" selects it at once.
		if (drawables.containsKey(drawableName)) {
			drawables.put(mapName, getDrawableFrame(drawableName));
			if (mapName.equals("default")) { setDrawable(mapName); }
		}
	}
	
	/**
	 * Sets the current drawable to the drawable who's mapped key matches the given parameter. If the
	 * given map doesn't exist, the current drawable is not changed. To reset the drawable, call this
	 * function with "null" as the parameter.
	 * @param drawableName: key to the drawable to set as current
	 */
	public void setDrawable(String drawableName) {
		// A non-null name that is not in the table is ignored. Only null clears the drawable.
		if (drawables.containsKey(drawableName)) {
			currentDrawable = drawableName;
			setFrame(getDrawableFrameIndex(drawableName));
		} else if (drawableName == null) {
			currentDrawable = null;
			setFrame(-1);
		}
	}
	
	/**
	 * Indices out of range, other than -1, are ignored. A valid index does not update
	 * currentDrawable, so after animated frame changes that field can name a different frame.
	 */
	public void setFrame(int frameIndex) {
		if (frameIndex >= 0 && frameIndex < frames.size()) {
			currentFrameIndex = frameIndex;
			SGLDrawable currentFrameDrawable = frames.get(currentFrameIndex).drawable;
			if (currentFrameDrawable.align != null) { setAlign(currentFrameDrawable.align); }
			if (currentFrameDrawable.width > 0 && currentFrameDrawable.height > 0) { setSize(currentFrameDrawable.width, currentFrameDrawable.height); }
			// Computed after setSize so the shape matches the new frame's size.
			customBounds = currentFrameDrawable.createBounds(width(), height());
			// Bounds are rebuilt when either the previous or the new frame has a custom shape, so
			// leaving a custom shape restores the default polygon.
			if (hasCustomBounds || customBounds != null) {
				resetBounds();
			}
		} else if (frameIndex == -1) {
			currentDrawable = null;
			currentFrameIndex = -1;
		}
	}
	
	/**
	 * Adds the given child to the sprite's children sprite container.
	 * @param childName: named reference for the sprite object
	 * @param child: the sprite object to be added
	 */
	public void addChild(String childName, SGLSprite child) {
		// Null name or null child is ignored. An existing name is replaced.
		if (childName != null && child != null) {
			children.put(childName, child);
		}
	}
	
	/**
	 * Removes given child from the sprite's children container.
	 * @param childName: name of the sprite to be removed
	 * @return: reference to the removed child sprite
	 */
	public SGLSprite removeChild(String childName) {
		SGLSprite response = null;
		if (children.containsKey(childName)) {
			response = children.remove(childName);
		}
		return response;
	}
	
	@Override
	public void setTouchEnabled(boolean touchEnabled) {
		super.setTouchEnabled(touchEnabled);
		// Switches to the "default" or "disabled" mapping, and only if that mapping exists.
		if (touchEnabled) {
			setDrawable("default");
		} else {
			setDrawable("disabled");
		}
	}
	
	/**
	 * Internal function which provides a custom response to the onTouch event for a sprite object.
	 */
	@Override
	public void onTouch(float tX, float tY) { setDrawable("touched"); }
	
	/**
	 * Internal function which provides a custom response to the onRelease event for a sprite object.
	 */
	@Override
	public void onRelease(float tX, float tY) { setDrawable("default"); }
	
	/**
	 * Internal function which provides a custom response to the onDragStart event for a sprite object.
	 */
	@Override
	public void onDragStart(float dX, float dY) { setDrawable("default"); }
	
	@Override
	public void updateState(long time) {
		super.updateState(time);
		// A queued animation starts first so it is stepped on this same tick.
		if (nextAnim != null) { startNextAnimation(); }
		if (currentAnim != null) {
			// stepStartTime 0 means the step has not begun. The first tick latches the current
			// time.
			if (stepStartTime == 0) { stepStartTime = time; }
			if (time < (stepStartTime+stepDuration)) {
				elapsedTime = time-stepStartTime;
				if (framePresent) { setAnimationFrame(stepStartFrame+Math.round((elapsedTime*stepFrameStep))); }
				// Size rates are per ms. For example, width 100 to 150 over 500 ms gives 50/500 = 0.1
				// per ms, and at 250 ms the width is 100+25 = 125.
				if (widthPresent || heightPresent) { setSize((stepStartWidth+(elapsedTime*stepWidthStep)), (stepStartHeight+(elapsedTime*stepHeightStep))); }
				// Position rates are per ms. For example, x 10 to 110 over 1000 ms gives 0.1, so
				// at 400 ms x is 50.
				if (xPresent || yPresent) { setPos((stepStartX+(elapsedTime*stepXStep)), (stepStartY+(elapsedTime*stepYStep))); }
				if (anglePresent) { setAngle(stepStartAngle+(elapsedTime*stepAngleStep)); }
				if (alphaPresent) { alpha = (int)(stepStartAlpha + (elapsedTime*stepAlphaStep)); }
			} else {
				// At or past the step end, values snap to their exact destinations before the next
				// step starts.
				finalizeCurrentAnimationStep();
				currentAnim.advanceStep();
				startCurrentAnimationStep();
			}
			// When this stops the animation, the origin is restored only if the animation's reset
			// flag is set.
			if (currentAnim.finished()) { stopAnimation(); }
		}
	}
	
	/**
	 * Only queues the animation, replacing any queued one that has not started. It begins on the
	 * next updateState.
	 */
	public void runAnimation(SGLAnimation animation) {
		nextAnim = animation;
	}
	
	public void stopAnimation() {
		if (currentAnim != null) {
			if (currentAnim.reset) { resetToOrigin(); }
			currentAnim = null;
		}
	}
	
	/**
	 * The running animation is stopped, and possibly reset, before the origin is saved. The saved
	 * origin is therefore the post-reset state.
	 */
	protected void startNextAnimation() {
		if (nextAnim != null) {
			stopAnimation();
			saveOrigin();
			currentAnim = nextAnim;
			nextAnim = null;
			startCurrentAnimationStep();
		}
	}
	
	protected void startCurrentAnimationStep() {
		if (currentAnim != null && currentAnim.getCurrentStep() != null) {
			currentStep = currentAnim.getCurrentStep();
			// Cleared so the next updateState latches the step's real start time.
			stepStartTime = 0;
			stepDuration = currentStep.duration;
			// Destinations default to the start values, so absent properties get a zero rate.
			xPresent = currentStep.xPresent; stepStartX = x(); stepDestX = stepStartX;
			yPresent = currentStep.yPresent; stepStartY = y(); stepDestY = stepStartY;
			widthPresent = currentStep.widthPresent; stepStartWidth = width(); stepDestWidth = stepStartWidth;
			heightPresent = currentStep.heightPresent; stepStartHeight = height(); stepDestHeight = stepStartHeight;
			anglePresent = currentStep.anglePresent; stepStartAngle = angle(); stepDestAngle = stepStartAngle;
			framePresent = currentStep.framePresent; stepStartFrame = currentFrameIndex; stepDestFrame = stepStartFrame;
			alphaPresent = currentStep.alphaPresent; stepStartAlpha = alpha; stepDestAlpha = stepStartAlpha;
			visiblePresent = currentStep.visiblePresent;
			// These flags are sticky until resetToOrigin, so a reset restores every property
			// touched by any step.
			if (xPresent) { oXChanged = true; }
			if (yPresent) { oYChanged = true; }
			if (widthPresent) { oWidthChanged = true; }
			if (heightPresent) { oHeightChanged = true; }
			if (anglePresent) { oAngleChanged = true; }
			if (framePresent) { oFrameChanged = true; }
			if (alphaPresent) { oAlphaChanged = true; }
			if (visiblePresent) { oVisibleChanged = true; }
			if (xPresent) { stepDestX = SGLAnimationStep.evalStepParam(stepStartX, currentStep.x); }
			if (yPresent) { stepDestY = SGLAnimationStep.evalStepParam(stepStartY, currentStep.y); }
			if (widthPresent) { stepDestWidth = SGLAnimationStep.evalStepParam(stepStartWidth, currentStep.width); }
			if (heightPresent) { stepDestHeight = SGLAnimationStep.evalStepParam(stepStartHeight, currentStep.height); }
			if (anglePresent) { stepDestAngle = SGLAnimationStep.evalStepParam(stepStartAngle, currentStep.angle); }
			if (alphaPresent) { stepDestAlpha = SGLAnimationStep.evalStepParam(stepStartAlpha, currentStep.alpha); }
			// Any value other than "false", in any case, means visible.
			if (visiblePresent) { stepDestVisible = (currentStep.visible.toLowerCase().equals("false") ? false : true); }
			if (framePresent) {
				// The frame is first looked up as a drawable name. Otherwise it is evaluated as a
				// value relative to the start frame.
				int testFrameIndex = getDrawableFrameIndex(currentStep.frame);
				if (testFrameIndex >= 0) {
					stepDestFrame = testFrameIndex;
				} else { stepDestFrame = SGLAnimationStep.evalStepParam(stepStartFrame, currentStep.frame); }
			}
			// A negative width or height, or an alpha outside 0..255, drops that property from the
			// step.
			if (stepDestWidth < 0) { stepDestWidth = stepStartWidth; widthPresent = false; }
			if (stepDestHeight < 0) { stepDestHeight = stepStartHeight; heightPresent = false; }
			if (stepDestAlpha < 0 || stepDestAlpha > 255) { stepDestAlpha = stepStartAlpha; alphaPresent = false; }
			stepXStep = stepDestX-stepStartX;
			stepYStep = stepDestY-stepStartY;
			stepWidthStep = stepDestWidth-stepStartWidth;
			stepHeightStep = stepDestHeight-stepStartHeight;
			stepAngleStep = stepDestAngle-stepStartAngle;
			stepFrameStep = stepDestFrame-stepStartFrame;
			stepAlphaStep = stepDestAlpha-stepStartAlpha;
			// With zero duration the totals stay undivided. This is harmless because the step
			// finalizes on its first tick.
			if (stepDuration > 0) {
				stepXStep /= stepDuration;
				stepYStep /= stepDuration;
				stepWidthStep /= stepDuration;
				stepHeightStep /= stepDuration;
				stepAngleStep /= stepDuration;
				stepFrameStep /= stepDuration;
				stepAlphaStep /= stepDuration;
			}
		}
	}
	
	protected void finalizeCurrentAnimationStep() {
		if (framePresent) { setAnimationFrame(stepDestFrame); }
		if (widthPresent || heightPresent) { setSize(stepDestWidth, stepDestHeight); }
		if (xPresent || yPresent) { setPos(stepDestX, stepDestY); }
		if (anglePresent) { setAngle(stepDestAngle); }
		if (alphaPresent) { alpha = stepDestAlpha; }
		if (visiblePresent) { setVisible(stepDestVisible); }
	}
	
	protected void saveOrigin() {
		oX = x();
		oY = y();
		oWidth = width();
		oHeight = height();
		oAngle = angle();
		oFrame = currentFrameIndex;
		oAlpha = alpha;
		oVisible = visible();
	}
	
	protected void resetToOrigin() {
		if (oFrameChanged) { setAnimationFrame(oFrame); }
		// Width and height are restored together because setSize takes both.
		if (oWidthChanged || oHeightChanged) { setSize(oWidth, oHeight); }
		if (oXChanged || oYChanged) { setPos(oX, oY); }
		if (oAngleChanged) { setAngle(oAngle); }
		if (oAlphaChanged) { alpha = oAlpha; }
		if (oVisibleChanged) { setVisible(oVisible); }
		oHeightChanged = false;
		oWidthChanged = false;
		oYChanged = false;
		oXChanged = false;
		oVisibleChanged = false;
		oAlphaChanged = false;
		oFrameChanged = false;
		oAngleChanged = false;
	}
	
	/**
	 * Determines and returns whether the sprite object is currently performing an animation.
	 * @return Whether the sprite is running an animation.
	 */
	public boolean animationRunning() {
		// A queued animation that has not started yet counts as running.
		return (nextAnim != null || currentAnim != null);
	}
	
	// Wraps the index into the frame range; negative indices count back from the end.
	protected void setAnimationFrame(int frameIndex) {
		if (frames.size() > 0) {
			if (frameIndex > 0) { frameIndex = frameIndex % frames.size(); }
			else if (frameIndex < 0) {	frameIndex = (frames.size() - (Math.abs(frameIndex) % frames.size())) % frames.size(); }
			setFrame(frameIndex);
		}
	}
	
	/**
	 * One frame of a drawable. Several frames may share one multi-frame drawable and differ only
	 * by drawableIndex.
	 */
	protected class SGLSpriteFrame {
		
		public SGLDrawable drawable = null;
		public int drawableIndex = 0;
		
		public SGLSpriteFrame(SGLDrawable drawable, int drawableIndex) {
			this.drawable = drawable;
			this.drawableIndex = drawableIndex;
		}
		
		public void draw(Canvas canvas, Paint paint, Rect bounds) {
			drawable.draw(canvas, paint, drawableIndex, bounds);
		}
	}
}
