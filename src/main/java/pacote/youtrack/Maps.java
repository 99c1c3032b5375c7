/*
 * Shows the latest position or the route of one vehicle, picked from a spinner filled with the
 * plates and ids lists passed in the launching Intent's extras. The "funcao" extra decides what a
 * selection or the refresh button does. "mapa" runs MapaTask, which posts the chosen id to a web
 * service, keeps the last record of the returned JSON array and shows its date, speed, coordinates
 * and ignition icon. "rota" fetches every point of the route on a worker thread, and "frota"
 * reshapes the layout and fetches the fleet with the stored login. latitude_final and
 * longitude_final hold the point that abrirLinkMapa opens in a map viewer.
 */
package pacote.youtrack;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose spinner index i always pairs placas.get(i) with ids.get(i); each fetch is keyed by
 * the id at the selected position.
 */
public class Maps extends Activity
{
	Spinner spin;
	Button button;
	ArrayList<Dados> dados = new ArrayList<Dados>();
	Context context;
	
	/**
	 * Route point arrays; rota replaces them with arrays sized to its response, so these 30
	 * initial slots only hold until the first route arrives.
	 */
	String[] vetLat = new String[30];
	String[] vetLon = new String[30];
	String[] vetDataehora = new String[30];
	
	/**
	 * rota points these at the same arrays it just filled, so latz and vetLat share one array
	 * after a route load.
	 */
	String[] latz = new String[30];
	String[] lonz = new String[30];
	String[] datz = new String[30];
	
	/**
	 * Target of the map link: rota sets it to the route's last point, MapaTask in "mapa" mode to
	 * the latest position, and a non-array route response to the fallback pair; it stays null
	 * until one of these runs.
	 */
	String latitude_final;
	String longitude_final;
	
	String[] id;
	String[] idz = new String[30];
	String[] placaz = new String[30];
	
	/**
	 * Parallel lists read from the extras "placas" and "ids"; the spinner shows placas, and the
	 * same index looks up the id sent to the server.
	 */
	ArrayList<String> placas;
	ArrayList<String> ids;
	
	Button mudarMapa;
	Bundle extras;
	
	RelativeLayout rl;
	RelativeLayout rl1;
	LinearLayout ll;
	
	/**
	 * Spinner index to preselect, from the "posicao" extra; Bundle.getInt gives 0 when the key is
	 * absent.
	 */
	int pos = 0;
	
	ImageView ignicao, lblDataehora, lblVel, lblIgn;
	TextView txtDataehora, txtVel, txtIgn;
	
