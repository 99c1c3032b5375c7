package pacote.youtrack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** Lets the main looper run what background tasks and frames post to it, until the condition holds (10 s at most). */
class Espera {
	static void ate(BooleanSupplier condicao) throws InterruptedException {
		for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condicao.getAsBoolean());
	}

	/** Until the launcher's rows have come from the server, or a toast has said why not. */
	static void carregado(Activity a) throws InterruptedException {
		ate(() -> !((TextView) a.findViewById(R.id.textId)).getText().toString().equals("ID:")
				|| ShadowToast.getTextOfLatestToast() != null);
	}
}
