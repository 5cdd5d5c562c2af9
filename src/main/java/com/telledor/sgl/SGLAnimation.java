package com.telledor.sgl;

import android.content.Context;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SGLAnimation extends SGLJsonParser {
	
	public ArrayList<SGLAnimationStep> steps = new ArrayList<SGLAnimationStep>();
	/**
	 * -1 means there is no current step, which finished() reports as done.
	 */
	public int stepIndex = -1;
	public boolean reset = false;
	/**
	 * Number of extra passes through the steps. "forever" is stored as Long.MAX_VALUE.
	 */
	protected long loops = 0;

	public SGLAnimation(String sAnimation)
	/*
	 * This is used for loading important information about how animations are to be run
	 * from a JSON description.
	 * 
	 * SGLAnimation: Describes how an animation will be run on a single SGLActor
	 *  - Reset (true/false): If set to true, then the actor's position, scale, etc. will be reset at the
	 *  					  end of the animation. This is useful for non-looping animations
	 *  - Loops (long or "forever"): The number of additional times the animation steps
	 *  				will be repeated. ("forever" indicates infinite looping)
	 *  - Steps (Array of SGLAnimationStep): Descriptions of how elements of the animation will change.
	 *  				(Each description lists all the steps to perform that animation)
	 */
	{
		super(sAnimation);
		
		String temp;
		JSONArray jsaSteps;
		
		// Set the reset parameter
		if ((temp = get("reset")).trim().toLowerCase().equals("true"))
			this.reset = true;
		
		// Set the loops parameter
		temp = get("loops").trim().toLowerCase();
		// An empty value keeps 0. Any other non-numeric text throws NumberFormatException out of
		// the constructor.
		if (temp.equals("forever"))
			this.loops = Long.MAX_VALUE;
		else if (temp.length() > 0)
			this.loops = Long.parseLong(temp);
		
		// Load all the steps into the queue
		jsaSteps = getJSA("steps");
		// Steps are kept in JSON order. With no steps, stepIndex stays -1, so the animation is
		// already finished.
		for (int i=0; i < jsaSteps.size(); i++)
			this.steps.add(new SGLAnimationStep((JSONObject) jsaSteps.get(i)));
		
		// Get the first step ready, if there is one.
		if (this.steps.size() > 0) this.stepIndex = 0;
	}
	
	public SGLAnimation(boolean reset, String loops)
	/*
	 * This is essentially for manually creating SGLAnimation objects, so that
	 * SGLAnimationSteps can be added.
	 * 
	 * RECALL: Setting a SGLAnimation to loop forever is dangerous.
	 */
	{
		super("{}");
		this.reset = reset;
		// Not trimmed or lower-cased, unlike the JSON constructor. Unparsable text gives 0 loops.
		if (loops.equals("forever"))
			this.loops = Long.MAX_VALUE;
		else
			try {
				this.loops = Long.parseLong(loops);
			}
			catch (Exception e) {
				this.loops = 0;
			}
	}
	
	public SGLAnimation(Context context, int rawResourceId)
	/*
	 * This is used for loading important information about how animations are to be run
	 * from a JSON rawResource description.
	 */
	{
		this(SGLUtils.loadRawText(context, rawResourceId));
	}

	
	public void addStep(SGLAnimationStep step)
	/*
	 * This is useful for manual or other attempts to pre-generate SGLAnimation objects.
	 * It is also used to sequence short animations (e.g. spinning, fading), into longer
	 * animations
	 */
	{
		this.steps.add(step);
		// Adding the first step makes the animation runnable.
		if (stepIndex == -1) stepIndex = 0;
	}
	
	public void advanceStep()
	/*
	 * Advances the SGLAnimation one step, dealing with the boundary conditions
	 * using the loops parameter
	 */
	{
		// Example: with 3 steps and loops 1, the indices run 0,1,2,0,1,2 and then -1.
		if (stepIndex < steps.size()) {
			if (stepIndex == steps.size()-1) {
				if (loops > 0) {
					stepIndex = 0;
					loops--;
				}
				else
					stepIndex = -1;
			}
			else
				stepIndex++;
		}
		else
			stepIndex = -1;
	}
	
	public SGLAnimationStep getCurrentStep()
	/*
	 * Returns the current step in the animation if there is one
	 */
	{
		return (stepIndex >= 0 && stepIndex < steps.size())?steps.get(stepIndex):null;
	}
	
	public boolean finished()
	/*
	 * True if there are no more step to execute in this animation
	 */
	{
		return (stepIndex < 0)?true:false;
	}
	
	public String toString()
	{
		String sResponse = "";
		
		for (SGLAnimationStep step: steps)
			sResponse += step;
		
		return sResponse;
	}
}
