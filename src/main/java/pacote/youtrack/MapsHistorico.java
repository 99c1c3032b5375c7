/*
 * Shows one stored vehicle position. onCreate binds the views and copies the launching Intent's
 * extras into fields: coordinates, speed, timestamp, ignition state and list position. It then
 * calls onMapReady, which formats those fields into the text views and picks the ignition icon.
 * abrirLinkMapa later reads latitude_final and longitude_final, which onMapReady sets, to open the
 * position in an external maps viewer. Both setup methods print and swallow any exception, so a
 * missing extra leaves the screen partly filled instead of closing the activity.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class MapsHistorico extends Activity {

	TextView txtDataehora, txtVel, txtIgn;
	String latz = "";
	String lonz = ""; 
	String datz = ""; 
	String idz = "";
	String placaz = "";
	String vel = "";
	String endereco = "";
	String dataehora = "";
	String ign = "";
	int pos = 0;
	RelativeLayout rl, rl1;
	LinearLayout ll;

	String[] id;
	Bundle extras;
	ImageView lblDataehora, lblVel, lblIgn, ignicao;
	String latitude_final, longitude_final;
	Button atualizar;
	Button mudarMapa;
	Spinner spin;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// getExtras returns null when the Intent carries no extras; the getString calls below
			// then throw, and the catch leaves every field at its default.
			extras = getIntent().getExtras();
			setContentView(R.layout.activity_maps);
			context = getApplicationContext();

			ignicao = (ImageView) findViewById(R.id.imageView);

			lblDataehora = (ImageView) findViewById(R.id.lbl1);
			lblVel = (ImageView) findViewById(R.id.lbl2);
			lblIgn = (ImageView) findViewById(R.id.lbl3);

			atualizar = (Button) findViewById(R.id.button);
			atualizar.setVisibility(View.INVISIBLE);
			txtDataehora = (TextView) findViewById(R.id.txtDataehora);
			txtVel = (TextView) findViewById(R.id.txtVel);

			txtIgn = (TextView) findViewById(R.id.txtIgn);
			rl = (RelativeLayout) findViewById(R.id.textbox4);
			ll = (LinearLayout) findViewById(R.id.linear);

			// Every extra is read as a String except posicao, an int that getInt returns as 0 when
			// absent.
			latz = extras.getString("lat");
			lonz = extras.getString("lon");
			datz = extras.getString("dat");
			idz = extras.getString("ids");
			placaz = extras.getString("placas");
			vel = extras.getString("vel");
			endereco = extras.getString("endereco");
			dataehora = extras.getString("dataehora");
			ign = extras.getString("ign");
			pos = extras.getInt("posicao");
			spin = (Spinner) findViewById(R.id.id_spinner);
			spin.setVisibility(View.INVISIBLE);

			onMapReady();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onMapReady() {
		try {
			lblDataehora.setVisibility(View.VISIBLE);
			lblVel.setVisibility(View.VISIBLE);
			lblIgn.setVisibility(View.VISIBLE);
			txtDataehora.setVisibility(View.VISIBLE);
			txtVel.setVisibility(View.VISIBLE);
			txtIgn.setVisibility(View.VISIBLE);
			spin.setVisibility(View.INVISIBLE);

			spin.setSelection(pos);

			Log.e("Mapa", "mapa");

			txtVel.setText(vel+" KM/h");
			// converteData returns an empty string on malformed input, so the date field goes
			// blank instead of aborting the rest of this method.
			txtDataehora.setText(converteData(dataehora));

			// Validates the coordinates; throws if they are not numbers
			try {
				double lat = Double.parseDouble(latz);
				double lon = Double.parseDouble(lonz);

				// Assigned only after both strings parse as numbers; the address text and ignition
				// icon below are set either way.
				latitude_final = latz;
				longitude_final = lonz;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// txtIgn receives the coordinate text from getEndereco, not the ignition state; the
			// ignicao icon below shows the state.
			txtIgn.setText(getEndereco(latz, lonz));

			// "0" or "Desligado", in any letter case, selects the red icon, and any other value
			// selects the green one. A null ign throws here, and the outer catch leaves the icon
			// unset.
			if (ign.equalsIgnoreCase("0") || ign.equalsIgnoreCase("Desligado")) {
				ignicao.setBackgroundResource(R.drawable.ignvermelho1);
			} else {
				ignicao.setBackgroundResource(R.drawable.ignverde);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both strings are parsed and re-printed through Double, so "-23.50" and "-46.6" become
	 * "-23.5, -46.6". If either fails to parse, the method returns a fixed not-found message
	 * instead.
	 */
	public String getEndereco(String lat, String lon) {
		String endereco = "";
		try {
			Double latitude = Double.parseDouble(lat);
			Double longitude = Double.parseDouble(lon);

			endereco += latitude+", "+longitude;
		} catch (Exception e) {
			Log.e("Endereco erro", e.toString());
			endereco = "Endere\u00E7o n\u00E3o encontrado";
		}

		return endereco;
	}

	/**
	 * Characters 8-9 are the day, 5-6 the month, 0-3 the year, 11-12 the hour and 14-15 the
	 * minute, and everything from index 17 on is the seconds. Input shorter than 17 characters, or
	 * null, throws and yields "".
	 */
	public String converteData(String data) {
		String dataz = "";
		try {
			// Input format: yyyy-MM-dd HH:mm:ss, output: dd/MM/yyyy HH:mm:ss
			dataz = data.substring(8, 10) + "/" + data.substring(5, 7) + "/"
					+ data.substring(0, 4) + " ";
			dataz += data.substring(11, 13) + ":" + data.substring(14, 16)
					+ ":" + data.substring(17);

		} catch (Exception e) {
			e.printStackTrace();
			dataz = "";
		}
		return dataz;
	}

	/**
	 * Appends latitude_final and longitude_final, which are set only when both parsed, to a maps
	 * search URL. It then starts whichever activity handles ACTION_VIEW for it.
	 */
	public void abrirLinkMapa(View v) throws InterruptedException {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.br/maps?q="+latitude_final+","+
					longitude_final));
		startActivity(it);	
	}
}
