/*
 * Lets the user pick one of the vehicles passed in the intent and send it a named command.
 * onCreate reads two parallel lists, plates for display and ids for the request, and teste fills
 * the spinner with the plates. Each button handler hands a fixed command string to enviar, which
 * takes the id at the spinner's selected position, posts it with the command, and toasts either
 * the server's reply or an error text.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Comandos extends Activity {

	Bundle extras;	
	/**
	 * The ids and plates must line up by index: the spinner shows placas, and enviar picks id at
	 * the same position, so plate 2 selected sends id 2.
	 */
	ArrayList<String> id;
	ArrayList<String> placas;
	Spinner spin;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.comandos);
		
		extras = getIntent().getExtras();
		id = extras.getStringArrayList("id");
		placas = extras.getStringArrayList("placas");
		
		context = this;
		
		teste();
	}

	public void teste(){
		
		// Copies the plate list into an array, which the ArrayAdapter constructor used below
		// takes.
		final String[] placas1 = new String[placas.size()];
		
		for (int i = 0; i < placas.size(); i++) {
			placas1[i] = placas.get(i);	
		}
		
		final ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, placas1);
		
		// onCreate runs on the main thread, and runOnUiThread runs the action at once when called
		// there, so spin is set before onCreate returns and before any button can reach enviar.
		runOnUiThread(new Runnable()
		{    
			
		    public void run()
		    {
		    	spin = (Spinner) findViewById(R.id.spinner1);
		    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spin.setAdapter(adapter);
		    }
    		
		});
	}
	
	/**
	 * The handlers below take a View because the layout wires the buttons to them by name; each
	 * differs only in the command string it passes to enviar.
	 */
	public void ligabloq(View v) throws InterruptedException{
		enviar("ligabloq");
	}
	
	public void bloqprogre(View v) throws InterruptedException{
		enviar("bloqprogre");
	}
	
	public void desligabloq(View v) throws InterruptedException{
		enviar("desligabloq");
	}
	
	public void desligasire(View v) throws InterruptedException{
		enviar("desligasire");
	}
	
	public void ligabloqsire(View v) throws InterruptedException{
		enviar("ligabloqsire");
	}
	
	public void ligasire(View v) throws InterruptedException{
		enviar("ligasire");
	}
	
	public void desligabloqsire(View v) throws InterruptedException{
		enviar("desligabloqsire");
	}
	
	/**
	 * Posts the command for the vehicle chosen in the spinner (its id sits at the same position)
	 * and shows what the server answered. Android refuses network calls on the main thread, so
	 * the post runs on its own thread and the answer is shown back on the main thread.
	 */
	public void enviar(final String comando) {
		// The selection is read here on the main thread, before the worker starts, so the posted
		// id is the vehicle chosen at tap time even if the spinner changes meanwhile.
		final String veiculo = id.get(spin.getSelectedItemPosition());
		new Thread(new Runnable() {
			public void run() {
				String resposta;
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("id", veiculo));
				nameValuePairs.add(new BasicNameValuePair("comando", comando));
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("https://www.rastreio.example/servicos/comandos.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					// The whole response body is read as UTF-8 text and shown to the user
					// unchanged.
					resposta = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
					resposta = "Erro na conex\u00e3o, verifique a conex\u00e3o com a internet";
				}
				// A final copy is needed because the inner Runnable can only capture final locals,
				// and resposta is assigned on two paths.
				final String texto = resposta;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
	
	
}
