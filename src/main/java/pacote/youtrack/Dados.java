/*
 * Holds fourteen text values for one vehicle record, all set at once by the constructor and each
 * readable and replaceable through its own getter and setter pair. No value is parsed or checked,
 * so numbers such as speed, latitude and longitude stay as strings exactly as given.
 */
package pacote.youtrack;

public class Dados {

	/**
	 * placa is declared first but comes last in the constructor, so field order is no guide to the
	 * argument order.
	 */
	private String placa;
	private String id;
	private String data;
	private String hora;
	private String vel;
	private String gps;
	private String lat;
	private String lng;
	private String pan;
	private String ign;
	private String msg;
	private String antifurto;
	private String sat;
	private String cerca;
		
	/**
	 * Arguments are positional and all Strings, so a caller that swaps two, such as lat and lng,
	 * compiles fine and stores them in the wrong fields; placa must be the fourteenth. It is
	 * stored through setPlaca, which here is a plain assignment like the rest.
	 */
	public Dados(String id, String data, String hora, String vel, String gps, String lat, String lng, String pan, String ign, String msg, String antifurto, String sat, String cerca, String placa){
		this.id = id;
		this.data = data;
		this.hora = hora;
		this.vel = vel;
		this.gps = gps;
		this.lat = lat;
		this.lng = lng;
		this.pan = pan;
		this.ign = ign;
		this.msg = msg;
		this.antifurto = antifurto;
		this.sat = sat;
		this.cerca = cerca;
		this.setPlaca(placa);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}
	public String getVel() {
		return vel;
	}
	public void setVel(String vel) {
		this.vel = vel;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getPan() {
		return pan;
	}
	public void setPan(String pan) {
		this.pan = pan;
	}
	public String getIgn() {
		return ign;
	}
	public void setIgn(String ign) {
		this.ign = ign;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getAntifurto() {
		return antifurto;
	}
	public void setAntifurto(String antifurto) {
		this.antifurto = antifurto;
	}
	public String getSat() {
		return sat;
	}
	public void setSat(String sat) {
		this.sat = sat;
	}
	public String getCerca() {
		return cerca;
	}
	public void setCerca(String cerca) {
		this.cerca = cerca;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}
	
}
