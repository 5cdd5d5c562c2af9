/*
 * Starts the app on this machine, doing the phone's part only: the Battle server stand-in, then
 * the launcher HangmanMainActivity under Robolectric. It lets the server's answers arrive, prints
 * the texts on the screen and saves a picture of it to target/screen.png.
 *
 * Run: mvn -B test -Dtest=Launcher
 */
package stubserver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telledor.TestSupport;
import com.telledor.hangmanbattle.HangmanMainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		BattleServer.start();
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		TestSupport.idleFor(3000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== screen");
		printTexts(screen);
		save(screen, "target/screen.png");
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				printTexts(dialog.getWindow().getDecorView());
				save(dialog.getWindow().getDecorView(), "target/dialog-" + (++n) + ".png");
			}
		}
	}

	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	static void save(View view, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
