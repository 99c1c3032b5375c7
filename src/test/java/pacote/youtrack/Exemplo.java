package pacote.youtrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the README's example. Starts the app as its launcher icon would, the activity that
 * the manifest declares for MAIN/LAUNCHER, with the id given as -Did=..., and prints what its
 * screen shows. Run it with: mvn -q test -Dtest=Exemplo -Did=1001
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

	@Test
	public void iniciar() throws Exception {
		Activity tela = lancar(System.getProperty("id"));

		System.out.println("== " + tela.getTitle() + " (" + tela.getClass().getName() + ")");
		imprimir(tela.findViewById(android.R.id.content));
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		if (dialogo != null && dialogo.isShowing())
			System.out.println("Diálogo: " + shadowOf(dialogo).getTitle() + " - "
					+ shadowOf(dialogo).getMessage());
	}

	/** Starts the activity that the manifest declares for MAIN/LAUNCHER, with the id extra when there is one. */
	static Activity lancar(String id) throws Exception {
		Intent lancar = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lancar, 0).get(0);
		lancar.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		if (id != null)
			lancar.putExtra("id", id);
		Activity tela = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), lancar).setup().get();
		Espera.carregado(tela);
		return tela;
	}

	/** A row of texts on one line; buttons in brackets. */
	static void imprimir(View v) {
		if (v instanceof TextView) {
			System.out.println(texto(v));
			return;
		}
		if (!(v instanceof ViewGroup))
			return;
		ViewGroup g = (ViewGroup) v;
		StringBuilder linha = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			if (!(g.getChildAt(i) instanceof TextView)) {
				for (int j = 0; j < g.getChildCount(); j++)
					imprimir(g.getChildAt(j));
				return;
			}
			linha.append(i == 0 ? "" : "   ").append(texto(g.getChildAt(i)));
		}
		System.out.println(linha);
	}

	static String texto(View v) {
		String t = ((TextView) v).getText().toString();
		return v instanceof Button ? "[" + t + "]" : t;
	}
}
