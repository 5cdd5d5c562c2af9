package com.telledor.sgl;

import java.util.ArrayList;
import java.util.Random;

/**
 * Particles are created once in setup and reused. Within this effect, disposable marks a particle
 * as free in the pool, not as something to discard.
 */
public abstract class SGLParticleEffect extends SGLSprite {
	
	// Reference to the scene that this particle effect will reference
	protected SGLScene scene = null;
	
	// Random number generator
	protected Random random = new Random();
	
	// Collection of particles used for this effect
	protected ArrayList<SGLSprite> particles = new ArrayList<SGLSprite>();
	
	// Tracker to determine if a particle effect is currently running
	protected boolean running = false;

	// Time the particle effect started
	protected long startTime = 0;
	
	// Time elapsed since the particle effect started running
	protected long elapsedTime = 0;
	
	// The duration to run the particle effect for
	protected long duration = 0;

	// Number of particles already sent
	protected int numParticlesSent = 0;
	
	// Number of particles that should have been sent by this point in time
	protected int expectedNumParticlesSent = 0;

	// Number of particles to send during effect
	protected int numParticlesToSend = 0;

	/**
	 * Particle Effect Constructor
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param angle
	 * @param align
	 * @param layer
	 * @param scene
	 */
	public SGLParticleEffect(float x, float y, float width, float height,
			float angle, SGLObject.Align align, SGLScene.Layer layer, SGLScene scene) {
		super(x, y, width, height, angle, align, layer);
		
		this.scene = scene;
	}
	
	/**
	 * Particle Effect Constructor
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param scene
	 */
	public SGLParticleEffect(float x, float y, float width, float height, SGLScene scene) {
		super(x, y, width, height);
		
		this.scene = scene;
	}
	
	/**
	 * The pool holds at most numParticles. A null from createParticle is skipped, so the pool can
	 * end up smaller.
	 */
	protected void setup(int numParticles) {
		for(int i=0; i< numParticles; i++) {
			SGLSprite newParticle = createParticle();
			
			if(newParticle != null) {
				particles.add(newParticle);
			}
		}
	}
	
	/**
	 * Sends out particles to the scene for rendering and updating
	 * @param numParticlesToSend number of particles that should have been emitted by the effect
	 * @param duration how long the effect should emit particles in milliseconds
	 */
	public void start(int numParticlesToSend, long duration) {
		// Restarting stops the effect first, so particles still in flight return to the pool.
		if(this.running) {
			// Stop current particle effect 
			stop();
		}
		
		// A startTime of 0 defers the real start to the first updateState while running, which
		// uses that frame's time.
		this.startTime = 0;	// the effect will determine when it should properly start
		this.elapsedTime = 0;
		this.duration = duration;
		
		this.numParticlesSent = 0;
		this.numParticlesToSend = numParticlesToSend;
		
		this.running = true;
	}

	/**
	 * Stops particle effect immediately
	 */
	public void stop() {
		this.running = false;
		this.startTime = 0;
		this.elapsedTime = 0;
		this.duration = 0;

		this.numParticlesSent = 0;
		this.numParticlesToSend = 0;
		
		// Deactivate any active particles in the effect
		for(int i=0; i<particles.size(); i++) {
			resetParticle(particles.get(i));
		}
	}
	
