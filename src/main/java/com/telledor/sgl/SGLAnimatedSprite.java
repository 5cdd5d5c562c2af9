package com.telledor.sgl;

/**
 * Sprite that plays an SGLAnimation by recomputing each tweened property from the step's start
 * value and the elapsed time on every updateState.
 */
public class SGLAnimatedSprite extends SGLSprite {

	/*
	 * These members keep track of the state of the currently running animation
	 * 
	 * - elapsedTime keeps track of how long the current step has been active. It is
	 *   used to calculate how far along a step is when deciding how to adjust parameters
	 */
	protected long elapsedTime = 0;

	/*
	 * Animation Execution Members
	 * 
	 * To transition between animations, the currentAnim and nextAnim members are used,
	 * allowing me to smoothly transition by always running the last called animation
	 * and using the most recent if multiple are received at the same time.
	 * 
	 * currentAnim = the animation object that is currently running
	 * nextAnim = the animation object that is currently pending
	 * currentStep = the particular step of currentAnim that is currently running
	 * stepStartTime, stepDuration = The track when currentStep has started and when it is complete.
	 */
	protected SGLAnimation currentAnim = null;
	/**
	 * Holds only the most recent request. A second runAnimation before the next update replaces
	 * the first.
	 */
	protected SGLAnimation nextAnim = null;
	protected SGLAnimationStep currentStep = null;
	/**
	 * A stepStartTime of 0 means the step has not started yet. The first updateState stamps it.
	 */
	protected long stepStartTime = 0, stepDuration = 0;
	
	/*
	 * Parameter step definitions (using text modifiers)
	 * 
	 * For each animation step, each parameter has 4 datums
	 * 1) Whether the parameter is to be included in this step
	 * 2) Its value when the step starts
	 * 3) The value when the step ends
	 * 4) The amount the parameter adjusts each use step time interval
	 * 
	 * The following parameter properties are modified by an animation
	 * X - The x coordinate of the top left of the bounding rectangle
	 * Y - The y coordinate of the top left of the bounding rectangle
	 * Width - The width of the rectangle what contains the bitmap
	 * Height - The height of the rectangle what contains the bitmap
	 * Angle - The angle (clockwise from true up)
	 * Frame - This is used for animations that use SGLSpriteSheets
	 */
	protected boolean
			xPresent = false,
			yPresent = false,
			widthPresent = false,
			heightPresent = false,
			anglePresent = false,
			framePresent = false,
			alphaPresent = false,
			visiblePresent = false;
	protected float
			stepStartX = 0,	stepXStep = 0, stepDestX = 0,
			stepStartY = 0, stepYStep = 0, stepDestY = 0,
			stepStartWidth = 0, stepWidthStep = 0, stepDestWidth = 0,
			stepStartHeight = 0, stepHeightStep = 0, stepDestHeight = 0,
			stepStartAngle = 0, stepAngleStep = 0, stepDestAngle = 0;
	protected int
			stepStartFrame = 0, stepDestFrame = 0,
			stepStartAlpha = 0, stepDestAlpha = 0;
	protected float
			stepFrameStep = 0, stepAlphaStep = 0;
	protected boolean stepDestVisible = false;

	/*
	 * Origin (like a scene, but global for the actor)
	 * 
	 * The origin is saved so that the actors parameters can be reset if needed.
	 */
	protected float
			oX = 0,	oY = 0,
			oWidth = 0,	oHeight = 0,
			oAngle = 0;
	protected int
			oFrame = 0, oAlpha = 0;
	protected boolean oVisible;

	/*
	 * Constructors
	 */
	public SGLAnimatedSprite(
			float fX, float fY, float fWidth, float fHeight
		)
	{
		super(fX, fY, fWidth, fHeight);
	}
	
	public SGLAnimatedSprite(
			float fX, float fY, float fWidth, float fHeight,
			float fAngle, SGLObject.Align nAlign, SGLScene.Layer nLayer
		)
	{
		super(fX, fY, fWidth, fHeight, fAngle, nAlign, nLayer);
	}
	
