/*
 * Builds a pool of sprites that are launched from random spots inside the effect's bounds with
 * random speed, direction, spin, gravity and friction. setup stores the size, weight, speed and
 * look settings before handing the particle count to the base setup. createParticle reads those
 * settings to build each sprite hidden and add it to the scene. sendParticle later places,
 * launches and shows one such sprite, starting its animation if one was given.
 */
package com.telledor.sgl;

public class SGLFireworksEffect extends SGLParticleEffect {
	protected SGLDrawable particleDrawable = null;
	protected SGLAnimation particleAnimation = null;
	protected float minSize = 0;
	protected float maxSize = 0;
	protected float particleWeight = 1;
	protected float particleVelocity = 1;

	public SGLFireworksEffect(float x, float y, float width, float height, float angle, SGLObject.Align align, SGLScene.Layer layer, SGLScene scene) {
		super(x, y, width, height, angle, align, layer, scene);
	}

	public SGLFireworksEffect(float x, float y, float width, float height, SGLScene scene) {
		super(x, y, width, height, scene);
	}

	/**
	 * The settings are stored before the base setup is called, so they are already in place if
	 * that call creates particles.
	 */
	public void setup(int numParticles, float minSize, float maxSize, float particleWeight, float particleVelocity, SGLDrawable particleDrawable, SGLAnimation particleAnimation) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.particleWeight = particleWeight;
		this.particleVelocity = particleVelocity;
		this.particleDrawable = particleDrawable;
		this.particleAnimation = particleAnimation;
		
		// Call up the chain to setup particles
		super.setup(numParticles);
	}

	protected void sendParticle(SGLSprite particle) {
		float randomX = bounds.left() + random.nextFloat() * bounds.width();
		float randomY = bounds.top() + random.nextFloat() * bounds.height();
		// Spin magnitude runs from 30 to 180, direction from 60 to 120 and speed from 40 to 90
		// before scaling; for example, nextFloat 0.5 gives speed 65, and a particleVelocity of 2
		// makes it 130.
		float randomAngularVelocity = 30 + random.nextFloat() * 150;
		float randomVelocityAngle = 60 + random.nextFloat() * 60;
		float randomVelocitySpeed = 40 + random.nextFloat() * 50;
		randomVelocitySpeed *= particleVelocity;
		if (random.nextBoolean())
			randomAngularVelocity = -randomAngularVelocity;
	
		// A particle is not disposable while in flight, the reverse of the state createParticle
		// leaves it in.
		particle.disposable = false;
		particle.setPos(randomX, randomY);
		particle.setVelocity(randomVelocityAngle, randomVelocitySpeed);
		particle.angularVelocity = randomAngularVelocity;
		particle.gravityAccel = SGLObject.DEFAULT_GRAVITY;
		particle.frictionDecel = SGLObject.DEFAULT_FRICTION;
		particle.setVisible(true);
		if (particleAnimation != null)
			particle.runAnimation(particleAnimation);
	}

	protected SGLSprite createParticle() {
		// Size is uniform between minSize and maxSize, so equal bounds give every particle one
		// fixed size.
		float randomSize = minSize + random.nextFloat() * (maxSize - minSize);
		// Weight runs from 0.5 to just under 0.7 before being multiplied by particleWeight.
		float randomWeight = 0.5f + random.nextFloat() * 0.19999999f;
		randomWeight *= particleWeight;
		
		SGLSprite newParticle = new SGLSprite(0, 0, randomSize, randomSize, 90, SGLObject.Align.CENTER, layer());
		// If a particle drawable exists add it to the sprite so it can draw
		if (particleDrawable != null)
			newParticle.addDrawable("default", particleDrawable);
		newParticle.weight = randomWeight;
		newParticle.disposable = true;
		// New particles stay hidden until sendParticle shows them.
		newParticle.setVisible(false);
		
		// Add the particle to the scene
		scene.add(newParticle);
		
		return newParticle;
	}
}