	/**
	 * The layout is set before inicio because inicio looks every view up by id; any exception is
	 * only logged, which can leave the screen partly wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		extras = getIntent().getExtras();
		try
		{
			setContentView(R.layout.activity_maps_novo);
			inicio();
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("erro inicio", e.toString());
		}
	}

	
    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
	
	/**
	 * Reads the extras, fills the spinner and wires its listener, then looks up the views. The
	 * listener is set after setSelection, and the spinner still reports its selected item once
	 * laid out, so the first fetch happens without a tap.
	 */
	public void inicio() {
		
		try 
		{
			
			this.placas = extras.getStringArrayList("placas");
		    this.ids = extras.getStringArrayList("ids");
		    this.pos = extras.getInt("posicao");
		    
		    Log.e("placa", "qtd: "+placas.size());
		    Log.e("ids", "qtd: "+ids.size());
		    
	    	// ArrayAdapter takes an array here, so the plate list is copied into one of the same
	    	// size.
	    	String[] vetor = new String[placas.size()];
		    
	    	button = (Button)findViewById(R.id.button);
	    	for(int i = 0; i < this.placas.size(); i++)
	    	{
	    		vetor[i] = this.placas.get(i);
	    	}
		    
		    //carrega sping com as placas em volta dele
		
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vetor);
		    spin = (Spinner) findViewById(R.id.id_spinner);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    spin.setAdapter(adapter);
		    spin.setSelection(pos);
		    
		    Log.e("Posicao", pos+"");
		  //executa funcao de enviar as informações
		    
		    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		        @Override
		        public void onItemSelected(AdapterView<?> parent,
		                View view, int position, long id) {
		        	Log.e("Teste", "teste");
		            try 
		            {
		            	// "rota" loads the route; any other value, not just "mapa", runs MapaTask
		            	// through teste. The selected position equals the position argument, so
		            	// ids.get picks the id matching the shown plate.
		            	if(extras.getString("funcao").equalsIgnoreCase("rota"))
		            		rota(ids.get(spin.getSelectedItemPosition()));
		            	else
		                teste(ids.get(spin.getSelectedItemPosition()));
		            }
		            catch (Exception e) 
		            {
		                e.printStackTrace();
		            }
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {

		        }

		    });
			
			}
		
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Application context used for Toasts, including those posted from worker threads.
		context = getApplicationContext();
		
		
		ignicao = (ImageView)findViewById(R.id.imageView);
		lblDataehora = (ImageView)findViewById(R.id.lbl1);
		lblVel = (ImageView)findViewById(R.id.lbl2);
		lblIgn = (ImageView)findViewById(R.id.lbl3);
		
		txtDataehora = (TextView)findViewById(R.id.txtDataehora);
		txtVel = (TextView)findViewById(R.id.txtVel);
		txtIgn = (TextView)findViewById(R.id.txtIgn);
		
		// ll holds rl1 and rl; frota removes and re-adds them with new weights.
		rl = (RelativeLayout)findViewById(R.id.textbox4);
		rl1 = (RelativeLayout)findViewById(R.id.textbox3);
		ll = (LinearLayout)findViewById(R.id.linear);
	}
	
	// Converte "aaaa-mm-dd hh:mm:ss" para "dd/mm/aaaa hh:mm:ss"
	public String converteData(String data){
		String str = "";
		
		try 
		{
			String dia = data.substring(8,10);
			String mes = data.substring(5,7);
			String ano = data.substring(0,4);
			
			str = dia+"/"+mes+"/"+ano+" ";
			
			String hora = data.substring(11,13);
			String min = data.substring(14,16);
			String seg = data.substring(17);
			
			str = str+hora+":"+min+":"+seg;
		}
		catch(Exception e) {
			e.printStackTrace();
			str = "";
		}
		
		return str;
	}
	
	/**
	 * Does the same as inicio but posts the spinner setup to the main thread, so it can be called
	 * off it. Unlike inicio's listener, a selection here acts only for "rota" or "mapa"; other
	 * values do nothing.
	 */
	public void carregaPlacas()
	{
		try 
		{
			this.placas = extras.getStringArrayList("placas");
		    this.ids = extras.getStringArrayList("ids");
		    this.pos = extras.getInt("posicao");
		    
		    Log.e("placa", "qtd: "+placas.size());
		    Log.e("ids", "qtd: "+ids.size());
		    
	    	String[] vetor = new String[placas.size()];
		    
	    	for(int i = 0; i < this.placas.size(); i++)
	    	{
	    		vetor[i] = this.placas.get(i);
	    	}
		
		    // Declared final so the Runnable below can capture it.
		    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vetor);
		    runOnUiThread(new Runnable() {
		    

		        @Override
		        public void run() {
		            spin = (Spinner) findViewById(R.id.id_spinner);
				    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		    
				    spin.setAdapter(adapter);
				    spin.setSelection(pos);
				    
				    Log.e("Posicao", pos+"");
				   //executa funcao de enviar as informações
				    
				    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				        @Override
				        public void onItemSelected(AdapterView<?> parent,
				                View view, int position, long id) {
				        	
				            
				        	Log.e("Spin", ids.get(spin.getSelectedItemPosition()));
			            	if(extras.getString("funcao").equalsIgnoreCase("rota"))
				            {
				            	rota(ids.get(spin.getSelectedItemPosition()));
				            }
				            else if(extras.getString("funcao").equalsIgnoreCase("mapa"))
				            {
				            	Log.e("Teste Spin", ids.get(spin.getSelectedItemPosition()));
				                
				                teste(ids.get(spin.getSelectedItemPosition()));
				            }
				        }

				        @Override
				        public void onNothingSelected(AdapterView<?> parent) {

				        }

				    });
		        }  
		});
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does no address lookup: it parses both strings as doubles and prints them back, so "-15.5"
	 * and "-47.25" give "-15.5, -47.25" and "-15" gives "-15.0". Non-numeric or null input falls
	 * back to the not-found text.
	 */
	public String getEndereco(String lat1, String lon1) {
		String endereco = "";
		
		try 
		{
			
			double lat = Double.parseDouble(lat1);
			double lon = Double.parseDouble(lon1);
			
			endereco = lat+", "+lon;
		}
		catch(Exception e) {
			Log.e("Endereco erro", e.toString());
			endereco = "Endereço não encontrado";
		}
		return endereco;
	}
	
	public void frota()
	{
		try 
		{
			// Height 0 with a weight lets the weights share the space: rl1 gets 0.85 and rl 0.15.
			// Removing both and adding rl1 first also puts rl1 above rl.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.15f);
			
			ll.removeView(rl);
			ll.removeView(rl1);
			
			LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.85f);
			ll.addView(rl1,parms1);
			ll.addView(rl, parms);
			
			lblDataehora.setVisibility(View.INVISIBLE);
			lblVel.setVisibility(View.INVISIBLE);
			lblIgn.setVisibility(View.INVISIBLE);
			
			txtDataehora.setVisibility(View.INVISIBLE);
			txtVel.setVisibility(View.INVISIBLE);
			txtIgn.setVisibility(View.INVISIBLE);
			
			spin.setVisibility(View.INVISIBLE);
			
			// Android refuses network calls on the main thread: the fleet is fetched on its own.
			new Thread(new Runnable() {
			public void run() {
			// Credentials come from the "Login" preferences; a missing key sends the literal
			// "errorz".
			SharedPreferences settings = getSharedPreferences("Login", MODE_PRIVATE);
			InputStream is = null;
			String result = "";
		    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("usuario", settings.getString("Usuario", "errorz")));
		    nameValuePairs.add(new BasicNameValuePair("senha", settings.getString("Senha", "errorz")));
		    try
		    {
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("https://www.rastreio.example/servicos/frota.php");
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        is = entity.getContent();
		    }
		    catch(Exception e)
		    {
		        Log.e("log_tag", "Error in http connection "+e.toString());
		    }
		    //convert response to string
		    try
		    {
		        // If the request failed, is is null and the reader throws; the catch below
		        // swallows it, result stays "" and the JSON parse then fails too.
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        while ((line = reader.readLine()) != null) 
		        {
		            sb.append(line + "\n");
		        }
		        is.close();
		        result=sb.toString();
		    }
		    catch(Exception e)
		    {
		        Log.e("log_tag", "Error converting result "+e.toString());
		        // The close is wrapped because is may be null here.
		        try { is.close(); } catch(Exception e1) { }
		    }
		    
		    try 
		    {
		    	// Expects an array of objects with "lat", "lon" and "placas"; a missing key throws
		    	// JSONException and stops the loop.
		    	JSONArray jArray = new JSONArray(result);
		    	dados = new ArrayList<Dados>();
			    String[] vetLat = new String[jArray.length()];
			    String[] vetLon = new String[jArray.length()];
			    String[] vetPlacas = new String[jArray.length()];
			    for (int i=0; i < (jArray.length()); i++)
			    {
			        JSONObject json_data = jArray.getJSONObject(i);  
			        vetLat[i] = json_data.getString("lat");
			        vetLon[i] = json_data.getString("lon");
			        vetPlacas[i] = json_data.getString("placas");
			    }
		    }
		    catch(Exception e)
		    {
			     e.printStackTrace();
		    }
			}
			}).start();
			
		    
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Posts the id, parses every returned point and stores them in the route fields. Only Toasts
	 * are posted back to the main thread; the fields are written from the worker thread.
	 */
	public void rota(String id)
	{
		// Android refuses network calls on the main thread: the route is fetched on its own, and
		// its messages go back to the main thread.
		new Thread(new Runnable() {
		public void run() {
		InputStream is = null;
		String result = "";
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("id", id));
	    try
	    {
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost("https://www.rastreio.example/servicos/rota.php");
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        is = entity.getContent();
	    }
	    catch(Exception e)
	    {
	        Log.e("log_tag", "Error in http connection "+e.toString());
	    }
	    //convert response to string
	    try
	    {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while ((line = reader.readLine()) != null) 
	        {
	            sb.append(line + "\n");
	        }
	        is.close();
	        result=sb.toString();
	    }
	    catch(Exception e)
	    {
	        Log.e("log_tag", "Error converting result "+e.toString());
	        try { is.close(); } catch(Exception e1) { }
	    }
	
	    try 
	    {
		    // A failed connection leaves result as "", which makes this throw JSONException and
		    // leads to the fallback branch below.
		    JSONArray jArray = new JSONArray(result);
		    
		    dados = new ArrayList<Dados>();
		    vetLat = new String[jArray.length()];
		    vetLon = new String[jArray.length()];
		    vetDataehora = new String[jArray.length()];
		    for (int i=0; i < (jArray.length()); i++)
		    {
		        JSONObject json_data = jArray.getJSONObject(i);  
		        vetLat[i] = json_data.getString("lat");
		        vetLon[i] = json_data.getString("lon");
		        vetDataehora[i] = json_data.getString("dataehora");
		    }
		    
		    Maps.this.latz = vetLat;
		    Maps.this.lonz = vetLon;
		    Maps.this.datz = vetDataehora;
		    // The map link opens the route's last point, its latest position.
		    latitude_final = vetLat[jArray.length() - 1];
		    longitude_final = vetLon[jArray.length() - 1];
			
	    }
	    catch(JSONException ee)
	    {
	    	
	    	
	    	// Reached when the response is not a JSON array or a point lacks "lat", "lon" or
	    	// "dataehora"; the link target is then set to the fixed fallback pair.
	    	Maps.this.latitude_final = "-15";
			Maps.this.longitude_final = "-47";
			
			// Toasts must be shown from the main thread, so the message is posted there.
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(context, "Sem posições disponiveis", Toast.LENGTH_LONG).show();
			} });
			ee.printStackTrace();
	    }
	    catch(Exception e)
	    {
		     
		     runOnUiThread(new Runnable() { public void run() {
		     Toast.makeText(context, "Sem posições disponiveis", Toast.LENGTH_LONG).show();
		     } });
		     e.printStackTrace();
		     
	     }
		}
		}).start();
	    
	}
	
	/**
	 * An AsyncTask instance can run only once, so each call creates a new MapaTask; startup errors
	 * are only logged.
	 */
	public void teste(String id)
	{
		try 
		{
			MapaTask task = new MapaTask();
			task.execute(id);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	// Busca a última posição do veículo em segundo plano e atualiza a tela
    class MapaTask extends AsyncTask<String, Void, Void> {
        
        /**
         * Receives any exception thrown while parsing or preparing the screen update.
         */
        private Exception exception;

        /**
         * Sends params[0] as a form-encoded "id" field over POST, reads the whole body, and keeps
         * only the last array element for the screen. Parsing happens on the background thread;
         * every view change is posted with runOnUiThread.
         */
        @Override
        protected Void doInBackground(String... params) {
        	 HttpURLConnection urlConnection = null;
	          URL url;
	          String response="";
	          Log.e("mapa", "1");
	          ContentValues values = new ContentValues();

	          values.put("id", params[0]);
	         
	          try {
	                 url = new URL("https://www.rastreio.example/servicos/mapa.php");
	                 urlConnection = (HttpURLConnection) url.openConnection();
	                 urlConnection.setRequestMethod("POST");
	                 urlConnection.setDoInput(true);
	                 urlConnection.setDoOutput(true);
	                 OutputStream os = urlConnection.getOutputStream();
	                 BufferedWriter writer = new BufferedWriter(
	                         new OutputStreamWriter(os, "UTF-8"));
	                 // The id is URL-encoded so characters such as '&' or '=' cannot split the
	                 // form field.
	                 String str = "id"+"="+URLEncoder.encode(values.get("id").toString(), "UTF-8");
	                 writer.write(str);
	                 writer.flush();
	                 writer.close();
	                 os.close();
	                 // The body is read whatever the code is; for an error status getInputStream
	                 // throws, the inner catch logs it and response stays "".
	                 int responseCode=urlConnection.getResponseCode();
	                 try {
	                	 BufferedReader reader = new BufferedReader(
	                			 new InputStreamReader(
	                             urlConnection.getInputStream(),"UTF-8"),8);
			        	   StringBuilder sb = new StringBuilder();
				        	 String line = null;
				        	 while ((line = reader.readLine()) != null) 
				        	 {
						            sb.append(line + "\n");
						     }
				        	 
				        	 response = sb.toString();
	                 } 
	                 catch(Exception e) {
	                 		Log.e("carregaIds() teste", "Error converting result "+e.toString());
	                 		e.printStackTrace();
	                 }
	                 
	                 urlConnection.disconnect();
	                 if(responseCode == HttpURLConnection.HTTP_OK){
	                	 Log.e("Resposta URL", "OK");
	                 }else{
	                	 Log.e("Resposta URL", "Erro");
	                	
	                         }
	                 Log.e("result", response);
	         }catch(Exception e){
	                 if (urlConnection != null) urlConnection.disconnect();
	                 Log.e("carregaId","Error in http connection "+e.toString());
	                 e.printStackTrace();
	        }
	          
	          try 
	  	    {
	          	String latitude = "", longitude = "", vel = "", ign = "", dataehora="";
	          	Double lat,lon;
	              	
	          	Log.e("mapa", "4");
	            Log.e("result", response);
	            
	          		JSONArray jArray = null;
	          		try 
	          		{
	          			// A blank response from a failed request also fails here and shows "Sem
	          			// dados" instead of a stale position.
	          			jArray = new JSONArray(response);
	          			// an empty list has no position either
	          			if (jArray.length() == 0) throw new JSONException("Sem posições");
	          		} 
	          		catch (Exception e) 
	          		{
	          			Log.e("mapa", "5");
	          			runOnUiThread(new Runnable() {

	          				@Override
	          				public void run() {
	          					txtDataehora.setText("Sem dados");
	          					txtVel.setText("Sem dados");
	          					txtIgn.setText("Sem dados");
	          					Toast.makeText(context, "Sem posições disponiveis", Toast.LENGTH_SHORT).show();
	          				}
	          			});
	          			e.printStackTrace();
	          			// Ending early leaves the previous link target and ignition icon
	          			// unchanged.
	          			return  null;
	          		}
	          	
	  		    	dados = new ArrayList<Dados>();
	  		    	
	  		    	// fica com os dados do último registro retornado
	  		    	JSONObject json_data;
	  		    	// Each pass overwrites the locals, so after the loop they hold the last
	  		    	// record. Reading "id" and "placa" requires those keys: if either is missing,
	  		    	// getString throws and the outer catch skips the screen update.
	  		    	for (int i=0; i < (jArray.length()); i++)
	  			    {
	  		    		json_data = jArray.getJSONObject(i);
		  		        latitude = json_data.getString("lat");
		  		        longitude = json_data.getString("lon");
		  		        vel = json_data.getString("vel");
		  		        ign = json_data.getString("ign");
		  		        
		  		        json_data.getString("id");
		  		        json_data.getString("placa");
		  		        dataehora = json_data.getString("dataehora");
		  		  }
	  		    	
	  		    	
					// Parsing checks that the coordinates are numeric; a bad value throws
					// NumberFormatException before any view is touched.
					lat = Double.parseDouble(latitude);
		          	lon = Double.parseDouble(longitude);
					

					  		// Final copies so the Runnable below can capture them.
					  		final String dataehoraa = converteData(dataehora);
					  		final String ig = ign;
					  		
					  		
					  		final String ve = vel;
					  		final String la = latitude;
					  		final String lo = longitude;
					  		
					  		
							runOnUiThread(new Runnable() {

							    @Override
							    public void run() {
									  		txtDataehora.setText(dataehoraa);
			
											txtVel.setText(ve+" KM/h ");
					
											String endereco2 = getEndereco(la, lo);
									        
											txtIgn.setText(endereco2);
									        
									        // Ignition "1" shows the ignverde drawable; any other
									        // value, including "", shows ignvermelho1.
									        if(ig.equalsIgnoreCase("1"))
									        {
									        	ignicao.setBackgroundResource(R.drawable.ignverde);
									        }
									        else
									        {
									        	ignicao.setBackgroundResource(R.drawable.ignvermelho1);
									        }
									        
			
											
									        // Only "mapa" mode moves the map link to this
									        // position; in other modes the link keeps its earlier
									        // target.
									        if(extras.getString("funcao").equalsIgnoreCase("mapa"))
				    						{
											
									        	String endereco = getEndereco(la, lo);
									        	latitude_final = la;
												longitude_final = lo;
									        	
									        	txtIgn.setText(endereco);
				    						}
							    }
							  });	
	  	    
	  	    } 
	  	    
	  	    catch(Exception e) {
	  	    	exception = e;
	  	    	 e.printStackTrace();
	  	    }
	  	    
           return null;
        }

        protected void onPostExecute(String jsonString) {
           
        }
    }
	
	/**
	 * Same fetch and display as MapaTask, but on the calling thread, using HttpClient and setting
	 * the views directly. It returns at once in "rota" mode.
	 */
	public void mapa(String id)
	{
		if(extras.getString("funcao").equalsIgnoreCase("rota"))
		{
			return;
		}
			
			Log.e("mapa", "1");
			InputStream is = null;
			String result = "";
		    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("id", id));
		    try
		    {
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("https://www.rastreio.example/servicos/mapa.php");
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        is = entity.getContent();
		    }
		    catch(Exception e)
		    {
		        Log.e("log_tag", "Error in http connection "+e.toString());
		    }
		    //convert response to string
		    try
		    {
		    	Log.e("mapa", "2");
		        // After a failed request is is null, this throws, and result stays "", so the
		        // parse below shows "Sem dados".
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
		        StringBuilder sb = new StringBuilder();
		        String line = null;
		        while ((line = reader.readLine()) != null) 
		        {
		            sb.append(line + "\n");
		        }
		        is.close();
		        result=sb.toString();
		    }
		    catch(Exception e)
		    {
		        Log.e("log_tag", "Error converting result "+e.toString());
		        try { is.close(); } catch(Exception e1) { }
		    }
		    Log.e("mapa", "3");
		    try 
		    {
		    	String latitude = "", longitude = "", vel = "", ign="", dataehora="";
		    	Double lat,lon;
		        	
		    	Log.e("mapa", "4");
		        Log.e("result", result);
		        
		    		JSONArray jArray = null;
		    		try 
		    		{
		    			jArray = new JSONArray(result);
		    			// an empty list has no position either
		    			if (jArray.length() == 0) throw new JSONException("Sem posições");
		    		} 
		    		catch (Exception e) 
		    		{
		    			Log.e("mapa", "5");
		    			txtDataehora.setText("Sem dados");
		    			txtVel.setText("Sem dados");
		    			txtIgn.setText("Sem dados");
		    			Toast.makeText(context, "Sem posições disponiveis", Toast.LENGTH_SHORT).show();
		    			e.printStackTrace();
		    			return;
		    		}
		    	
				    	dados = new ArrayList<Dados>();
				    	
				    	// fica com os dados do último registro retornado
				    	JSONObject json_data;
				    	// The last record wins, as in MapaTask; missing keys or non-numeric
				    	// coordinates end in the final catch with the screen only partly updated.
				    	for (int i=0; i < (jArray.length()); i++)
					    {
				    		json_data = jArray.getJSONObject(i);
			  		        latitude = json_data.getString("lat");
			  		        longitude = json_data.getString("lon");
			  		        vel = json_data.getString("vel");
			  		        ign = json_data.getString("ign");
			  		        
			  		        json_data.getString("id");
			  		        json_data.getString("placa");
			  		        dataehora = json_data.getString("dataehora");
			  		  }
				    	lat = Double.parseDouble(latitude);
			          	lon = Double.parseDouble(longitude);
			          	
				  		String dataehoraa = converteData(dataehora);
				  		
				  		txtDataehora.setText(dataehoraa);
				  		
				  		txtVel.setText(vel+" KM/h ");
				  		
				  		String endereco2 = getEndereco(latitude, longitude);
				  		
				  		txtIgn.setText(endereco2);
				  		
				  		if(ign.equalsIgnoreCase("1"))
				  		{
				  			ignicao.setBackgroundResource(R.drawable.ignverde);
				  		}
				  		else
				  		{
				  			ignicao.setBackgroundResource(R.drawable.ignvermelho1);
				  		}
				  		
				  		if(extras.getString("funcao").equalsIgnoreCase("mapa"))
				  		{
				  			String endereco = getEndereco(latitude, longitude);
				  			latitude_final = latitude;
				  			longitude_final = longitude;
				  			
				  			txtIgn.setText(endereco);
				  		}
		  					
				    } 
				    
				    catch(Exception e) {
				    	Log.e("Erro Mapa", e.toString());
				    }
		    
	}

	 /**
	  * Refresh handler that receives the clicked view: it shows a Toast, then reruns the fetch for
	  * the current "funcao". It is the only shown caller of frota, and an unknown mode only shows
	  * the Toast.
	  */
	 public void atualizarMapa(View v) throws InterruptedIOException {
		 
		 Toast.makeText(context, "Atualizando...", Toast.LENGTH_SHORT).show();
		 
			
		if(extras.getString("funcao").equalsIgnoreCase("mapa"))
		{
			// Uses the current spinner selection, so a refresh reloads whichever plate is shown.
			teste(ids.get(spin.getSelectedItemPosition()));
		}
		else if(extras.getString("funcao").equalsIgnoreCase("rota"))
		{
			rota(ids.get(spin.getSelectedItemPosition()));
		}
		else if(extras.getString("funcao").equalsIgnoreCase("frota"))
		{
			frota();
		}
	}
	
	/**
	 * Opens a maps web address with q set to the stored pair, so "-15" and "-47" give q=-15,-47;
	 * whichever app handles ACTION_VIEW for that address shows it.
	 */
	public void abrirLinkMapa(View bt) throws InterruptedException
	{
	    startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
	    Uri.parse("https://www.google.com.br/maps?q="+latitude_final+","+longitude_final)));
	}
	
	
}