	/*
	 * Implement the update function (overrides SGLSprite)
	 */
	@Override
	public void updateState(long startTime)
	{
		// Let the base class do its velocity thing
		super.updateState(startTime);
		
		// If there's a new animation, then start it
		if (nextAnim != null) startNextAnimation();

		// update the existing animation
		if (currentAnim != null) {
			// Timing starts at the first update after the step is set up, not when the setup ran.
			if (stepStartTime == 0) stepStartTime = startTime;
			// Positions are absolute from the step start, so dropped frames do not add up error.
			// Example: x goes from 100 to 200 over 500 ms, so the slope is 0.2/ms and at 250 ms x
			// is 150.
			if (startTime < (stepStartTime + stepDuration)) {
				// Covering a long time period
				// interpolate deltas to current values

				// This formula corrects for frames that are slower, pretending
				// that animations that show up between the start time and now
				// really did happen. The result is to smoothly execute the
				// animated approach, rather than to adjust on a frame-by-frame basis
				elapsedTime = startTime - stepStartTime;

				// animate the various tweenable properties
				if (framePresent) setFrame(stepStartFrame + Math.round((float)(elapsedTime) * stepFrameStep));
				// Size changes by a slope per ms. Example: width goes from 100 to 150 over 500 ms, so
				// the slope is 0.1/ms and at 250 ms the width is 100 + 25 = 125.
				if (widthPresent || heightPresent) {
					setSize(
						stepStartWidth + elapsedTime * stepWidthStep,
						stepStartHeight + elapsedTime * stepHeightStep
					);
				}
				if (xPresent || yPresent) setPos(stepStartX + elapsedTime * stepXStep, stepStartY + elapsedTime * stepYStep);
				if (anglePresent) setAngle(stepStartAngle + elapsedTime * stepAngleStep);
				if (alphaPresent) alpha = (int) (stepStartAlpha + elapsedTime * stepAlphaStep);
			}
			else {
				// The step ends by snapping to its exact destinations before advancing. If no step
				// is left, startCurrentAnimationStep does nothing and finished() below stops the
				// animation.
				finalizeCurrentAnimationStep();

				currentAnim.advanceStep();
				startCurrentAnimationStep();
			}
			
			// If the animation is completed, finish it up
			if (currentAnim.finished()) {
				stopAnimation();
			}
		}
	}

	/*
	 * Start an animation (from SGLSprite)
	 * 
	 * It puts it in the queue to be executed ASAP.
	 */
	@Override
	public void runAnimation(SGLAnimation anim)
	{
		// Queued only. It takes effect at the next updateState.
		nextAnim = anim;
	}

	/*
	 * Stop the current animation cold (from SGLSprite)
	 */
	@Override
	public void stopAnimation()
	{
		if (currentAnim != null) {
			// Restores only the properties flagged present in the last started step, because
			// resetToOrigin checks those flags.
			if (currentAnim.reset) resetToOrigin();
			currentAnim = null;
		}
	}
	
	

	/*
	 ***
	 * 
	 * Internal Animation Execution
	 * 
	 ***
	 */
	
	/*
	 * Start the animation that's queued up
	 */
	@Override
	protected void startNextAnimation()
	{
		if (nextAnim == null) return; // Don't proceed without a valid animation

		// The old animation is stopped first, so a resetting animation restores the sprite before
		// the new origin is captured.
		stopAnimation(); // Cancel the current state
		saveOrigin(); // Save the actor's origin

		// Set the new animation as current
		currentAnim = nextAnim;
		nextAnim = null;
		
		startCurrentAnimationStep();
	}

