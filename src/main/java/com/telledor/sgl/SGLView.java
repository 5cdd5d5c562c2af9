/*
 * Hosts an SGLScene in an ImageView and drives it from a background loop. On the first window
 * focus change the scene and the asset managers are created at the view's current size, and then
 * init() runs once. After start(), the loop thread calls updateState about 25 times a second and
 * posts a message whose handler invalidates the view, which leads to onDraw drawing the scene.
 * Drawing, updating and touch forwarding all do nothing until init() has run, and while the view
 * is stopped.
 */
package com.telledor.sgl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Provides a basic Android view for SGL
 */
public class SGLView extends ImageView {
	protected Context context;
	private SGLLoopThread gameLoopThread;
	private boolean viewInitialized = false;
	protected boolean initialized = false;
	/** Default: false */
	public boolean stopped = false;
	/** Default: true */
	public boolean interactive = true;
	
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	
	protected SGLScene scene = null;
	
	public SGLBitmapManager bitmapManager = null;
	public SGLSoundManager soundManager = null;
	public SGLTypefaceManager typefaceManager = null;
	
	/**
	 * Created with the constructing thread's looper, so invalidate() runs on that thread rather
	 * than on the loop thread.
	 */
	final Handler gameLoopHandler = new Handler() { @Override public void handleMessage( Message m ) {
		invalidate();
	}};

	public SGLView( Context context ) {
		super( context );
		this.context = context;
	}
	
	public SGLView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		this.context = context;
	}
	
	public SGLView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		this.context = context;
	}
	
	/**
	 * A second call while a loop exists starts nothing new. After stop() the reference is null, so
	 * a fresh thread is created.
	 */
	public void start() {
		stopped = false;
		if (gameLoopThread == null) {
			gameLoopThread = new SGLLoopThread( gameLoopHandler );
			gameLoopThread.start();
		}
	}
	/**
	 * The old thread leaves its loop only after finishing its current update or sleep.
	 */
	public void stop() {
		stopped = true;
		if (gameLoopThread != null) {
			gameLoopThread.running = false;
			gameLoopThread = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes fire on both gain and loss, so the flags make setup and init() run only
		// once.
		initializeView();
		
		if (!initialized)
			init();
	}
	
	private void initializeView() {
		if (!viewInitialized) {
			screenWidth = getWidth();
			screenHeight = getHeight();
			
			scene = new SGLScene( screenWidth, screenHeight );
			bitmapManager = new SGLBitmapManager( context );
			soundManager = new SGLSoundManager( context );
			typefaceManager = new SGLTypefaceManager( context );
		}
		
		viewInitialized = true;
	}
	
	/**
	 * Must set initialized, because updates, drawing and touches stay disabled until it is true.
	 */
	protected void init() {
		
		initialized = true;
	}
	
	/**
	 * Valid only after the view has been initialized, since the managers and the scene are created
	 * there.
	 */
	public void free() {
		stop();
		
		bitmapManager.free();
		soundManager.free();
		typefaceManager.free();
		
		scene.free();
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		if (initialized && !stopped)
			scene.draw( canvas );
	}
	
	/**
	 * Override this function to update the state of static and dynamic elements on the screen
	 * @param gameTime current time in milliseconds
	 **/
	public void updateState( long gameTime ) {
		// Runs on the loop thread, not on the thread that draws.
		if (initialized && !stopped)
			scene.updateState( gameTime );
	}
	
	/*
	** T O U C H
	** H A N D L I N G
	*/
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Always returns true, so the view keeps receiving the rest of a gesture even while input
		// is ignored.
		if (initialized && !stopped && interactive) {
			int eAction = event.getAction();
			int eX = (int)event.getX();
			int eY = (int)event.getY();
			
			scene.onTouchEvent( eAction, eX, eY );
			// The scene handles the event before the overridable hook below.
			onTouchEvent( eAction, eX, eY );
		}
		
		return true;
	}
	
	public void onTouchEvent( int eAction, int eX, int eY ) { }
	
	/*
	** AN INNER DERIVED TIMER
	** CLASS FOR GAME LOOP
	*/
	private class SGLLoopThread extends Thread {
		// Set before the thread starts, so that a stop() before it runs is kept.
		public volatile boolean running = true;
		final int FPS = 25;
		/**
		 * 1000 / 25 = 40 ms per frame.
		 */
		final int SKIP_MS = (1000/FPS); // limit to 25 FPS (ms)
		long nextLoopTime = 0;
		long sleepTime = 0;
		private Handler handler;
		private Message message;
		
		SGLLoopThread( Handler handler ) {
			this.handler = handler;
		}
		
		public void run() {
			// The schedule advances by a fixed 40 ms from this start time rather than from the end
			// of each frame. If an update takes 15 ms, the thread sleeps 25 ms; if it falls
			// behind, it skips sleeping until it catches up.
			nextLoopTime = System.currentTimeMillis();
			while (running) {
				
				updateState( System.currentTimeMillis() );
				
				message = handler.obtainMessage();
				handler.sendMessage( message );
				
				nextLoopTime += SKIP_MS;
				sleepTime = nextLoopTime - System.currentTimeMillis();
				if (sleepTime > 0) {
					try {
						Thread.sleep( sleepTime );
					} catch (InterruptedException e) { }
				}
				
			}
		}
		
	}
}
