/*
 * Pairs a String array with a list of Dados; the no-argument constructor starts with ten null
 * slots and an empty list, and setters store given references unchanged.
 */
package pacote.youtrack;

import java.util.ArrayList;

public class MyDataObject {
    private String[] data = new String[10];
    private ArrayList<Dados> lista = new ArrayList<Dados>();

    public MyDataObject(){
    }
    public MyDataObject(String[] data, ArrayList<Dados> lista){
        this.data = data;
        this.lista = lista;
    }
    public String[] getData() {
        return data;
    }
    public void setData(String[] data) {
        this.data = data;
    }
    public ArrayList<Dados> getLista() {
        return lista;
    }
    public void setLista(ArrayList<Dados> lista) {
        this.lista = lista;
    }
}
