/*
 * Shows up to ten tracking records for one ID in fixed rows, and opens the full record behind a
 * tapped row in DadosActivity. onCreate binds the row views, restores the date texts and record
 * list kept across a configuration change, then calls carregaBd and login. carregaBd posts the
 * launching Intent's id on a worker thread, parses the JSON array on the main thread into a new
 * list of Dados, and writes date, hour and speed into the rows by index. The dados list is the
 * shared state: carregaBd replaces it, collectMyLoadedData hands it on, and each carregarN reads
 * element N from it. login asks for a user and password while the "Login" preferences lack them.
 */
package pacote.youtrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YoutrackActivity extends Activity {
	Context context = this; // usar nas instrucoes de Toast (toast.makeText)

	/**
	 * onCreate points all ten slots at this activity's views, and carregaBd writes into them by
	 * JSON index. A reply with more than ten elements fills the ten rows; the rest stay in dados.
	 */
	TextView[] data = new TextView[10];
	/**
	 * Filled only by carregaBd; unlike the date column, these texts are not gathered by
	 * collectMyLoadedData, so they are not carried across a configuration change.
	 */
	TextView[] hora = new TextView[10];
	TextView[] vel = new TextView[10];
	
	/**
	 * Element i backs row i and the carregar handler with the same number. It is only ever
	 * replaced as a whole, and only on the main thread, so the click handlers, which also run
	 * there, see either the old list or the complete new one.
	 */
	ArrayList<Dados> dados = new ArrayList<Dados>();
	/**
	 * Set to "ID: " plus the first element's id after each successful parse; otherwise it keeps
	 * its layout text.
	 */
	TextView id;

	static boolean flag = true;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		data[0] = (TextView)findViewById(R.id.posicao1Data);
		data[1] = (TextView)findViewById(R.id.posicao2Data);
		data[2] = (TextView)findViewById(R.id.posicao3Data);
		data[3] = (TextView)findViewById(R.id.posicao4Data);
		data[4] = (TextView)findViewById(R.id.posicao5Data);
		data[5] = (TextView)findViewById(R.id.posicao6Data);
		data[6] = (TextView)findViewById(R.id.posicao7Data);
		data[7] = (TextView)findViewById(R.id.posicao8Data);
		data[8] = (TextView)findViewById(R.id.posicao9Data);
		data[9] = (TextView)findViewById(R.id.posicao10Data);
		
		vel[0] = (TextView)findViewById(R.id.posicao1Vel);
		vel[1] = (TextView)findViewById(R.id.posicao2Vel);
		vel[2] = (TextView)findViewById(R.id.posicao3Vel);
		vel[3] = (TextView)findViewById(R.id.posicao4Vel);
		vel[4] = (TextView)findViewById(R.id.posicao5Vel);
		vel[5] = (TextView)findViewById(R.id.posicao6Vel);
		vel[6] = (TextView)findViewById(R.id.posicao7Vel);
		vel[7] = (TextView)findViewById(R.id.posicao8Vel);
		vel[8] = (TextView)findViewById(R.id.posicao9Vel);
		vel[9] = (TextView)findViewById(R.id.posicao10Vel);
		
		hora[0] = (TextView)findViewById(R.id.posicao1Hora);
		hora[1] = (TextView)findViewById(R.id.posicao2Hora);
		hora[2] = (TextView)findViewById(R.id.posicao3Hora);
		hora[3] = (TextView)findViewById(R.id.posicao4Hora);
		hora[4] = (TextView)findViewById(R.id.posicao5Hora);
		hora[5] = (TextView)findViewById(R.id.posicao6Hora);
		hora[6] = (TextView)findViewById(R.id.posicao7Hora);
		hora[7] = (TextView)findViewById(R.id.posicao8Hora);
		hora[8] = (TextView)findViewById(R.id.posicao9Hora);
		hora[9] = (TextView)findViewById(R.id.posicao10Hora);
		
		id = (TextView) findViewById(R.id.textId);

		// caso tenha sido reecriada usa onRetainNonConfigurationInstance()
		// se nao, carrega os dados via loadMyData()
		MyDataObject data = (MyDataObject)getLastNonConfigurationInstance();

		// Null on a fresh start. loadMyData then supplies ten null texts and an empty list, so the
		// loop below sets no text and leaves the layout defaults.
		if (data == null)
			data = loadMyData();

		// Only the date column is restored. The list assignment runs once, at i == 0, and its
		// place inside the loop does not change which list is used.
		for (int i = 0; i < 10; i++) {
			if (data.getData()[i] != null) {
				// this.data is the view array. The local MyDataObject named data shadows it inside
				// this method.
				this.data[i].setText(data.getData()[i]);
			}

			if (i == 0) {
				dados = data.getLista();
			}
		}	

		// This runs on every creation, including after a rotation. A successful reply overwrites
		// the restored texts and list. A failed one leaves the restored values in place, because
		// dados is only replaced after every element of the reply has been read.
		carregaBd();
		// carregaBd returns as soon as its worker thread starts, so this dialog can appear while
		// the request is still in flight.
		login();
	}

	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The returned object is what getLastNonConfigurationInstance hands the next instance in
	 * onCreate, carrying the date texts and the record list.
	 */
	public Object onRetainNonConfigurationInstance(){
		return collectMyLoadedData();
	}

	/**
	 * With every text slot null, onCreate sets no text. The empty list makes every carregarN show
	 * its error toast until carregaBd succeeds.
	 */
	public MyDataObject loadMyData(){
		String[] data = new String[10];
		ArrayList<Dados> dados = new ArrayList<Dados>();
		return new MyDataObject(data, dados);
	}

	/**
	 * Reads the date views as they stand when the configuration changes. Hour, speed and the ID
	 * label are not captured.
	 */
	public MyDataObject collectMyLoadedData(){
		String[] data = new String[10];
		for (int i = 0; i < 10; i++)
			data[i] = this.data[i].getText().toString();

		return new MyDataObject(data, dados);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater mi = getMenuInflater(); // instancia um objeto para pegar o menu
		mi.inflate(R.menu.option_menu, menu); // infla o menu
		return true; // retorna true para mostrar o menu
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		// This item ends the whole process through System.exit, not just this activity.
		case R.id.scan:
			System.exit(0);
			return true;

		default:
			return false;
		}
	}
	
	public void login() {
		// The OK button below writes to the same "Login" file and keys.
		SharedPreferences tempo = getSharedPreferences("Login", MODE_PRIVATE);
		// "errorz" is the default returned when a key is absent, so it marks missing credentials.
		String usuario = tempo.getString("Usuario", "errorz");
		String senha = tempo.getString("Senha", "errorz");

		// The comparison ignores case, so a stored value equal to the sentinel in any case, such
		// as "ERRORZ", counts as missing and the dialog appears again on the next creation.
		if(usuario.equalsIgnoreCase("errorz") || senha.equalsIgnoreCase("errorz") ) {

			LayoutInflater factory = LayoutInflater.from(YoutrackActivity.this);
			// The row layout supplies the user and pass fields read by the OK handler; it is
			// inflated without a parent because the dialog hosts it.
			final View textEntryView = factory.inflate(R.layout.row,null);
			
	 		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	 		alert.setView(textEntryView); 
	 		alert.setTitle("Login");
	 		alert.setMessage("Entre com o usuário e senha:");
	 		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	 			public void onClick(DialogInterface dialog, int whichButton) {
	 				// grava usuario e senha digitados nas preferencias
	 				EditText editUser = (EditText) textEntryView.findViewById(R.id.user);
	 				EditText editpass = (EditText) textEntryView.findViewById(R.id.pass);
	 				String user = editUser.getText().toString();
	 				String pass = editpass.getText().toString();	 				
	 				SharedPreferences tempo = getSharedPreferences("Login", MODE_PRIVATE);
					SharedPreferences.Editor editor = tempo.edit();
					editor.putString("Usuario", user);
					editor.putString("Senha", pass);
					// commit writes synchronously, so login on the next onCreate finds these
					// values. Any typed value other than the sentinel stops the prompt from
					// reappearing.
					editor.commit();
	 			}
	 		});
	 		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 			public void onClick(DialogInterface dialog, int whichButton) {
	 				// Leaves the preferences untouched, so the dialog returns on the next
	 				// creation.
	 				dialog.cancel();
	 			}
	 		});
	 		alert.show();
		}
	}
	
	public void testar(View v) throws InterruptedException {
		Toast.makeText(context, "teste", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Each call starts another worker thread. If requests overlap, each reply replaces dados and
	 * the rows in turn, so the last reply to reach the main thread is what stays shown.
	 */
	public void carregar(View v) throws InterruptedException {
		carregaBd();
	}
	
	/**
	 * Sends element 0 of dados to DadosActivity as thirteen extras; nothing is put on the Intent
	 * for placa. With an empty list, dados.get throws IndexOutOfBoundsException and the catch
	 * turns it into the retry toast instead of a crash. The View parameter is not read.
	 */
	public void carregar0(View v) throws InterruptedException {
        
    	try {
    		// setClassName makes the Intent explicit, so DadosActivity is the target whatever the
    		// action string says.
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.putExtra("id", dados.get(0).getId());
    		i.putExtra("data", dados.get(0).getData());
    		i.putExtra("hora", dados.get(0).getHora());
    		i.putExtra("vel", dados.get(0).getVel());
    		i.putExtra("gps", dados.get(0).getGps());
    		// The lat and lng extras come from the JSON keys lat and lon that carregaBd passed to
    		// the Dados constructor.
    		i.putExtra("lat", dados.get(0).getLat());
    		i.putExtra("lng", dados.get(0).getLng());
    		i.putExtra("pan", dados.get(0).getPan());
    		i.putExtra("ign", dados.get(0).getIgn());
    		i.putExtra("msg", dados.get(0).getMsg());
    		i.putExtra("antifurto", dados.get(0).getAntifurto());
    		i.putExtra("sat", dados.get(0).getSat());
    		i.putExtra("cerca", dados.get(0).getCerca());
    		// Setting the class after the extras is equivalent to the order in the other handlers,
    		// since nothing is sent before startActivity.
    		i.setClassName(context, DadosActivity.class.getName());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 1; it needs at least two records in dados, otherwise the toast
	 * shows.
	 */
	public void carregar1(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(1).getId());
    		i.putExtra("data", dados.get(1).getData());
    		i.putExtra("hora", dados.get(1).getHora());
    		i.putExtra("vel", dados.get(1).getVel());
    		i.putExtra("gps", dados.get(1).getGps());
    		i.putExtra("lat", dados.get(1).getLat());
    		i.putExtra("lng", dados.get(1).getLng());
    		i.putExtra("pan", dados.get(1).getPan());
    		i.putExtra("ign", dados.get(1).getIgn());
    		i.putExtra("msg", dados.get(1).getMsg());
    		i.putExtra("antifurto", dados.get(1).getAntifurto());
    		i.putExtra("sat", dados.get(1).getSat());
    		i.putExtra("cerca", dados.get(1).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 2; a reply of two or fewer records sends this tap to the
	 * toast.
	 */
	public void carregar2(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(2).getId());
    		i.putExtra("data", dados.get(2).getData());
    		i.putExtra("hora", dados.get(2).getHora());
    		i.putExtra("vel", dados.get(2).getVel());
    		i.putExtra("gps", dados.get(2).getGps());
    		i.putExtra("lat", dados.get(2).getLat());
    		i.putExtra("lng", dados.get(2).getLng());
    		i.putExtra("pan", dados.get(2).getPan());
    		i.putExtra("ign", dados.get(2).getIgn());
    		i.putExtra("msg", dados.get(2).getMsg());
    		i.putExtra("antifurto", dados.get(2).getAntifurto());
    		i.putExtra("sat", dados.get(2).getSat());
    		i.putExtra("cerca", dados.get(2).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 3; needs four records.
	 */
	public void carregar3(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(3).getId());
    		i.putExtra("data", dados.get(3).getData());
    		i.putExtra("hora", dados.get(3).getHora());
    		i.putExtra("vel", dados.get(3).getVel());
    		i.putExtra("gps", dados.get(3).getGps());
    		i.putExtra("lat", dados.get(3).getLat());
    		i.putExtra("lng", dados.get(3).getLng());
    		i.putExtra("pan", dados.get(3).getPan());
    		i.putExtra("ign", dados.get(3).getIgn());
    		i.putExtra("msg", dados.get(3).getMsg());
    		i.putExtra("antifurto", dados.get(3).getAntifurto());
    		i.putExtra("sat", dados.get(3).getSat());
    		i.putExtra("cerca", dados.get(3).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 4; needs five records.
	 */
	public void carregar4(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(4).getId());
    		i.putExtra("data", dados.get(4).getData());
    		i.putExtra("hora", dados.get(4).getHora());
    		i.putExtra("vel", dados.get(4).getVel());
    		i.putExtra("gps", dados.get(4).getGps());
    		i.putExtra("lat", dados.get(4).getLat());
    		i.putExtra("lng", dados.get(4).getLng());
    		i.putExtra("pan", dados.get(4).getPan());
    		i.putExtra("ign", dados.get(4).getIgn());
    		i.putExtra("msg", dados.get(4).getMsg());
    		i.putExtra("antifurto", dados.get(4).getAntifurto());
    		i.putExtra("sat", dados.get(4).getSat());
    		i.putExtra("cerca", dados.get(4).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 5; needs six records.
	 */
	public void carregar5(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(5).getId());
    		i.putExtra("data", dados.get(5).getData());
    		i.putExtra("hora", dados.get(5).getHora());
    		i.putExtra("vel", dados.get(5).getVel());
    		i.putExtra("gps", dados.get(5).getGps());
    		i.putExtra("lat", dados.get(5).getLat());
    		i.putExtra("lng", dados.get(5).getLng());
    		i.putExtra("pan", dados.get(5).getPan());
    		i.putExtra("ign", dados.get(5).getIgn());
    		i.putExtra("msg", dados.get(5).getMsg());
    		i.putExtra("antifurto", dados.get(5).getAntifurto());
    		i.putExtra("sat", dados.get(5).getSat());
    		i.putExtra("cerca", dados.get(5).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 6; needs seven records.
	 */
	public void carregar6(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(6).getId());
    		i.putExtra("data", dados.get(6).getData());
    		i.putExtra("hora", dados.get(6).getHora());
    		i.putExtra("vel", dados.get(6).getVel());
    		i.putExtra("gps", dados.get(6).getGps());
    		i.putExtra("lat", dados.get(6).getLat());
    		i.putExtra("lng", dados.get(6).getLng());
    		i.putExtra("pan", dados.get(6).getPan());
    		i.putExtra("ign", dados.get(6).getIgn());
    		i.putExtra("msg", dados.get(6).getMsg());
    		i.putExtra("antifurto", dados.get(6).getAntifurto());
    		i.putExtra("sat", dados.get(6).getSat());
    		i.putExtra("cerca", dados.get(6).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 7; needs eight records.
	 */
	public void carregar7(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(7).getId());
    		i.putExtra("data", dados.get(7).getData());
    		i.putExtra("hora", dados.get(7).getHora());
    		i.putExtra("vel", dados.get(7).getVel());
    		i.putExtra("gps", dados.get(7).getGps());
    		i.putExtra("lat", dados.get(7).getLat());
    		i.putExtra("lng", dados.get(7).getLng());
    		i.putExtra("pan", dados.get(7).getPan());
    		i.putExtra("ign", dados.get(7).getIgn());
    		i.putExtra("msg", dados.get(7).getMsg());
    		i.putExtra("antifurto", dados.get(7).getAntifurto());
    		i.putExtra("sat", dados.get(7).getSat());
    		i.putExtra("cerca", dados.get(7).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 8; needs nine records.
	 */
	public void carregar8(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(8).getId());
    		i.putExtra("data", dados.get(8).getData());
    		i.putExtra("hora", dados.get(8).getHora());
    		i.putExtra("vel", dados.get(8).getVel());
    		i.putExtra("gps", dados.get(8).getGps());
    		i.putExtra("lat", dados.get(8).getLat());
    		i.putExtra("lng", dados.get(8).getLng());
    		i.putExtra("pan", dados.get(8).getPan());
    		i.putExtra("ign", dados.get(8).getIgn());
    		i.putExtra("msg", dados.get(8).getMsg());
    		i.putExtra("antifurto", dados.get(8).getAntifurto());
    		i.putExtra("sat", dados.get(8).getSat());
    		i.putExtra("cerca", dados.get(8).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Same as carregar0 for element 9, the last row with a view; needs ten records, though dados
	 * may hold more.
	 */
	public void carregar9(View v) throws InterruptedException {
        
    	try {
    		final Intent i = new Intent("android.intent.action.VIEW");
    		i.setClassName(context, DadosActivity.class.getName());
    		i.putExtra("id", dados.get(9).getId());
    		i.putExtra("data", dados.get(9).getData());
    		i.putExtra("hora", dados.get(9).getHora());
    		i.putExtra("vel", dados.get(9).getVel());
    		i.putExtra("gps", dados.get(9).getGps());
    		i.putExtra("lat", dados.get(9).getLat());
    		i.putExtra("lng", dados.get(9).getLng());
    		i.putExtra("pan", dados.get(9).getPan());
    		i.putExtra("ign", dados.get(9).getIgn());
    		i.putExtra("msg", dados.get(9).getMsg());
    		i.putExtra("antifurto", dados.get(9).getAntifurto());
    		i.putExtra("sat", dados.get(9).getSat());
    		i.putExtra("cerca", dados.get(9).getCerca());
    		startActivity(i);    		
		} catch (Exception e) {
			Toast.makeText(context, "Erro ao abrir os dados, atualize e tente novamente", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The reply must be a JSON array of objects, each holding every key read below as a string,
	 * placa included; one missing key rejects the whole reply.
	 */
	public void carregaBd()  {

	    // Android refuses network calls on the main thread: the request runs on its own thread, and
	    // the reply is read into the rows back on the main thread.
	    new Thread(new Runnable() {
	    public void run() {
	    InputStream is = null;
	    String result = "";

	   
	    //http post com as informacoes recebidas
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    // The id comes from the Intent that started this activity. With no extras the form is
	    // posted empty; with extras but no id key, getString gives null and the pair carries a
	    // null value.
	    Bundle extra = getIntent().getExtras();
		if(extra != null) {
			nameValuePairs.add( new BasicNameValuePair("id", extra.getString("id")) );
		}		

	    try{
	  	    HttpClient httpclient = new DefaultHttpClient();
	  	    HttpPost httppost = new HttpPost("https://www.rastreio.example/app/historico1.php");
	  	    // UrlEncodedFormEntity sends the pairs as a form-encoded request body.
	  	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	  	    HttpResponse response = httpclient.execute(httppost);
	  	    HttpEntity entity = response.getEntity();
	  	    is = entity.getContent();
	    } catch(Exception e) {
	    	  // Toasts must be shown from the main thread, so the message is posted there. The
	    	  // method then goes on with is still null.
	    	  runOnUiThread(new Runnable() {
	    	  public void run() {
	 		  Toast.makeText(context, "Erro na conexão, verifique a conexão com a internet", Toast.LENGTH_SHORT).show();
	    	  }
	    	  });
	    	  Log.e("log_tag", "Error in http connection "+e.toString());
	    }

	    //converte resposta
	    try{
	        // Reads the whole body line by line; readLine drops line endings, so each line gets
	        // one "\n" back. The 8 only sets the buffer size. If the connection failed, is is null
	        // and this throws at once, leaving result empty.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	        }
	        is.close();
	        result=sb.toString();
	    } catch(Exception e) {
	        Log.e("log_tag", "Error converting result "+e.toString());
	        // Closes the stream when reading fails partway. When is is null the close throws as
	        // well, and that is ignored.
	        try { is.close(); } catch(Exception e1) { }
	    }

	    // result is reassigned above, so a final copy is needed for the inner Runnable to capture
	    // it.
	    final String resultado = result;
	    runOnUiThread(new Runnable() {
	    public void run() {
	    //paseia o json data
	    try{
	        // An empty result, as after a failed connection, makes this throw, so the generic
	        // error toast follows the connection toast.
	        JSONArray jArray = new JSONArray(resultado);
	        // The list is replaced only once every element has been read. If an element lacks a
	        // key, dados and the rows stay as they were.
	        ArrayList<Dados> lista = new ArrayList<Dados>();
	        
	        // Example: a reply [] leaves lista empty, so dados becomes empty, the rows and ID
	        // label keep their old texts, and every carregarN then shows its toast.
	        for(int i=0; i < jArray.length(); i++){
	            JSONObject json_data = jArray.getJSONObject(i);
	            lista.add( new Dados(json_data.getString("id"), json_data.getString("data"), json_data.getString("hora"), 
	            		json_data.getString("vel"), json_data.getString("gps"), json_data.getString("lat"), json_data.getString("lon"), 
	            		json_data.getString("pan"), json_data.getString("ign"), json_data.getString("msg"), 
	            		json_data.getString("antifurto"), json_data.getString("sat"), json_data.getString("cerca"), json_data.getString("placa")) );
	        }
	        dados = lista;
	        
	        // A second pass over the same array fills the on-screen rows, the first ten of them.
	        for (int i=0; i < jArray.length() && i < data.length; i++) {
	            // Every key read here was already read for this element in the first pass, so an
	            // exception in the catch below comes from the array parse or the first pass,
	            // before dados or any row has changed.
	            JSONObject jObject = jArray.getJSONObject(i);
	            
	            if (i == 0)
	            	id.setText("ID: " + jObject.getString("id"));
	            
                // With a reply of three elements, rows 0 to 2 are rewritten and rows 3 to 9 keep
                // whatever they showed before.
                data[i].setText(jObject.getString("data")); 
                hora[i].setText(jObject.getString("hora")); 
                vel[i].setText(jObject.getString("vel")); 
	       }

	    }catch(Exception e){
	             	Log.e("log_tag", "Error parsing data "+e.toString());
	             	// The choice of toast rests only on the exception text: a message containing
	             	// "Value null of" gets the not-found toast, anything else the connection hint.
	             	if (e.toString().contains("Value null of")) {
	             		Toast.makeText(context, "Dados não encontrados, certifique-se que existe algum dado referente ao ID a ser lido.", Toast.LENGTH_SHORT).show();
	             	} else {
	             		Toast.makeText(context, "Erro no processo, verifique a conexão", Toast.LENGTH_SHORT).show();
	             	}
	    }
	    }
	    });
	    }
	    }).start();
	}

	public void load() {
	}
	
}
