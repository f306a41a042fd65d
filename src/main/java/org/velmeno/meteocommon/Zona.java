/*
 * Holds one forecast zone's text, symbol identifiers, temperatures, levels and reliability as
 * public strings, with no parsing, checking or behaviour of its own.
 */
package org.velmeno.meteocommon;

class Zona{

	public String Testo;
	public String TemporaleSimbolo;
	public String VentoSimbolo;
	public String PioggiaSimbolo;
	public String NeveSimbolo;
	public String NebbiaSimbolo;
	public String CieloSimbolo;
	public String Evoluzione00Simbolo;
	public String Evoluzione12Simbolo;
	public String Evoluzione24Simbolo;
	public String Tmin;
	public String Tmax;
	public String Tmed1000;
	public String Tmed2000;
	public String ZeroTermico;
	public String QuotaNevicata;
	public String Attendibilita;

}
