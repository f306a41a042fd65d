/*
 * Plain record of public fields with no methods: a Date, lists of Zona and Localita, and six
 * strings, all null until a caller assigns them.
 */
package org.velmeno.meteocommon;

import java.util.ArrayList;
import java.util.Date;

class Scadenza {

    public Date dataEmissione;

    public ArrayList<Zona> zone;

    public ArrayList<Localita> elencolocalita;

    public String Vento3000Intensita;

    public String Vento3000Direzione;

    public String VentoAlLargoIntensitaPomeriggio;

    public String VentoAlLargoIntensitaMattina;

    public String VentoAlLargoDirezionePomeriggio;

    public String VentoAlLargoDirezioneMattina;

}