	@Override
	public void updateState(long time) {
		// First let sprite update state
		super.updateState(time);
		
		// Each frame, any in-use particle that is hidden, fully transparent or off screen goes
		// back to the pool.
		for(int i=0; i<particles.size(); i++) {
			// Determine if any of the active particles are no longer onscreen
			// If not, then remove them.
			if(particles.get(i).disposable == false 
						&& particleOnScreen(particles.get(i)) == false) {
				resetParticle(particles.get(i));
			}
		}
		
		// If the effect is set to run...
		if(this.running) {
			// Run effect
			if(startTime == 0) {
				// Set effect start time
				this.startTime = time;
			}
			
			// If the effect is still within its cycle
			if(time < this.startTime + this.duration) {
				// Determine elapsed time
				this.elapsedTime = time - this.startTime;
				
				// Determine number of particles to be sent based on time
				if(this.elapsedTime > 0) {
					// Expected number of particles sent based on elapsed time
					this.expectedNumParticlesSent = (int)(this.numParticlesToSend * ((float)this.elapsedTime / this.duration));
					
					// If we haven't sent enough particles yet
					if(this.numParticlesSent < this.expectedNumParticlesSent) {
						// Emission catches up with a linear schedule: 100 particles over 2000 ms
						// with 500 ms elapsed expects 25. A slot counts as sent even when the pool
						// is empty, so those particles are skipped, not delayed.
						for(int i=this.numParticlesSent; i<this.expectedNumParticlesSent; i++) {
							// Get an available particle
							SGLSprite nextParticle = getAvailableParticle();
							
							if(nextParticle != null) {
								// Emit an available particle out into the scene for updating/drawing/etc.
								sendParticle(nextParticle);
							}
							
							// Increment number of particles sent
							this.numParticlesSent++;
						}
					}
				}
			} else {
				// The effect's cycle is over
				// Are there still particles left to send?
				if(this.numParticlesSent < this.numParticlesToSend) {
					// Send any remaining particles
					for(int i=this.numParticlesSent; i<this.numParticlesToSend; i++) {
						// Get an available particle
						SGLSprite nextParticle = getAvailableParticle();
						
						if(nextParticle != null) {
							// Emit an available particle out into the scene for updating/drawing/etc.
							sendParticle(nextParticle);
						}
					}
					// Whatever remains of the count is emitted once the duration ends. With
					// duration 0, the whole count goes out on the first update. Misses from an
					// empty pool are not retried.
					this.numParticlesSent = this.numParticlesToSend;
				}
			}
		}
	}

	/**
	 * Resets a particle (takes an active particle and sets back to available)
	 * @param particle active particle
	 */
	protected void resetParticle(SGLSprite particle) {
		particle.setVelocity(0, 0);
		particle.gravityAccel = 0;
		particle.frictionDecel = 0;
		particle.angularVelocity = 0;
		particle.setVisible(false);
		// Clearing velocity and forces stops a reused particle from carrying motion over from its
		// last run.
		particle.disposable = true; // particle is no longer in use; make available
	}
	 
	/**
	 * Returns next available particle to send from particle effect
	 * @return sprite an available particle from the pool
	 */
	protected SGLSprite getAvailableParticle() {
		// Returns the first free particle in list order, or null when every particle is in use.
		// sendParticle has to clear disposable, or the next call returns the same particle.
		SGLSprite result = null;
		for(SGLSprite particle : particles) {
			if(particle.disposable) {
				result = particle;
				break;
			}
		}
		return result;
	}

	/**
	 * Determines if a particle is visible and onscreen
	 * @param particle
	 * @return boolean status of current particle
	 */
	public boolean particleOnScreen(SGLSprite particle) {
		// scene must be set. Only the centre of projectedBounds is tested against the screen.
		boolean response = true;
		
		// Make sure particle is visible and not fully transparent
		if(particle.visible() && particle.alpha != 0) {
			// Make sure particle isn't offscreen
			if(!this.scene.pointOnScreen(particle.projectedBounds.centerX(), particle.projectedBounds.centerY())) {
				response = false;
			}
		} else {
			// Particle can't be seen
			response = false;
		}
		
		return response;
	}
	
	/**
	 * Creates an inactive particle for the effect based on certain effect parameter rules
	 */
	protected abstract SGLSprite createParticle();
	
	/**
	 * Takes inactive particle and configures it for active usage based on certain effect parameter rules
	 * @param particle to make active
	 */
	protected abstract void sendParticle(SGLSprite particle);
}
