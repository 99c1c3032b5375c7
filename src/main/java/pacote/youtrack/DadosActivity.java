/*
 * Shows the fields of one vehicle record that arrive as intent extras, and can open a map at its
 * coordinates. onCreate renders each extra through Html.fromHtml into its text view and keeps the
 * raw latitude and longitude, which abrirMapa then places in a maps query URL.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class DadosActivity extends Activity {

	TextView id;
	TextView data;
	TextView hora;
	TextView vel;
	TextView gps;
	TextView lat;
	TextView lng;
	TextView pan;
	TextView ign;
	TextView msg;
	TextView antifurto;
	TextView sat;
	TextView cerca;
	
	Context context = this;
	
	/**
	 * Starting empty means abrirMapa still builds a URL, with an empty query, when no extras
	 * arrived.
	 */
	String lat1 = "";
	String lng1 = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info1);
		
		TextView id = (TextView) findViewById(R.id.textId);
		TextView data = (TextView) findViewById(R.id.textData);
		TextView hora = (TextView) findViewById(R.id.textHora);
		TextView vel = (TextView) findViewById(R.id.textVel);
		TextView gps = (TextView) findViewById(R.id.textGps);
		TextView lat = (TextView) findViewById(R.id.textLat);
		TextView lng = (TextView) findViewById(R.id.textLng);
		TextView pan = (TextView) findViewById(R.id.textPan);
		TextView ign = (TextView) findViewById(R.id.textIgn);
		TextView msg = (TextView) findViewById(R.id.textMsg);
		TextView antifurto = (TextView) findViewById(R.id.textAntifurto);
		TextView sat = (TextView) findViewById(R.id.textSat);
		TextView cerca = (TextView) findViewById(R.id.textCerca);
		
		Bundle extras = getIntent().getExtras();
		// With no extras, the text views keep whatever the layout gives them, and the coordinates
		// stay empty.
		if (extras != null) {
			// Each value is parsed as HTML, so tags in it format the text; a missing key makes
			// getString return null, and the concatenation then displays the word null.
			id.setText(Html.fromHtml("<html><body>" + extras.getString("id")));
			data.setText(Html.fromHtml("<html><body>" + extras.getString("data")));
			hora.setText(Html.fromHtml("<html><body>" + extras.getString("hora")));
			vel.setText(Html.fromHtml("<html><body>" + extras.getString("vel")));
			gps.setText(Html.fromHtml("<html><body>" + extras.getString("gps")));
			lat.setText(Html.fromHtml("<html><body>" +extras.getString("lat")));
			// The raw string is kept apart from the rendered view text, so the map query gets the
			// value without HTML parsing.
			lat1 = extras.getString("lat");
			lng.setText(Html.fromHtml("<html><body>" +extras.getString("lng")));
			lng1 = extras.getString("lng");
			pan.setText(Html.fromHtml("<html><body>" +extras.getString("pan")));
			ign.setText(Html.fromHtml("<html><body>" +extras.getString("ign")));
			msg.setText(Html.fromHtml("<html><body>" +extras.getString("msg")));
			antifurto.setText(Html.fromHtml("<html><body>" +extras.getString("antifurto")));
			sat.setText(Html.fromHtml("<html><body>" +extras.getString("sat")));
			cerca.setText(Html.fromHtml("<html><body>" +extras.getString("cerca")));
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	
	/**
	 * Builds a query of the form lat, space, lng at zoom level 18; for lat1 -23.5 and lng1 -46.6
	 * the URL ends q=-23.5,%20-46.6&z=18. Whichever installed app handles ACTION_VIEW for that URL
	 * opens it.
	 */
	public void abrirMapa(View v) throws InterruptedException{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=q&source=s_q&hl=pt-BR&geocode=&q="+lat1+",%20"+lng1+"&z=18")));		
	}
	
	
}
