package com.telledor.sgl;

import org.json.simple.JSONObject;

/**
 * One step of an animation. Each property string is an absolute value or an "add "/"sub " offset,
 * and is evaluated only when its present flag is set.
 */
public class SGLAnimationStep {

	public boolean
			xPresent = false,
			yPresent = false,
			widthPresent = false,
			heightPresent = false,
			anglePresent = false,
			framePresent = false,
			alphaPresent = false,
			visiblePresent = false;
	/**
	 * These defaults matter only while the matching flag is false, and startCurrentAnimationStep
	 * then does not evaluate them.
	 */
	public String
			x = "+0",
			y = "+0",
			width = "+0",
			height = "+0",
			angle = "+0",
			frame = "+0",
			alpha = "+0",
			visible = "true";
	public long
			duration = 0;
	
	public SGLAnimationStep() {}
	
	public SGLAnimationStep(JSONObject jso)
	{
		// The first failure stops parsing. Fields read so far keep their values and the rest keep
		// their defaults. A number is read as its text.
		try {
			if (jso.get("x") != null) xPresent = true;
			if (xPresent) x = String.valueOf(jso.get("x")).trim();
			
			if (jso.get("y") != null) yPresent = true;
			if (yPresent) y = String.valueOf(jso.get("y")).trim();
			
			if (jso.get("width") != null) widthPresent = true;
			if (widthPresent) width = String.valueOf(jso.get("width")).trim();
			
			if (jso.get("height") != null) heightPresent = true;
			if (heightPresent) height = String.valueOf(jso.get("height")).trim();
			
			if (jso.get("angle") != null) anglePresent = true;
			if (anglePresent) angle = String.valueOf(jso.get("angle")).trim();
			
			if (jso.get("frame") != null) framePresent = true;
			if (framePresent) frame = String.valueOf(jso.get("frame")).trim();
			
			if (jso.get("alpha") != null) alphaPresent = true;
			if (alphaPresent) alpha = String.valueOf(jso.get("alpha")).trim();
			
			if (jso.get("visible") != null) visiblePresent = true;
			if (visiblePresent) visible = String.valueOf(jso.get("visible")).trim();
			
			// duration is required. If it is missing or not a number, the exception is swallowed
			// and duration stays 0.
			duration = Long.parseLong(String.valueOf(jso.get("duration")).trim());
		}
		catch(Exception e){}
	}
	
	public void setX(String x)
	{
		xPresent = true;
		this.x = x.trim();
	}
	
	public void setY(String y)
	{
		yPresent = true;
		this.y = y.trim();
	}
	
	public void setWidth(String width)
	{
		widthPresent = true;
		this.width = width.trim();
	}

	public void setHeight(String height)
	{
		heightPresent = true;
		this.height = height.trim();
	}

	public void setAngle(String angle)
	{
		anglePresent = true;
		this.angle = angle.trim();
	}

	public void setFrame(String frame)
	{
		framePresent = true;
		this.frame = frame.trim();
	}

	public void setAlpha(String alpha)
	{
		alphaPresent = true;
		this.alpha = alpha.trim();
	}
	
	public void setVisible(String visible)
	{
		visiblePresent = true;
		this.visible = visible.trim();
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	/**
	 * "add N" gives original+N, "sub N" gives original-N, and a plain N gives N. Example: with
	 * original 100, "add 20" gives 120, "sub 20" gives 80, "50" gives 50 and "abc" gives 100.
	 */
	public static int evalStepParam(int nOriginal, String sStepParam)
	/*
	 * Evaluate an animation step parameter
	 * 
	 * This deals locally with the original value and a parameter
	 * value. If the parameter begins with certain prefaces, the value
	 * is set based on that preface.
	 */
	{
		boolean add = false, subtract = false;
		
		int nStepParam = nOriginal;

		// The prefix is case-sensitive and needs exactly one space plus at least one more
		// character. "add " alone is not treated as a prefix.
		if (sStepParam.length() > 4 && sStepParam.substring(0,4).equals("add "))
		{
			add = true;
			sStepParam = sStepParam.substring(4, sStepParam.length());
		}
		else if (sStepParam.length() > 4 && sStepParam.substring(0,4).equals("sub "))
		{
			subtract = true;
			sStepParam = sStepParam.substring(4, sStepParam.length());
		}

		// Evaluate the base parameter
		try {
			// parseInt accepts a leading sign, so "add -5" subtracts 5.
			nStepParam = Integer.parseInt(sStepParam);				}
		catch (Exception e) {
			// an unreadable value leaves the original unchanged
			add = subtract = false;
		}
		
		if (add)
			nStepParam += nOriginal;
		else if (subtract)
			nStepParam = nOriginal - nStepParam;
		
		return nStepParam;
	}

	/**
	 * Same rules as the int version, with float parsing. The int version serves alpha and frame.
	 */
	public static float evalStepParam(float fOriginal, String sStepParam)
	/*
	 * Evaluate an animation step parameter
	 * 
	 * This deals locally with the original value and a parameter
	 * value. If the parameter begins with certain prefaces, the value
	 * is set based on that preface.
	 */
	{
		boolean add = false, subtract = false;
		
		float fStepParam = fOriginal;

		if (sStepParam.length() > 4 && sStepParam.substring(0,4).equals("add "))
		{
			add = true;
			sStepParam = sStepParam.substring(4, sStepParam.length());
		}
		else if (sStepParam.length() > 4 && sStepParam.substring(0,4).equals("sub "))
		{
			subtract = true;
			sStepParam = sStepParam.substring(4, sStepParam.length());
		}

		// Evaluate the base parameter
		try {
			fStepParam = Float.parseFloat(sStepParam);				}
		catch (Exception e) {
			// an unreadable value leaves the original unchanged
			add = subtract = false;
		}
		
		if (add)
			fStepParam += fOriginal;
		else if (subtract)
			fStepParam = fOriginal - fStepParam;
		
		return fStepParam;
	}
	
	@Override
	public String toString()
	{
		String sResponse = "";
		
		if (xPresent)
			sResponse += String.format("x:%s,", x);
		if (yPresent)
			sResponse += String.format("y:%s,", y);
		if (widthPresent)
			sResponse += String.format("width:%s,", width);
		if (heightPresent)
			sResponse += String.format("height:%s,", height);
		if (anglePresent)
			sResponse += String.format("angle:%s,", angle);
		if (framePresent)
			sResponse += String.format("frame:%s,", frame);
		if (alphaPresent)
			sResponse += String.format("alpha:%s,", alpha);
		if (visiblePresent)
			sResponse += String.format("visible:%s,", visible);

		sResponse += String.format("duration:%d", duration);
		
		return sResponse;
	}
	
}
