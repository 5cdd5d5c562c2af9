package com.telledor.sgl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sprite creator allows sprites of different sets, data, and states to be created easily
 */
public class SGLTypedSpriteCreator {
	protected SGLScene scene = null;
	protected SGLImageSheet imageSheet = null;
	protected ArrayList<String> data = new ArrayList<String>(); // data types, i.e. "orange,banana"
	protected ArrayList<String> states = new ArrayList<String>(); // states, animation, i.e. "idle,swell"
	protected HashMap<String, Integer> specialStates = new HashMap<String, Integer>(); // explicit states, i.e. "highlight:15"
	protected SGLObject.Align align = null;
	protected SGLScene.Layer layer = null;
	protected boolean visible = true;
	protected boolean touchEnabled = false;
	protected boolean dragEnabled = false;
	protected int alpha = 255;
	
	/**
	 * Frames are laid out data-major, with each data type taking states.size() consecutive frames.
	 * Throws if the sheet has fewer frames than data times states.
	 */
	public SGLTypedSpriteCreator( SGLScene scene, SGLImageSheet imageSheet, String dataList, String stateList ) {
		String[] dataArray = dataList.split(",");
		String[] stateArray = stateList.split(",");
		// e.g. "orange,banana" with "idle,swell" needs 4 frames.
		if (imageSheet.numFrames >= (dataArray.length * stateArray.length)) {
			this.scene = scene;
			this.imageSheet = imageSheet;
			for (String s : dataArray)
				data.add(s);
			for (String s : stateArray)
				states.add(s);
		} else {
			throw new IllegalArgumentException( "SGLImageSheet has " + imageSheet.numFrames + " frames " +
												"while the given data and state lists require " + (dataArray.length * stateArray.length) + " frames!" );
		}
	}
	
	public void setAlign( SGLObject.Align align ) { this.align = align; }
	public void setLayer( SGLScene.Layer layer ) { this.layer = layer; }
	public void setVisible( boolean visible ) { this.visible = visible; }
	public void setTouchEnabled( boolean touchEnabled ) { this.touchEnabled = touchEnabled; }
	public void setDragEnabled( boolean dragEnabled ) { this.dragEnabled = dragEnabled; }
	public void setAlpha( int alpha ) { this.alpha = alpha; }
	
	/**
	 * Named states use an index on the image sheet beyond the range used by the data and states parameters
	 * @param specialState - name for the sprite state, e.g. "birthday" 
	 * @param index - frame index on the sprite sheet, data and states array are 0-based so start with index == (data.length * states.length)
	 **/
	public void mapSpecialState( String specialState, int index ) {
		// Indexes at or beyond cols*rows are dropped without notice.
		if (index < imageSheet.cols * imageSheet.rows)
			specialStates.put( specialState, index );
	}
	
	public SGLSprite create( float x, float y, float width, float height, float angle, String spriteData ) {
		SGLSprite newSprite = null;
		
		// An unknown data name returns null and adds nothing to the scene.
		if (data.contains(spriteData)) {
			newSprite = new SGLSprite( x, y, width, height, angle, align, layer );
			newSprite.addDrawable( "sheet", imageSheet );
			for (int d = 0; d < data.size(); d++) {
				for (int s = 0; s < states.size(); s++) {
					// Every data_state name is mapped, so setType can later switch a sprite's type
					// without remapping the sheet. For example, banana_swell with two states maps
					// to sheet:3.
					newSprite.mapDrawable( data.get(d) + "_" + states.get(s), "sheet:" + ((states.size() * d) + s) );
				}
			}
			for (String key : specialStates.keySet()) {
				newSprite.mapDrawable( key, "sheet:" + specialStates.get(key) );
			}
			setType( newSprite, spriteData );
			
			newSprite.setTouchEnabled( touchEnabled );
			newSprite.dragEnabled = dragEnabled;
			newSprite.setVisible( visible );
			scene.add( newSprite );
		}
		
		return newSprite;
	}
	
	/**
	 * Points each bare state name at the given type's frame, then selects "default" and records
	 * the type in data.
	 */
	public void setType( SGLSprite sprite, String type ) {
		for (int i = 0; i < states.size(); i++)
			sprite.mapDrawable( states.get(i), type + "_" + states.get(i) );
		sprite.setDrawable( "default" );
		sprite.data = type;
	}
	
	public void addSpritesToDock( SGLSpriteDock dock, String dataList ) {
		String[] dataArray = dataList.split(",");
		for (int i = 0; i < dataArray.length; i++) {
			// Names that create rejects are skipped, but the dock slot still follows the list
			// position, so a gap is left where the name was.
			SGLSprite sprite = create( 0, 0, 10, 10, 90, dataArray[i] );
			if (sprite != null)
				dock.add( sprite, i );
		}
	}
	
}
