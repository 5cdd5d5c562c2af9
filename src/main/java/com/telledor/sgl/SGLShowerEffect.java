/*
 * Scatters sprite particles across the effect's bounds, each spinning and falling under gravity.
 * setup stores the size range, drawable and animation, then hands the particle count to the parent
 * effect. createParticle builds hidden, disposable sprites and adds them to the scene, and
 * sendParticle later shows one at a random spot inside the bounds.
 */
package com.telledor.sgl;

public class SGLShowerEffect extends SGLParticleEffect {

	/** Default drawable for new particles to use in the {@link SGLParticleEffect}. If the drawable is null the default drawable of the {@link SGLSprite} class will be used. */
	protected SGLDrawable particleDrawable = null;
	
	/** Animation for particles, as passed to setup(). */
	protected SGLAnimation particleAnimation = null;

	protected float minSize = 0f;
	
	protected float maxSize = 0f;

	public SGLShowerEffect(float x, float y, float width, float height, float angle, SGLObject.Align align, SGLScene.Layer layer, SGLScene scene) {
		super(x, y, width, height, angle, align, layer, scene);
	}
	
	public SGLShowerEffect(float x, float y, float width, float height, SGLScene scene) {
		super(x, y, width, height, scene);
	}
	
	/**
	 * The fields are assigned before super.setup so that createParticle, which reads them, sees
	 * the new values if it runs during that call.
	 */
	public void setup(int numParticles, float minSize, float maxSize, SGLDrawable particleDrawable, SGLAnimation particleAnimation) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.particleDrawable = particleDrawable;
		this.particleAnimation = particleAnimation;
		super.setup(numParticles);
	}
	
	@Override
	protected void sendParticle(SGLSprite particle) {
		// A uniform spot inside the bounds, e.g. left 10, width 20 and nextFloat 0.5 give x = 20.
		float randomX = this.bounds.left() + (random.nextFloat() * this.bounds.width());
		float randomY = this.bounds.top() + (random.nextFloat() * this.bounds.height());
		// The magnitude falls in [30, 180), e.g. nextFloat 0.5 gives 105, then a coin flip picks
		// its sign.
		float randomAngularVelocity = 30f + random.nextFloat() * 150f;
		if (random.nextBoolean()) {
			randomAngularVelocity = -randomAngularVelocity;
		}
		
		particle.disposable = false;
		particle.setPos(randomX, randomY);
		particle.angularVelocity = randomAngularVelocity;
		particle.gravityAccel = SGLObject.DEFAULT_GRAVITY;
		particle.setVisible(true);
		if (particleAnimation != null) {
			particle.runAnimation(particleAnimation);
		}
	}

	@Override
	protected SGLSprite createParticle() {
		// Uniform between minSize and maxSize, e.g. min 2, max 6 and nextFloat 0.25 give 3; width
		// and height are equal, so particles are square.
		float randomSize = minSize + random.nextFloat() * (maxSize - minSize);
		float randomWeight = .5f + random.nextFloat() * 0.19999999f;
		SGLSprite newParticle = new SGLSprite(0f, 0f, randomSize, randomSize, 90f, SGLObject.Align.CENTER, layer());
		if (particleDrawable != null) {
			newParticle.addDrawable("default", particleDrawable);
		}
		newParticle.weight = randomWeight;
		newParticle.disposable = true;
		newParticle.setVisible(false);
		scene.add(newParticle);
		return newParticle;
	}

}