	/*
	 * Start the currentAnim's current step
	 * 
	 * If the currentAnim has a step on deck set up animation parameters
	 * for it and start its time going.
	 */
	@Override
	protected void startCurrentAnimationStep()
	{
		// With no step, the previous step state is left untouched.
		if (currentAnim == null || currentAnim.getCurrentStep() == null) return;

		currentStep = currentAnim.getCurrentStep();
		
		// Set parameters for this step
		stepStartTime = 0;
		// A zero duration gives infinite or NaN slopes. They are never used, because updateState
		// finalizes such a step on its first update.
		stepDuration = currentStep.duration;
		
		// Read the existing values
		xPresent = currentStep.xPresent;
		// Each destination defaults to its start value, so a property absent from the step gets a
		// slope of 0.
		stepStartX = x();
		stepDestX = stepStartX;

		yPresent = currentStep.yPresent;
		stepStartY = y();
		stepDestY = stepStartY;
		
		widthPresent = currentStep.widthPresent;
		stepStartWidth = width();
		stepDestWidth = stepStartWidth;

		heightPresent = currentStep.heightPresent;
		stepStartHeight = height();
		stepDestHeight = stepStartHeight;

		anglePresent = currentStep.anglePresent;
		stepStartAngle = angle();
		stepDestAngle = stepStartAngle;

		framePresent = currentStep.framePresent;
		stepStartFrame = currentFrameIndex;
		stepDestFrame = stepStartFrame;

		alphaPresent = currentStep.alphaPresent;
		stepStartAlpha = alpha;
		stepDestAlpha = stepStartAlpha;

		visiblePresent = currentStep.visiblePresent;
		
		// Evaluate destination values for things that
		// are present.
		if (xPresent) stepDestX = SGLAnimationStep.evalStepParam(stepStartX, currentStep.x);
		if (yPresent) stepDestY = SGLAnimationStep.evalStepParam(stepStartY, currentStep.y);
		if (widthPresent) stepDestWidth = SGLAnimationStep.evalStepParam(stepStartWidth, currentStep.width);
		if (heightPresent) stepDestHeight = SGLAnimationStep.evalStepParam(stepStartHeight, currentStep.height);
		if (anglePresent) stepDestAngle = SGLAnimationStep.evalStepParam(stepStartAngle, currentStep.angle);
		if (alphaPresent) stepDestAlpha = SGLAnimationStep.evalStepParam(stepStartAlpha, currentStep.alpha);
		// Any value other than "false", in any letter case, means visible. Visibility is not
		// tweened; it is applied only when the step is finalized.
		if (visiblePresent) stepDestVisible = (currentStep.visible.toLowerCase().equals("false"))?false:true;
		if (framePresent) {
			// Look up the drawable position in the drawable's drawableNames list
			int testFrameIndex = getDrawableFrameIndex(currentStep.frame);
			// The frame value is first tried as a frame name. If no name matches, it is evaluated
			// as a number or an add/sub offset.
			if (testFrameIndex >= 0)
				// Specified by a named frame
				stepDestFrame = testFrameIndex;
			else
				// Specified by a relative value
				stepDestFrame = SGLAnimationStep.evalStepParam(stepStartFrame, currentStep.frame);
		}
		// Force all sizes to be positive number, to make things look
		// crisp and sane.
		if (stepDestWidth < 0) {
			// A negative width, height or frame, or an alpha outside 0-255, drops that property
			// from the step instead of clamping it.
			stepDestWidth = stepStartWidth;
			widthPresent = false;
		}
		if (stepDestHeight < 0) {
			stepDestHeight = stepStartHeight;
			heightPresent = false;
		}
		// Force the frame to be 0 or higher
		if (stepDestFrame < 0) {
			stepDestFrame = stepStartFrame;
			framePresent = false;
		}
		// Force the alpha to be from 0 to 255, never outside this range
		if (stepDestAlpha < 0 || stepDestAlpha > 255) {
			stepDestAlpha = stepStartAlpha;
			alphaPresent = false;
		}
		
		// Calculate step slopes for things that are present
		stepXStep = (stepDestX - stepStartX) / stepDuration;
		stepYStep = (stepDestY - stepStartY) / stepDuration;
		stepWidthStep = (stepDestWidth - stepStartWidth) / stepDuration;
		stepHeightStep = (stepDestHeight - stepStartHeight) / stepDuration;
		stepAngleStep = (stepDestAngle - stepStartAngle) / stepDuration;
		// Kept as a float slope, so a change of a few frames over a long step still advances. It
		// is rounded when applied.
		stepFrameStep = (float) (stepDestFrame - stepStartFrame) / stepDuration;
		stepAlphaStep = (float) (stepDestAlpha - stepStartAlpha) / stepDuration;
	}

	/*
	 * Finalize the parameters of the current animation step
	 * 
	 */
	@Override
	protected void finalizeCurrentAnimationStep()
	{
		// Reset parameters to their destinations.
		if (framePresent) setFrame(stepDestFrame);
		// Writes exact destinations, so rounding in the interpolation does not carry into the next
		// step.
		if (widthPresent || heightPresent)
			setSize(stepDestWidth, stepDestHeight);
		if (xPresent || yPresent)
			setPos(stepDestX, stepDestY);
		if (anglePresent) setAngle(stepDestAngle);
		if (alphaPresent) alpha = stepDestAlpha;
		if (visiblePresent) setVisible(stepDestVisible);
	}
	
	/*
	 * Save and restore origins as needed
	 */
	@Override
	protected void saveOrigin()
	{
		oX = x();
		oY = y();
		oWidth = width();
		oHeight = height();
		oAngle = angle();
		oFrame = currentFrameIndex;
		oAlpha = alpha;
		oVisible = visible();
	}

	@Override
	protected void resetToOrigin()
	{
		// Only the properties flagged in the current step are restored.
		if (framePresent) setFrame(oFrame);
		if (widthPresent || heightPresent)
			setSize(oWidth, oHeight);
		if (xPresent || yPresent)
			setPos(oX, oY);
		if (anglePresent) setAngle(oAngle);
		if (alphaPresent) alpha = oAlpha;
		if (visiblePresent) setVisible(oVisible);
	}
	

	
	/*
	 ***
	 * 
	 * Internal and utility methods
	 * 
	 ***
	 */
	
	@Override
	public boolean animationRunning()
	{
		// True while an animation is queued or running.
		return (nextAnim != null || currentAnim != null)?true:false;
	}
}
