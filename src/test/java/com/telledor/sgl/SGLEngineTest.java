package com.telledor.sgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SGLEngineTest {

	@Test
	public void spritesGrowFromZeroSize() {
		SGLSprite sprite = new SGLSprite(50, 50, 0, 10);
		SGLAnimatedSprite animated = new SGLAnimatedSprite(50, 50, 0, 10);
		for (SGLSprite grown : new SGLSprite[] { sprite, animated }) {
			grown.runAnimation(new SGLAnimation("{\"steps\":[{\"width\":\"20\",\"duration\":\"1000\"}]}"));
			grown.updateState(1000);
			grown.updateState(1500);
			assertEquals(10, grown.width(), 0.01);
			assertEquals(10, grown.height(), 0.01);
		}
	}

	@Test
	public void linesPointsAndPolygonsKeepTheirGeometryWhenMovedOrTurned() {
		SGLLine diagonal = new SGLLine(0, 0, 10, 10);
		diagonal.translate(0, 5);
		assertEquals(10, diagonal.intersection(new SGLLine(5, -100, 5, 100)).y, 0.01);

		SGLLine turned = new SGLLine(0, 0, 10, 0);
		turned.rotateCartesian(0, 0, 90);
		assertEquals(90, turned.angle, 0.01);

		SGLPoint point = new SGLPoint(3, 4);
		point.rotateScreen(1, 1, 0);
		assertEquals(3, point.x, 0.01);
		assertEquals(4, point.y, 0.01);

		SGLPolygon square = new SGLPolygon();
		square.set(new android.graphics.RectF(0, 0, 10, 10));
		assertTrue(square.segmentIntersects(new SGLLine(-5, 5, 15, 5)));
	}

	@Test
	public void objectsSortByFractionalDepth() {
		SGLObject front = new SGLSprite(0, 0, 1, 1), back = new SGLSprite(0, 0, 1, 1);
		front.setZ(0.2f);
		back.setZ(0.7f);
		assertTrue(front.compareTo(back) < 0);
	}

	@Test
	public void aDraggedSpriteIsReleasedWhenADropTargetBeforeItTakesTheDrop() {
		SGLScene scene = new SGLScene(1000, 1000);
		SGLSprite target = new SGLSprite(70, 70, 20, 20) {
			@Override
			public boolean onReceiveDrop(SGLObject dragObj, float cx, float cy) {
				return true;
			}
		};
		SGLSprite dragged = new SGLSprite(20, 20, 10, 10);
		dragged.setTouchEnabled(true);
		dragged.dragEnabled = true;
		target.setZ(-1);
		dragged.setZ(1);
		scene.add(dragged);
		scene.add(target);
		scene.projectToScreen(target);
		scene.projectToScreen(dragged);

		scene.onTouchEvent(MotionEvent.ACTION_DOWN, 200, 200);
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 700, 700);
		scene.onTouchEvent(MotionEvent.ACTION_UP, 700, 700);
		assertFalse(dragged.touched);
	}

	@Test
	public void showerParticlesRunTheGivenAnimation() {
		SGLScene scene = new SGLScene(1000, 1000);
		SGLShowerEffect shower = new SGLShowerEffect(50, 50, 20, 20, scene);
		shower.setup(3, 1, 2, null, new SGLAnimation("{\"loops\":\"forever\",\"steps\":[{\"alpha\":\"0\",\"duration\":\"1000\"}]}"));
		scene.add(shower);
		shower.start(3, 0);
		scene.updateState(1000);
		scene.updateState(1010);
		scene.updateState(1510);
		for (SGLSprite particle : shower.particles)
			assertEquals(128, particle.alpha, 1);
	}

	@Test
	public void aViewStoppedRightAfterStartingEndsItsLoop() throws Exception {
		SGLView view = new SGLView(RuntimeEnvironment.getApplication());
		Field loopField = SGLView.class.getDeclaredField("gameLoopThread");
		loopField.setAccessible(true);
		view.start();
		Thread loop = (Thread) loopField.get(view);
		view.stop();
		loop.join(2000);
		assertFalse(loop.isAlive());
	}
}
