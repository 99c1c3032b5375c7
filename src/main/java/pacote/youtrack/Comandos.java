package pacote.youtrack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class Comandos extends Activity {

	Bundle extras;	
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
		
		// Copies the plates into a fixed array for the adapter; an empty list gives an empty
		// spinner.
		final String[] placas1 = new String[placas.size()];
		
		for (int i = 0; i < placas.size(); i++) {
			placas1[i] = placas.get(i);	
		}
		
		// The adapter is final so the Runnable below can capture it.
		final ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, placas1);
		
		// The spinner is looked up and bound on the UI thread, after the layout has been inflated.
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
	
	public void ligabloq(View v) throws InterruptedException{
		
		
	}
	
	public void bloqprogre(View v) throws InterruptedException{
		
		
	}
	
	public void desligabloq(View v) throws InterruptedException{

		
	}
	
	public void desligasire(View v) throws InterruptedException{
		
		
	}
	
	public void ligabloqsire(View v) throws InterruptedException{
		
	
	}
	
	public void ligasire(View v) throws InterruptedException{
		
		
	}
	
	public void desligabloqsire(View v) throws InterruptedException{
		
		
	}
	
	
}
